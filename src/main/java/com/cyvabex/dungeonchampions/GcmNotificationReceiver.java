/*
 * Handles a tap on a push notification. It stores the message's click_id and invokeUrl in static
 * fields, posts the click_id as JSON to a URL taken from the GCM_push_click string resource, and
 * brings the game activity forward. When invokeUrl is set, GcmUrlPage is started on top of the
 * game, so leaving the page returns to the game.
 */
package com.cyvabex.dungeonchampions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.helper.AsyncHttpsPostTask;
import com.dorrolin.androidClient.helper.INetTaskListener;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmNotificationReceiver extends BroadcastReceiver {

    public static String invokeUrl="";//通知打开链接页面；
    public static String click_id="";//点击统计；

    private String url;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The tap carries its message's ids, which outlive a killed process.
        click_id = intent.getStringExtra("click_id");
        invokeUrl = intent.getStringExtra("invokeUrl");
        // After the process was killed the game has not started again: then it is MyGame.
        Class<?> game = LedoCore.gameActivity != null ? LedoCore.gameActivity.getClass() : MyGame.class;
        // The string is looked up by name at runtime; if no such resource exists, the id is 0 and
        // getString throws.
        url = context.getResources().getString(context.getResources().getIdentifier("GCM_push_click", "string", context.getPackageName()));
        JSONObject data = new JSONObject();
        try {
            data.put("click_id", click_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The post runs on the shared thread pool, and its listener ignores both an interruption
        // and the result.
        AsyncHttpsPostTask task = new AsyncHttpsPostTask(url, data.toString(),
                new INetTaskListener() {
                    @Override
                    public void onNetInterrupt() {
                    }

                    @Override
                    public String getResult(String string) {
                        return null;
                    }
                });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // A null or empty invokeUrl means only the game is opened.
        if(invokeUrl!=null&&!"".equals(invokeUrl)){
            Intent intent1 = new Intent(context,game);

            // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP reuses
            // a running game instance and closes the activities above it.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Intent intent2 = new Intent(context, GcmUrlPage.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The last intent ends up on top, so the URL page shows with the game beneath it.
            Intent[] intents = {intent1,intent2};
            context.startActivities(intents);
        }else{
            Intent intent1 = new Intent(context,game);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent1);
        }
    }

}
