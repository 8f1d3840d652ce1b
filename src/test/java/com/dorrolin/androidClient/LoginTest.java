package com.dorrolin.androidClient;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.EditText;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.manager.DataManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job L1 (login) and L2 (logout), started as PluginUser calls LedoCore. */
public class LoginTest extends LedoTestBase {

    @Test
    public void silentLoginWithSavedTokenReturnsItAndRegistersPush() throws Exception {
        final AccountServer.Account alice = AccountServer.addAccount("alice", "secret", AccountServer.LEDO, null);
        save(alice);
        LedoCore.GetInstance().openGcmPush("sender-1", game, "ic_launcher");
        LedoCore.GetInstance().Login(game, false, true, recorder);
        MainActivity sdk = sdk();
        Bundle result = result();
        assertTrue(result.getBoolean("login"));
        assertEquals(alice.token, result.getString("token"));
        assertEquals(alice.userid, result.getString("userid"));
        assertTrue(sdk.isFinishing());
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
        alice.token = "renewed-elsewhere";
        save(AccountServer.addAccount("bob", "pw", AccountServer.LEDO, null));
        DataManager.GetDataManager().PutUserInfo(alice.userid, "expired", "alice", AccountServer.LEDO);
        LedoCore.GetInstance().Login(game, false, true, recorder);
        final MainActivity sdk = sdk();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sdk.getFragmentManager().findFragmentById(R.id.container_main) != null;
            }
        });
        assertTrue(sdk.getFragmentManager().findFragmentById(R.id.container_main) instanceof MainActivity.PlaceholderFragment);
        assertEquals(sdk.getString(R.string.ledo_token_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals("alice", ((EditText) sdk.findViewById(R.id.edittext)).getText().toString());
        assertTrue(results.isEmpty());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LedoCore.GetInstance().Login(game, false, true, recorder);
        sdk();
        assertEquals(app.getString(R.string.toast_internet_error_Message), ShadowToast.getTextOfLatestToast());
        assertTrue(result().getBoolean("logout"));
        assertFalse(result().getBoolean("login"));
    }

    @Test
    public void firstLoginRestoresTheDevicesAccountsLastOneFirst() throws Exception {
        app.getSharedPreferences("ledo_settings", 0).edit().putString("deviceid", "device-1").commit();
        AccountServer.addAccount("bob", "pw", AccountServer.LEDO, "device-1");
        AccountServer.addAccount("carol", "pw", AccountServer.GOOGLE, "device-1");
        AccountServer.addAccount("dave", "pw", AccountServer.LEDO, "another device");
        LedoCore.GetInstance().Login(game, false, true, recorder);
        final MainActivity sdk = sdk();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sdk.findViewById(R.id.edittext) != null;
            }
        });
        assertEquals("carol", ((EditText) sdk.findViewById(R.id.edittext)).getText().toString());
        assertEquals(2, DataManager.GetDataManager().GetTokens().size());
    }

    @Test
    public void newDeviceGetsAGuestAccountAgainAfterLogout() throws Exception {
        LedoCore.GetInstance().Login(game, false, true, recorder);
        sdk();
        Bundle guest = result();
        assertTrue(guest.getBoolean("login"));
        assertEquals(AccountServer.TEMP, AccountServer.accounts.get(guest.getString("userid")).usertype);

        LedoCore.GetInstance().LogOut(game, recorder);
        sdk();
        assertTrue(result().getBoolean("logout"));
        assertNull(DataManager.GetDataManager().GetLastToken());

        results.clear();
        LedoCore.GetInstance().Login(game, false, true, recorder);
        sdk();
        assertEquals(guest.getString("userid"), result().getString("userid"));
    }
}
