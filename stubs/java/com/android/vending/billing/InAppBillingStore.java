/*
 * Stand-in for the Google Play store behind IInAppBillingService: an in-memory catalogue and
 * purchases. Both are empty until a test's own call fills them (addProduct, pay); the store never
 * reports a purchase by itself. A test binds it in place of com.android.vending.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class InAppBillingStore extends IInAppBillingService.Stub {
    public static final int OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int ITEM_ALREADY_OWNED = 7;
    public static final int ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Map<String, JSONObject> catalogue = new LinkedHashMap<String, JSONObject>();
    /** Purchases not yet consumed, by purchase token. */
    private final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();
    private String openSku;
    private String openPayload;
    private int orders;

    public InAppBillingStore(Context context) {
        this.context = context;
    }

    /** A test's own call: puts an in-app product on sale. */
    public synchronized void addProduct(String sku, String price, long priceMicros, String currencyCode) throws JSONException {
        catalogue.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("price", price)
                .put("price_amount_micros", priceMicros).put("price_currency_code", currencyCode));
    }

    /**
     * A test's own call: the player pays in the purchase screen that getBuyIntent opened last. The
     * answer is the result data that the screen hands back to the app.
     */
    public synchronized Intent pay() throws JSONException {
        if (openSku == null) {
            throw new IllegalStateException("no purchase screen is open");
        }
        String token = UUID.randomUUID().toString();
        JSONObject purchase = new JSONObject().put("orderId", "GPA.0000-" + (++orders))
                .put("packageName", context.getPackageName()).put("productId", openSku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", openPayload).put("purchaseToken", token);
        owned.put(token, purchase);
        openSku = null;
        // Google Play's purchase result also carries INAPP_DATA_SIGNATURE; this stub sends none,
        // so a signature check finds no signature.
        return new Intent().putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", purchase.toString());
    }

    /** Whether a purchase of sku is held and not consumed. */
    public synchronized boolean owns(String sku) {
        for (JSONObject purchase : owned.values()) {
            if (sku.equals(purchase.optString("productId"))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Google Play also supports the subs type at API 3, but this stub answers
        // BILLING_UNAVAILABLE for any type other than inapp.
        return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        for (String sku : skus == null ? new ArrayList<String>() : skus) {
            if (catalogue.containsKey(sku)) {
                details.add(catalogue.get(sku).toString());
            }
        }
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", isBillingSupported(apiVersion, packageName, type));
        reply.putStringArrayList("DETAILS_LIST", details);
        return reply;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                            String developerPayload) {
        Bundle reply = new Bundle();
        int code = isBillingSupported(apiVersion, packageName, type);
        if (code == OK && !catalogue.containsKey(sku)) {
            code = ITEM_UNAVAILABLE;
        } else if (code == OK && owns(sku)) {
            code = ITEM_ALREADY_OWNED;
        }
        reply.putInt("RESPONSE_CODE", code);
        if (code == OK) {
            openSku = sku;
            openPayload = developerPayload;
            Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
            reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return reply;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) == null ? ITEM_NOT_OWNED : OK;
    }
}
