/*
 * Runs the SDK's account flows end to end through LedoCore against AccountServer. Each test seeds
 * accounts on the server, and on the device with save() where needed. It then calls a LedoCore
 * entry such as Login, LogOut or bindUser with the shared recorder as listener, opens the screen
 * the game started with sdk(), and reads the listener's Bundles in arrival order with result().
 * Login's second boolean picks the flow: true returns a still-valid saved token without showing a
 * page, while home() passes false to land on the home page. Server replies are awaited through
 * result(), view() or a toast count before anything is asserted.
 */
package com.dorrolin.androidClient;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.clashfordawn.googleplay.activity.LedoFacebookActivity;
import com.dorrolin.clashfordawn.googleplay.activity.LedoGoogleSignInActivity;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login with its home page, logout and bind, started as PluginUser calls LedoCore. */
public class AccountTest extends LedoTestBase {
    @Test
    public void silentLoginWithSavedTokenReturnsItAndRegistersPush() throws Exception {
        // Final because the Callable below reads it.
        final AccountServer.Account alice = AccountServer.addAccount("alice", "secret", AccountServer.LEDO, null);
        // Stored as the device's last user, so the silent Login finds this token and the server
        // accepts it.
        save(alice);
        // Push is opened before logging in, so the successful login registers this user id with
        // "game1", the game id LedoCore was created with in startGame.
        core().openGcmPush("sender-1", game, "ic_launcher");
        core().Login(game, false, true, recorder);
        // The screen finished by itself because no page was needed.
        assertTrue(sdk().isFinishing());
        Bundle result = result();
        assertTrue(result.getBoolean("login"));
        assertEquals(alice.token, result.getString("token"));
        assertEquals(alice.userid, result.getString("userid"));
        // The push registration lands after the login result, so it is polled for rather than
        // checked at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AccountServer.pushRegistrations.containsKey(alice.userid);
            }
        });
        assertEquals("game1", AccountServer.pushRegistrations.get(alice.userid).getString("gameid"));
    }

    @Test
    public void expiredTokenShowsHomePageAndNoNetworkReturnsLogout() throws Exception {
        AccountServer.Account alice = AccountServer.addAccount("alice", "secret", AccountServer.LEDO, null);
        save(alice);
        // Replaces the saved token with one the server never issued, so the silent login falls
        // back to the home page with the saved name filled in and an invalid-token toast.
        data().PutUserInfo(alice.userid, "expired", "alice", AccountServer.LEDO);
        core().Login(game, false, true, recorder);
        MainActivity sdk = sdk();
        assertEquals("alice", ((EditText) view(sdk, R.id.edittext)).getText().toString());
        assertEquals(sdk.getString(R.string.ledo_token_invalid), ShadowToast.getTextOfLatestToast());

        // With no active network the second Login stops before any server call and answers with a
        // logout Bundle whose login flag is false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        core().Login(game, false, true, recorder);
        // Builds the screen the second Login started, which runs its no-network path.
        sdk();
        assertEquals(app.getString(R.string.toast_internet_error_Message), ShadowToast.getTextOfLatestToast());
        Bundle result = result();
        assertTrue(result.getBoolean("logout"));
        assertFalse(result.getBoolean("login"));
    }

    @Test
    public void firstLoginRestoresTheDevicesAccountsLastOneFirst() throws Exception {
        // The device id kept in the ledo_settings preferences matches two of the accounts, so only
        // those two are restored and the one made on another device is not.
        app.getSharedPreferences("ledo_settings", 0).edit().putString("deviceid", "device-1").commit();
        AccountServer.addAccount("bob", "pw", AccountServer.LEDO, "device-1");
        AccountServer.addAccount("carol", "pw", AccountServer.GOOGLE, "device-1");
        AccountServer.addAccount("dave", "pw", AccountServer.LEDO, "another device");
        core().Login(game, false, true, recorder);
        // The account added last is the one shown, and both matching accounts end up as saved
        // tokens.
        assertEquals("carol", ((EditText) view(sdk(), R.id.edittext)).getText().toString());
        assertEquals(2, data().GetTokens().size());
    }

    @Test
    public void newDeviceGetsAGuestAccountAgainAfterLogout() throws Exception {
        // With nothing saved and no account tied to the device, Login makes a TEMP guest account.
        core().Login(game, false, true, recorder);
        sdk();
        Bundle guest = result();
        assertTrue(guest.getBoolean("login"));
        assertEquals(AccountServer.TEMP, AccountServer.accounts.get(guest.getString("userid")).usertype);

        core().LogOut(game, recorder);
        sdk();
        assertTrue(result().getBoolean("logout"));
        // LogOut clears the last token, yet the next Login returns the same guest user id instead
        // of making a second guest.
        assertNull(data().GetLastToken());

        core().Login(game, false, true, recorder);
        sdk();
        assertEquals(guest.getString("userid"), result().getString("userid"));
    }

    /**
     * Logs in with the silent flag false, so the home page shows even when a saved token is valid,
     * and returns that screen.
     */
    private MainActivity home() {
        core().Login(game, false, false, recorder);
        return sdk();
    }

    @Test
    public void commonLoginRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
        AccountServer.Account alice = AccountServer.addAccount("alice", "secret", AccountServer.LEDO, null);
        MainActivity sdk = home();
        // Opens the account-and-password form.
        click(sdk, R.id.button_commonLogin_fragment_main);
        EditText account = (EditText) sdk.findViewById(R.id.ledo_edit_account);
        EditText password = (EditText) sdk.findViewById(R.id.ledo_edit_password);
        account.setText("alice");
        click(sdk, R.id.ledo_btn_login);
        // A blank password is refused on the spot with a toast, before any server call.
        assertEquals(sdk.getString(R.string.ledo_empty_field), ShadowToast.getTextOfLatestToast());
        // Only the case differs, so the server refuses it; its message is the second toast of the
        // test, hence the wait for exactly two.
        password.setText("Secret");
        click(sdk, R.id.ledo_btn_login);
        waitFor(toasts(2));
        assertEquals("Wrong account or password.", ShadowToast.getTextOfLatestToast());
        // The surrounding spaces must be dropped, because the login succeeds and the stored last
        // name has none.
        account.setText(" alice ");
        password.setText("secret");
        click(sdk, R.id.ledo_btn_login);
        assertEquals(alice.userid, result().getString("userid"));
        assertEquals("alice", data().GetLastUserName());
    }

    @Test
    public void savedAccountsArePickedDeletedAfterAskingAndLoggedInWithTheirToken() throws Exception {
        // Each save makes that account the last user, so three tokens are on the device and the
        // LEDO one was saved last.
        AccountServer.Account bob = AccountServer.addAccount("bob", "pw", AccountServer.TEMP, null);
        save(bob);
        save(AccountServer.addAccount("carol", "pw", AccountServer.FACEBOOK, null));
        save(AccountServer.addAccount("dave", "pw", AccountServer.LEDO, null));
        MainActivity sdk = home();
        // With saved accounts present, the common-login button is hidden.
        assertEquals(View.GONE, sdk.findViewById(R.id.button_commonLogin_fragment_main).getVisibility());
        click(sdk, R.id.btn_select);
        // The select button opens a popup that lists the three saved accounts.
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.ledo_option_delete));
        // The negative button of the delete question keeps all three tokens.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(3, data().GetTokens().size());
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.ledo_option_delete));
        // The positive button removes that account, leaving two.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(2, data().GetTokens().size());
        // Rows run from the last saved back, so once the Facebook row at index 1 is gone, the TEMP
        // account moves into that slot with its logo.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals(R.drawable.ledo_logo_temp,
                     shadowOf(((ImageView) second.findViewById(R.id.ledo_option_logo)).getDrawable()).getCreatedFromResId());
        click(list.getAdapter().getView(1, null, list));
        assertEquals("bob", ((EditText) sdk.findViewById(R.id.edittext)).getText().toString());
        // Picking the row fills in its name, and the last-login button then signs in with that
        // account's saved token.
        click(sdk, R.id.button_LastLogin_fragment_main);
        assertEquals(bob.token, result().getString("token"));
    }

    @Test
    public void facebookLoginExchangesTheSignedInAccount() throws Exception {
        MainActivity sdk = home();
        click(sdk, R.id.ledo_facebook_login);
        LedoFacebookActivity facebook = next(sdk, LedoFacebookActivity.class);
        // The access token is set before the result reaches the Facebook activity, so that
        // activity reads this account when it handles the answer.
        LoginManager.account = new AccessToken("fb-token", "fb-42");
        answer(facebook, new Intent());
        Bundle result = result();
        assertTrue(result.getBoolean("login"));
        assertEquals(AccountServer.FACEBOOK, data().GetLastUserType());
        // The server keys the exchanged account by "facebook:" plus the Facebook user id in its
        // third field, and the device records the FACEBOOK type.
        assertEquals("facebook:fb-42", AccountServer.accounts.get(result.getString("userid")).third);
    }

    @Test
    public void guestBindsToGoogleAndIsLoggedInAgainAfterAFailedMove() throws Exception {
        // A TEMP guest with no password, the only kind of account that bindUser accepts.
        AccountServer.Account guest = AccountServer.addAccount("Guest 1", null, AccountServer.TEMP, null);
        save(guest);
        core().bindUser(game, recorder);
        MainActivity sdk = sdk();
        click(sdk, R.id.ledo_bind_google);
        LedoGoogleSignInActivity google = next(sdk, LedoGoogleSignInActivity.class);
        GoogleSignIn.account = new GoogleSignInAccount("g-7", "id-token");
        answer(google, new Intent());
        // BindResult is a JSON string: ret "0", binduserid the guest's id, usertype GOOGLE, and
        // the device's last type switches to GOOGLE.
        JSONObject bind = new JSONObject(result().getString("BindResult"));
        assertEquals("0", bind.getString("ret"));
        assertEquals(guest.userid, bind.getString("binduserid"));
        assertEquals(AccountServer.GOOGLE, bind.getString("usertype"));
        assertEquals(AccountServer.GOOGLE, data().GetLastUserType());

        // After bindUserSucceed the listener gets a logout, and the device holds the guest's id
        // and TEMP type again, with a single saved token.
        core().bindUserSucceed(game, recorder);
        sdk();
        assertTrue(result().getBoolean("logout"));
        assertEquals(guest.userid, data().GetLastUserid());
        assertEquals(AccountServer.TEMP, data().GetLastUserType());
        assertEquals(1, data().GetTokens().size());
    }

    @Test
    public void onlyATemporaryAccountMayBind() throws Exception {
        // A LEDO account is not temporary, so bindUser answers with a toast and a logout instead
        // of opening the bind page.
        save(AccountServer.addAccount("alice", "pw", AccountServer.LEDO, null));
        core().bindUser(game, recorder);
        sdk();
        assertEquals(app.getString(R.string.now_not_temp_user), ShadowToast.getTextOfLatestToast());
        assertTrue(result().getBoolean("logout"));
    }
}
