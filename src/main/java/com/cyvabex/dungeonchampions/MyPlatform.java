/*
 * Platform layer for this game, built on ChannelPlatformInterfaceImpl. A single static share
 * listener reports every share outcome to the native side through GameJNILib.shareResult, and
 * SetSDKRelatedListener registers it with the agent's share plugin once m_agentSDK exists.
 */
package com.cyvabex.dungeonchampions;

import android.app.Activity;

import com.melmemex.icefire.GameJNILib;

import java.util.HashMap;

import fendebex.framework.enumtype.ShareResultCode;
import fendebex.framework.listener.ShareResultListener;

public class MyPlatform extends ChannelPlatformInterfaceImpl
{
    public MyPlatform(Activity activity)
    {
        super(activity);
    }

    /**
     * Static, so every MyPlatform instance registers the same listener object.
     */
    protected static ShareResultListener m_shareResultCallback = new ShareResultListener() {
        @Override
        public void onShareResult(final ShareResultCode ret, String msg, final HashMap<String, String> info) {
            // Called before the switch, so native code hears of failed shares as well as
            // successful ones.
            GameJNILib.shareResult();

            switch (ret)
            {
                case kShareSuccess:
                {
                    String socialName = info.get("shareType");
                    break;
                }

                default:
                    break;
            }
        }

    };

    // Feature 1 is the only one this platform supports.
    @Override
    public boolean supportFeature(int feature)
    {
        switch (feature)
        {
            case 1:
                return true;
        }
        return false;
    }

    @Override
    public void setLanguage(String language)
    {
        super.setLanguage(language);

    }

    @Override
    public void SetSDKRelatedListener()
    {
        // Before the agent exists there is nothing to register on, and the share listener stays
        // unset.
        if (m_agentSDK == null)
            return;

        m_agentSDK.getSharePlugin().setResultListener(m_shareResultCallback);
    }

    @Override
    public String getPlatformHockeyAppID()
    {
        return "";
    }

    @Override
    public void postinitializeGame()
	{

	}

}
