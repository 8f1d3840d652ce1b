/*
 * Runs the phone-number verification step of the payment flow: requestVerifyCode asks the server
 * to send a code to a number, verifyCode submits the code the user entered, and startPay posts a
 * UiPayTask to the UI thread. Both network calls build an ordered parameter map, sign its
 * serialized form with the client key, encrypt it, and then replace the map with just the
 * encrypted text and product id before posting. The two response handlers read the JSON status,
 * show a toast and report OK or ERROR through the Callback; a non-200 reply reports nothing.
 */
package com.lanrevan.verification;

import android.app.Activity;

import com.lanrevan.base.exception.PayException;
import com.lanrevan.base.log.Logger;
import com.lanrevan.base.network.NetworkRequest;
import com.lanrevan.core.pay.ResponseParser;
import com.lanrevan.data.Billing;
import com.lanrevan.data.ErrorMessages;
import com.lanrevan.data.ResultCode;
import com.lanrevan.data.UrlConfig;
import com.lanrevan.interfaceClass.HttpResponse;
import com.lanrevan.interfaceClass.UiCallback;
import com.lanrevan.pay.Client;

import java.net.URLEncoder;
import java.util.LinkedHashMap;

public class PayVerifier {

    /**
     * ERROR and OK hold the same values as FAILED and SUCCESS, -1 and 1; the handlers below pass
     * ERROR and OK.
     */
    public interface Callback {
        public static final int FAILED = -1;
        public static final int NONE = 0;
        public static final int SUCCESS = 1;

        static final int ERROR = -1;
        static final int OK = 1;

        void onResult(int code);

        void onResultMessage(int code, String msisdn);
    }

    public static void startPay(Activity activity,
                                Billing billing,
                                UiCallback uiCallback,
                                Callback callback) {
        // A null activity makes the call do nothing, and no callback is made.
        if (activity != null) {
            activity.runOnUiThread(new UiPayTask(activity, billing, uiCallback, callback));
        }
    }

    static VerifyListener callback = null;

    private static void handleResponse(Activity activity, HttpResponse response, Callback callback) throws PayException {
        // A non-200 reply returns with no toast and no callback, so the caller gets no result for
        // it.
        if (response.getStatusCode() != 200) {
            return;
        }

        if (ResponseParser.parse(response.getBody()).getInt("status") == ResultCode.SUCCESS) {
            PayUtils.showToast(activity, ErrorMessages.getText((byte) 17));
            callback.onResult(Callback.OK);
            return;
        }
        PayUtils.showToast(activity, ErrorMessages.getText((byte) 14));
        callback.onResult(Callback.ERROR);
        return;
    }

    /**
     * Unlike handleResponse, a failed status shows no toast, and the msisdn is passed back with
     * either result.
     */
    private static void handleVerifyResponse(Activity activity, HttpResponse response, String msisdn, Callback callback) throws PayException {
        if (response.getStatusCode() != 200) {
            return;
        }

        if (ResponseParser.parse(response.getBody()).getInt("status") == ResultCode.SUCCESS) {
            PayUtils.showToast(activity, ErrorMessages.getText((byte) 60));
            callback.onResultMessage(Callback.OK, msisdn);
            return;
        }
        callback.onResultMessage(Callback.ERROR, msisdn);
        return;
    }

    public static void requestVerifyCode(Activity activity, String msisdn, Callback callback) throws PayException {
        try {
            // Insertion order matters: buildParams serializes the map in this order (imsi, msisdn,
            // type, countryCode, productid), and the signature covers that exact string.
            LinkedHashMap params = new LinkedHashMap();
            params.put("imsi", Client.m_iIMSI);
            params.put("msisdn", PayUtils.formatMsisdn(msisdn));
            params.put("type", "1");
            params.put("countryCode", Client.CONTRY_CODE);
            params.put("productid", Client.getProductId());
            params.put("encrypt", Signer.sign(Signer.buildParams(params) + Client.getEncrypt()));
            String encrypted = Signer.encrypt(Client.getEncrypt(), Signer.buildParams(params));
            // Once encrypted, the plain parameters are dropped; only enctext and productid are
            // sent.
            params.clear();
            params.put("enctext", URLEncoder.encode(encrypted, "UTF-8"));
            params.put("productid", Client.getProductId());
            String body = Signer.buildParams(params).toString();
            HttpResponse response = NetworkRequest.postSigned(activity, UrlConfig.getVerifyUrl(1), body, params);
            handleResponse(activity, response, callback);
            return;
        } catch (Exception exception) {
            // Any failure, including one raised inside the handler, is printed and replaced by a
            // single PayException with ResultCode.ERROR; the success path returns before this
            // point.
            exception.printStackTrace();
        }
        throw new PayException(ResultCode.ERROR, "Obtain verifycation code error");

    }

    public static void verifyCode(Activity activity, String msisdn, String code, Callback callback) throws PayException {
        try {
            LinkedHashMap params = new LinkedHashMap();
            params.put("msisdn", PayUtils.formatMsisdn(msisdn));
            params.put("type", "1");
            params.put("code", code);
            params.put("countryCode", Client.CONTRY_CODE);
            params.put("productid", Client.getProductId());
            params.put("encrypt", Signer.sign(Signer.buildParams(params) + Client.getEncrypt()));
            String encrypted = Signer.encrypt(Client.getEncrypt(), Signer.buildParams(params));
            params.clear();
            params.put("enctext", URLEncoder.encode(encrypted, "UTF-8"));
            params.put("productid", Client.getProductId());
            // Unlike requestVerifyCode, no imsi is sent, and the form is posted without the
            // Activity or a separate body.
            HttpResponse response = NetworkRequest.postForm(UrlConfig.getVerifyUrl(2), params);
            Logger.debug("--verificationCode---response-------" + response.getBody());
            handleVerifyResponse(activity, response, msisdn, callback);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        throw new PayException(ResultCode.ERROR, "Verifi  code error");
    }

}
