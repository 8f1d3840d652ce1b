/*
 * Tests paying through LedoCore. openStore binds an InAppBillingStore selling gem_1 as the billing
 * service and saves a logged-in LEDO account. buy() runs one store purchase: pay opens the SDK
 * screen, which starts LedoGooglePlayPay; the purchase intent-sender answer goes back with
 * store.pay()'s data or an empty intent; the PayResult string is returned. The other tests follow
 * SMS, wallet, bank and card pays, whose outcome depends on the transactions set up in PayServer,
 * and one test checks that rotating keeps the running pay.
 */
package com.dorrolin.androidClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.vending.billing.InAppBillingStore;
import com.dorrolin.clashfordawn.googleplay.activity.LedoGooglePlayPay;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.AccountServer;
import standin.PayServer;

import static com.dorrolin.clashfordawn.googleplay.activity.LedoGooglePlayPay.PAY_CANCELLED;
import static com.dorrolin.clashfordawn.googleplay.activity.LedoGooglePlayPay.PAY_OK;
import static com.dorrolin.clashfordawn.googleplay.activity.LedoGooglePlayPay.PAY_REFUSED;
import static com.dorrolin.clashfordawn.googleplay.activity.LedoGooglePlayPay.PAY_UNPAID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Google Play (as PluginIAP pays) and LanreVan (as GameApp pays). */
public class PayTest extends LedoTestBase {
    private InAppBillingStore store;

    @Before
    public void openStore() throws Exception {
        store = new InAppBillingStore(app);
        store.addProduct("gem_1", "$0.99", 990000, "USD");
        // A bind to this component reaches the store, so the pay activity talks to it as its
        // billing service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"), store);
        // Paying needs a logged-in user, so the account is saved as the last user.
        save(AccountServer.addAccount("alice", "pw", AccountServer.LEDO, null));
    }

    /** The store's purchase screen for the order, answered with resultCode and data. */
    private String buy(String order, int resultCode, boolean pays) throws Exception {
        core().pay(game, order, "gem_1", "Gems", recorder);
        LedoGooglePlayPay pay = next(sdk(), LedoGooglePlayPay.class);
        // Idling lets the pay activity connect to the store and launch its purchase, so the
        // intent-sender request is recorded before its code is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The answer reuses that request code, so the activity's onActivityResult treats it as the
        // purchase reply.
        shadowOf(pay).callOnActivityResult(shadowOf(pay).getLastIntentSenderRequest().requestCode, resultCode,
                                           pays ? store.pay() : new Intent());
        return payResult();
    }

    private String payResult() throws Exception {
        return result().getString("PayResult");
    }

    @Test
    public void googlePlayPurchaseIsConfirmedForTheOrderAndConsumed() throws Exception {
        // Only an order the server maps to the bought product is confirmed. The order then appears
        // in paidOrders, and the store no longer owns gem_1 because it was consumed.
        AccountServer.orders.put("order-1", "gem_1");
        assertEquals(PAY_OK, buy("order-1", Activity.RESULT_OK, true));
        assertEquals(Arrays.asList("order-1"), AccountServer.paidOrders);
        assertFalse(store.owns("gem_1"));
    }

    @Test
    public void cancelledUnpaidAndUnconfirmedPurchasesGiveTheirCodes() throws Exception {
        // Cancelled gives PAY_CANCELLED, OK without purchase data gives PAY_UNPAID, and OK with a
        // purchase for an order the server does not know gives PAY_REFUSED. None of them marks an
        // order paid.
        assertEquals(PAY_CANCELLED, buy("order-2", Activity.RESULT_CANCELED, false));
        assertEquals(PAY_UNPAID, buy("order-2", Activity.RESULT_OK, false));
        assertEquals(PAY_REFUSED, buy("order-2", Activity.RESULT_OK, true));
        assertTrue(AccountServer.paidOrders.isEmpty());
    }

    @Test
    public void aTurnKeepsTheSdkScreenWithoutPayingAgain() throws Exception {
        core().pay(game, "order-9", "gem_1", "Gems", recorder);
        MainActivity sdk = sdk();
        // This check consumes the purchase screen's intent, so the null below shows that the turn
        // started no second one.
        assertNotNull(shadowOf(sdk).getNextStartedActivity());
        // Rotating must hand back the same screen rather than a new one that would start the
        // purchase again.
        assertSame(sdk, turn());
        assertNull(shadowOf(sdk).getNextStartedActivity());
    }

    /** The SMS pay dialog with the number typed and "Get code" tapped. */
    private AlertDialog smsPay(String order, String number) {
        core().LanreVanSMS(game, order, "p30", 0, "Gems", "THB", "", recorder);
        sdk();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view holds the phone field at index 0, the get-code button at 1 and the
        // code field at 2.
        LinearLayout form = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) form.getChildAt(0)).setText(number);
        click(form.getChildAt(1));
        return dialog;
    }

    @Test
    public void smsPayVerifiesThePhoneThenFollowsTheOrder() throws Exception {
        // The pay succeeds only for an order that PayServer has a transaction for.
        PayServer.setTransaction("order-3", 1, 30);
        AlertDialog dialog = smsPay("order-3", "081-234-5678");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The code is kept under the digits alone, so the typed dashes are dropped before
                // the number is sent.
                return PayServer.code("0812345678") != null;
            }
        });
        ((EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(2)).setText(PayServer.code("0812345678"));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(PAY_OK, payResult());

        // A two-digit number is answered at once with the result "403", with no code step.
        smsPay("order-4", "12");
        assertEquals("403", payResult());
    }

    @Test
    public void lineBankAndCardPaysFollowTheirTransactions() throws Exception {
        // The wallet and bank pays are found by order id, while the card pays are found by card
        // number: "12345678" is the typed "1234 5678" without its space. The order ids order-7 and
        // order-8 are never registered.
        for (String transaction : new String[] {"order-5", "order-6", "12345678", "999"}) {
            PayServer.setTransaction(transaction, 1, 50);
        }
        core().LinePay(game, "order-5", "p50", "Gems", "THB", "", "app://game.example", recorder);
        sdk();
        assertEquals(PAY_OK, payResult());
        core().BankCardPay(game, "order-6", "p50", "Gems", "IDR", "", recorder);
        sdk();
        assertEquals(PAY_OK, payResult());
        core().CashCardPay(game, "order-7", "Gems", "50", "THB", "", "THB", recorder);
        MainActivity sdk = sdk();
        ((EditText) sdk.findViewById(R.id.ledo_card_number)).setText("1234 5678");
        click(sdk, R.id.ledo_card_pay);
        assertEquals(PAY_OK, payResult());
        core().CashCardPay(game, "order-8", "Gems", "50", "IDR", "", "IDR", recorder);
        sdk = sdk();
        ((EditText) sdk.findViewById(R.id.ledo_card_number)).setText("999");
        click(sdk, R.id.ledo_card_atm);
        assertEquals(PAY_OK, payResult());
        // Each pay's status query to PayServer carries its operatorId, and the test pins the value
        // each method sends.
        assertEquals("19", PayServer.queries("order-5").get(0).get("operatorId"));
        assertEquals("18", PayServer.queries("order-6").get(0).get("operatorId"));
        assertEquals("25", PayServer.queries("999").get(0).get("operatorId"));
    }
}
