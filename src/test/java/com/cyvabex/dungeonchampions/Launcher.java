/*
 * Runs the game's launcher activity under Robolectric as a hand-driven activity stack and prints
 * the view trees it shows, so a start can be watched without a device. launch finds and opens the
 * launcher, then loops until the deadline or an empty stack. On each pass it idles the main
 * looper, opens any newly started activity, pops and reports a finishing one, and once drives a
 * GLSurfaceView's renderer. print walks a view tree for the output.
 */
package com.cyvabex.dungeonchampions;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import standin.GameServers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, not a test of the normal run (README): starts the launcher activity of
 * the manifest whose class name ends with -Dlaunch (MyGame by default) under Robolectric, with the
 * server stand-in running, runs the main looper for -Dlaunch.seconds (5), starts each activity that
 * the shown one starts, hands a finished one's result back to its starter as Android does, and
 * prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        GameServers.start();
        Application app = RuntimeEnvironment.getApplication();
        // Matching is by the end of the class name, and when several launchers match, the last one
        // wins.
        String name = System.getProperty("launch", "MyGame");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Intent start = null;
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        for (ResolveInfo info : launchers) {
            if (info.activityInfo.name.endsWith(name)) {
                start = new Intent(main).setClassName(app.getPackageName(), info.activityInfo.name);
            }
        }
        if (start == null) {
            // Fails instead of running nothing, and names the class that was asked for.
            throw new IllegalArgumentException("no launcher activity " + name);
        }
        Deque<Activity> stack = new ArrayDeque<Activity>();
        stack.push(open(start));
        // The deadline bounds wall-clock time; Integer.getInteger falls back to 5 when the
        // property is missing or not a number.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("launch.seconds", 5);
        boolean drawn = false;
        while (System.currentTimeMillis() < end && !stack.isEmpty()) {
            // Idling runs posted work first, and that work is what may start or finish activities.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents without a component are skipped, because open needs a class name.
            if (next != null && next.getComponent() != null) {
                stack.push(open(next));
                // Goes round again without sleeping, so a chain of starts is followed at once.
                continue;
            }
            Activity top = stack.peek();
            if (top.isFinishing()) {
                stack.pop();
                print(top.getWindow().getDecorView(), "  ");
                System.out.println("== " + top.getClass().getName() + " finished with result " + shadowOf(top).getResultCode());
                if (!stack.isEmpty()) {
                    // The finished activity's own intent stands for the request, and receiveResult
                    // matches it to the starter's pending request.
                    shadowOf(stack.peek()).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
                continue;
            }
            if (!drawn) {
                // Only the first GLSurfaceView found is driven, and only once per run, even if a
                // later screen has another.
                drawn = drawFirstFrames(top.getWindow().getDecorView());
            }
            // Gives other threads, such as the GL thread, time to progress between idles.
            Thread.sleep(50);
        }
        if (!stack.isEmpty()) {
            System.out.println("== screen: " + stack.peek().getClass().getName());
            print(stack.peek().getWindow().getDecorView(), "");
        }
        // Dialogs and toasts are outside the activity's view tree, so they are printed separately.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            print(dialog.getWindow().getDecorView(), "");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        System.out.println("== start " + intent.getComponent().getClassName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Robolectric's window has no surface, so a GLSurfaceView's GL thread never calls its renderer:
     * the host does it once, on that thread (created, changed to the view's size, two frames).
     */
    private static boolean drawFirstFrames(View view) throws ReflectiveOperationException {
        if (view instanceof GLSurfaceView) {
            // GLSurfaceView does not expose its renderer, so the private field is read by
            // reflection; this relies on the platform's field name.
            Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
            field.setAccessible(true);
            final GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(view);
            // The size is read on the calling thread before the event is queued.
            final int width = view.getWidth();
            final int height = view.getHeight();
            ((GLSurfaceView) view).queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.onSurfaceCreated(null, null);
                    renderer.onSurfaceChanged(null, width, height);
                    renderer.onDrawFrame(null);
                    renderer.onDrawFrame(null);
                }
            });
            // Returning true stops the search, and stops the caller from trying again.
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (drawFirstFrames(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException noName) {
                line.append(" #").append(view.getId());
            }
        }
        // Only text views that hold some text get it quoted.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
