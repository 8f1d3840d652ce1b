/*
 * The Java side of a JNI bridge to the native game engine: static native methods through which
 * Java passes lifecycle, input, device, download, audio, store and account events into native
 * code, plus a few native getters. The static initializer runs loadLib when the class is first
 * used, so the libraries are in the process before any of these methods is called. loadLib loads
 * two fixed libraries and then the game library. It takes the game library from the app's private
 * directory when a file is there, and otherwise from the libraries packaged with the APK.
 */
package com.melmemex.icefire;

import android.content.res.AssetManager;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;

public class GameJNILib {
    public static native void addMsgTipsByID(final int msgID);
	
	public static native void pushPhoneBackBtn();
	
	/**
	 * Its return value is what LordRender keeps as bInitGameOver, which gates touch, key and
	 * controller input.
	 */
	public static native boolean initGame(AssetManager assetsManager, final int screenWidth, final int screenHeigth);

	public static native void resetWindowSize(final int x, final int y);

    public static native void renderframe();

	public static native void tick();

	public static native void Destory();

    public static native void goEvaluate();   

    public static native void setAssetsPath( String writablePath, String pApkPath );

    public static native void setWritablePath( String writablePath );
    
    public static native boolean isWindowNameEmpty();
	
    /**
     * Set only after all three loads return; if a load throws, the flag stays false and the next
     * loadLib call starts again from the first library.
     */
    private static boolean libLoaded = false;

	static
	{
		loadLib();
	}

	public static void loadLib() {
		if(!libLoaded)
		{
			// The two fixed libraries are loaded before the game library.
			System.loadLibrary("fmod");
			System.loadLibrary("talkraytwo");
			
			// Both names come from string resources found by name through getUpdateResourceId. If
			// the name resource is "game", strSoName is "libgame.so" and the full path is private
			// dir + private path + "libgame.so". The parts are joined with no separator, so the
			// resource strings must carry their own slashes.
			String strNormalSOName = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.gameso_name"));
			String strSoName = "lib" + strNormalSOName + ".so";
			String strPrivateSoPath = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.gameso_private_path"));
			String strSoFileName = UpdateEngineActivity.getAppPrivateDir() + strPrivateSoPath + strSoName;
			File file = new File(strSoFileName);
			if (file.exists())
			{
				// System.load takes an absolute file path, so the downloaded copy is loaded in
				// place of the packaged one.
				System.load(strSoFileName);
			}
			else
			{
				// loadLibrary takes the bare name and adds the "lib" prefix and ".so" suffix
				// itself, which is why strNormalSOName is passed and not strSoName.
				System.loadLibrary(strNormalSOName);
			}		
			
			libLoaded = true;
		}
	}

	public static native void onPause();
	public static native void onResume();
	/**
	 * LordRender passes Android pointer ids plus one here, so pointer 0 arrives as 1.
	 */
	public static native void touchBegin(int id, int x, int y, int touchnum);
	public static native void touchEnd(int id, int x, int y, int touchnum);
	public static native void touchMove(int id, int x, int y, int touchnum);
	public static native void nativeKeyDown(int keyCode);
	public static native void nativeKeyUp(int keyCode);
	public static native void nativehandleMotionController(float ls_x, float ls_y, float rs_x, float rs_y, float lt_triger, float rt_triger);
	public static native void nativeInsertText(String pText);
	public static native void nativeDeleteBackward();

    public static native void SetPhoneinformation(int nApiVersion, int nCpuCount, String szCupFeature);
	public static native void SetAndroidCurrencyCode(String strCode); 
	public static native void SetItemPrice(float nItemPrice); 
    
    public static native void enableEnterButton();
    
    public static native void OnDownloadURLSizeChanged(int ilen, String url);
    public static native void OnDownloadURLSuc(String savePath, int ilen);
    public static native void OnDownloadURLFailed(String url, int iError);
    public static native void OnDownloadURLNoSpace(String message);
    public static native void OnTakePhotoFinish(String picpath);
    
    public static native void SetMemory(long iMem);
    
    public static native void showExitDialog();
    
    public static native void openServiceFAQ();
    
    public static native void SetDownLoadServerUrlCN(String szUrl);
    public static native void SetDownLoadServerUrl(String szUrl);
    public static native void SetDownLoadMaintainUrlCN(String szUrl);    
    public static native void SetDownLoadMaintainUrl(String szUrl);
    
    /**
     * These three are called from qiniumanager's callbacks through GameApp.mView.queueEvent, so
     * they run on the GL thread.
     */
    public static native void OnQiniuDownloadSuccess(String key, int roleID );
    public static native void OnQiniuDownloadFail(String key, int errorCode );
    public static native void OnQiniuUploadResult(String key, boolean bSuc );
    
    public static native void onOnlyDownloadAudio(int rate, String body);
    
    public static native void onUploadAudio(int rate, String token, String key);
    public static native void onDownloadAudio(int rate, String key);
    public static native void onStartRecord(int rate);
    public static native void onFinishPlay(int rate, String body);
    public static native void onStopRecord(int rate);
    public static native void onStopPlay(int rate);
    public static native void onBindResult(int bindResult, int userType, String userID);
    public static native void onRecognizeResult(int rate, String sResult, String sResultKey);
    
    public static native void onBatteryPowerChange(int iLevel);
    
    public static native void setSystemVolum(float fVolum);
    public static native float getSystemVolum();

    public static native void onMixerResume();
    public static native void onMixerSuspend();
    
    public static native void joinSessionCallBack(int rate);
    public static native void leaveSessionCallBack(int rate);
    
    
    public static native String getMsgByID(int msgID);
    
    public static native void onReceivedProductsInfo();
    public static native void onReceivedAchievementsFromSDK();
    public static native void onReceivedAchievements();
    public static native void shareResult();
    public static native void nativeSetEditTextDialogResult(String jsonStringOfResult);
    
    public static native void setUCVipState(int state);
    
    public static native String md5String(String sContent);
    
}
