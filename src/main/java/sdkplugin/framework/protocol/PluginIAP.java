/*
 * Turns a framework purchase request, a string map, into a LedoCore pay call for the "elaz"
 * channel. payForProduct reads every known key, logs each one in debug mode with the access token
 * masked, and normalises the order number, item id and item name before calling
 * LedoCore.GetInstance().pay. That call needs the LedoCore instance that PluginAgent.initSDK
 * creates and the _activity held by the base class. Numeric fields are parsed with 0 as the
 * default, and text that is not a number throws out of payForProduct.
 */
package sdkplugin.framework.protocol;

import android.os.Bundle;
import android.util.Log;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.Interface.LedoOnPayListener;

import java.util.HashMap;

import fendebex.framework.protocol.OnlySDKIAP;

public final class PluginIAP extends OnlySDKIAP {
	
	public PluginIAP(){
		// The channel name is also the log tag for every debug line written in payForProduct.
		_channelName = "elaz";
	}
	
	@Override
	public String getPluginVersion(){ return "1.0.3";}
	
	@Override
	public void releaseData(){
		super.releaseData();
		
	}
	
	@Override
	public void payForProduct(HashMap<String, String> info){
		
		// A null map sends no payment request and reports nothing.
		if(info != null){
			String orderNo = info.get("orderNo");
			String str_itemId = info.get("itemId");
			String itemName = info.get("itemName");
			String str_itemNum = info.get("itemNum");
			String str_price = info.get("price");
			String str_serviceID = info.get("serviceID");
			String payType = info.get("payType");
			String roleName = info.get("roleName");
			String roleID = info.get("roleID");
			String rate = info.get("rate");
			String str_roleLevel = info.get("roleLevel");
			String userID = info.get("userID");
			String accessToken = info.get("accessToken");
			String payCallbackURL = info.get("payCallbackURL");
			String appName = info.get("appName");
			
			String itemKind = "";
			try{
				itemKind = info.get("itemKind");
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			
			// Each field is logged as "name: value" or "name: null", so a missing key can be told
			// apart from an empty one.
			if(this._isDebugMode){
				Log.d(this._channelName, "payForProduct");
				
				
				if (orderNo == null)
				{
					Log.d(this._channelName, "orderNo: null");
				}
				else
				{
					Log.d(this._channelName, "orderNo: " + orderNo);
				}
				
				
				if (str_itemId == null)
				{
					Log.d(this._channelName, "itemId: null");
				}
				else
				{
					Log.d(this._channelName, "itemId: " + str_itemId);
				}
				
				if (itemName == null)
				{
					Log.d(this._channelName, "itemName: null");
				}
				else
				{
					Log.d(this._channelName, "itemName: " + itemName);
				}
				
				
				
				if (str_itemNum == null)
				{
					Log.d(this._channelName, "itemNum: null");
				}
				else
				{
					Log.d(this._channelName, "itemNum: " + str_itemNum);
				}
				
				
				if (str_price == null)
				{
					Log.d(this._channelName, "price: null");
				}
				else
				{
					Log.d(this._channelName, "price: " + str_price);
				}
				
				if (str_serviceID == null)
				{
					Log.d(this._channelName, "serviceID: null");
				}
				else
				{
					Log.d(this._channelName, "serviceID: " + str_serviceID);
				}
				
				if (payType == null)
				{
					Log.d(this._channelName, "payType: null");
				}
				else
				{
					Log.d(this._channelName, "payType: " + payType);
				}
				
				
				if (roleName == null)
				{
					Log.d(this._channelName, "roleName: null");
				}
				else
				{
					Log.d(this._channelName, "roleName: " + roleName);
				}
				
				if (roleID == null)
				{
					Log.d(this._channelName, "roleID: null");
				}
				else
				{
					Log.d(this._channelName, "roleID: " + roleID);
				}
				
				if (rate == null)
				{
					Log.d(this._channelName, "rate: null");
				}
				else
				{
					Log.d(this._channelName, "rate: " + rate);
				}
				
				if (str_roleLevel == null)
				{
					Log.d(this._channelName, "str_roleLevel: null");
				}
				else
				{
					Log.d(this._channelName, "str_roleLevel: " + str_roleLevel);
				}
				
				if (userID == null)
				{
					Log.d(this._channelName, "userID: null");
				}
				else
				{
					Log.d(this._channelName, "userID: " + userID);
				}
				
				if (accessToken == null)
				{
					Log.d(this._channelName, "accessToken: null");
				}
				else
				{
					// the token itself is never written to the log
					Log.d(this._channelName, "accessToken: <hidden>");
				}
				
				if (payCallbackURL == null)
				{
					Log.d(this._channelName, "payCallbackURL: null");
				}
				else
				{
					Log.d(this._channelName, "payCallbackURL: " + payCallbackURL);
				}

				if (appName == null)
				{
					Log.d(this._channelName, "appName: null");
				}
				else
				{
					Log.d(this._channelName, "appName: " + appName);
				}
				if (itemKind == null)
				{
					Log.d(this._channelName, "itemKind: null");
				}
				else
				{
					Log.d(this._channelName, "itemKind: " + itemKind);
				}
			}
			
			// A missing order number is sent to LedoCore as "" rather than null.
			if (orderNo == null)
				orderNo = "";

			// Ids 1 to 9 get a leading zero, so "5" becomes "05" while "12", "0" and "-3" pass
			// unchanged. A missing itemId stays null and is passed to pay that way.
			if (str_itemId != null && !str_itemId.equals(""))
			{
				// Non-numeric text such as "abc" throws NumberFormatException, which is not caught
				// here, so no pay call is made.
				int itemId = Integer.valueOf(str_itemId).intValue();
				if(itemId> 0 && itemId< 10){
					str_itemId = "0" + str_itemId;
				}
			}
			
			
			
			
			
			
			if (itemName == null)
				itemName = "";
			
			// Missing or empty numbers default to 0, for example no "price" key gives 0.0f, while
			// "9.99" parses to 9.99f.
			int itemNum = 0;
			if (str_itemNum != null && !str_itemNum.equals(""))
				itemNum = Integer.valueOf(str_itemNum).intValue();

			float price = 0;
			if (str_price != null && !str_price.equals(""))
				price = Float.valueOf(str_price).floatValue();

			int serviceID = 0;
			if (str_serviceID != null && !str_serviceID.equals(""))
				serviceID = Integer.valueOf(str_serviceID).intValue();

			int roleLevel = 0;
			if (str_roleLevel != null && !str_roleLevel.equals(""))
				roleLevel = Integer.valueOf(str_roleLevel).intValue();

			if (payCallbackURL == null)
				payCallbackURL = "";

			if (payCallbackURL.equals(""))
			{
				payCallbackURL = "";
			}
			
			
			
			
			
			
			
			
			// Only the activity, order number, item id and item name reach LedoCore.
			LedoCore.GetInstance().pay(this._activity, orderNo, str_itemId, itemName, new LedoOnPayListener() {
				@Override
				public void onPayResult(Bundle bundle) {
				}
			});
		}
	}
	
	@Override
	public boolean isSupportFunction(){
		// Reports support without checking anything.
		return true;
	}
}
