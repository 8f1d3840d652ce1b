/*
 * Downloads files over HTTP on fixed thread pools and reports each result and progress update to
 * UpdateEngineActivity or to native code. For the batch path, InitUrlAndDestdir sets the URL
 * prefix and the target folder, DownloadOneFileAsyn queues keys, and StartDownload resets the
 * counters and sends one GET per queued key. OnDownloadSuc and OnDownloadFailed count results and
 * send a single completion notice once every key is accounted for. StartDownloadUrl and
 * AsynGetInfoFromUrl share a second pool, built lazily and kept separate from the batch pool.
 */
package com.tortatix.mini.updateengine;

import android.util.Log;
import android.widget.Toast;

import com.loopj.wanmei.android.http.AsyncHttpClient;
import com.loopj.wanmei.android.http.BinaryHttpResponseHandler;
import com.loopj.wanmei.android.http.JsonHttpResponseHandler;
import com.melmemex.icefire.FlurryManager;
import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.NativeCrashManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class AsynFileDownloader {
	/**
	 * Keys queued for the next batch; StartDownload reads them without removing any, so only Clear
	 * empties the list between batches.
	 */
	static Vector<String> m_DownloadList = new Vector<String>();
	static String m_UrlPrefix;
	static String m_DestDir;
	/**
	 * The three counters are reset by StartDownload, and the total is a snapshot of the list size
	 * at that moment.
	 */
	static int m_DownloadSucCnt = 0;
	static int m_DownloadFailCnt = 0;
	static int m_TotalCnt = 0;
	static int m_Index = 0; 
	/**
	 * Maps a file name to the caller's index for StartDownloadUrl; a repeated file name overwrites
	 * the earlier index.
	 */
	static Map<String, Integer> map_image = new HashMap<String, Integer>();
	static Map<String, Object> map_Thread = new HashMap<String, Object>();
    
	static ThreadPoolExecutor m_ThreadPool = null;
	static ThreadPoolExecutor m_DownLoadThreadPool = null;
	
	static void Clear()
	{
		m_DownloadList.clear();
	}
	
	/**
	 * Nulling the field after shutdown makes the next StartDownload build a new pool; already
	 * submitted tasks still run.
	 */
	static void ShutDown()
	{
		if (m_ThreadPool != null)
		{
			m_ThreadPool.shutdown();
			m_ThreadPool = null;
		}
	}
	
	static void DownLoadShutDown()
	{
		if (m_DownLoadThreadPool != null)
		{
			m_DownLoadThreadPool.shutdown();
			m_DownLoadThreadPool = null;
		}
	}
	
	static void InitUrlAndDestdir(String urlprefix,String dst){
		m_UrlPrefix = urlprefix;
		m_DestDir = dst;
	}
	
	static void DownloadOneFileAsyn(String urlkey){
		m_DownloadList.add(urlkey);
	}
		
	static void OnDownloadSuc(String urlkey){
		m_DownloadSucCnt++;
		Log.d("main", Thread.currentThread().getName()+ " download success m_TotalCnt:"+m_TotalCnt+ urlkey+ " cnt: "+m_DownloadSucCnt);
		nativeNotifyDownFileSuc(urlkey);
		// Fires once successes plus failures reach the total, e.g. 3 keys with 2 successes and 1
		// failure: the third callback sees 3 and reports a failed completion.
		if ((m_TotalCnt <= (m_DownloadSucCnt+m_DownloadFailCnt)))
		{
			Log.d("main", "download completed ! cnt:  "+m_DownloadSucCnt + "failed: "+m_DownloadFailCnt);
			if (m_DownloadFailCnt>0)
			{
				nativeNotifyCompletedFailed();
			}
			else
			{
				nativeNotifyCompleted();
			}
		}
	}
	
	static void OnDownloadFailed(String urlkey){
		m_DownloadFailCnt++;
		Log.d("main", "download failed m_TotalCnt:"+m_TotalCnt+ urlkey+ " cnt: "+m_DownloadFailCnt);
		nativeNotifyDownFileFail(urlkey);
		if ((m_TotalCnt <= (m_DownloadSucCnt+m_DownloadFailCnt)))
		{
			Log.d("main", "download completed ! cnt:  "+m_DownloadSucCnt + "failed: "+m_DownloadFailCnt);
			// One failure is enough to make the whole batch count as failed, so this branch has no
			// success/failure check.
			nativeNotifyCompletedFailed();
		}
	}
	
	static void OnDownloadSizeChanged(int notifysize, String urlkey){
		Log.d("main", "download OnDownloadSizeChanged  notifysize:" + notifysize +" "+ urlkey);
		nativeNotifyDownSizeChanged(notifysize, urlkey);
	}
	
	static void StartDownload(){
		m_DownloadFailCnt = 0;
		m_DownloadSucCnt = 0;
		
		// With an empty list the total is 0 and no request is sent, so neither completion notice
		// is raised.
		m_TotalCnt = m_DownloadList.size();
		if (m_ThreadPool == null)
		{
			m_ThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(10);
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/octet-stream");
		// Every request in the batch runs on the same 10-thread pool, so at most 10 tasks run at
		// once.
		client.setThreadPool(m_ThreadPool);
				for ( String urlkey : m_DownloadList)
				{									
					Log.d("main", "download file url :" + m_UrlPrefix+urlkey);
					// The request URL is the prefix joined directly to the key; the handler
					// receives the key and the target folder and hands the key back in its
					// callbacks.
					client.get(m_UrlPrefix+urlkey, new BinaryHttpResponseHandler(urlkey, m_DestDir) {
	           	 	@Override
		        	   public void onSuccess(int statusCode, String urlkey) {
		        		   UpdateEngineActivity.NotifyDownloadSuc(urlkey);
		        	   }
		   		   @Override
		   		   public void onNotifySize(int notifysize, String urlkey){
		   			UpdateEngineActivity.NotifyDownloadSize(notifysize, urlkey);
		   		   }
		           @Override
		        	   public void onFailure(Throwable error, String urlkey) {
		        		  
		        			// The check compares the exact class, so IOException subclasses do not
		        			// match; the message is matched by substring. The tip comes from a
		        			// string resource, with a built-in literal used if the lookup throws.
		        			if (IOException.class == error.getClass() && error.toString().indexOf("No space left on device") != -1) {
		        				String strTips = "";
		        				try {
		        					strTips = GameApp.getApp().
		        							getString(GameApp.getApp().getUpdateResourceId("R.string.no_space_tip"));
		        				} catch (Exception e) {
		        					e.printStackTrace();
		        					strTips = "\u701b\u6a3a\u504d\u7ecc\u6d2a\u68ff\u6d93\u5d88\u51bb\u951b\ufffd";
		        				}
		        				Toast.makeText(GameApp.getApp(), strTips, Toast.LENGTH_SHORT).show();
		        				FlurryManager.LogEvent("EVENT_NO_SPACE_LEFT_ON_DEVICE");
		        			}

		        		   // Only failures that carry a non-empty key are logged and forwarded.
		        		   if(urlkey != null && !"".equals(urlkey) ) {
		        				NativeCrashManager.SDXLLog("StartDownload onFailure error=" + error.toString() + ",urlkey = " + urlkey);
		        				UpdateEngineActivity.NotifyDownloadFailed(urlkey);
		        		   }
		        	   }
	   			});
	   		}
	}
      	
	/**
	 * fileName serves both as the saved file's name and as the lookup key, and a slash is appended
	 * to dir. The index travels back to the caller through map_image.
	 */
	public static void StartDownloadUrl(String url, String dir, String fileName, int timeout, int index) {
		if (m_DownLoadThreadPool == null)
			m_DownLoadThreadPool = (ThreadPoolExecutor) Executors
					.newFixedThreadPool(10);
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/octet-stream");
		client.setThreadPool(m_DownLoadThreadPool);
		client.setTimeout(timeout);
		
		m_Index = index;
		map_image.put(fileName, index);

		client.get(url, new BinaryHttpResponseHandler(fileName, dir + "/") {
					@Override
					public void onSuccess(int statusCode, String urlkey) {
						// The lookup and removal report each index at most once across success and
						// failure.
						Integer index = map_image.get(urlkey);
						if (index != null) {
							UpdateEngineActivity.NotifyUrlDownloadSuc(urlkey,
									index);
							map_image.remove(urlkey);
						}
					}

					@Override
					public void onNotifySize(int notifysize, String urlkey) {
						UpdateEngineActivity.NotifyUrlDownloadSize(notifysize, urlkey);
					}

					@Override
					public void onFailure(Throwable error, String urlkey) {
						if(IOException.class == error.getClass() && error.toString().indexOf("No space left on device") != -1 ) {
							//自定义存储空间不足处理
							if (UpdateEngineActivity.NotifyUrlDownloadNoSpace(urlkey)) {
								return;
							} else {
								//默认存储空间不足处理
								String strTips = "";
								try {
		        					strTips = GameApp.getApp().
		        							getString(GameApp.getApp().getUpdateResourceId("R.string.no_space_tip"));
		        				} catch (Exception e) {
		        					e.printStackTrace();
		        					strTips = "\u701b\u6a3a\u504d\u7ecc\u6d2a\u68ff\u6d93\u5d88\u51bb\u951b\ufffd";
		        				}
		        				Toast.makeText(GameApp.getApp(), strTips, Toast.LENGTH_SHORT).show();
							}
	        			}
						
						if(urlkey != null && !"".equals(urlkey) ) {
							NativeCrashManager.SDXLLog("StartDownloadUrl onFailure error=" + error.toString() + ",urlkey = " + urlkey);
							Integer index = map_image.get(urlkey);
							if (index != null) {
								UpdateEngineActivity.NotifyUrlDownloadFailed(
										urlkey, index);
								map_image.remove(urlkey);
							}							
						}
					}
				});
	}
    
    /**
     * Posts the context string as a JSON body on the shared download pool; any exception is
     * printed and swallowed, so the caller gets no error signal.
     */
    public static void AsynGetInfoFromUrl(String url, String context, int timeout){
    	try {
	    	if (m_DownLoadThreadPool == null)
				m_DownLoadThreadPool = (ThreadPoolExecutor) Executors
						.newFixedThreadPool(10);
	    	
			StringEntity stringEntity = new StringEntity(context.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/json");
			client.setThreadPool(m_DownLoadThreadPool);
	        client.setTimeout(timeout); 
			client.post(GameApp.getApp(), url, stringEntity, "application/json",
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject jsonObject) {
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
    	
    }
	
	/**
	 * Native entry points, called only from the counting and size methods above.
	 */
	static native void nativeNotifyDownFileSuc(String urlkey);
	static native void nativeNotifyDownFileFail(String urlkey);
	static native void nativeNotifyDownSizeChanged(int notifysize, String urlkey);
	static native void nativeNotifyCompletedFailed();
	static native void nativeNotifyCompleted();
}
