/*
 * Base class that each channel platform extends to set up the plugin agent the game talks to. The
 * constructor builds the agent from user, IAP and share plugins and attaches the game's listeners.
 * It then runs SetSDKRelatedListener, calls initSDK, and finally passes on GameApp.m_language.
 * socialShare and jsonToInfo turn JSON text from the game into the string maps that the plugins
 * take.
 */
package com.cyvabex.dungeonchampions;

import android.app.Activity;
import android.util.Log;

import com.melmemex.icefire.GameApp;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import fendebex.framework.enumtype.ShareType;
import fendebex.framework.protocol.FendeBexAgent;
import sdkplugin.framework.protocol.PluginAgent;
import sdkplugin.framework.protocol.PluginIAP;
import sdkplugin.framework.protocol.PluginShare;
import sdkplugin.framework.protocol.PluginUser;

/**
 * The game's side of the channel plug-in: it creates the elaz agent with its user, IAP and share
 * plugins, registers the game's listeners on them, lets the platform add its own, and initialises
 * the SDK in the game's language.
 */
public abstract class ChannelPlatformInterfaceImpl
{
    private static final String APP_ID = "YOUR_LEDO_APP_ID";

    /**
     * Set once in the constructor; subclasses and getSDKAgent share this one agent.
     */
    protected FendeBexAgent m_agentSDK = null;

    public ChannelPlatformInterfaceImpl(Activity activity)
    {
        m_agentSDK = new PluginAgent(new PluginUser(), new PluginIAP(), new PluginShare());
        m_agentSDK.setActionListener(new MySDKActionListener());
        m_agentSDK.getUserPlugin().setActionListener(new MyUserActionListener());
        m_agentSDK.getIAPPlugin().setResultListener(new MyPayResuleListener());
        m_agentSDK.getSharePlugin().setResultListener(new MyShareResultListenter());
        SetSDKRelatedListener();

        // The app's label, as the package manager gives it, is passed to initSDK as the name.
        String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        m_agentSDK.initSDK(appName, APP_ID, "", "", "", activity, true, false, null);
        // Sent after initSDK, using GameApp.m_language as it is at construction time.
        setLanguage(GameApp.m_language);
    }

    public abstract boolean supportFeature(int feature);

    // registers the platform's own listeners, after the game's
    public abstract void SetSDKRelatedListener();

    public abstract String getPlatformHockeyAppID();

    public abstract void postinitializeGame();

    public FendeBexAgent getSDKAgent()
    {
        return m_agentSDK;
    }

    public String getAppID()
    {
        return APP_ID;
    }

    public void setLanguage(String language)
    {
        // The plugin API takes a map, so the code goes under the single key language.
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("language", language);
        m_agentSDK.setLanguage(info);
    }

    /**
     * strJson: "type" names a ShareType (e.g. kShareTypeFacebookForLink); "title" and "link" are
     * what is shared. Bad JSON or an unknown type shares nothing.
     */
    public void socialShare(String strJson)
    {
        // info is null for bad JSON; info.get then throws NullPointerException, which is caught
        // below along with the unknown-type case.
        HashMap<String, String> info = jsonToInfo(strJson);
        try
        {
            // valueOf needs the exact enum constant name and throws for anything else, including a
            // missing type; the whole map, type included, goes to the plugin.
            m_agentSDK.getSharePlugin().share(ShareType.valueOf(info.get("type")), info);
        }
        catch (RuntimeException e)
        {
            Log.w("Platform", "nothing to share: " + strJson, e);
        }
    }

    /**
     * The members of a JSON object as the plugins' info map, values as text; null for bad JSON.
     */
    public static HashMap<String, String> jsonToInfo(String strJson)
    {
        try
        {
            JSONObject json = new JSONObject(strJson);
            HashMap<String, String> info = new HashMap<String, String>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext())
            {
                String key = keys.next();
                // getString turns values that are not strings into text: {"n":3} gives n="3".
                info.put(key, json.getString(key));
            }
            return info;
        }
        catch (JSONException e)
        {
            Log.w("Platform", "bad JSON: " + strJson, e);
            return null;
        }
    }
}
