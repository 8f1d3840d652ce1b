/*
 * Robolectric tests of how the game activity handles keys, joystick axes, touches and the back
 * key, first before the game view exists and then after the game has started. event builds
 * multi-pointer MotionEvents from flat id, x, y triples. exits turns System.exit into a
 * SecurityException, so a call that quits can be asserted without ending the test JVM. The second
 * test compares the whole list of recorded engine calls, so both the order and the length of that
 * list matter.
 */
package com.melmemex.icefire;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameViewTest {

    /** An event of the given action with pointers given as id, x, y triples. */
    private static MotionEvent event(int action, float... idXY) {
        // Integer division drops a trailing incomplete triple: seven values give two pointers, and
        // the seventh value is ignored.
        int count = idXY.length / 3;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = (int) idXY[3 * i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = idXY[3 * i + 1];
            coords[i].y = idXY[3 * i + 2];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Whether the action ends the process: System.exit is trapped. */
    private static boolean exits(Runnable action) {
        // checkPermission is left empty so every other check passes, including the later
        // setSecurityManager(null); only checkExit throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            action.run();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            // Removing the manager in finally keeps the trap from outliving this call, whether the
            // action returned or threw.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void beforeTheGameViewKeysAndAxesAreTakenAndBackLeaves() throws Exception {
        GameApp.mView = null; // as in a new process, before the update screen's result
        GameApp.m_launchLayout = null;
        UpdateEngineActivity.HasCopiedSo = false;
        final GameApp game = GameHost.launch();
        // With no game view yet, key down, key up and a generic motion event are all expected to
        // report handled.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        assertTrue(game.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP)));
        assertTrue(game.onGenericMotionEvent(event(MotionEvent.ACTION_MOVE, 0, 0, 0)));
        // Pressing back before the game view exists is expected to end the process, and exits
        // reports that as true.
        assertTrue(exits(new Runnable() {
            @Override
            public void run() {
                game.onBackPressed();
            }
        }));
        GameHost.update(game, GameHost.awaitStarted(game));
        GameHost.firstFrames();
    }

    @Test
    public void touchesKeysAndAxesReachTheEngineOnceInitGameReturnedTrue() throws Exception {
        GameApp game = GameHost.started();
        GameHost.recordEngine();
        // W is also pressed through game.onKeyDown below, yet the expected list holds a single
        // nativeKeyDown(51), so the two presses together must record exactly one call.
        new LordRender(RuntimeEnvironment.getApplication()).handleKeyDown(KeyEvent.KEYCODE_W);

        GameView view = GameApp.mView;
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 10, 20));
        // Pointer index 1 in the action bits marks the second triple, id 3, as the pointer going
        // down. The list expects it as touchBegin(4, 30, 40, 2), with each id raised by one.
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 10, 20, 3, 30, 40));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 11, 21, 3, 31, 41));
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 11, 21, 3, 31, 41));
        // A cancel with only pointer 0 left is expected as touchEnd(1, 11, 21, 0), with 0 as the
        // last value rather than a pointer count.
        view.onTouchEvent(event(MotionEvent.ACTION_CANCEL, 0, 11, 21));
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_W, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_W)));
        assertFalse(game.onKeyUp(KeyEvent.KEYCODE_SPACE, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE)));
        MotionEvent.PointerCoords axes = new MotionEvent.PointerCoords();
        axes.setAxisValue(MotionEvent.AXIS_X, 0.5f);
        axes.setAxisValue(MotionEvent.AXIS_Y, -0.25f);
        axes.setAxisValue(MotionEvent.AXIS_RTRIGGER, 1f);
        // A stick pointer with default properties. Axes that are not set read 0, so the expected
        // controller call is X 0.5, Y -0.25, three zeros, then the right trigger at 1.
        MotionEvent.PointerProperties stick = new MotionEvent.PointerProperties();
        assertTrue(game.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] { stick }, new MotionEvent.PointerCoords[] { axes }, 0, 0, 1, 1, 0, 0, 0, 0)));
        GameHost.flushGLThread();

        assertEquals(Arrays.asList("touchBegin(1, 10, 20, 1)", "touchBegin(4, 30, 40, 2)",
                "touchMove(1, 11, 21, 2)", "touchMove(4, 31, 41, 2)", "touchEnd(4, 31, 41, 2)", "touchEnd(1, 11, 21, 0)",
                "nativeKeyDown(51)", "nativehandleMotionController(0.5, -0.25, 0, 0, 0, 1)"), GameHost.engine());
    }
}
