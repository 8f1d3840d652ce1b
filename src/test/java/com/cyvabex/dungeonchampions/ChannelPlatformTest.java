/*
 * Robolectric test that follows the channel's user, share and language calls from the engine's JNI
 * entry points through the SDK agent and back. Each call starts an SDK activity that carries a
 * command extra. sdkAnswers checks that command and feeds a result Bundle to
 * LedoCore.onFinishSDKWork. The test then compares the engine callbacks that the recording host
 * saw.
 */
package com.cyvabex.dungeonchampions;

import android.content.Intent;
import android.os.Bundle;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.GameHost;
import com.melmemex.icefire.JniProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelPlatformTest {

    /** The SDK screen's command that the last call started, and the result that screen gives back. */
    private static void sdkAnswers(GameApp game, String command, Bundle result) {
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(command, started.getStringExtra("command"));
        // Hands the result to the core's singleton, as the SDK screen does when it finishes.
        LedoCore.GetInstance().onFinishSDKWork(result);
    }

    @Test
    public void userShareAndLanguageGoThroughThePluginsToTheEngine() throws Exception {
        GameApp game = GameHost.started();
        GameHost.recordEngine();

        JniProxy.login("manualLogin");
        Bundle login = new Bundle();
        login.putBoolean("login", true);
        login.putString("userid", "u1");
        login.putString("token", "t1");
        sdkAnswers(game, "login", login);

        JniProxy.logoutPlatform();
        Bundle logout = new Bundle();
        logout.putBoolean("logout", true);
        sdkAnswers(game, "logout", logout);

        JniProxy.guestRegister();
        Bundle bind = new Bundle();
        // The bind answer is a JSON string; its ret 1, usertype 3 and binduserid u2 reach the
        // engine as onBindResult(1, 3, "u2").
        bind.putString("BindResult", "{\"binduserid\":\"u2\",\"ret\":\"1\",\"usertype\":\"3\"}");
        sdkAnswers(game, "bind", bind);

        JniProxy.socialShare("{\"type\":\"kShareTypeFacebookForLink\",\"title\":\"Join\",\"link\":\"http://localhost/join\"}");
        Bundle shared = new Bundle();
        shared.putBoolean("FbMessenger", true);
        sdkAnswers(game, "facebookSendMessenger", shared);

        JniProxy.setLanguage("cn");
        // The language is applied on the GL thread, so that thread is flushed before the core's
        // value is read; the game's cn arrives as zh-Hans.
        GameHost.flushGLThread();
        assertEquals("zh-Hans", LedoCore.setLanguage);
        GameAppImpl.m_platform.getSDKAgent().setLanguage(new HashMap<String, String>());
        // A map with no language entry sets an empty language.
        assertEquals("", LedoCore.setLanguage);
        assertTrue(GameHost.engine().toString(), GameHost.engine().containsAll(Arrays.asList(
                "nativeOnLogined(0)", "nativeOnLogout()", "onBindResult(1, 3, \"u2\")", "shareResult()")));
        // Exactly four callbacks, so neither language call reaches the engine.
        assertEquals(4, GameHost.engine().size());
    }
}
