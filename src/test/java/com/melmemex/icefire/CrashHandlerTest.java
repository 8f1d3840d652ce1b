/*
 * Checks CrashHandler and NativeCrashManager on a started game. An uncaught exception is written
 * as a file in the crashes directory before the previous default handler runs. Files placed there
 * are sent to UpdateServer and then deleted, and SDXLLog appends lines to sdxl.log beside that
 * directory. The first test restores the JVM-wide default handler in finally, because leaving its
 * recording handler installed would affect every later test in the run.
 */
package com.melmemex.icefire;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.UpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionIsWrittenBeforeTheOldHandlerRunsAndOnlyOnce() throws Exception {
        GameHost.started();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final File crashes = new File(NativeCrashManager.getCrashesDir());
        final List<String> seen = new ArrayList<String>();
        // This recording handler becomes the one that CrashHandler wraps; it notes the message and
        // the file count at the moment it is reached, which proves the crash file was already
        // written.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                seen.add(ex.getMessage() + " after " + crashes.list().length + " file");
            }
        });
        try {
            CrashHandler.getInstance().init();
            // The expected "after 1 file" shows that the second init does not wrap CrashHandler
            // around itself, since a doubly wrapped handler would write a second file first.
            CrashHandler.getInstance().init();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("[boom after 1 file]", seen.toString());
        String written = new String(Files.readAllBytes(crashes.listFiles()[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(written.contains("java.lang.IllegalStateException: boom"));
    }

    @Test
    public void crashFilesAreSentAndRemovedAndTheLogGrows() throws Exception {
        GameHost.started();
        final File crash = new File(NativeCrashManager.getCrashesDir(), "native_1.dmp");
        FileWriter writer = new FileWriter(crash);
        writer.write("minidump");
        writer.close();
        NativeCrashManager.UpLoadSDCrash();
        // The upload runs off the test thread, so the test polls until the file is gone and then
        // checks what UpdateServer received under the file name.
        GameHost.awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !crash.exists();
            }
        });
        assertEquals("minidump", UpdateServer.CRASHES.get("native_1.dmp"));

        NativeCrashManager.SDXLLog("first");
        NativeCrashManager.SDXLLog("second");
        // The log sits in the parent of the crashes directory, and only the last two lines are
        // checked because earlier tests may have appended to the same file.
        File log = new File(new File(NativeCrashManager.getCrashesDir()).getParentFile(), "sdxl.log");
        List<String> lines = Files.readAllLines(log.toPath());
        assertTrue(lines.get(lines.size() - 2).endsWith(" first"));
        assertTrue(lines.get(lines.size() - 1).endsWith(" second"));
    }
}
