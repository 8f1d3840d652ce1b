/*
 * Covers GameApp's launch path with MyGame: it reads the language from system.ini under external
 * files, starts UpdateEngineActivity for a result, and then shows the GL view under a launch image
 * until the first frames hide it. Two further tests bring up a second MyGame, once brought to
 * front and once through a configuration change, and check that the running game survives both.
 */
package com.melmemex.icefire;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvabex.dungeonchampions.MyGame;
import com.nanigans.android.sdk.NanigansEventManager;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

    @Test
    public void startReadsLanguageUpdatesThenShowsGameViewUntilFirstFrame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File ini = new File(app.getExternalFilesDir(null), "artres/system.ini");
        ini.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(ini);
        // The ini has a comment line and spaces around the equals sign, so reading "cn" shows the
        // parser skips the first and trims the value.
        writer.write("; game settings\n[system]\nlanguage = cn\n");
        writer.close();

        // Launched directly instead of through started() so that the state before the update and
        // before the first frames can be checked.
        MyGame game = GameHost.launch();
        assertEquals("cn", GameApp.m_language);
        assertTrue(GameApp.m_bFirstRun);
        assertSame(game, JniProxy.currentActivity);

        ShadowActivity.IntentForResult request = GameHost.awaitStarted(game);
        assertEquals(UpdateEngineActivity.class.getName(), request.intent.getComponent().getClassName());
        // Request code 0 is the code under which the game takes the update screen's result.
        assertEquals(0, request.requestCode);
        GameHost.update(game, request);

        ViewGroup content = game.findViewById(android.R.id.content);
        assertSame(GameApp.mView, content.getChildAt(0));
        // The launch layout is the second child of the content frame, placed above the game view
        // and covering it until drawing starts.
        assertSame(GameApp.m_launchLayout, content.getChildAt(1));
        assertTrue(GameApp.m_launchLayout.isShown());
        assertEquals(R.drawable.gamelaunch, shadowOf(GameApp.m_launchView.getDrawable()).getCreatedFromResId());

        GameHost.firstFrames();
        assertEquals(View.GONE, GameApp.m_launchLayout.getVisibility());
        // Drawing the first frames also writes an "open" file into LordRender's storage path.
        assertTrue(new File(LordRender.getStoragePath(), "open").exists());
    }

    @Test
    public void aLaunchBroughtToFrontEndsItselfAndKeepsTheRunningGame() throws Exception {
        GameApp game = GameHost.started();
        ActivityController<MyGame> again = Robolectric.buildActivity(MyGame.class,
                new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).create();
        // A launch carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes itself in create, and
        // destroying it must leave NanigansEventManager undestroyed.
        assertTrue(again.get().isFinishing());
        again.destroy();
        assertFalse(NanigansEventManager.getInstance().destroyed);
        // Creating the second activity replaced GameApp's static m_gameApp, so it is pointed back
        // at the running game before later tests use it.
        ReflectionHelpers.setStaticField(GameApp.class, "m_gameApp", game);
        GameHost.flushGLThread();
    }

    @Test
    public void aTurnOfTheDeviceKeepsTheRunningGame() throws Exception {
        GameApp game = GameHost.started();
        RuntimeEnvironment.setQualifiers("+land");
        // Robolectric's configurationChange keeps the same instance only when the activity handles
        // the change itself instead of being recreated.
        assertSame(game, GameHost.game.configurationChange().get());
        GameHost.flushGLThread();
    }
}
