/*
 * Robolectric tests that drive the test program's activities through their buttons and check the
 * JSON messages collected in the shared MESSAGES list. Each test starts the game servers, empties
 * that list and marks the collector as up. It then walks from FirstActivity to MainActivity, and
 * on to TestOneActivity, by clicking buttons and building each started activity from the intent it
 * left. TalveDexCore's instance is removed after every test. The last test also removes it
 * part-way through, to show that undelivered messages outlive a removed instance.
 */
package com.TalveDex.TestProgram;

import android.app.Activity;
import android.content.Intent;

import com.TalveDex.Interface.TalveDexCore;
import com.cyvabex.dungeonchampions.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AnalyticsCollector;
import standin.GameServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static standin.AnalyticsCollector.MESSAGES;

/** The test program's buttons, as its activities join them, and what reaches the collector. */
@RunWith(RobolectricTestRunner.class)
public class TestProgramTest {

    @Before
    public void setUp() throws Exception {
        GameServers.start();
        MESSAGES.clear();
        // The flag is static, so a test that marks the collector down must not leak that state
        // into the next test.
        AnalyticsCollector.down = false;
    }

    @After
    public void tearDown() {
        // Drops the core's singleton so that the next test's init button builds a fresh one.
        TalveDexCore.RemoveInstance();
    }

    @Test
    public void buttonsSendTheirMessagesWithDeviceAndNation() throws Exception {
        MainActivity main = mainActivity();
        click(main, R.id.init_button);
        Thread.sleep(500);
        click(main, R.id.record_button1);
        Thread.sleep(500);
        // The first burst was recorded with false, so after half a second nothing has reached the
        // collector; it goes out with the next send.
        assertEquals("recorded with false, the burst waits for the next send", 0, MESSAGES.size());
        click(main, R.id.record_button2);
        // 60 is both bursts together: 30 numbered events each, matching the two counts checked in
        // the loop below.
        waitFor(60);
        click(main, R.id.record_button3);
        click(main, R.id.record_button3);
        click(main, R.id.login_button);
        // Login leads through the skip button to TestOneActivity, whose first crash button must
        // report an ArithmeticException as a message instead of letting it escape the click; a new
        // MainActivity then records once more.
        click(next(main, R.id.skip_button, TestOneActivity.class), R.id.crash_test_button1);
        click(mainActivity(), R.id.record_button3);
        waitFor(70);
        for (int i = 0; i < 30; i++) {
            assertEquals(1, count("name", "TESTEVENT009" + i));
            assertEquals(1, count("name", "TESTEVENT008" + i));
        }
        assertEquals("once per activity", 2, count("name", "TESTEVENTONE"));
        assertEquals(3, count("text", "TESTEVENTLUA"));
        assertEquals(3, count("logtype", "LogEvent"));
        assertEquals(3, count("text", "TESTEVENTDEFINEDLOG"));
        assertEquals(1, count("type", "login"));
        JSONObject exception = MESSAGES.get(66); // after 61 events, two Lua crashes, two logs and the login
        assertEquals("exception", exception.getString("type"));
        assertEquals("java.lang.ArithmeticException", exception.getString("class"));
        assertTrue(exception.getString("message").endsWith("by zero"));
        assertTrue(exception.getString("stack").contains("CrashTestListener.onClick"));
        // Every message, the exception included, carries the nation and the device's package name.
        for (JSONObject message : MESSAGES) {
            assertEquals("china", message.getString("nation"));
            assertEquals(main.getPackageName(), message.getJSONObject("device").getString("package"));
        }
    }

    @Test
    public void uncaughtExceptionIsReportedBeforeThePreviousHandlerRuns() throws Exception {
        // Saves the process-wide handler so the finally block can restore it; otherwise later
        // tests would run with this test's handler.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final List<Integer> sentBefore = new ArrayList<Integer>();
        Thread.UncaughtExceptionHandler previous = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // Stores how many messages had already been sent when the chained handler runs,
                // which proves the report went out first.
                sentBefore.add(MESSAGES.size());
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(previous);
        try {
            MainActivity main = mainActivity();
            click(main, R.id.init_button);
            // With false, init leaves the default handler untouched; only the crash init button
            // replaces it.
            assertSame("no crash capture with false", previous, Thread.getDefaultUncaughtExceptionHandler());
            click(main, R.id.init_crash_button);
            TestOneActivity one = next(main, R.id.skip_button, TestOneActivity.class);
            try {
                click(one, R.id.crash_test_button2);
                fail();
            } catch (NullPointerException e) {
                // The click's exception comes straight back to the test rather than reaching the
                // default handler, so the test passes it to the installed handler itself.
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
            // Exactly one message existed when the previous handler ran: the crash report, which
            // is therefore also message 0.
            assertEquals(Arrays.asList(1), sentBefore);
            JSONObject crash = MESSAGES.get(0);
            assertEquals("crash", crash.getString("type"));
            assertEquals("java.lang.NullPointerException", crash.getString("class"));
            assertTrue(crash.getString("stack").contains("CrashTestTwoListener.onClick"));
            assertEquals("china", crash.getString("nation"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void messagesStayKeptUntilTheCollectorTakesThem() throws Exception {
        MainActivity main = mainActivity();
        click(main, R.id.login_button);
        // The login was clicked before init. With the collector down its message cannot be
        // delivered, yet it must survive the core's removal.
        AnalyticsCollector.down = true;
        click(main, R.id.init_button);
        TalveDexCore.RemoveInstance();
        assertEquals(0, MESSAGES.size());
        AnalyticsCollector.down = false;
        click(main, R.id.init_button);
        TalveDexCore.RemoveInstance();
        click(main, R.id.init_button);
        TalveDexCore.RemoveInstance();
        // Only the login arrives: the second init delivered it and the third found nothing left to
        // resend.
        assertEquals("sent once, then forgotten", 1, MESSAGES.size());
        assertEquals("login", MESSAGES.get(0).getString("type"));
    }

    private static MainActivity mainActivity() {
        // Starts at FirstActivity and follows its skip button to MainActivity.
        return next(Robolectric.buildActivity(FirstActivity.class).setup().get(), R.id.btnskip, MainActivity.class);
    }

    private static <T extends Activity> T next(Activity from, int button, Class<T> type) {
        click(from, button);
        // Robolectric does not start activities by itself, so this reads the intent the click
        // started, checks its target class and builds that activity from it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    private static void waitFor(int size) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about ten seconds. It then fails unless exactly size
        // messages arrived, so a surplus fails as well.
        for (int i = 0; i < 100 && MESSAGES.size() < size; i++) {
            Thread.sleep(100);
        }
        assertEquals(size, MESSAGES.size());
    }

    private static int count(String name, String value) {
        int n = 0;
        for (JSONObject message : MESSAGES) {
            // optString yields an empty string for a missing key, so a message without that key
            // never matches a non-empty value.
            n += value.equals(message.optString(name)) ? 1 : 0;
        }
        return n;
    }
}
