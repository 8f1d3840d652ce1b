/*
 * Builds and shows the pay dialog on the thread that runs it, which must be the UI thread because
 * it creates views and an AlertDialog. Get code reads the number and calls
 * PayVerifier.requestVerifyCode on a new thread. Pay reads the number and the code and calls
 * PayVerifier.verifyCode on a new thread, so network work never blocks the UI. A PayException from
 * either call becomes an ERROR report on the callback method that also reports results, and that
 * ERROR report runs on the worker thread, not the UI thread.
 */
package com.lanrevan.verification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanrevan.base.exception.PayException;
import com.lanrevan.data.Billing;
import com.lanrevan.interfaceClass.UiCallback;

/**
 * The pay step: a dialog for the billing where the user asks for a verification code for a phone
 * number and pays by entering it. The requests run on threads of their own and report to callback
 * (onResult for the code request, onResultMessage for the check); Cancel tells uiCallback.
 */
class UiPayTask implements Runnable {
    private final Activity activity;
    private final Billing billing;
    private final UiCallback uiCallback;
    private final PayVerifier.Callback callback;

    UiPayTask(Activity activity, Billing billing, UiCallback uiCallback, PayVerifier.Callback callback) {
        this.activity = activity;
        this.billing = billing;
        this.uiCallback = uiCallback;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Views are built in code, so no layout resource is needed.
        final EditText msisdn = new EditText(activity);
        msisdn.setHint("Phone number");
        // The phone keypad is only a hint; the text is sent as typed, with no check here.
        msisdn.setInputType(InputType.TYPE_CLASS_PHONE);
        Button send = new Button(activity);
        send.setText("Get code");
        final EditText code = new EditText(activity);
        code.setHint("Verification code");
        code.setInputType(InputType.TYPE_CLASS_NUMBER);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(msisdn);
        layout.addView(send);
        layout.addView(code);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read on the UI thread before the worker starts. Each tap starts a
                // separate request.
                final String number = msisdn.getText().toString();
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            PayVerifier.requestVerifyCode(activity, number, callback);
                        } catch (PayException e) {
                            // A failed code request reports only through onResult; the number is
                            // not passed.
                            callback.onResult(PayVerifier.Callback.ERROR);
                        }
                    }
                }.start();
            }
        });
        // Not cancelable, so Back and outside taps don't close it; only Pay and Cancel do, and
        // both dismiss the dialog when tapped.
        new AlertDialog.Builder(activity)
                .setTitle(billing.getProductName() + " " + billing.getPrice())
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton("Pay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Number and code are captured before the dialog closes; it is gone by the
                        // time verifyCode answers, so no result can be shown in it.
                        final String number = msisdn.getText().toString();
                        final String entered = code.getText().toString();
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    PayVerifier.verifyCode(activity, number, entered, callback);
                                } catch (PayException e) {
                                    // Unlike the code request, the check's ERROR carries the phone
                                    // number.
                                    callback.onResultMessage(PayVerifier.Callback.ERROR, number);
                                }
                            }
                        }.start();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only notifies uiCallback; callback hears nothing.
                        uiCallback.onCancel();
                    }
                })
                .show();
    }
}
