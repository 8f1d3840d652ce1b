/*
 * Tests PayVerifier's static steps against PayServer. requestVerifyCode asks for an SMS code,
 * verifyCode checks it, and startPay shows a dialog that chains both. The callback appends every
 * code to results and, for onResultMessage, the number to numbers; Vector's synchronized adds let
 * callbacks from any thread record safely. setUp clears PayServer.unavailable, which one test
 * sets, and sets the product id before any pay step.
 */
package com.lanrevan.verification;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanrevan.base.exception.PayException;
import com.lanrevan.data.Billing;
import com.lanrevan.data.ErrorMessages;
import com.lanrevan.data.ResultCode;
import com.lanrevan.pay.Client;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import standin.GameServers;
import standin.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayVerifierTest {
    /**
     * The key PayServer files codes under; "+66 812-345-678" reaches the same key, so spaces,
     * dashes and the plus sign are dropped.
     */
    private static final String MSISDN = "66812345678";
    private final List<Integer> results = new Vector<Integer>();
    private final List<String> numbers = new Vector<String>();
    private final PayVerifier.Callback callback = new PayVerifier.Callback() {
        @Override
        public void onResult(int code) {
            results.add(code);
        }

        @Override
        public void onResultMessage(int code, String msisdn) {
            results.add(code);
            numbers.add(msisdn);
        }
    };
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        GameServers.start();
        PayServer.unavailable = false;
        Client.setProductId("gems100");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Idles the UI thread until results holds n entries. */
    static void await(Collection<?> results, int n) throws InterruptedException {
        // Thirty-second deadline. The exact count check afterwards also fails when extra results
        // arrive.
        long end = System.currentTimeMillis() + 30000;
        while (results.size() < n && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(n, results.size());
    }

    @Test
    public void requestVerifyCodeSendsACodeOrShowsTheRefusal() throws Exception {
        // The reply comes back within the call here, so the toast and the OK result can be checked
        // without waiting.
        PayVerifier.requestVerifyCode(activity, "+66 812-345-678", callback);
        assertEquals(ErrorMessages.getText((byte) 17), ShadowToast.getTextOfLatestToast());
        assertNotNull(PayServer.code(MSISDN));

        // A two-digit number is refused with an ERROR result and a different toast.
        PayVerifier.requestVerifyCode(activity, "12", callback);
        assertEquals(ErrorMessages.getText((byte) 14), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(PayVerifier.Callback.OK, PayVerifier.Callback.ERROR), results);
    }

    @Test
    public void requestVerifyCodeCallsNothingOnAnotherHttpStatusAndThrowsOnFailure() throws Exception {
        PayServer.unavailable = true;
        // With the server unavailable, the call neither calls back nor shows a toast.
        PayVerifier.requestVerifyCode(activity, MSISDN, callback);
        assertTrue(results.isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());

        try {
            // A null number throws PayException with ResultCode.ERROR before any callback runs.
            PayVerifier.requestVerifyCode(activity, null, callback);
            fail();
        } catch (PayException e) {
            assertEquals(ResultCode.ERROR, e.getCode());
        }
        assertTrue(results.isEmpty());
    }

    @Test
    public void verifyCodeAcceptsOnlyTheSentCode() throws Exception {
        PayVerifier.requestVerifyCode(activity, MSISDN, callback);
        String code = PayServer.code(MSISDN);
        // A wrong code gives ERROR and the right one OK. Both come through onResultMessage with
        // the number, while the code request itself used onResult.
        PayVerifier.verifyCode(activity, MSISDN, "wrong", callback);
        assertEquals(ErrorMessages.getText((byte) 17), ShadowToast.getTextOfLatestToast());
        PayVerifier.verifyCode(activity, MSISDN, code, callback);
        assertEquals(ErrorMessages.getText((byte) 60), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(PayVerifier.Callback.OK, PayVerifier.Callback.ERROR, PayVerifier.Callback.OK), results);
        assertEquals(Arrays.asList(MSISDN, MSISDN), numbers);
    }

    @Test
    public void startPayShowsThePayStepOnlyWithAnActivity() throws Exception {
        // Without an activity no dialog is shown.
        PayVerifier.startPay(null, new Billing("100 gems", "THB 35"), null, callback);
        assertNull(ShadowDialog.getLatestDialog());

        PayVerifier.startPay(activity, new Billing("100 gems", "THB 35"), null, callback);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup layout = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) layout.getChildAt(0)).setText(MSISDN);
        // The get-code tap replies through another thread, so the test waits for the first result
        // before filling in the code.
        layout.getChildAt(1).performClick();
        await(results, 1);
        ((EditText) layout.getChildAt(2)).setText(PayServer.code(MSISDN));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the confirm step passes the number back, so numbers holds one entry while results
        // holds two.
        await(results, 2);
        assertEquals(Arrays.asList(PayVerifier.Callback.OK, PayVerifier.Callback.OK), results);
        assertEquals(Arrays.asList(MSISDN), numbers);
    }
}
