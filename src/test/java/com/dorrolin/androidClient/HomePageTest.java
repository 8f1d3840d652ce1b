package com.dorrolin.androidClient;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.manager.DataManager;
import com.dorrolin.clashfordawn.googleplay.activity.LedoFacebookActivity;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job L1 from the home page that a manual login (PluginUser's "manualLogin") shows. */
public class HomePageTest extends LedoTestBase {

    private MainActivity home() {
        LedoCore.GetInstance().Login(game, false, false, recorder);
        return sdk();
    }

    @Test
    public void commonLoginRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
        AccountServer.Account alice = AccountServer.addAccount("alice", "secret", AccountServer.LEDO, null);
        MainActivity sdk = home();
        assertEquals(View.GONE, sdk.findViewById(R.id.button_LastLogin_fragment_main).getVisibility());
        click(sdk, R.id.button_commonLogin_fragment_main);
        EditText account = (EditText) sdk.findViewById(R.id.ledo_edit_account);
        EditText password = (EditText) sdk.findViewById(R.id.ledo_edit_password);
        account.setText("alice");
        click(sdk, R.id.ledo_btn_login);
        assertEquals(sdk.getString(R.string.ledo_empty_field), ShadowToast.getTextOfLatestToast());
        password.setText("Secret");
        click(sdk, R.id.ledo_btn_login);
        waitFor(toasts(2));
        assertEquals("Wrong account or password.", ShadowToast.getTextOfLatestToast());
        account.setText(" alice ");
        password.setText("secret");
        click(sdk, R.id.ledo_btn_login);
        assertEquals(alice.userid, result().getString("userid"));
        assertEquals("alice", DataManager.GetDataManager().GetLastUserName());
    }

    @Test
    public void savedAccountsArePickedDeletedAfterAskingAndLoggedInWithTheirToken() throws Exception {
        AccountServer.Account bob = AccountServer.addAccount("bob", "pw", AccountServer.TEMP, null);
        save(bob);
        save(AccountServer.addAccount("carol", "pw", AccountServer.FACEBOOK, null));
        save(AccountServer.addAccount("dave", "pw", AccountServer.LEDO, null));
        MainActivity sdk = home();
        assertEquals(View.GONE, sdk.findViewById(R.id.button_commonLogin_fragment_main).getVisibility());
        click(sdk, R.id.btn_select);
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.ledo_option_delete));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(3, DataManager.GetDataManager().GetTokens().size());
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.ledo_option_delete));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(2, DataManager.GetDataManager().GetTokens().size());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals(R.drawable.ledo_logo_temp,
                     shadowOf(((ImageView) second.findViewById(R.id.ledo_option_logo)).getDrawable()).getCreatedFromResId());
        click(list.getAdapter().getView(1, null, list));
        assertEquals("bob", ((EditText) sdk.findViewById(R.id.edittext)).getText().toString());
        click(sdk, R.id.button_LastLogin_fragment_main);
        assertEquals(bob.token, result().getString("token"));
    }

    @Test
    public void facebookLoginExchangesTheSignedInAccount() throws Exception {
        MainActivity sdk = home();
        click(sdk, R.id.ledo_facebook_login);
        LedoFacebookActivity facebook = next(sdk, LedoFacebookActivity.class);
        LoginManager.account = new AccessToken("fb-token", "fb-42");
        shadowOf(facebook).receiveResult(shadowOf(facebook).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                                         new android.content.Intent());
        assertTrue(result().getBoolean("login"));
        assertEquals(AccountServer.FACEBOOK, DataManager.GetDataManager().GetLastUserType());
        assertEquals("facebook:fb-42", AccountServer.accounts.get(result().getString("userid")).third);
    }
}
