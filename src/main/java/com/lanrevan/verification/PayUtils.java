/*
 * Starts a transaction query on a background thread and gives the pay steps small helpers that
 * reach the UI from any thread by posting to it. showLoading and deliverResult share one static
 * ProgressDialog. showLoading opens it only when none is open, and deliverResult closes and clears
 * it before calling back, so at most one indicator shows and each result closes it.
 */
package com.lanrevan.verification;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.IPayCallback;

/** UI helpers of the pay steps, and the public entry of the transaction query (VerifyTask). */
public class PayUtils {
    /**
     * Read and written only inside runnables posted to the UI thread, so those accesses don't
     * race.
     */
    private static ProgressDialog loading;

    /**
     * Asks the pay server for the status of transactionId on a thread of its own, polling while it is
     * pending (VerifyTask), and hands the result to callback.onFinished on the UI thread. channel
     * "line", "atm" or "otc" picks that channel's operator; retryCount bounds the queries.
     */
    public static void queryTransaction(Activity activity, String transactionId, String channel, int retryCount,
                                        IPayCallback callback) {
        // Returns at once without waiting; the result arrives later through callback.
        new Thread(new VerifyTask(callback, transactionId, activity, channel, retryCount)).start();
    }

    static void showToast(final Activity activity, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The number's digits only, as the pay server takes it. */
    static String formatMsisdn(String msisdn) {
        // e.g. "(021) 555-01" becomes "02155501"; a null msisdn throws NullPointerException.
        return msisdn.replaceAll("[^0-9]", "");
    }

    static void showLoading(final Activity activity, final String title, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second call while one is open keeps the first dialog, with its title and
                // message.
                if (loading == null) {
                    loading = ProgressDialog.show(activity, title, message);
                }
            }
        });
    }

    /** Closes the loading indicator and hands message to callback (when there is one) on the UI thread. */
    static void deliverResult(final IPayCallback callback, Activity activity, final BlueMessage message) {
        // Posting to the main looper puts the dismissal and the callback on the UI thread, where
        // the dialog was created.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loading != null) {
                    loading.dismiss();
                    loading = null;
                }
                if (callback != null) {
                    callback.onFinished(message);
                }
            }
        });
    }
}
