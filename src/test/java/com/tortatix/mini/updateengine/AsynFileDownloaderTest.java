/*
 * Robolectric test of the engine's file downloads against a local HTTP server on port 18080. It
 * covers a queued batch that reports each file and then the batch outcome, single-URL downloads
 * that hand back a caller id, and a JSON post that is read back from AnalyticsCollector. Each part
 * starts a fresh engine record, so the counts it checks cover only its own calls.
 */
package com.tortatix.mini.updateengine;

import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.GameHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.AnalyticsCollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The engine's downloads, batch and by URL, and its JSON posts. */
@RunWith(RobolectricTestRunner.class)
public class AsynFileDownloaderTest {
    private static final String FILES = "http://localhost:18080/update/files/";

    @Test
    public void batchAndUrlDownloadsReportEachFileToTheEngine() throws Exception {
        GameApp game = GameHost.started();
        GameHost.recordEngine();
        String folder = game.getCacheDir() + "/downloads";
        AsynFileDownloader.Clear();
        AsynFileDownloader.InitUrlAndDestdir(FILES, folder + "/");
        AsynFileDownloader.DownloadOneFileAsyn("artres/system.ini");
        AsynFileDownloader.DownloadOneFileAsyn("artres/missing.ini");
        AsynFileDownloader.StartDownload();
        GameHost.awaitEngine("nativeNotifyCompletedFailed()");
        assertTrue(GameHost.engine().containsAll(Arrays.asList("nativeNotifyDownSizeChanged(21, \"artres/system.ini\")",
                "nativeNotifyDownFileSuc(\"artres/system.ini\")", "nativeNotifyDownFileFail(\"artres/missing.ini\")")));
        // Four calls: a size change and a success for system.ini, a failure for missing.ini, then
        // the failed-batch notice. The missing file gets no size call.
        assertEquals(4, GameHost.engine().size());
        // The relative path is kept under the destination folder, and the file holds all 21 bytes
        // reported above.
        assertEquals(21, new File(folder, "artres/system.ini").length());

        GameHost.recordEngine();
        AsynFileDownloader.Clear();
        // There is no InitUrlAndDestdir after Clear, so this batch is expected to use the URL and
        // folder set earlier.
        AsynFileDownloader.DownloadOneFileAsyn("artres/system.ini");
        AsynFileDownloader.StartDownload();
        GameHost.awaitEngine("nativeNotifyCompleted()");

        GameHost.recordEngine();
        // The last argument is an id handed back with the outcome: 3 in OnDownloadURLSuc and 4 in
        // OnDownloadURLFailed, next to the file name.
        AsynFileDownloader.StartDownloadUrl(FILES + "artres/system.ini", folder, "system.ini", 5000, 3);
        AsynFileDownloader.StartDownloadUrl(FILES + "nothing", folder, "nothing", 5000, 4);
        // writing to /dev/full fails as a full disk does
        AsynFileDownloader.StartDownloadUrl(FILES + "artres/system.ini", "/dev", "full", 5000, 5);
        // The no-space report carries a fixed message and neither the file name nor the id 5.
        GameHost.awaitEngine("OnDownloadURLNoSpace(\"存储空间不足\")");
        GameHost.awaitEngine("OnDownloadURLFailed(\"nothing\", 4)");
        GameHost.awaitEngine("OnDownloadURLSuc(\"system.ini\", 3)");
        GameHost.flushGLThread();
        assertTrue(GameHost.engine().contains("OnDownloadURLSizeChanged(21, \"system.ini\")"));
        // Only the successful download reports a size. The failure and the no-space case add one
        // call each, making four in all.
        assertEquals(4, GameHost.engine().size());

        AnalyticsCollector.MESSAGES.clear();
        AsynFileDownloader.AsynGetInfoFromUrl("http://localhost:18080/talvedex/collect", null, 5000);
        AsynFileDownloader.AsynGetInfoFromUrl("http://localhost:18080/talvedex/collect",
                "{\"device\":{\"id\":\"d1\"},\"messages\":[{\"type\":\"info\"}]}", 5000);
        GameHost.awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AnalyticsCollector.MESSAGES.isEmpty();
            }
        });
        // Entry 0 must be the posted message. Its type comes from the messages array and its id
        // from device, giving "info d1", so the request with a null body is expected to add no
        // entry ahead of it.
        JSONObject posted = AnalyticsCollector.MESSAGES.get(0);
        assertEquals("info d1", posted.getString("type") + " " + posted.getJSONObject("device").getString("id"));
    }
}
