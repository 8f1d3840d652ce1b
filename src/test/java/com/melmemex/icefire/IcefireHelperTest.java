/*
 * Robolectric test of the static dialog helpers that the engine calls: a plain message, a text box
 * whose answer goes back to the engine, and the rate-the-game dialog with its store link. Each
 * dialog is read only after the main looper has been idled, which shown and click both do.
 */
package com.melmemex.icefire;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IcefireHelperTest {

    private static AlertDialog shown() {
        // Runs the work posted to the main thread before getLatestDialog is read, so the dialog
        // the helper just requested is the one returned.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void engineDialogsShowAndAnswerTheEngine() throws Exception {
        GameApp game = GameHost.started();
        GameHost.recordEngine();

        IcefireHelper.showDialog("Notice", "Server maintenance at noon");
        AlertDialog message = shown();
        assertEquals("Notice", shadowOf(message).getTitle().toString());
        assertEquals("Server maintenance at noon", shadowOf(message).getMessage().toString());

        // Nine letters are typed below and the engine gets "Alexa", so the last argument, 5, is
        // expected to act as the maximum length passed back.
        IcefireHelper.showEditTextDialog("Name", "Bob", 0, 0, 0, 5);
        AlertDialog box = shown();
        EditText edit = (EditText) shadowOf(box).getView();
        assertEquals("Bob", edit.getText().toString());
        edit.setText("Alexander");
        click(box, DialogInterface.BUTTON_POSITIVE);
        GameHost.flushGLThread();
        assertEquals("nativeSetEditTextDialogResult(\"Alexa\")", GameHost.engine().get(0));

        GameApp.evaluateDialog();
        AlertDialog evaluate = shown();
        assertEquals(game.getString(game.getUpdateResourceId("R.string.app_name")), shadowOf(evaluate).getTitle().toString());
        // The expected title comes from the string resource named app_name, and the expected
        // message comes from GameJNILib message 101129.
        assertEquals(GameJNILib.getMsgByID(101129), shadowOf(evaluate).getMessage().toString());
        click(evaluate, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(GameApp.getApp()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + game.getPackageName()));
        // Between the earlier positive click and this negative one, the engine is expected to have
        // recorded both goEvaluate() and openServiceFAQ().
        click(evaluate, DialogInterface.BUTTON_NEGATIVE);
        GameHost.flushGLThread();
        assertTrue(GameHost.engine().contains("goEvaluate()"));
        assertTrue(GameHost.engine().contains("openServiceFAQ()"));
    }
}
