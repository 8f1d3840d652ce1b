/*
 * Runs the LanreVan pay channels. Each public method first sets Client's static fields through
 * SetClient (product, operator, country and bank flag) and then either starts SMS verification or
 * goes straight to Query, which asks PayUtils to follow a transaction with a retry count. Every
 * outcome reaches the game through Return on the UI thread. Client's fields are shared by all
 * pays, so SetClient must run before each start.
 */
package com.dorrolin.androidClient.pay;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorrolin.androidClient.MainActivity;
import com.lanrevan.data.Billing;
import com.lanrevan.data.ResultCode;
import com.lanrevan.interfaceClass.UiCallback;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.IPayCallback;
import com.lanrevan.verification.PayUtils;
import com.lanrevan.verification.PayVerifier;

import static com.dorrolin.clashfordawn.googleplay.activity.LedoGooglePlayPay.PAY_CANCELLED;
import static com.dorrolin.clashfordawn.googleplay.activity.LedoGooglePlayPay.PAY_OK;
import static com.dorrolin.clashfordawn.googleplay.activity.LedoGooglePlayPay.PAY_REFUSED;
import static com.dorrolin.clashfordawn.googleplay.activity.LedoGooglePlayPay.PAY_UNPAID;

/**
 * The LanreVan pays: by SMS (the phone number is verified with a code, then the order is
 * charged), LINE Pay, bank card and cash cards. Each ends by asking the pay server for the
 * transaction and returns the PayResult (LedoGooglePlayPay's codes; "403" when the SMS service
 * refuses the number).
 */
public class LanreVanManager {

    private static LanreVanManager mInstance = null;

    public static LanreVanManager GetInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new LanreVanManager();
        }
        return mInstance;
    }

    public static void RemoveInstance() {
        mInstance = null;
    }

    /** smsId: the operator's id, 0 for the SIM's operator. */
    public void lanreVanSms(final Activity activity, String priceId, int smsId, String purchaseName, String ext,
                            final String gameOrder, String currency) {
        // For SMS, the price id is the product and smsId is the operator, falling back to the
        // SIM's operator when it is 0.
        SetClient(activity, priceId, smsId, false);
        // The billing text joins price and currency with a space, for example "150" and "TWD" give
        // "150 TWD".
        PayVerifier.startPay(activity, new Billing(purchaseName, priceId + " " + currency), new UiCallback() {
            @Override
            public void onCancel() {
                Return(activity, PAY_CANCELLED);
            }
        }, new PayVerifier.Callback() {
            @Override
            public void onResult(int code) {
                // A non-OK code at this step ends the pay as PAY_REFUSED ("403"); an OK code waits
                // for onResultMessage.
                if (code != OK) {
                    Return(activity, PAY_REFUSED);
                }
            }

            @Override
            public void onResultMessage(int code, String msisdn) {
                // Once the charge succeeds, the game order is followed on channel "sms" with a
                // retry count of 3; any other code ends as PAY_UNPAID.
                if (code == OK) {
                    Query(activity, gameOrder, "sms", 3);
                } else {
                    Return(activity, PAY_UNPAID);
                }
            }
        });
    }

    /** The player pays in LINE; the order's transaction is followed on the LINE channel. */
    public void lanreVanLinePay(Activity activity, String priceId, String purchaseName, String gameScheme, String ext,
                                String gameOrder, String currency) {
        SetClient(activity, priceId, 0, false);
        // The game order itself is the transaction to follow, with a retry count of 9.
        Query(activity, gameOrder, "line", 9);
    }

    public void lanreVanBankCard(Activity activity, String priceId, String purchaseName, String ext, String gameOrder,
                                 String currency) {
        // This is the only channel that sets the bank-charge flag.
        SetClient(activity, priceId, 0, true);
        Query(activity, gameOrder, "bank", 9);
    }

    /**
     * A cash card (channel "cash") or an ATM / counter payment ("atm", "otc"): the card's or the
     * payment's number is the transaction to follow.
     */
    public void lanreVanCashCard(Activity activity, String amount, String cardNumber, String channel) {
        // The amount is given to Client as the product id.
        SetClient(activity, amount, 0, false);
        Query(activity, cardNumber, channel, 9);
    }

    /** operatorId 0: the SIM's operator (its MCC and MNC). */
    private static void SetClient(Activity activity, String productId, int operatorId, boolean bankCharge) {
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = phone.getSimOperator();
        // Only an all-digit SIM operator is used, for example "46692" gives 46692; an empty string
        // or a SIM that is not ready leaves 0.
        if (operatorId == 0 && simOperator != null && simOperator.matches("\\d+")) {
            operatorId = Integer.parseInt(simOperator);
        }
        Client.setProductId(productId == null ? "" : productId);
        Client.m_iOperatorId = operatorId;
        // The SIM's country code is upper-cased, for example "tw" becomes "TW", and missing
        // becomes "".
        Client.CONTRY_CODE = phone.getSimCountryIso() == null ? "" : phone.getSimCountryIso().toUpperCase();
        Client.m_BankChargeInfo.isBankCharge = bankCharge;
    }

    private static void Query(final Activity activity, String transactionId, String channel, int retryCount) {
        PayUtils.queryTransaction(activity, transactionId, channel, retryCount, new IPayCallback() {
            @Override
            public void onFinished(BlueMessage message) {
                // Only ResultCode.SUCCESS gives PAY_OK; every other code is reported as
                // PAY_UNPAID.
                Return(activity, message.getCode() == ResultCode.SUCCESS ? PAY_OK : PAY_UNPAID);
            }
        });
    }

    /** On the UI thread: the verification callbacks come from request threads. */
    private static void Return(Activity activity, final String payResult) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The main activity may be gone by the time a callback arrives; the result is then
                // dropped.
                if (MainActivity.GetMainActivity() != null) {
                    MainActivity.GetMainActivity().ReturnPayResultToGameApp(payResult);
                }
            }
        });
    }
}
