/*
 * Polls the payment server for the final status of one transaction and hands the result to an
 * IPayCallback as a BlueMessage. run checks its inputs, picks an operator id (bank, the client's
 * operator, or a fixed id for some channels), and signs the query parameters with the client key.
 * It then posts three to six times, sleeping about two seconds between tries while the status
 * stays pending or processing. Results, including errors caught at the end, go out through
 * PayUtils.deliverResult.
 */
package com.lanrevan.verification;

import android.app.Activity;
import android.text.TextUtils;

import com.lanrevan.base.exception.PayException;
import com.lanrevan.base.network.NetworkRequest;
import com.lanrevan.core.pay.ResponseParser;
import com.lanrevan.data.ErrorMessages;
import com.lanrevan.data.OperatorConfig;
import com.lanrevan.data.ResultCode;
import com.lanrevan.data.UrlConfig;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.IPayCallback;

import java.util.HashMap;
import java.util.Map;

class VerifyTask
        implements Runnable {
    private final Activity activity;
    private final IPayCallback callback;
    private final String channel;
    private final int retryCount;
    private final String transactionId;

    VerifyTask(IPayCallback callback, String transactionId, Activity activity, String channel, int retryCount) {
        this.callback = callback;
        this.transactionId = transactionId;
        this.activity = activity;
        this.channel = channel;
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        BlueMessage message = new BlueMessage();
        try {
            // A missing callback, transaction id or activity ends the task at once with ERROR and
            // "parameter error"; deliverResult is still called, even with a null callback.
            if ((this.callback == null) || (TextUtils.isEmpty(this.transactionId)) || (this.activity == null)) {
                message.setCode(ResultCode.ERROR);
                message.setDesc("parameter error");
                PayUtils.deliverResult(this.callback, this.activity, message);
                return;
            }

            int opetorId = Client.m_BankChargeInfo.isBankCharge ?
                    OperatorConfig.BANK : Client.m_iOperatorId;

            PayUtils.showLoading(this.activity, "", "Loading");
            String postUrl = UrlConfig.getQueryUrl();
            // The channel can override the operator: "line" gives 19, and "atm" or "otc" give 25;
            // any other channel keeps the bank or operator id.
            if (this.channel.equals("line")) {
                opetorId = 19;

            }
            if ((this.channel.equals("atm")) || (this.channel.equals("otc"))) {
                opetorId = 25;
            }

            Map params = new HashMap();

            params.put("operatorId", opetorId);

            params.put("t_id", this.transactionId);

            params.put("productid", Client.getProductId());

            params.put("v", 100036009);

            // The signed string covers operatorId, productid and t_id in that fixed order, while v
            // and encrypt are sent but not signed. The same string is also passed to the post as
            // its body.
            String okSignString = "operatorId=" + params.get("operatorId").toString() + "&" + "productid="
                    + params.get("productid").toString() + "&" + "t_id" + "=" + params.get("t_id");

            params.put("encrypt", Hasher.hash(okSignString + Client.getEncrypt()));

            // The attempt count comes from retryCount: 4 or 5 is used as is, any other value up to
            // 6 gives 3, and anything above 6 gives 6. For example, 5 gives 5 attempts, 0 gives 3
            // and 10 gives 6.
            int checkCount = 6;
            if (this.retryCount > 3 && this.retryCount < 6) {
                checkCount = this.retryCount;
            } else if (this.retryCount <= 6) {
                checkCount = 3;
            }


            int delay = 2000;
            // Because of the post-decrement, the body runs checkCount times, and inside it
            // checkCount already counts the attempts left after this one.
            while (checkCount-- > 0) {

                ResponseParser.ParsedResponse parsedRequest = null;
                int statusCode = 0;

                try {
                    parsedRequest = ResponseParser.parse(NetworkRequest.post(this.activity, postUrl, okSignString, params).getBody());
                    statusCode = Integer.parseInt(parsedRequest.getString("status"));
                } catch (Exception e) {
                    // If status cannot be read from the string form, it is read as an int and the
                    // exception message becomes the description.
                    statusCode = parsedRequest.getInt("status");
                    message.setDesc(e.getMessage());
                }

                message.setCode(statusCode);
                try {
                    message.setPrice(parsedRequest.getInt("price") + "");
                } catch (Exception e) {
                    message.setDesc(e.getMessage());
                }

                //达到最大重试次数
                if (checkCount == 0) {
                    PayUtils.deliverResult(this.callback, this.activity, message);
                    return;
                }

                // Any status other than pending or processing is final and is delivered at once.
                if ((statusCode != ResultCode.PENDING) &&
                        (statusCode != ResultCode.PROCESSING)) {
                    PayUtils.deliverResult(this.callback, this.activity, message);

                    return;
                }
                // Waits 2000 ms, then 2001 ms, and so on, because delay grows by one after each
                // sleep.
                Thread.sleep(delay++);

                if (checkCount == 0) {

                    message.setCode(ResultCode.PROCESSING);
                    PayUtils.deliverResult(this.callback, this.activity, message);
                    return;
                }
            }
            return;
        } catch (Exception e) {
            // A PayException keeps its own code and message; anything else, including an
            // interrupted sleep, becomes ERROR with a text from ErrorMessages.
            if (e instanceof PayException) {
                message.setCode(((PayException) e).getCode());
                message.setDesc(e.getMessage());
            } else {
                message.setCode(ResultCode.ERROR);
                message.setDesc(ErrorMessages.getText((byte) 44));
            }
            PayUtils.deliverResult(this.callback, this.activity, message);
        }
    }
}
