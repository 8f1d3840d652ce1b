/*
 * Binds to the Play billing service. Once connected, Buy checks support and opens the purchase
 * screen with the game order as the developer payload. onActivityResult hands the purchase data to
 * Confirm, which posts it with the order, ext and last user id to the server, and consumes the
 * purchase when the server answers ret 0. Every exit goes through Finish, which reports exactly
 * one PayResult and closes the activity; onDestroy unbinds the service.
 */
package com.dorrolin.clashfordawn.googleplay.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.dorrolin.androidClient.MainActivity;
import com.dorrolin.androidClient.R;
import com.dorrolin.androidClient.helper.AsyncHttpsPostTask;
import com.dorrolin.androidClient.helper.INetTaskListener;
import com.dorrolin.androidClient.manager.DataManager;

import org.json.JSONObject;

/**
 * Buys the item "purchaseId" on Google Play for the game's order "gameorder", has the server
 * confirm the purchase for that order, consumes it, and returns the PayResult to the game.
 */
public class LedoGooglePlayPay extends Activity {

    /** PayResult: paid and confirmed. */
    public static final String PAY_OK          = "200";
    /** PayResult: the purchase screen came back without a payment. */
    public static final String PAY_UNPAID      = "402";
    /** PayResult: the server did not confirm the purchase for the order, or the SMS service refused the number. */
    public static final String PAY_REFUSED     = "403";
    /** PayResult: the store does not sell the item. */
    public static final String PAY_NO_ITEM     = "404";
    /** PayResult: the player cancelled. */
    public static final String PAY_CANCELLED   = "499";
    /** PayResult: the store or the server cannot be reached. */
    public static final String PAY_UNAVAILABLE = "503";

    /**
     * Lets onActivityResult tell the purchase screen's result from any other.
     */
    private static final int RC_BUY = 10001;
    private IInAppBillingService mService    = null;
    /**
     * Set only when binding succeeded, so onDestroy unbinds only a real binding.
     */
    private ServiceConnection    mConnection = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // Buy waits for the connection because mService is null until this callback.
                Buy();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        Intent store = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        store.setPackage("com.android.vending");
        // setPackage makes the intent explicit, which the platform requires for binding to a
        // service.
        if (bindService(store, connection, BIND_AUTO_CREATE)) {
            mConnection = connection;
        } else {
            Finish(PAY_UNAVAILABLE);
        }
    }

    private void Buy() {
        try {
            // Billing API version 3 with type "inapp"; any non-zero answer, or no service, ends
            // the pay as PAY_UNAVAILABLE.
            if (mService == null || mService.isBillingSupported(3, getPackageName(), "inapp") != 0) {
                Finish(PAY_UNAVAILABLE);
                return;
            }
            // The game order is the developer payload, so the purchase carries the order it pays
            // for.
            Bundle buy = mService.getBuyIntent(3, getPackageName(), getIntent().getStringExtra("purchaseId"), "inapp",
                                               getIntent().getStringExtra("gameorder"));
            int code = buy.getInt("RESPONSE_CODE");
            if (code != 0) {
                // Response 4 ends as PAY_NO_ITEM ("404"); every other non-zero code ends as
                // PAY_UNAVAILABLE ("503").
                Finish(code == 4 ? PAY_NO_ITEM : PAY_UNAVAILABLE);
                return;
            }
            PendingIntent screen = buy.getParcelable("BUY_INTENT");
            startIntentSenderForResult(screen.getIntentSender(), RC_BUY, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            // A remote failure, a missing bundle or a failed launch of the purchase screen all end
            // as PAY_UNAVAILABLE.
            Finish(PAY_UNAVAILABLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_BUY) {
            return;
        }
        // Any result other than RESULT_OK, such as the player backing out, ends as PAY_CANCELLED.
        if (resultCode != RESULT_OK) {
            Finish(PAY_CANCELLED);
            return;
        }
        String purchase = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        // A missing RESPONSE_CODE defaults to 0, so only missing purchase data or an explicit
        // non-zero code ends as PAY_UNPAID.
        if (purchase == null || data.getIntExtra("RESPONSE_CODE", 0) != 0) {
            Finish(PAY_UNPAID);
            return;
        }
        Confirm(purchase);
    }

    private void Confirm(final String purchase) {
        String body;
        try {
            body = new JSONObject().put("gameorder", getIntent().getStringExtra("gameorder"))
                                   .put("ext", getIntent().getStringExtra("ext"))
                                   .put("userid", DataManager.GetDataManager().GetLastUserid())
                                   .put("purchasedata", purchase).toString();
        } catch (Exception e) {
            // A body that cannot be built ends as PAY_REFUSED, and nothing is sent.
            Finish(PAY_REFUSED);
            return;
        }
        new AsyncHttpsPostTask(getString(R.string.ledo_googleplay_url), body, new INetTaskListener() {
            @Override
            public String getResult(String result) {
                try {
                    // Only ret 0 leads to consuming and PAY_OK; a missing ret (-1), unparseable
                    // text or a failure while consuming all fall through to PAY_REFUSED.
                    if (new JSONObject(result).optInt("ret", -1) == 0) {
                        // Consuming uses the token from the purchase data and lets the same item
                        // be bought again.
                        mService.consumePurchase(3, getPackageName(),
                                                 new JSONObject(purchase).getString("purchaseToken"));
                        Finish(PAY_OK);
                        return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Finish(PAY_REFUSED);
                return null;
            }

            @Override
            public void onNetInterrupt() {
                // Without a network the confirmation is never sent, and the pay ends as
                // PAY_UNAVAILABLE.
                Finish(PAY_UNAVAILABLE);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void Finish(String payResult) {
        if (MainActivity.GetMainActivity() != null) {
            MainActivity.GetMainActivity().ReturnPayResultToGameApp(payResult);
        }
        // The activity closes even when there is no main activity to receive the result.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mConnection != null) {
            unbindService(mConnection);
        }
    }
}
