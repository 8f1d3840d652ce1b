/*
 * Keeps analytics messages in SQLite and posts them in batches to a collector, on one daemon
 * thread. RecordMessage turns name-value pairs into JSON rows in DBHelper. send queues sendKept,
 * which reads every row, posts the rows with the device information, and deletes up to the last id
 * read only on HTTP 200. CreateInstance must run first to set up GetInformation, DBHelper and the
 * collector URL; all static entry points share the class lock. As the default uncaught exception
 * handler, it records the crash and waits briefly for the post before passing the exception on.
 */
package com.TalveDex.Interface;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.TalveDex.Entity.ExtraDataBean;
import com.TalveDex.Message.ExceptionMessage;
import com.TalveDex.Util.DBHelper;
import com.TalveDex.Util.GetInformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The analyzer: every message is kept in the database (DBHelper) and sent, on a thread of its own,
 * to the collector named by the string resource talvedex_collector_url; the collector's answer 200
 * lets it forget them, else they stay for the next send.
 */
public class TalveDexCore implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "TalveDex";

    /**
     * Set and cleared only under the class lock; volatile so uncaughtException, which takes no
     * lock, sees the current value.
     */
    private static volatile TalveDexCore instance;

    private final String collectorUrl;

    /**
     * One thread runs all posts in order, so two batches never overlap and a send queued later
     * finishes after those queued before it; daemon so it never keeps the process alive.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "TalveDex sender");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Keeps this core from being installed as the handler twice, which would make previousHandler
     * point to the core itself.
     */
    private boolean crashCapture;

    /**
     * The handler found at install time; crashes are passed on to it, and RemoveInstance puts it
     * back.
     */
    private Thread.UncaughtExceptionHandler previousHandler;

    private TalveDexCore(String collectorUrl) {
        this.collectorUrl = collectorUrl;
    }

    /**
     * Starts the analyzer once (later calls keep it) and sends what is kept. With crash, uncaught
     * exceptions are reported as crashes before the handler that was there before runs.
     */
    public static synchronized void CreateInstance(Context context, boolean crash) {
        if (instance == null) {
            GetInformation.createGetInformation(context);
            DBHelper.createDBHelper(context);
            // getIdentifier looks the resource up by name in the app's own package, so the app
            // must define talvedex_collector_url as a string.
            instance = new TalveDexCore(context.getString(
                    context.getResources().getIdentifier("talvedex_collector_url", "string", context.getPackageName())));
            // Posts messages kept by earlier runs, or kept while no analyzer ran.
            instance.send();
        }
        // A later call with crash true installs the handler on the running instance; crash false
        // never removes it.
        if (crash && !instance.crashCapture) {
            instance.crashCapture = true;
            instance.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(instance);
        }
    }

    /**
     * Stops the analyzer: a last send (waited for up to 3 seconds), and crashes go to the previous
     * handler alone. What is not sent stays kept for the next CreateInstance.
     */
    public static synchronized void RemoveInstance() {
        TalveDexCore core = instance;
        if (core == null) {
            return;
        }
        instance = null;
        // Restored only if this core is still the default; if another handler has replaced it
        // since, that chain is left as it is.
        if (Thread.getDefaultUncaughtExceptionHandler() == core) {
            Thread.setDefaultUncaughtExceptionHandler(core.previousHandler);
        }
        // Queued before shutdown, so the executor still runs it; shutdown only refuses new tasks.
        core.send();
        core.sender.shutdown();
        try {
            // If the post takes longer than 3 seconds this returns anyway; rows not yet deleted
            // stay in the database.
            core.sender.awaitTermination(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the interrupt flag, so it is set again for the
            // caller to see.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Keeps a message made of name-value pairs, with the nation and the time; sendNow sends it
     * (and all kept before it) at once if the analyzer runs. Without a database it is dropped.
     */
    public static synchronized void RecordMessage(boolean sendNow, String... fields) {
        // Messages recorded after RemoveInstance still reach the database; only the send below
        // needs a running instance.
        DBHelper dbHelper = DBHelper.getDBHelper();
        if (dbHelper == null) {
            Log.w(TAG, "no DBHelper yet, message dropped");
            return;
        }
        JSONObject message = new JSONObject();
        try {
            // Pairs are read two at a time, so an odd last name has no value and is skipped:
            // {"type","login","x"} gives only type=login. A null value leaves its name out,
            // because org.json put removes the key.
            for (int i = 0; i + 1 < fields.length; i += 2) {
                message.put(fields[i], fields[i + 1]);
            }
            // Added after the caller's pairs, so a caller's own time pair is overwritten, and a
            // caller's nation pair is replaced, or removed while the nation is null.
            message.put("nation", ExtraDataBean.getExtraDataBean().getNation());
            message.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            // Rethrown unchecked so callers need no try; nothing is kept for that message.
            throw new IllegalArgumentException(e);
        }
        dbHelper.keep(message.toString());
        // The instance check holds the same class lock as RemoveInstance, so a send is never
        // queued on a core that is being shut down.
        if (sendNow && instance != null) {
            instance.send();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // Only the running core records; a core that RemoveInstance could not unhook stays in the
        // chain and only forwards.
        if (instance == this) {
            // This records with sendNow, which already queues a send; the send below is queued
            // after it on the same thread, so its Future completes only once the crash batch has
            // been tried.
            ExceptionMessage.getExceptionMessage().sendCrashMessage(e);
            try {
                // Waits up to 5 seconds before the previous handler runs; on a timeout or failure
                // the crash row stays kept for the next CreateInstance.
                send().get(5, TimeUnit.SECONDS);
            } catch (Exception notSent) {
                Log.w(TAG, "crash kept for the next start", notSent);
            }
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, e);
        }
    }

    /**
     * Returns the Future so uncaughtException can wait on it; a failed post is logged inside the
     * task, so get does not throw for it.
     */
    private Future<?> send() {
        return sender.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    sendKept();
                } catch (Exception e) {
                    Log.w(TAG, "collector not reached, messages kept", e);
                }
            }
        });
    }

    /** Posts all kept messages as one batch with the device information. */
    private void sendKept() throws Exception {
        DBHelper dbHelper = DBHelper.getDBHelper();
        JSONArray messages = new JSONArray();
        // -1 marks an empty table, since AUTOINCREMENT ids start at 1.
        long lastId = -1;
        Cursor cursor = dbHelper.kept();
        try {
            while (cursor.moveToNext()) {
                // Rows arrive in ascending id order, so lastId ends as the highest id in this
                // batch.
                lastId = cursor.getLong(0);
                messages.put(new JSONObject(cursor.getString(1)));
            }
        } finally {
            // Closed before the network call, so no cursor stays open during the post.
            cursor.close();
        }
        // Nothing is kept, so no request is made.
        if (lastId < 0) {
            return;
        }
        JSONObject batch = new JSONObject();
        batch.put("device", GetInformation.getGetInformation().getDevice());
        batch.put("messages", messages);
        // setDoOutput(true) below makes HttpURLConnection send a POST.
        HttpURLConnection connection = (HttpURLConnection) new URL(collectorUrl).openConnection();
        try {
            // Connecting and reading each give up after 5 seconds; the exception reaches send,
            // which logs it and leaves the rows kept.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(batch.toString().getBytes("UTF-8"));
            out.close();
            // Only 200 counts as received; any other answer, even another 2xx, leaves the rows
            // kept, and they go again in the next batch.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Deletes up to lastId only, so messages kept while this post ran have higher ids
                // and wait for the next send.
                dbHelper.remove(lastId);
            } else {
                Log.w(TAG, "collector answered " + connection.getResponseCode() + ", messages kept");
            }
        } finally {
            connection.disconnect();
        }
    }
}
