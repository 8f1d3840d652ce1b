/*
 * Drives the game's lifecycle for the tests in the order Android would. launch builds MyGame from
 * a launcher intent, awaitStarted idles the main looper until the game asks for the update screen,
 * update runs that screen and returns its result, and firstFrames draws on the GL thread.
 * started() runs that sequence only when the remembered GL thread is unset or dead, and otherwise
 * returns the running GameApp. The engine list collects System.out println lines that begin with
 * "engine: ", and the await methods poll the main looper in 200 steps of 25 ms.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyvabex.dungeonchampions.MyGame;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.GameServers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the game's tests, as Android and the launcher do it. GameApp keeps its state
 * in statics across tests, while the game view's GL thread does not outlive the test that started
 * it: so a test that needs the game starts it anew, as in a new process.
 */
public final class GameHost {
    /**
     * Set by firstFrames to the thread that ran its event; started() treats an unset or dead
     * thread as no running game.
     */
    private static Thread glThread = null;
    /**
     * Copy-on-write because engine calls are printed from the GL thread and other threads while
     * the test thread reads the list.
     */
    private static final List<String> ENGINE = new CopyOnWriteArrayList<String>();

    private GameHost() {
    }

    /** The game started, updated and past its first frames, as a player finds it. */
    public static GameApp started() throws Exception {
        if (glThread == null || !glThread.isAlive()) {
            MyGame game = launch();
            update(game, awaitStarted(game));
            firstFrames();
        }
        return GameApp.getApp();
    }

    /** The controller of the MyGame that launch() started last. */
    public static ActivityController<MyGame> game;

    /** MyGame from the launcher intent, as in a new process. */
    public static MyGame launch() throws Exception {
        GameServers.start();
        GameApp.m_isStart = true;
        // setup drives create, start and resume, so the launch work is queued before awaitStarted
        // idles the looper.
        game = Robolectric.buildActivity(MyGame.class, new Intent(Intent.ACTION_MAIN)).setup();
        return game.get();
    }

    /** Runs the main looper until the activity starts one for a result. */
    public static ShadowActivity.IntentForResult awaitStarted(Activity activity) throws InterruptedException {
        // 200 passes with a 25 ms sleep each give about 5 seconds; idling on every pass runs what
        // background work posted back to the main thread.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Pops the oldest start for a result; null means the game has not asked yet.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null) {
                return started;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("nothing started");
    }

    /** Shows the update screen, waits until it finishes and hands its result to the game. */
    public static UpdateEngineActivity update(GameApp game, ShadowActivity.IntentForResult request) throws Exception {
        // The screen is built from the game's request intent, so it sees the same extras.
        final UpdateEngineActivity screen = Robolectric.buildActivity(UpdateEngineActivity.class, request.intent).setup().get();
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // The screen's result code goes back under the original request intent, with no data.
        shadowOf(game).receiveResult(request.intent, shadowOf(screen).getResultCode(), null);
        return screen;
    }

    /** What Robolectric's GL thread never does: the surface's size and two frames. */
    public static void firstFrames() throws InterruptedException {
        GameApp.mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Remembering the thread here lets started() tell later whether this GL thread is
                // still alive.
                glThread = Thread.currentThread();
                // The surface size comes before drawing, as onSurfaceChanged precedes onDrawFrame
                // on a real surface; 800x480 is the size given.
                GameApp.mView.mlordrender.onSurfaceChanged(null, 800, 480);
                GameApp.mView.mlordrender.onDrawFrame(null);
                GameApp.mView.mlordrender.onDrawFrame(null);
            }
        });
        // queueEvent returns before the event runs, so the flush waits for it; idling afterwards
        // delivers what the frames posted to the main thread.
        flushGLThread();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until what is queued on the GL thread has run. */
    public static void flushGLThread() throws InterruptedException {
        // The GL queue runs events in order, so once this latch counts down every earlier event
        // has run; failing after 5 seconds means the GL thread is stuck or gone.
        final CountDownLatch done = new CountDownLatch(1);
        GameApp.mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue("GL thread", done.await(5, TimeUnit.SECONDS));
    }

    /** From now on engine() lists the calls that the engine stand-in prints, without "engine: ". */
    public static void recordEngine() {
        ENGINE.clear();
        // The tee is installed once and stays; a later call only clears the list, so output is
        // never wrapped twice.
        if (!(System.out instanceof EngineTee)) {
            System.setOut(new EngineTee(System.out));
        }
    }

    public static List<String> engine() {
        return ENGINE;
    }

    private static final class EngineTee extends PrintStream {
        EngineTee(PrintStream out) {
            // Autoflush is on, so lines reach the wrapped stream at once.
            super(out, true);
        }

        @Override
        public void println(String line) {
            // Only println(String) is inspected; other print forms pass through unrecorded.
            if (line != null && line.startsWith("engine: ")) {
                ENGINE.add(line.substring("engine: ".length()));
            }
            // Every line, recorded or not, still goes to the wrapped stream.
            super.println(line);
        }
    }

    /** Runs the main looper until the engine stand-in printed call (at most 5 seconds). */
    public static void awaitEngine(final String call) throws Exception {
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An exact match on the whole call text, arguments included.
                return ENGINE.contains(call);
            }
        });
    }

    /** Runs the main looper until the condition holds (at most 5 seconds). */
    public static void awaitTrue(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after each idle, so work posted to the main thread has run
            // before it is read.
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("condition not reached");
    }
}
