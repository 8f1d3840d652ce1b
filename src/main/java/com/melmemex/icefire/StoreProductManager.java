/*
 * Static helpers that link the game's store and event-logging calls to a GameApp instance and to a
 * list of product JSON strings. initGameAppImpl must be called before the request and log methods,
 * because they call through m_gameAppImpl. Each log method also writes its event into a properties
 * file under the assets output directory. The getters parse each m_products entry with org.json
 * and read its productId, price, price_amount_micros or price_currency_code.
 * getProductCurrencyAndPrice passes the code and price of one product to native code.
 */
package com.melmemex.icefire;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONObject;

public class StoreProductManager {
    /**
     * One JSON string per product; callers fill it, and the getters below only read it.
     */
    public static ArrayList<String> m_products = new ArrayList<String>();
	private static GameApp m_gameAppImpl = null;
	
    public static void initGameAppImpl(GameApp gameAppImpl) {
    	m_gameAppImpl = gameAppImpl;
    }
    
    public static void requestProductsInfo(ArrayList<String> productsID) {
    	
    	// Throws NullPointerException if initGameAppImpl has not set m_gameAppImpl.
    	m_gameAppImpl.RequestStoreProductsInfo(productsID);
    }
    
    public static void onReceivedProductsInfo() {
    	GameJNILib.onReceivedProductsInfo();
    }
    
    public static void LogCompletedTutorial()
    {
    	m_gameAppImpl.LogCompletedTutorial();
    	
    	// 保存到NIni
    	SetNaniLog("CompletedTutorial", "LogCompletedTutorial");
    }
    
    public static void LogLevelUp( String levelValue)
    {
    	m_gameAppImpl.LogLevelUp(levelValue);
    	
    	// 保存到NIni
    	SetNaniLog("LogLevelUp", levelValue);
    }
    
    public static void LogPurchase(String currencyCode, String productID, int purchaseAmount)
    {
    	m_gameAppImpl.LogPurchase(currencyCode, productID, purchaseAmount);
    	
    	// 保存到NIni
    	SetNaniLog("LogPurchase"+"itemId", productID);
    	// The keys are fixed ("LogPurchaseitemId" and "LogPurchaseprice"), so each purchase
    	// overwrites the values of the one before it. The amount is stored as a decimal string.
    	SetNaniLog("LogPurchase"+"price", "" + purchaseAmount);
    }

    // 保存记录到NIni
    public static Properties mNanProperties;
    public static void SetNaniLog( String keyName, String logValue)
    {
    	// The Properties object is created empty and never read from the file here. It builds up
    	// in memory, and every call saves all keys set so far.
    	if (null == mNanProperties)
    	{
    		mNanProperties = new Properties();
    	}
    	
    	mNanProperties.put(keyName, logValue);
    	com.tortatix.mini.updateengine.Utils.saveConfig( UpdateEngineActivity.getAssetsOutDir() + "/artres/FaceBookEvent.ini", mNanProperties);
    }
	
    public static ArrayList<String> getProductKey(){
    	
    	ArrayList<String> productsKeyList = new ArrayList<String>();
    	
    	
    	if(!m_products.isEmpty()){
    		// The try block wraps the whole loop: an entry that is not valid JSON, or that has no
    		// productId, stops the loop, and the keys gathered before it are returned.
    		try {
		    	for(String product : m_products){
		    		String productKey = null;
					JSONObject productDataJsonObject;
					
					productDataJsonObject = new JSONObject(product);
					productKey =  productDataJsonObject.getString("productId");

					productsKeyList.add(productKey);
		    	}
    		} catch (Exception e) {
                e.printStackTrace();
            }
    	}
    	
    	
    	return productsKeyList;
    }
    
  //获得商品价格
    public static ArrayList<String> getProductPrice(){
        
        ArrayList<String> priceList = new ArrayList<String>();
        
        
        if(!m_products.isEmpty()){
            try {
                for(String product : m_products){
                    String item_price = null;
                    JSONObject productDataJsonObject;
                    
                    productDataJsonObject = new JSONObject(product);
                    item_price =  productDataJsonObject.getString("price");

                    priceList.add(item_price);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        
        return priceList;
    }
    
  //获得商品价格数值
    public static ArrayList<Float> getProductPriceNum(){
        
        ArrayList<Float> priceList = new ArrayList<Float>();
        

        if(!m_products.isEmpty()){
            try {
                for(String product : m_products){
                    long item_price = 0;
                    JSONObject productDataJsonObject;
                    
                    productDataJsonObject = new JSONObject(product);
                    item_price =  productDataJsonObject.getLong("price_amount_micros");
                    // price_amount_micros is millionths of the currency unit, so 1990000 becomes
                    // 1.99f. Very large amounts lose precision in a float.
                    float priceNum = item_price / 1000000.0f;
                    priceList.add(priceNum);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
       
        return priceList;
    }
    
  //获得商品币符
    public static String getProductCurrencySymbol( String product_id ){
        
        
      
        String currency_symbol = "";
        
        if(!m_products.isEmpty()){
            try {
                for(String product : m_products){
                    String productId = null;
                    // Reset on each pass, so an entry that does not match leaves "" behind. If no
                    // entry matches, "" is returned.
                    currency_symbol = "";
                    JSONObject productDataJsonObject;

                    productDataJsonObject = new JSONObject(product);
                    productId =  productDataJsonObject.getString("productId");
                    if ( productId.equals( product_id ) )
                    {
                        // Text before the first digit is the symbol, for example "$1.99" gives
                        // "$". A price that starts with a digit takes the text after its last
                        // digit, for example "4,99 €" gives "€"; one of digits alone throws, and
                        // "" is returned.
                        String price = productDataJsonObject.getString("price");
                        String[] splitStr = price.split("\\d");
                        currency_symbol = splitStr[0].isEmpty() ? price.replaceAll("^.*\\d\\p{Z}*", "") : splitStr[0];
                        break;
                    }                   
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
            
        return currency_symbol;
    }
    
    //获得商品币符Code
    public static String getProductCurrencyCode( String product_id ){
        
        
        String currency_code = "";
        
        if(!m_products.isEmpty()){
            try {
                for(String product : m_products){
                    String productId = null;
                    currency_code = "";
                    JSONObject productDataJsonObject;

                    productDataJsonObject = new JSONObject(product);
                    productId =  productDataJsonObject.getString("productId");
                    if ( productId.equals( product_id ) )
                    {
                        // A matching entry without price_currency_code throws, and "" is returned.
                        currency_code =  productDataJsonObject.getString("price_currency_code");
                        break;
                    }                   
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
            
        return currency_code;
    }
    
    
  //获得商品价格
    public static float getProductCurrencyPrice( String product_id ){
        
    	float priceNum = 0.0f;
        

        if(!m_products.isEmpty()){
            try {
                for(String product : m_products){
                	
                    JSONObject productDataJsonObject;

                    productDataJsonObject = new JSONObject(product);
                    String productId =  productDataJsonObject.getString("productId");
                    // There is no break, so the last matching entry sets the price. An exception
                    // in a later entry still returns a price already found.
                    if ( productId.equals( product_id ) )
                    {
                    	
                    	long item_price = 0;
                        item_price =  productDataJsonObject.getLong("price_amount_micros");
                        priceNum = item_price / 1000000.0f;
                    }
                    
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
            
        return priceNum;
    }
    
  //设置商品币符Code和价格
    public static void getProductCurrencyAndPrice( String product_id ){
        
        // Each call parses the whole list again. An unknown id sends "" and 0.0 to native code.
        float fPrice = getProductCurrencyPrice( product_id );
        String sCode = getProductCurrencyCode(product_id);
        GameJNILib.SetAndroidCurrencyCode(sCode);
        GameJNILib.SetItemPrice(fPrice);
	}
}
