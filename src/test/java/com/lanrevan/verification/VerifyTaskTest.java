/*
 * Drives VerifyTask and PayUtils.queryTransaction against PayServer under Robolectric and checks
 * what each query delivers to its IPayCallback. Every callback built by into() files its
 * BlueMessage in the shared results map under its transaction id, so a test reads outcomes by id
 * after idling the main looper or after waiting with PayVerifierTest.await. setUp starts
 * GameServers and sets the product id before each test. tearDown resets the PayServer outage flag
 * and the bank-charge flag so that one test's settings never reach the next.
 */
package com.lanrevan.verification;

import android.app.Activity;
import android.os.Looper;

import com.lanrevan.data.ErrorMessages;
import com.lanrevan.data.OperatorConfig;
import com.lanrevan.data.ResultCode;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.IPayCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.GameServers;
import standin.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VerifyTaskTest {
    /**
     * A ConcurrentHashMap because queryTransaction results are awaited rather than run inline, so
     * puts may come from a thread other than the one reading.
     */
    private final Map<String, BlueMessage> results = new ConcurrentHashMap<String, BlueMessage>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        GameServers.start();
        Client.setProductId("gems100");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        PayServer.unavailable = false;
        Client.m_BankChargeInfo.isBankCharge = false;
    }

    /**
     * Builds a callback that files the delivered message under the given id; a later delivery for
     * the same id replaces the earlier one.
     */
    private IPayCallback into(final String transactionId) {
        return new IPayCallback() {
            @Override
            public void onFinished(BlueMessage message) {
                results.put(transactionId, message);
            }
        };
    }

    /** Runs one query on this thread and answers the operator id that it sent. */
    private String operatorFor(String channel) {
        // Appending the bank-charge flag gives each flag setting its own id, so calls before and
        // after the flag flips read separate query lists: "sms" yields "op-smsfalse" and then
        // "op-smstrue".
        String transactionId = "op-" + channel + Client.m_BankChargeInfo.isBankCharge;
        PayServer.setTransaction(transactionId, ResultCode.SUCCESS, 1);
        // run() is called directly, so the query happens on this thread; idling the main looper
        // afterwards lets any delivery posted there reach the callback before the query list is
        // read.
        new VerifyTask(into(transactionId), transactionId, activity, channel, 1).run();
        shadowOf(Looper.getMainLooper()).idle();
        // The first recorded query for the id holds the request parameters, and its "operatorId"
        // entry is what VerifyTask sent.
        return PayServer.queries(transactionId).get(0).get("operatorId");
    }

    @Test
    public void queryDeliversAFinalStatusAtOnceWithThePrice() throws Exception {
        PayServer.setTransaction("t-paid", ResultCode.SUCCESS, 300);
        // The last argument bounds the polling, but a final SUCCESS on the first answer ends the
        // query after one request.
        PayUtils.queryTransaction(activity, "t-paid", "line", 3, into("t-paid"));
        PayVerifierTest.await(results.keySet(), 1);
        assertEquals(ResultCode.SUCCESS, results.get("t-paid").getCode());
        assertEquals("300", results.get("t-paid").getPrice());
        assertEquals(1, PayServer.queries("t-paid").size());
    }

    @Test
    public void parameterErrorsSendNothing() {
        // Three bad inputs: an empty id, a null activity and a null callback. The first two report
        // ERROR with "parameter error", and the third has no callback to report to, which is why
        // results holds exactly 2.
        new VerifyTask(into("none"), "", activity, "line", 3).run();
        new VerifyTask(into("t-no-activity"), "t-no-activity", null, "line", 3).run();
        new VerifyTask(null, "t-no-callback", activity, "line", 3).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        for (BlueMessage message : results.values()) {
            assertEquals(ResultCode.ERROR, message.getCode());
            assertEquals("parameter error", message.getDesc());
        }
        assertTrue(PayServer.queries("t-no-activity").isEmpty());
        assertTrue(PayServer.queries("t-no-callback").isEmpty());
    }

    @Test
    public void channelsAndBankChargeSetTheOperator() {
        // Without bank charge, sms forwards Client.m_iOperatorId; with the flag set, sms sends
        // OperatorConfig.BANK, line sends 19, and atm and otc both send 25.
        Client.m_iOperatorId = 7;
        assertEquals("7", operatorFor("sms"));
        Client.m_BankChargeInfo.isBankCharge = true;
        assertEquals(String.valueOf(OperatorConfig.BANK), operatorFor("sms"));
        assertEquals("19", operatorFor("line"));
        assertEquals("25", operatorFor("atm"));
        assertEquals("25", operatorFor("otc"));
    }

    @Test
    public void pendingAndProcessingPollWithinTheRetryRuleAndTheLastPassDelivers() throws Exception {
        // t-2 is never set and ends PENDING, while t-5 and t-9 stay PROCESSING, so each keeps
        // polling until its count runs out.
        PayServer.setTransaction("t-5", ResultCode.PROCESSING, 0);
        PayServer.setTransaction("t-9", ResultCode.PROCESSING, 0);
        PayUtils.queryTransaction(activity, "t-2", "line", 2, into("t-2"));
        PayUtils.queryTransaction(activity, "t-5", "line", 5, into("t-5"));
        PayUtils.queryTransaction(activity, "t-9", "line", 9, into("t-9"));
        PayVerifierTest.await(results.keySet(), 3);
        assertEquals(ResultCode.PENDING, results.get("t-2").getCode());
        assertEquals(ResultCode.PROCESSING, results.get("t-5").getCode());
        // Worked counts for the last argument: 2 gives 3 queries, 5 gives 5 and 9 gives 6, so the
        // number of polls is not simply the argument, and the message of the last pass is the one
        // delivered.
        assertEquals(3, PayServer.queries("t-2").size());
        assertEquals(5, PayServer.queries("t-5").size());
        assertEquals(6, PayServer.queries("t-9").size());
    }

    @Test
    public void anUnreadableAnswerEndsTheQueryWithError() {
        // With PayServer unavailable the answer can't be read, and the task reports ERROR with the
        // ErrorMessages text for code 44.
        PayServer.unavailable = true;
        new VerifyTask(into("t-down"), "t-down", activity, "line", 3).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ResultCode.ERROR, results.get("t-down").getCode());
        assertEquals(ErrorMessages.getText((byte) 44), results.get("t-down").getDesc());
    }
}
