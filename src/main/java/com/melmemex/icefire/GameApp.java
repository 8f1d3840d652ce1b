/*
 * Boots the game as an abstract launcher Activity. On the first creation in a process it picks a
 * UI language, records the first launch, starts analytics and crash reporting, holds a full wake
 * lock and plays launch music. It then asks the subclass's initializeSDK whether to start a splash
 * countdown that opens UpdateEngineActivity. When that activity returns RESULT_UPDATED,
 * initializeGame builds the GameView under a launch overlay and loads the native side. From then
 * on, keys, gamepad axes, lifecycle changes, battery level and dialog requests are handed to
 * native code, mostly queued onto the view's render thread. Much of the state is static (getApp,
 * mView, mHandler, the launch views) so that static helpers called from native code can reach the
 * running instance.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.halo.GameController.ControllerHelper;
import com.iflytek.cloud.SpeechUtility;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.Interface.LedoOnPayListener;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;

/**
 * Implements IcefireHelperListener through showDialog, showEditTextDialog and runOnGLThread.
 * Subclasses supply the SDK setup, resource class and tracking hooks declared abstract here.
 */
public abstract  class GameApp extends Activity implements IcefireHelper.IcefireHelperListener
{
	public abstract void AuthenticateLocalPlayer(boolean bShow);
	protected abstract Class<?> getUpdateResourceClass();
	
	/**
	 * Ignores the message contents: any message it receives records the update-start event once
	 * and opens UpdateEngineActivity with request code 0, switching to the UI thread first. The
	 * result comes back through onActivityResult.
	 */
	private class GameAppHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			getApp().runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	    			TalveDex.RecordEventOnlyOnce("UPDATE_BEGIN");
	            	Intent intent = new Intent(GameApp.getApp(), UpdateEngineActivity.class);
	    	    	getApp().startActivityForResult(intent, 0);
	            }
	        });
		}
	};
	
	protected abstract void initializeMAT();
	public static boolean isTouch=false;
	/**
	 * Created only in the first-start branch of onCreate. The splash thread in
	 * initializeApplication posts to it, so initializeApplication depends on that branch having
	 * run.
	 */
	private static GameAppHandler handler;
	
	public static InputMethodManager imm;
	
	public static IcefireHandler mHandler;
	
	public static String m_CpuInfo;
	
	/**
	 * Free memory in kilobytes at game start: availMem is in bytes and is divided by 1024, so
	 * 1,073,741,824 bytes gives 1,048,576.
	 */
	public static int MEM_UNUSED;
	
	/**
	 * Total memory taken from the first line of /proc/meminfo by getTotalMemory. It stays 0 if
	 * that file cannot be read.
	 */
	public static int M_maxmemory;

    /**
     * Set by the constructor, so getApp returns the most recently constructed instance, including
     * one that onCreate finishes at once.
     */
    private static GameApp m_gameApp = null;
    
    protected abstract GameAppInitType initializeSDK();
    
    /**
     * True only on the first launch after the preferences were empty; see initFirstRun.
     */
    public static boolean m_bFirstRun;
    
    /**
     * Static, yet replaced by each onCreate that does not finish at once. onResume and onPause use
     * it without a null check, so onCreate must have set it first.
     */
    private static IcefireMusic  m_launchBGMp3;
    
    private  PowerManager powerManager = null;
	/**
	 * Acquired in onCreate and released in onDestroy; a FULL_WAKE_LOCK keeps the screen on for the
	 * whole time between those calls.
	 */
	private  PowerManager.WakeLock wakeLock = null;
    
    /**
     * Null until initializeGame builds it. onBackPressed treats a null or visible layout as "still
     * launching" and exits the process.
     */
    public static RelativeLayout m_launchLayout=null;
	public static ImageView m_launchView=null;
	public static ImageView m_launchView_eye=null;
	public static ImageView m_launchView_mouth=null;
	public static ImageView m_launchView_loading=null;
	/**
	 * Static, so the one-time setup below (handler, channel id, window feature, SDK init) runs
	 * once per process, not once per activity instance.
	 */
	public static Boolean m_isStart=true;//判断是否第一次启动游戏
	public static String m_language;
	private static final int M_EYE_COUNT = 19; //眼睛眨眼的帧数
	private static final int M_LAODING_COUNT = 10; //加载动画的帧数
	private static final int M_MOUTH_COUNT = 20; //嘴巴的帧数
	private static final int LOADING_FRAME_TIME = 40; //加载动画的帧转换时间（毫秒）
	private static final int EYE_FRAME_TIME = 33; //眼睛眨眼的帧转换时间（毫秒）
	private static final int MOUTH_FRAME_TIME = 20; //嘴巴的帧转换时间（毫秒）
	private static final int HANDLER_SHOW_DIALOG = 1;
	private static final int HIDE_LAUNCH_VIEW = 0;
	private static final String TAG = "GameApp:";
	/**
	 * Player data held for native code. It is null until setPlayerData is called and is kept only
	 * in memory.
	 */
	private static String extdata = null;//扩展数据
	
	private static String packageName;
	

	/**
	 * Load types handed to the web view activity: "get" comes from getHttpUrl together with post
	 * data, and "load" comes from loadUrlWebview.
	 */
	private static final String LOADTYPE_LOAD = "load";
	private static final String LOADTYPE_GET = "get";
	
	/**
	 * Null until initializeGame runs. The key and motion handlers test for null before queueing
	 * work on it.
	 */
	public static GameView mView;

	// hides and clears the launch layout once the game has launched
	private Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HIDE_LAUNCH_VIEW) {
				m_launchLayout.setVisibility(View.GONE);
				m_launchLayout.removeAllViews();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Stays "0" unless the first-start branch of onCreate reads R.string.channel_id. Later
	 * activity instances in the same process skip that branch and keep "0".
	 */
	private String m_channelID = "0";

	public static void setPlayerData(String data){
		extdata = data;

	}

	public static String getPlayerData() {
		return extdata;
	}

	public static GameApp getApp()
	{
		return m_gameApp;
	}
	
    /**
     * Publishes the instance to the static getApp and to SystemUIUtil before any lifecycle
     * callback runs.
     */
    public GameApp(){
		m_gameApp = this;
		SystemUIUtil.setActivity(m_gameApp);
		m_channelID = "0";
    };
    
    /**
     * Posts a message instead of touching the layout directly. The layout is then hidden and
     * emptied on m_handler's thread, so callers on other threads can use this method.
     */
    public void onGameLaunched(){
		Message msg = new Message();
		msg.what = HIDE_LAUNCH_VIEW;
		m_handler.sendMessage(msg);
	}
	
	
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the intent says an existing task was brought to the front, this duplicate instance
        // finishes and sets nothing up. wakeLock stays null, which onDestroy checks.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
        	String language;
			// The language comes from the "language" key of the "system" section in system.ini
			// under the assets output dir. A missing file or key, a RuntimeException from
			// ConfigReader, or an empty first value all fall back to the system language.
			String path = this.getAssetsOutDir() + "/system.ini";
			List<String> laList = null;
			try{
				 laList = new ConfigReader(path).get("system", "language");
	         }
	        catch(RuntimeException e){
	            // fall back to the system language
	        }
			if(laList!=null && !laList.isEmpty()){
				language = laList.get(0);
			}
			else {
				language = AndroidSystemInfo.getLanguage();
			}
			if(language.isEmpty())
				language = AndroidSystemInfo.getLanguage();
			
			m_language = language;
			
	        // Must run on every create so that m_bFirstRun reflects the stored flag before
	        // anything else reads it.
	        initFirstRun();
	        //check if there is any crash informations already in device sdcard, try to send them out
	        NativeCrashManager.UpLoadSDCrash();
			
			FlurryManager.checkFirstInstall();
			FlurryManager.LogEvent("EVENT_GAMESTART");



			TalveDex.InitAnalyzerSDK(this.getApp());
			TalveDex.RecordEventOnlyOnce("GAME_START");


			Log.i(TAG, "onCreate called");
			
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init();
			

		    // The wake lock and launch music are set up for every instance that reaches this
		    // branch, even ones that skip the one-time block below.
		    powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
					"my tag");
			wakeLock.acquire();
			m_launchBGMp3 = new IcefireMusic(this);
			m_launchBGMp3.playBackgroundMusic("select.mp3", true);

	        if(m_isStart)	        
	        {
	        	m_isStart = false;
	        	
				JniProxy.currentActivity = this;
	       	        	
	        	handler = new GameAppHandler();
				// The resource id is looked up by name through getUpdateResourceClass, so the
				// subclass decides which R class supplies channel_id.
				m_channelID = getString(this.getUpdateResourceId("R.string.channel_id"));

				// requestWindowFeature has to be called before any content view is set.
				// initializeGame calls setContentView later, after the update activity returns.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				GameAppInitType type = initializeSDK();
				
				// Only INIT_DIRECTLY starts the splash countdown here. For any other type, nothing
				// in this class calls initializeApplication, so the subclass must call it or the
				// update step never opens.
				if (type == GameAppInitType.INIT_DIRECTLY){
					initializeApplication();
				}
				
				SpeechUtility.createUtility(GameApp.getApp(), "appid=YOUR_IFLYTEK_APP_ID");
	        }
	        // Runs on each create that is not finished at once, so every such instance registers
	        // its own battery receiver.
	        monitorBatteryState();
			initializeMAT();
			initializeFaceBook();
			initializeNanigans();
			SingularManager.Init(getApp());
        }
    }
    
    /**
     * Vibrates for 1000 ms through the current instance's vibrator service.
     */
    public static void shake(){
    	Vibrator vib=(Vibrator)GameApp.getApp().getSystemService(VIBRATOR_SERVICE);
		vib.vibrate(1000);
    }
    
    public static IcefireMusic getLaunchBGMp3(){
    	return m_launchBGMp3;
    }
    
    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	if(resultCode==UpdateEngineActivity.RESULT_UPDATED){
    		
    		Log.d("gameapp", "initialize game!");

    		TalveDex.RecordEventOnlyOnce("UPDATE_END");
    		
    		initializeGame();
    		JniProxy.currentActivity = this;
    	}
    }
    
    /**
     * Reads the stored flag (default true) and at once writes false with a synchronous commit.
     * Only the first launch after install, or after app data is cleared, sees true.
     */
    private void initFirstRun()
	{
		SharedPreferences sp = getSharedPreferences("share", Activity.MODE_PRIVATE);
		boolean bFirstRun = sp.getBoolean("isFirstRun", true);
		
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isFirstRun", false);
		editor.commit();
		
		m_bFirstRun = bFirstRun;
	}
    
    /**
     * Waits for the splash time on a worker thread, then posts to the static handler, which opens
     * UpdateEngineActivity. R.string.splash_time is parsed as milliseconds, so "2000" waits two
     * seconds. A non-numeric value throws NumberFormatException on the worker thread, which
     * nothing here catches.
     */
    public void initializeApplication(){
		new Thread(new Runnable(){ 
            public void run(){ 
                try { 
                	int time = Integer.parseInt(GameApp.getApp().getString(getUpdateResourceId("R.string.splash_time")));
                    Thread.sleep(time); 
                    Message msg = new Message(); 
                    msg.what = 1; 
                    handler.sendMessage(msg); 
                } catch (InterruptedException e) { 
                    e.printStackTrace(); 
                } 
            } 
        }).start();  
    }

   
    /**
     * Builds everything the game needs after the update step: the dialog handler, the phone call
     * listener, memory and CPU figures, the view stack, the helper listener and the native
     * library. The steps that touch the window must run on the UI thread, where onActivityResult
     * calls this.
     */
    private void initializeGame() {
    	mHandler = new IcefireHandler(this);
        getSDCardPath();
        IcefirePhoneStateListener myPhoneStateListener=new IcefirePhoneStateListener();
        TelephonyManager tm=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        //监听通话状态变化
        tm.listen(myPhoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
        
        ActivityManager am = ((ActivityManager) this.getSystemService(ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes, so dividing by 1024 stores kilobytes.
        GameApp.MEM_UNUSED = (int)(mi.availMem / 1024);
        M_maxmemory = getTotalMemory();
        // Keeps only the processor description. The second element of getCpuInfo is dropped.
        m_CpuInfo=this.getCpuInfo()[0];
        
        
        mView = new GameView(getApplication());
		// The launch overlay stacks the full-screen launch image, full-screen eye and mouth
		// layers, and a loading image anchored bottom-right with a 105 px right margin.
		m_launchView = new ImageView(this);
		m_launchView.setImageResource(R.drawable.gamelaunch);
		m_launchView_eye = new ImageView(this);
		m_launchView_mouth = new ImageView(this);
		m_launchView_loading = new ImageView(this);
		m_launchLayout = new RelativeLayout(this);
		m_launchLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		m_launchLayout.setGravity(Gravity.CENTER);
		m_launchLayout.addView(m_launchView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		RelativeLayout.LayoutParams fullParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		m_launchLayout.addView(m_launchView_eye, fullParam);
		m_launchLayout.addView(m_launchView_mouth, fullParam);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		param.bottomMargin = 0;
		param.rightMargin = 105;
		m_launchLayout.addView(m_launchView_loading, param);
		 		
		// The GameView becomes the content, and the overlay is added on top of it, so it covers
		// the game until onGameLaunched hides it.
		setContentView(mView);
		addContentView(m_launchLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		mView.setLordRenderer(new LordRender(getApplication()));
        
        ViewGroup.LayoutParams edittext_layout_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        IcefireEditText edittext = new IcefireEditText(this);
        edittext.setLayoutParams(edittext_layout_params);        
        mView.setIcefireEditText(edittext);

        // Registers this activity as the helper's listener, which routes helper requests to
        // showDialog, showEditTextDialog and runOnGLThread.
        IcefireHelper.init(this,this);
         
         //手柄类
         ControllerHelper.init_controller(this);
         GameJNILib.loadLib();
         // Called after GameJNILib.loadLib() because this is a native method of this class, and a
         // native method call fails unless its library has been loaded first.
         setUpBreakpad(NativeCrashManager.getCrashesDir()); // breakpad init
    }

	public static String getCurrentLanguage(){
		String languageName = Locale.getDefault().getLanguage();
		return languageName;
	}

	/**
	 * Finishes the activity, then ends the process at once, so no later lifecycle callbacks of
	 * this activity run.
	 */
	public static void exitAndroidApp()
	{
		GameApp.getApp().finish();
		System.exit(0);
	}
	
	public static void terminateProcess(){
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "onStart called");
		
    }

    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	Log.i(TAG, "onRestarted called");
    }
    
    @Override
    protected void onResume() {
		// The music resumes before the super call. m_launchBGMp3 must already exist, which
		// onCreate guarantees for any instance that was not finished at once.
		m_launchBGMp3.resumeBackgroundMusic();
        super.onResume();
        Log.i(TAG, "onResume called");
        // The native onResume is queued only once UpdateEngineActivity.HasCopiedSo is set. Before
        // that the native side is not expected to be ready.
        if(UpdateEngineActivity.HasCopiedSo)
        	mView.queueEvent(new Runnable() {
	            public void run() {
	                GameJNILib.onResume();
					if(mView!=null && mView.mlordrender.mWidth != 0){

					}
	            }
	        }); 
        // Runs on every resume, including the first one, regardless of HasCopiedSo.
        JniProxy.showPauseScreen();
		SingularManager.onResume();
    }
    
    @Override
    protected void onPause() {
		m_launchBGMp3.pauseBackgroundMusic();
        super.onPause();
        Log.i(TAG, "onPause called");
        // Same gate as onResume, so native pause and resume calls are paired only once the flag is
        // set.
        if(UpdateEngineActivity.HasCopiedSo)
        mView.queueEvent(new Runnable() {
            public void run() {
                GameJNILib.onPause();
            }
        });

        Log.w("onPause","");

		SingularManager.onPause();
    }
    
    @Override
    protected void onDestroy() {
    	// A launch that onCreate finished at once set nothing up: the running game stays.
    	if (wakeLock == null) {
    		super.onDestroy();
    		return;
    	}
    	// The analytics instance is removed and the wake lock released before the session ends.
    	// The final System.exit ends the process, so nothing after onDestroy runs in this
    	// instance.
    	TalveDex.RemoveAnalyzerSDKInstance();
    	FlurryManager.LogEvent("EVENT_GAMEAPP_ONDESTROY", true);
    	wakeLock.release();
		JniProxy.logoutPlatform();
        super.onDestroy();
        Log.i(TAG, "onDestroy called");
        FlurryManager.EndSession(this);
    	getApp().finish();
    	System.exit(0);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	Log.i(TAG, "OnSaveInstanceState called");
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	Log.i(TAG, "OnRestoreInstanceState called");
    }

	@Override
	public void showDialog(final String pTitle, final String pMessage) {
		Message msg = new Message();
		msg.what = HANDLER_SHOW_DIALOG;
		msg.obj = new IcefireHandler.DialogMessage(pTitle, pMessage);
		mHandler.sendMessage(msg);
	}

	@Override
	public void showEditTextDialog(final String pTitle, final String pContent, final int pInputMode, final int pInputFlag, final int pReturnType, final int pMaxLength) {
		Message msg = new Message();
		msg.what = IcefireHandler.HANDLER_SHOW_EDITBOX_DIALOG;
		msg.obj = new IcefireHandler.EditBoxMessage(pTitle, pContent, pInputMode, pInputFlag, pReturnType, pMaxLength);
		mHandler.sendMessage(msg);
	}

	/**
	 * A static variant for native callers that asks for the edit box with an empty title and
	 * content and all numeric options set to 0.
	 */
	public static void showEditTextDialog() {
		Message msg = new Message();
		msg.what = IcefireHandler.HANDLER_SHOW_EDITBOX_DIALOG;
		msg.obj = new IcefireHandler.EditBoxMessage("", "", 0, 0, 0, 0);
		mHandler.sendMessage(msg);
	}

	@Override
	public void runOnGLThread(final Runnable pRunnable) {
		mView.queueEvent(pRunnable);
	}

	/**
	 * Recursively mirrors an asset folder into a file system directory; an empty assetDir means
	 * the asset root. If listing the folder fails, the method returns silently. A failure on one
	 * file is printed, and the loop moves on to the next entry.
	 */
	private void CopyAssets(String assetDir, String dir) {
		String[] files;
		try {
			files = this.getResources().getAssets().list(assetDir);
		} catch (IOException e) {
			return;
		}
		File mWorkingPath = new File(dir);
		if (!mWorkingPath.exists()) {
			mWorkingPath.mkdirs();
		}
		for (int i = 0; i < files.length; i++) {
			try {
				String fileName = files[i];
				// entries without an extension are treated as subdirectories
				if (!fileName.contains(".")) {
					if (assetDir.length() == 0) {
						// From the root the child path is just the name, so "ui" becomes
						// CopyAssets("ui", dir + "ui/"), and its files then open as "ui/name".
						CopyAssets(fileName, dir + fileName + "/");
					} else {
						CopyAssets(assetDir + "/" + fileName, dir + fileName + "/");
					}
					continue;
				}
				String outfileName = fileName;
				// Any name containing ".pfs" is cut at its first dot and ends in ".pfs":
				// "map.01.pfs" is written as "map.pfs", while "data.pfs" keeps its name.
				if (fileName.contains(".pfs")) {
					outfileName = fileName.substring(0, fileName.indexOf(".")) + ".pfs";
				}
				File outFile = new File(mWorkingPath, outfileName);
				InputStream in;
				if (assetDir.length() != 0)
					in = getAssets().open(assetDir + "/" + fileName);
				else
					in = getAssets().open(fileName);
				Log.d("activity", "copy file " + fileName);
				// The output is opened in append mode, so bytes are added to an existing file of
				// the same name rather than replacing it.
				OutputStream out = new FileOutputStream(outFile, true);
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
    
    public static String getIceFirePackageName(){
    	return "icefire";
    }
    
    public static String getApkAssetsOutDir() {
    	return UpdateEngineActivity.getApkDir();
    }
    public static String getAssetsOutDir() {
    	// system.ini, which onCreate reads, is looked up under this directory: the update engine's
    	// assets output dir plus "/artres".
    	return UpdateEngineActivity.getAssetsOutDir() + "/artres";
    }

    /**
     * Deletes depth-first: children are removed before their directory, because File.delete only
     * removes a directory once it is empty.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                for (File f : file.listFiles())
                    deleteFile(f);
            }
            file.delete();
        }
    }
    /**
     * Looks up the package's install info and logs the APK source path. An unknown package name
     * throws a RuntimeException.
     */
    protected void setPackageName(String packageName) {      
        PackageManager packageManager = getApplication().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
        }
        String apkFilePath = applicationInfo.sourceDir;
        Log.w("apk path", apkFilePath);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu1);
        return true;
    }
    
    public void getSDCardPath(){
    	File extStore = Environment.getExternalStorageDirectory();
    	String path = extStore.getAbsolutePath();    	
    }
    
    /**
     * Takes the processor description from the first line of /proc/cpuinfo and one token from the
     * second. For a first line like "Processor : ARMv7 rev 0", the tokens after index 1 are joined
     * with trailing spaces, giving "ARMv7 rev 0 ". On an IOException, whatever has been built so
     * far is returned, starting from two empty strings.
     */
    public String[] getCpuInfo(){
        String str1 = "/proc/cpuinfo";
        String[] cpuInfo = {"", ""};
        String[] arrayOfString;
        try {
            FileReader fr = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            String str2 = localBufferedReader.readLine();
            arrayOfString = str2.split("\\s+");
            for (int i = 2; i < arrayOfString.length; i++) {
                cpuInfo[0] = cpuInfo[0] + arrayOfString[i] + " ";
            }
            str2 = localBufferedReader.readLine();
            arrayOfString = str2.split("\\s+");
            // Appends token 2 of the second line; for "processor : 0" that is "0".
            cpuInfo[1] += arrayOfString[2];
            localBufferedReader.close();
        } catch (IOException e) {
        }
        return cpuInfo;
    }
    
    /**
     * Parses the first line of /proc/meminfo. For "MemTotal:  2048000 kB" the split pattern finds
     * no match, so element 0 is the whole line, and removing every non-digit gives 2048000. It
     * returns 0 if the file cannot be read.
     */
    private int getTotalMemory()
    {
    	    int i = 0;
            String str1 = "/proc/meminfo";
            String str2="";
            String[] arrayOfString;
    	  try {
    		    FileReader fr = new FileReader(str1);
    	        BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
    	        str2=localBufferedReader.readLine();
    	        arrayOfString = str2.split("//s+");
    	        for (String num : arrayOfString) {
    	            Log.i(str2, num + "/t");
    	        }
    	        i = Integer.valueOf(arrayOfString[0].replaceAll("\\D", "")).intValue();
    	        localBufferedReader.close();
             }
    	  catch (IOException e) {  	  
            }
    	  return i;
    }
    
    public boolean onKeyDown(final int keyCode, KeyEvent event)  
    {
    	// Each listed key is forwarded to the renderer's handleKeyDown on the render thread and
    	// reported as handled. BACK goes to onBackPressed instead. Any other key is reported as
    	// handled only if the superclass handles it.
    	boolean result = true;
    	boolean handled = false;
    	
    	switch(keyCode) {
    		case KeyEvent.KEYCODE_HOME:
    		case KeyEvent.KEYCODE_1:
    		case KeyEvent.KEYCODE_2:
    		case KeyEvent.KEYCODE_3:
    		case KeyEvent.KEYCODE_4:
    		case KeyEvent.KEYCODE_DPAD_UP:
    		case KeyEvent.KEYCODE_DPAD_DOWN:
    		case KeyEvent.KEYCODE_DPAD_LEFT:
    		case KeyEvent.KEYCODE_DPAD_RIGHT:
    		case KeyEvent.KEYCODE_A:
    		case KeyEvent.KEYCODE_D:
    		case KeyEvent.KEYCODE_S:
    		case KeyEvent.KEYCODE_W:
    		case KeyEvent.KEYCODE_SPACE:
    		case KeyEvent.KEYCODE_MENU:
    		case KeyEvent.KEYCODE_MUTE:
    		case KeyEvent.KEYCODE_BUTTON_A:
    		case KeyEvent.KEYCODE_BUTTON_B:
    		case KeyEvent.KEYCODE_BUTTON_X:
    		case KeyEvent.KEYCODE_BUTTON_Y:
    		case KeyEvent.KEYCODE_BUTTON_L1:
    		case KeyEvent.KEYCODE_BUTTON_R1:
    			handled = true;
    		    if (mView != null) mView.queueEvent(new Runnable() {
    	            public void run() {
    	                mView.mlordrender.handleKeyDown(keyCode);
    	            }
    	        });
    		}
    		
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                result = true;
                onBackPressed();
            }
            else if (handled || super.onKeyDown(keyCode, event))
    			result = true;
    		else
    			result = false;

    		return result;
    }

    /**
     * Forwards key releases the same way, but the digit keys 1 to 4 and SPACE are missing from
     * this list, so those keys reach the renderer on press only.
     */
    public boolean onKeyUp(final int keyCode, KeyEvent event) {
    	boolean handled = false;
    	switch(keyCode) {
    		case KeyEvent.KEYCODE_HOME:
    		case KeyEvent.KEYCODE_DPAD_UP:
    		case KeyEvent.KEYCODE_DPAD_DOWN:
    		case KeyEvent.KEYCODE_DPAD_LEFT:
    		case KeyEvent.KEYCODE_DPAD_RIGHT:
    		case KeyEvent.KEYCODE_A:
    		case KeyEvent.KEYCODE_D:
    		case KeyEvent.KEYCODE_S:
    		case KeyEvent.KEYCODE_W:
    		case KeyEvent.KEYCODE_MENU:
    		case KeyEvent.KEYCODE_MUTE:
    		case KeyEvent.KEYCODE_BUTTON_A:
    		case KeyEvent.KEYCODE_BUTTON_B:
    		case KeyEvent.KEYCODE_BUTTON_X:
    		case KeyEvent.KEYCODE_BUTTON_Y:
    		case KeyEvent.KEYCODE_BUTTON_L1:
    		case KeyEvent.KEYCODE_BUTTON_R1:
    			handled = true;
    		    if (mView != null) mView.queueEvent(new Runnable() {
    	            public void run() {
    	                mView.mlordrender.handleKeyup(keyCode);
    	            }
    	        });
    		}
    		
	        return handled || super.onKeyUp(keyCode, event);
    }

    /**
     * Reads both sticks (X/Y and Z/RZ) and both triggers, then passes all six values to the
     * renderer on the render thread. It returns true for every generic motion event, even when
     * mView is null and nothing is queued.
     */
    public boolean onGenericMotionEvent(MotionEvent event) {
        final float LS_X = event.getAxisValue(MotionEvent.AXIS_X);
        final float LS_Y = event.getAxisValue(MotionEvent.AXIS_Y);
        final float RS_X = event.getAxisValue(MotionEvent.AXIS_Z);
        final float RS_Y = event.getAxisValue(MotionEvent.AXIS_RZ);
        final float LTRIGGER = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
        final float RTRIGGER = event.getAxisValue(MotionEvent.AXIS_RTRIGGER);

        if (mView != null) mView.queueEvent(new Runnable() {
	            public void run() {
	                mView.mlordrender.handleMotionController(LS_X, LS_Y, RS_X, RS_Y, LTRIGGER, RTRIGGER );
	            }
	        });
        
        return true;

    }
    
	/**
	 * Returns free memory in whole megabytes, rounded down and raised to at least 1, so
	 * 524,288,000 bytes gives 500, and under 1 MB gives 1. If anything throws, it returns 0.
	 */
	public int getCurFreeMemSize() {
		int nResult = 0;
		try { 
			ActivityManager actMgr = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			actMgr.getMemoryInfo(mi);
			long regFreeSize = mi.availMem / (1024 * 1024);
			nResult = (int)regFreeSize;
			if (nResult < 1)
				nResult = 1;

			Log.i("getCurFreeMemSize", nResult + "MByte");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return nResult;
	}
    
    /**
     * Returns "WIFI" or "EDGE" by type and subtype name, "OTHERS" for any other connected network,
     * "no connection" when there is no connected network, "invalidResult" if the query throws, and
     * "" when there is no connectivity service.
     */
    public String getCurNetWorkType() {
		String strNetworkType = "";
		ConnectivityManager connectiMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectiMgr != null) { 
			try {
				NetworkInfo info = connectiMgr.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getTypeName().equals("WIFI")) { 
						strNetworkType = "WIFI";
					} else if ("EDGE".equals(info.getSubtypeName())) { 
						strNetworkType = "EDGE";
					} else { 
						strNetworkType = "OTHERS";
					}
				} else { 
					strNetworkType = "no connection";
				}
			} catch (Exception e) {
				e.printStackTrace();
				strNetworkType = "invalidResult";
			}
		}

		return strNetworkType;
	}
    
    /**
     * Returns "" when the Wi-Fi service or its connection info is unavailable; otherwise it
     * returns whatever WifiInfo reports.
     */
    public String getMacAddress() { 
		String macAddress = "";
		WifiManager wifiMgr = null;
		try  {
			wifiMgr = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		} catch(Exception e)    {
			e.printStackTrace();
		}
		WifiInfo info = ((wifiMgr == null) ? null : wifiMgr.getConnectionInfo());
		if (info != null)
			macAddress = info.getMacAddress();
		
		return macAddress;
	}
    
    /**
     * Reads the default display's metrics at call time. An exception is printed, and the empty
     * string is returned.
     */
    public String getScreenWidthInfo() { 
		String strWidth = "";
		DisplayMetrics disMetrics = new DisplayMetrics();
		try { 
			getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
			strWidth = disMetrics.widthPixels + "";
		} catch (Exception e) { 
			e.printStackTrace();
		}
		
		return strWidth;
	}
    
    public String getScreenHeightInfo() { 
		String strHeight = "";
		DisplayMetrics disMetrics = new DisplayMetrics();
		try { 
			getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
			strHeight = disMetrics.heightPixels + "";
		} catch (Exception e) { 
			e.printStackTrace();
		}
		
		return strHeight;
	}
    
    /**
     * Joins width and height with an "x", for example "1080x1920", or returns "" if the metrics
     * cannot be read.
     */
    public String getScreenResolution() { 
		String strResolution = "";
		DisplayMetrics disMetrics = new DisplayMetrics();
		try { 
			getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
			strResolution = disMetrics.widthPixels + "x" + disMetrics.heightPixels;
		} catch (Exception e) { 
			e.printStackTrace();
		}
		
		return strResolution;
	}
    
    /**
     * Resolves a resource by its name string against the subclass's R class, so ids such as
     * "R.string.splash_time" are found without compile-time references.
     */
    public int getUpdateResourceId (String name) {		
		return Utils.getResourceId(getUpdateResourceClass(), name);
	}
    
    /**
     * True only when there is an active network that reports both isConnected and the CONNECTED
     * state. Any exception gives false.
     */
    public static boolean checkNetwork(Context context) {		
		boolean network_status = false;
		
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED)
						network_status = true;
				}
			}
		} catch (Exception e) {
			network_status = false;
		}
		return network_status;
	}

    
    public String getChannelId(){
    	return m_channelID;
    }
    
    /**
     * Uses the market: scheme when some installed activity can open it; otherwise it falls back to
     * the https store page for the same package id.
     */
    private String getGooglePlayStroeUrl() {
    	String id = getPackageName();
    	PackageManager packageManager = getApplicationContext().getPackageManager();
    	Uri marketUri = Uri.parse("market://details?id="+id);
    	Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
    	if (marketIntent.resolveActivity(packageManager) != null) {
    		return "market://details?id="+id;
    	}else {
    		return "https://play.google.com/store/apps/details?id="+id;
    	}
    }
    
    /**
     * Texts come from the native message table by id, and the title from the app_name resource.
     * The accept button opens the store link and tells native code. The other button queues the
     * FAQ call on the render thread. The dialog is shown on the UI thread, so native callers on
     * other threads can use this method.
     */
    public static void evaluateDialog() {
    	String strTitle = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.app_name"));
        String strMessage = GameJNILib.getMsgByID(101129);
		String strPositive = GameJNILib.getMsgByID(101132);
		String strNegative = GameJNILib.getMsgByID(101131);
		AlertDialog.Builder alert = new AlertDialog.Builder(GameApp.getApp());
		alert.setTitle(strTitle);
		alert.setMessage(strMessage);
		alert.setPositiveButton(strPositive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SystemUIUtil.openUrl(GameApp.getApp().getGooglePlayStroeUrl());
				GameJNILib.goEvaluate();
			}
		});
		alert.setNegativeButton(strNegative, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mView.queueEvent(new Runnable() {
					public void run() {
						GameJNILib.openServiceFAQ();
					}
				});
			}
		});
		getApp().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	alert.create().show();
            }
        });
    }
    
    /**
     * There are three cases. Until initializeGame has made the launch layout, and while it is
     * showing, the whole process exits. While a native window is open, BACK goes to the renderer.
     * Otherwise the native exit dialog is shown, plus the platform exit screen when usePlatformExit
     * is set.
     */
    public void onBackPressed(){
    	if ( m_launchLayout == null || m_launchLayout.isShown() ) {
    		getApp().finish();
        	System.exit(0);
    	} else if (!GameJNILib.isWindowNameEmpty()) {
    		// BACK is passed to the renderer's normal key-down path, as the keys in onKeyDown are.
    		mView.queueEvent(new Runnable() {
                public void run() {
                	mView.mlordrender.handleKeyDown(android.view.KeyEvent.KEYCODE_BACK);
                }
            });
    	} else {
    		mView.queueEvent(new Runnable() {
                public void run() {
                    GameJNILib.showExitDialog();
                }
            });

			if ( JniProxy.usePlatformExit )
			{
				JniProxy.showExitScreen();
			}
    	}
    }

	protected abstract void initializeFaceBook();

	protected abstract void initializeNanigans();

	/**
	 * BroadcastReceiver that receives battery level changes
	 */
	private BroadcastReceiver batteryLevelRcvr;
	private IntentFilter batteryLevelFilter;

	/**
	 * Monitors the battery and reports its level to the native game.
	 */
	private void monitorBatteryState() {
		// Creates a new receiver on every call and keeps it in the fields. Broadcasts that arrive
		// before UpdateEngineActivity.HasCopiedSo is set are dropped.
		batteryLevelRcvr = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (UpdateEngineActivity.HasCopiedSo) {
					StringBuilder sb = new StringBuilder();

					// Get the raw battery level and scale values.
					int rawlevel = intent.getIntExtra("level", -1);
					int scale = intent.getIntExtra("scale", -1);
					// Get other battery values
					int status = intent.getIntExtra("status", -1);
					int health = intent.getIntExtra("health", -1);
					// Store the battery level as a percentage
					int level = -1;
					// Converts to a percentage only when both extras are present and the scale is
					// positive, so level 45 with scale 50 reports 90. Otherwise -1 is reported.
					if (rawlevel >= 0 && scale > 0) {
						level = (rawlevel * 100) / scale;
					}

					GameJNILib.onBatteryPowerChange(level);
				}
			}
		};
		// Register for battery change broadcasts
		batteryLevelFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
		// right after registering, not only on the next change.
		registerReceiver(batteryLevelRcvr, batteryLevelFilter);
	}
	
	/**
	 * Sends the request on a new thread. The success result is discarded, and any exception is
	 * only printed.
	 */
	private static void postHttpUrl(final String path , final String postData){
		
		new Thread(new Runnable() {
			public void run() {
				try {
					sendPOSTRequest(path, postData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
    }
	
	/**
	 * Sends postData as a UTF-8 form body with a 5 s connect timeout and an explicit
	 * Content-Length. It returns true only for HTTP 200, and the connection is disconnected on
	 * both paths.
	 */
	private static boolean sendPOSTRequest(String path, String postData) throws Exception {
		byte[] data = EncodingUtils.getBytes(postData, "UTF-8"); 
		HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(path).openConnection();
		httpURLConnection.setConnectTimeout(5000); 
		httpURLConnection.setRequestMethod("POST"); 
		httpURLConnection.setDoOutput(true);
		httpURLConnection.setDoInput(true); 
		httpURLConnection.setUseCaches(false); 
		httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); 
		httpURLConnection.setRequestProperty("Content-Length", data.length+""); 
		httpURLConnection.connect(); 
		DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
		
		dos.write(data); 
		dos.close();
		int responseCode = httpURLConnection.getResponseCode(); 
		if (responseCode == HttpURLConnection.HTTP_OK)
		{ httpURLConnection.disconnect(); return true;
		} else {
		httpURLConnection.disconnect();
		return false; }
	}
	
	/**
	 * Hands the URL, post data and the "get" type to LedowebviewActivity through its static
	 * setters, then starts it. The setters must run before startActivity so the activity sees
	 * them.
	 */
	public static void getHttpUrl(final String url , final String postData){
		LedowebviewActivity.setPreLoadUrl(url);
		LedowebviewActivity.setPostData(postData);
		LedowebviewActivity.setLoadType(LOADTYPE_GET);
		Intent intent = new Intent(GameApp.getApp(), LedowebviewActivity.class);
		GameApp.getApp().startActivity(intent);
	}

	/**
	 * Sets the URL and the "load" type, then starts the same web view activity. Post data is not
	 * set here.
	 */
	public static void loadUrlWebview(final String url){
		LedowebviewActivity.setPreLoadUrl(url);
		LedowebviewActivity.setLoadType(LOADTYPE_LOAD);
		Intent intent = new Intent(GameApp.getApp(), LedowebviewActivity.class);
		GameApp.getApp().startActivity(intent);
	}
	
	/**
	 * takePicture and takePhoto differ only in the select property passed to CameraActivity: 1
	 * here, 2 below.
	 */
	public static void takePicture(){
		CameraActivity.setSelectProperty(1);
		Intent intent = new Intent(GameApp.getApp(), CameraActivity.class);
		GameApp.getApp().startActivity(intent);
	}

	public static void takePhoto(){
		CameraActivity.setSelectProperty(2);
		Intent intent = new Intent(GameApp.getApp(), CameraActivity.class);
		GameApp.getApp().startActivity(intent);
	}
	
	/**
	 * Writes a screencap command to a shell started with "su" and waits for the shell to exit, so
	 * the calling thread blocks until then. If starting the process fails, the exception is
	 * printed and nothing is captured.
	 */
	public static void snapshot(){
		String filePath = "mnt/sdcard/capturescreen.png";
		String command = "screencap -p " + filePath;
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("su");
			PrintWriter pw = new PrintWriter(process.getOutputStream());
			pw.println(command);
			pw.flush();
			pw.println("exit");
			pw.flush();
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			pw.close();
			process.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tracking and store hooks that each concrete subclass must implement; no method in this class
	 * calls them.
	 */
	public abstract String GetAppID();
	public abstract void TrackUserEvent(String debugDetails, String eventName, String userId, String itemCount, String revenueInfo, String transactionId, String currency);
	public abstract void TrackPurchaseEvent(String debugDetails, String eventName, String userId, String itemCount, String revenueInfo, String transactionId, 
			String currency);
	public abstract void SetUserId(String userId);
	public abstract void LogCompletedTutorial();
	public abstract void LogLevelUp(String level);
	public abstract void LogPurchase(String currency, String productId,int priceTimes);
	public abstract void ReportAchievementPercent(String achievementCode, double percent);
	public abstract void RequestStoreProductsInfo(ArrayList<String> listProductCodes);

	/**
	 * With no SIM or an unknown SIM state, native code shows a tip by message id and no payment
	 * starts. Otherwise the SMS payment is started on the UI thread.
	 */
	public static void LanreVanSMS(final String gameorder, final String priceid, final String prodName, final String amount, final String currency){
		TelephonyManager mTm= (TelephonyManager)getApp().getSystemService(Context.TELEPHONY_SERVICE);
		int simState=mTm.getSimState();
		if(simState==TelephonyManager.SIM_STATE_ABSENT || TelephonyManager.SIM_STATE_UNKNOWN==simState)//没插入SIM卡 提示用户
		{
			GameJNILib.addMsgTipsByID(1029116);
		}else
		{
			getApp().runOnUiThread(new Runnable() {  
	            @Override  
	            public void run() { 
	            	LedoCore.GetInstance().LanreVanSMS(GameApp.getApp() , gameorder, priceid, 0, prodName, currency, "",
							new LedoOnPayListener(){
								@Override
								public void onPayResult(Bundle arg0) {
									String strPayResult = arg0.getString("PayResult");
									// A "403" pay result shows the same tip as the missing-SIM
									// case. Other results are not acted on here.
									if(strPayResult.equals("403"))
										GameJNILib.addMsgTipsByID(1029116);
								}
							} );
	            }  
	        }); 
						 
		}
	}
	
	/**
	 * Same SIM check as LanreVanSMS, but the payment call is made on the caller's thread.
	 */
	public static void LinePay(final String gameorder, final String priceid, final String prodName,
			final String amount, final String currency){
		TelephonyManager mTm= (TelephonyManager)getApp().getSystemService(Context.TELEPHONY_SERVICE);
		int simState=mTm.getSimState();
		if(simState==TelephonyManager.SIM_STATE_ABSENT || TelephonyManager.SIM_STATE_UNKNOWN==simState)//没插入SIM卡 提示用户
		{
			GameJNILib.addMsgTipsByID(1029116);
		}else
		{
			LedoCore.GetInstance().LinePay(getApp(), gameorder, priceid, prodName, currency, "", "app://game.example", new LedoOnPayListener(){
				@Override
				public void onPayResult(Bundle arg0) {
					String strPayResult = arg0.getString("PayResult");
				}
			});
		}
			
	}

	/**
	 * Unlike the SMS and Line paths, no SIM state is checked before the payment call.
	 */
	public static void CashCardPay(final String gameorder, final String priceid, final String prodName,
			final String amount, final String currency){
		LedoCore.GetInstance().CashCardPay(getApp(), gameorder, prodName, amount, currency, "", currency, new LedoOnPayListener(){
			@Override
			public void onPayResult(Bundle arg0) {
				String strPayResult = arg0.getString("PayResult");
			}
		});	
	}
	
	public static void BankCardPay(final String gameorder, final String priceid, final String prodName,
			final String amount, final String currency){
		LedoCore.GetInstance().BankCardPay(getApp(), gameorder, priceid, prodName, currency, "", new LedoOnPayListener(){
			@Override
			public void onPayResult(Bundle arg0) {
				String strPayResult = arg0.getString("PayResult");
			}
		});	
	}
	/**
	 * Takes the crash directory from NativeCrashManager; initializeGame calls it last, after the
	 * native library load.
	 */
	private native void setUpBreakpad(String minidumpDir);

}
