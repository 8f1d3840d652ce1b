/*
 * Robolectric tests of the update screen against UpdateServer. A newer server version downloads
 * its files and engine library and then finishes. An equal version finishes without downloading.
 * Failed downloads leave a retry button that tries again. show builds the activity and waits until
 * it either finishes or shows the left button, which are the two outcomes each test checks.
 * UpdateServer keeps its state in static fields, so the @After method resets that state for the
 * next test.
 */
package com.tortatix.mini.updateengine;

import android.widget.TextView;

import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.Callable;

import standin.UpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateEngineActivityTest {
    /**
     * Set by show and read by text and awaitResultOrRetry, so show must run before either of them.
     */
    private UpdateEngineActivity screen;

    @Before
    public void startGame() throws Exception {
        GameHost.started();
    }

    @After
    public void restoreServer() {
        UpdateServer.version = "1";
        UpdateServer.filesDown = false;
        UpdateServer.FILES.remove("data/level1.txt");
        UpdateServer.FILES.remove("gameso/libgame.so");
    }

    private String text(String id) {
        // View ids are looked up by name at run time: text("leftbtn") resolves "R.id.leftbtn"
        // through getUpdateResourceId.
        return ((TextView) screen.findViewById(GameApp.getApp().getUpdateResourceId("R.id." + id))).getText().toString();
    }

    private void show() throws Exception {
        // setup drives the activity through create, start and resume before the wait begins.
        screen = Robolectric.buildActivity(UpdateEngineActivity.class).setup().get();
        awaitResultOrRetry();
    }

    private void awaitResultOrRetry() throws Exception {
        GameHost.awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A finishing screen means a result was reached, and a shown left button means the
                // retry state; the wait ends on either one.
                return screen.isFinishing() || screen.findViewById(GameApp.getApp().getUpdateResourceId("R.id.leftbtn")).isShown();
            }
        });
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void newVersionDownloadsItsFilesCopiesTheEngineAndFinishes() throws Exception {
        UpdateServer.version = "7";
        UpdateServer.FILES.put("data/level1.txt", "level one".getBytes(StandardCharsets.UTF_8));
        UpdateServer.FILES.put("gameso/libgame.so", "engine".getBytes(StandardCharsets.UTF_8));
        show();
        assertEquals(UpdateEngineActivity.RESULT_UPDATED, shadowOf(screen).getResultCode());
        assertEquals("7", text("textViewNewVer"));
        assertEquals("100%", text("textViewPercent"));
        assertEquals("level one", read(UpdateEngineActivity.getAssetsOutDir() + "/data/level1.txt"));
        // The engine library lands in the app private dir, not the assets dir. The path is joined
        // with no slash, so getAppPrivateDir is expected to end in one.
        assertEquals("engine", read(UpdateEngineActivity.getAppPrivateDir() + "gameso/libgame.so"));
        assertTrue(UpdateEngineActivity.HasCopiedSo);
        assertTrue(UpdateEngineActivity.GetStatus());
        assertTrue(UpdateEngineActivity.ServerUrlDownloadStatus());
    }

    @Test
    public void sameVersionFinishesAtOnceInTheDefaultTexts() throws Exception {
        Properties status = new Properties();
        status.setProperty("version", "1");
        // Saving version 1 locally matches the server version "1" that @After restores, so nothing
        // is downloaded and level1.txt stays absent.
        Utils.saveConfig(UpdateEngineActivity.getAssetsOutDir() + "/update.ini", status);
        UpdateServer.FILES.put("data/level1.txt", "level one".getBytes(StandardCharsets.UTF_8));
        // Even with the language set to fr, the label is expected in the default text checked
        // below.
        GameApp.m_language = "fr";
        show();
        assertEquals(UpdateEngineActivity.RESULT_UPDATED, shadowOf(screen).getResultCode());
        assertEquals("当前资源版本：", text("textViewCurVerLabel"));
        assertEquals("1", text("textViewCurVer"));
        assertFalse(new File(UpdateEngineActivity.getAssetsOutDir(), "data/level1.txt").exists());
    }

    @Test
    public void failedDownloadShowsRetryTipAndRetriesOnTheButton() throws Exception {
        UpdateServer.version = "8";
        // With filesDown set, the update is expected to stop on the retry tip instead of
        // finishing.
        UpdateServer.filesDown = true;
        GameApp.m_language = "en";
        show();
        assertFalse(screen.isFinishing());
        assertEquals("Some files failed to download. Please retry.", text("textViewInfo"));
        assertEquals("Retry", text("leftbtn"));

        // Cleared before the click so that the retried download can succeed and the screen can
        // finish with RESULT_UPDATED.
        UpdateServer.filesDown = false;
        screen.findViewById(GameApp.getApp().getUpdateResourceId("R.id.leftbtn")).performClick();
        awaitResultOrRetry();
        assertEquals(UpdateEngineActivity.RESULT_UPDATED, shadowOf(screen).getResultCode());
    }
}
