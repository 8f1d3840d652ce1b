/*
 * Wraps the public Qiniu Android SDK for uploads and an async HTTP client for downloads. Each is
 * created on first use and reused. Completion callbacks post their results through
 * GameApp.mView.queueEvent, so the native result methods run on the GL thread, the same thread
 * that runs tick. A download failure caused by a full disk also shows a toast.
 */
package com.melmemex.icefire;

import android.util.Log;
import android.widget.Toast;

import com.loopj.wanmei.android.http.AsyncHttpClient;
import com.loopj.wanmei.android.http.BinaryHttpResponseHandler;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public class qiniumanager {
    static ThreadPoolExecutor  m_QiniuThreadPool =  null;
	static UploadManager  m_uploadManager = null;
	static AsyncHttpClient m_httpClient = null;
	public static void initQiniu()
	{
		Configuration config = new Configuration.Builder()
		        .chunkSize(256 * 1024)        // 分片上传时，每片的大小
		        .putThreshhold(512 * 1024)   // 启用分片上传阀值
		        .connectTimeout(10)           // 链接超时，单位秒
		        .responseTimeout(60)          // 服务器响应超时，单位秒
		        .build();
		// 重用uploadManager
		m_uploadManager = new UploadManager( config );
	}
	public static void UploadFile(final String file_path, final String key, String uptoken )
	{
	    // Lets UploadFile be called before initQiniu.
	    if ( m_uploadManager == null )
	    {
	    	initQiniu();
	    }
			
		m_uploadManager.put( file_path, key, uptoken, new UpCompletionHandler()
		{
			@Override
		    public void complete(final String key, ResponseInfo info, JSONObject res) {
		        Log.i("qiniu", key + ",\r\n" + info + ",\r\n" + res);
		        // Native code gets the key and whether ResponseInfo reports success.
		        GameApp.mView.queueEvent(new Runnable(){ @Override public void run() { GameJNILib.OnQiniuUploadResult(key, info.isOK()); } });
		    }
		}, null);
	}
	
	public static void DownloadFile(String url, final String szTmpPath,final String fileName, int outtime )
	{
	    if ( m_QiniuThreadPool == null )
	    {
	        m_QiniuThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(10);
	    }
	    
	    if ( m_httpClient == null )
	    {
	        m_httpClient = new AsyncHttpClient();
	    }
	    // The header, pool and timeout are set again on the shared client at each call. The last
	    // outtime given applies to the client's later requests.
	    m_httpClient.addHeader( "Content-Type", "application/octet-stream" );
	    m_httpClient.setThreadPool( m_QiniuThreadPool );
        m_httpClient.setTimeout( outtime );
	    m_httpClient.get( url, new BinaryHttpResponseHandler(fileName, szTmpPath + "/")
        {
            @Override
            public void onSuccess( int statusCode, final String key) 
             {
                int roleID = 0;
                // The role id is the text before the first underscore of fileName, so "1234_a.png"
                // gives 1234. A name without an underscore gives 0. A prefix that is not a number
                // throws here, and no success event is queued.
                int index = fileName.indexOf("_");  
                if(index != -1) {  
                    String roleid = fileName.substring(0,index);  
                    roleID = Integer.parseInt(roleid);  
                }  
                
                final int tempRoleID = roleID; 
                
                GameApp.mView.queueEvent( new Runnable(){ 
                    @Override public void run() { 
                        GameJNILib.OnQiniuDownloadSuccess(key, tempRoleID ); 
                    } 
                } );
            }
             
             @Override  
            public void onFailure(Throwable error, final String key) {  
               
                // Matches only IOException itself, not its subclasses, and only when its text
                // contains that message.
                if ( IOException.class == error.getClass() && error.toString().indexOf("No space left on device") != -1 )
                {
                    String strTips;
                    try
                    {
                        strTips = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.no_space_tip"));
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        // Used when the resource lookup throws.
                        strTips = "\u701b\u6a3a\u504d\u7ecc\u6d2a\u68ff\u6d93\u5d88\u51bb\u951b\ufffd";
                    }
                    Toast.makeText(GameApp.getApp(), strTips, Toast.LENGTH_SHORT).show();
                }
                // A failure with a null or empty key is logged nowhere and never reported to
                // native code. The error code passed is the Throwable's hash code, not a code for
                // the kind of error.
                if ( key != null && !key.isEmpty() )
                {
                    NativeCrashManager.SDXLLog("StartDownloadUrl onFailure error="+ error.toString()+",key = " + key);
                    GameApp.mView.queueEvent( new Runnable(){ @Override public void run() { GameJNILib.OnQiniuDownloadFail(key, error.hashCode() ); } } );
                }
             }
        });
	}
}
