/*
 * Connects the framework's agent to the LedoCore library for the "elaz" channel, taking the user,
 * IAP and share plugins in its constructor and handing them to the base agent. initSDK creates the
 * LedoCore singleton that setLanguage, release and the plugin classes reach through
 * LedoCore.GetInstance(), so it has to run before any of them. It then starts push messaging and
 * reports init success to the framework listener. release tears the singleton down after the base
 * cleanup.
 */
package sdkplugin.framework.protocol;

import android.app.Activity;
import android.content.Intent;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.melmemex.icefire.GameApp;

import java.util.HashMap;

import fendebex.framework.enumtype.EnumSDKType;
import fendebex.framework.enumtype.SDKActionResultCode;
import fendebex.framework.protocol.FendeBexAgent;
import fendebex.framework.protocol.OnlySDKIAP;
import fendebex.framework.protocol.FendeBexShare;
import fendebex.framework.protocol.FendeBexUser;

public final class PluginAgent extends FendeBexAgent {
	
	@Override
	public String getSDKVersion()	{ return "1.0.3";}
	
	@Override
	public int getSDKType()	{
		// The type is sent as the enum's ordinal, so reordering EnumSDKType changes the number
		// this agent reports.
		return EnumSDKType.kSDKType_ldaz.ordinal();
	}
	
	public PluginAgent(FendeBexUser userSdk, OnlySDKIAP iapSdk, FendeBexShare shareSDK){
    	super(userSdk, iapSdk, shareSDK);
    	
    	_channelName = "elaz";
    	// Stores itself in the base-class _agent field as well as being returned by the
    	// constructor.
    	_agent = this;
    }
	
	@Override
	public void release(){
		super.release();
		
		// Runs after super.release(), so base cleanup still sees a live LedoCore instance; any
		// GetInstance() call after this point no longer has the instance created in initSDK.
		LedoCore.RemoveInstance();
	}

	@Override
	public void initSDK(String appName, String appID, String appKey, String appSecret, String privateKey, Activity act, boolean isLandScape, boolean isBgTransparent, HashMap<String, String> extraInfo){
		super.initSDK(appName, appID, appKey, appSecret, privateKey, act, isLandScape, isBgTransparent, extraInfo);
		
		// Only an exact "cn" language code puts LedoCore into its Chinese mode; "zh" or "CN" leave
		// isCN false.
		boolean isCN =false;
		if(GameApp.m_language.equals("cn")){
			 isCN=true;    
		}
		
		//构建一个封装了 LedoCore 及其抽象接口的单例
		LedoCore.CreateInstance(appID, _activity,isCN);
		
		//开启 google cloud message推送
		LedoCore.GetInstance().openGcmPush("YOUR_GCM_SENDER_ID", act,"ic_launcher");

		// Success is reported as soon as the calls above return, without waiting for any LedoCore
		// callback; with no listener set, nothing is reported.
		if(this._lisenerSDKAct != null){
			this._lisenerSDKAct.onSDKActionResult(SDKActionResultCode.kSDKActionInitSuccess, "", null);
		}
	}
	
	@Override
	public void setLanguage(HashMap<String, String> info){
		String language = "";
		if(info!=null && info.get("language")!=null){
			  language = info.get("language");
		}
		// Maps "zh" to "zh-Hant" and "cn" to "zh-Hans". Other codes pass unchanged, and a null
		// info map or one without a language sends "".
		if(language.equals("zh")){
			language="zh-Hant";
		}else if(language.equals("cn")){
			language="zh-Hans";
		}
		LedoCore.GetInstance().setLanguage(language);
		
	}
	
	@Override
	public void setDebugMode(boolean bDebug){
		
		super.setDebugMode(bDebug);

	}
	
	@Override
	public void onStartHandle(HashMap<String, String> info){
	}
	
	@Override
	public void onResumeHandle(HashMap<String, String> info){	
	}
	
	@Override
	public void onPauseHandle(HashMap<String, String> info){
	}

	@Override
	public void onStopHandle(HashMap<String, String> info){
		
	}
	
	@Override
	public void onActivityResultHandle(int requestCode, int resultCode, Intent data, HashMap<String, String> info){
	}
}
