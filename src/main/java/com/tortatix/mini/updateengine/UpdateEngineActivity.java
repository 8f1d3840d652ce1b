/*
 * onCreate sets sActive and calls checkVersion, which fetches the version file as a single url.
 * The downloader's thread calls NotifyUrlDownloadSuc or NotifyUrlDownloadFailed, and isVersionFile
 * tells the version file apart by comparing its name with sActive's mVerFile. toScreen then posts
 * onVersionFile to the UI thread. download starts a batch whose per-file results come back through
 * the synchronized Notify methods to onBatchFile, which counts them up to finishUpdate. Callbacks
 * run on other threads and read sActive, so clearing it cuts the screen off from results that
 * arrive late.
 */
package com.tortatix.mini.updateengine;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.GameJNILib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The update screen. It fetches the version file (verfile_name under update_url), shows the
 * current and the latest resource version, downloads the listed files into the assets out folder
 * through AsynFileDownloader's batch, copies a downloaded engine library into the private folder,
 * saves the status that the renderer reads at the first frame, and finishes with RESULT_UPDATED.
 * Its layout, views and texts are found by name in the game's resources; a text in the game's
 * language (name_language) is preferred to the plain one.
 * The Notify* methods are AsynFileDownloader's callbacks: a batch's results reach the engine, and
 * this screen while it runs; a single file fetched by URL is this screen's version file or else the
 * engine's download.
 */
public class UpdateEngineActivity extends Activity {
	private static final String TAG = "UpdateEngine";
	// the result that lets GameApp go on to the game
	public static final int RESULT_UPDATED = 99999999;
	/**
	 * Passed to StartDownloadUrl as the timeout for the version file.
	 */
	private static final int TIMEOUT = 10000;
	/**
	 * The index given with the version file; callbacks identify that file by its name, not by this
	 * index.
	 */
	private static final int VERSION_INDEX = -1;

	/**
	 * Set at the end of every copyGameSo, whether or not a library was found or copied.
	 */
	public static boolean HasCopiedSo = false;

	// the screen while it runs
	private static UpdateEngineActivity sActive = null;

	private TextView mCurVer;
	private TextView mNewVer;
	private TextView mInfo;
	private TextView mPercent;
	private Button mRetry;
	private String mVerFile;
	/**
	 * Null until a version file parses; the retry button uses this to tell a failed version check
	 * from failed downloads.
	 */
	private JSONObject mLatest = null;
	/**
	 * Its size is both the denominator of the percent and the count at which the batch is
	 * complete.
	 */
	private List<String> mBatch = new ArrayList<String>();
	/**
	 * Cleared by download, so retry hands download a copy of this list rather than the list
	 * itself.
	 */
	private List<String> mFailed = new ArrayList<String>();
	/**
	 * Counts results of either kind for the current batch.
	 */
	private int mDone = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout, view and string ids all come from id(), resolved by name through GameApp at run
		// time.
		setContentView(id("R.layout.updateengine"));
		((TextView) findViewById(id("R.id.textViewCurVerLabel"))).setText(text("currentres"));
		((TextView) findViewById(id("R.id.textViewNewVerLabel"))).setText(text("latestres"));
		mCurVer = (TextView) findViewById(id("R.id.textViewCurVer"));
		mNewVer = (TextView) findViewById(id("R.id.textViewNewVer"));
		mInfo = (TextView) findViewById(id("R.id.textViewInfo"));
		mPercent = (TextView) findViewById(id("R.id.textViewPercent"));
		mRetry = (Button) findViewById(id("R.id.leftbtn"));
		mRetry.setText(text("strinfo_retry"));
		mRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRetry.setVisibility(View.GONE);
				if (mLatest == null) {
					checkVersion();
				} else {
					// Passing mFailed itself would make mBatch the same list that download clears
					// on the next line, leaving an empty batch.
					download(new ArrayList<String>(mFailed));
				}
			}
		});
		// "0" when update.ini has no version yet; onVersionFile compares the latest version with
		// this text.
		mCurVer.setText(status().getProperty("version", "0"));
		mVerFile = getString(id("R.string.verfile_name"));
		// Set before checkVersion, so the version file's callback can already recognise it by name
		// and reach this screen.
		sActive = this;
		checkVersion();
	}

	@Override
	protected void onDestroy() {
		// Cleared only when it still points here, so a newer screen that has already replaced it
		// is kept.
		if (sActive == this) {
			sActive = null;
		}
		super.onDestroy();
	}

	private static int id(String name) {
		return GameApp.getApp().getUpdateResourceId(name);
	}

	private String text(String name) {
		// With m_language "en" and name "currentres", the name R.string.currentres_en is tried
		// first; if it resolves to 0, R.string.currentres is used.
		int id = id("R.string." + name + "_" + GameApp.m_language);
		return getString(id != 0 ? id : id("R.string." + name));
	}

	private void checkVersion() {
		mInfo.setText(text("strinfo_updating_tip"));
		// Saved under its own name in the assets out folder, where onVersionFile reads it back.
		AsynFileDownloader.StartDownloadUrl(getString(id("R.string.update_url")) + mVerFile, getAssetsOutDir(), mVerFile, TIMEOUT, VERSION_INDEX);
	}

	/**
	 * The version file is JSON: version, files (names under update_url's files/), and the server
	 * urls that loadStatus gives the engine. The same version as now, or no files, finishes at once.
	 */
	private void onVersionFile(boolean downloaded) {
		try {
			// A failed download goes the same way as unreadable JSON: the retry tip and button are
			// shown and mLatest keeps its previous value.
			if (!downloaded) {
				throw new IOException("version file not downloaded");
			}
			mLatest = new JSONObject(readFile(new File(getAssetsOutDir(), mVerFile)));
		} catch (Exception e) {
			Log.w(TAG, "no version file", e);
			mInfo.setText(text("strinfo_net_connect_retry_tip"));
			mRetry.setVisibility(View.VISIBLE);
			return;
		}
		// optString gives "" when the version is missing.
		String latest = mLatest.optString("version");
		mNewVer.setText(latest);
		JSONArray files = mLatest.optJSONArray("files");
		List<String> names = new ArrayList<String>();
		// A missing files array gives no names; entries are read as strings by index.
		for (int i = 0; files != null && i < files.length(); i++) {
			names.add(files.optString(i));
		}
		// Versions match by exact string equality, so "3" and "3.0" differ. With current "3" and
		// latest "3", finishUpdate still runs and marks the update complete; with latest "4" and
		// two files, both files are downloaded.
		if (names.isEmpty() || latest.equals(mCurVer.getText().toString())) {
			finishUpdate();
		} else {
			download(names);
		}
	}

	/**
	 * The batch's results reach the engine's natives too, so the engine library is loaded first.
	 */
	private void download(List<String> names) {
		mInfo.setText(text("strinfo_downloading_tip"));
		mPercent.setText("0%");
		mBatch = names;
		mFailed.clear();
		mDone = 0;
		GameJNILib.loadLib();
		// Clear drops any earlier batch before the base url and destination are set. StartDownload
		// comes only after every name has been queued.
		AsynFileDownloader.Clear();
		AsynFileDownloader.InitUrlAndDestdir(getString(id("R.string.update_url")) + "files/", getAssetsOutDir() + "/");
		for (String name : names) {
			// A name may contain subfolders, so its folder under the assets out folder is made
			// before the file is queued.
			new File(getAssetsOutDir(), name).getParentFile().mkdirs();
			AsynFileDownloader.DownloadOneFileAsyn(name);
		}
		AsynFileDownloader.StartDownload();
	}

	private void onBatchFile(String urlkey, boolean downloaded) {
		// Failures count too, so the batch ends when there is one result per name. With 4 names
		// the third result shows 3*100/4 = 75%; integer division turns 1 of 3 into 33%.
		mDone++;
		if (!downloaded) {
			mFailed.add(urlkey);
		}
		mPercent.setText(mDone * 100 / mBatch.size() + "%");
		if (mDone < mBatch.size()) {
			return;
		}
		// Once every result is in, a single failure is enough to show the retry tip and button
		// instead of finishing.
		if (mFailed.isEmpty()) {
			finishUpdate();
		} else {
			mInfo.setText(text("strinfo_update_retry_tip"));
			mRetry.setVisibility(View.VISIBLE);
		}
	}

	private void finishUpdate() {
		// The library is copied before the status is saved, so a saved complete=1 never comes
		// before the copy attempt.
		copyGameSo();
		Properties status = status();
		// GetStatus reads this flag. The url keys are only overwritten when the version file has
		// them, so older values stay otherwise.
		status.setProperty("complete", "1");
		status.setProperty("version", mLatest.optString("version"));
		for (String key : new String[] { "server_url", "server_url_cn", "maintain_url", "maintain_url_cn" }) {
			if (mLatest.has(key)) {
				status.setProperty(key, mLatest.optString(key));
			}
		}
		// status() loaded the whole file, so keys not set above are written back unchanged.
		Utils.saveConfig(statusPath(), status);
		mInfo.setText(text("strinfo_download_finish_tip"));
		mPercent.setText("100%");
		// Cleared before finish, so later url callbacks are no longer taken for the version file
		// and go to the engine.
		sActive = null;
		// setResult must come before finish for the caller to receive RESULT_UPDATED.
		setResult(RESULT_UPDATED);
		finish();
	}

	/**
	 * A downloaded engine library (gameso_res_path in the assets out folder) is copied to where
	 * GameJNILib loads it from (gameso_private_path in the private folder).
	 */
	private void copyGameSo() {
		String soName = "lib" + getString(id("R.string.gameso_name")) + ".so";
		// The path strings are joined directly with the file name, so gameso_res_path and
		// gameso_private_path must end in "/" where they name a folder.
		File src = new File(getAssetsOutDir() + "/" + getString(id("R.string.gameso_res_path")) + soName);
		// With no downloaded library nothing is copied, and HasCopiedSo is still set below.
		if (src.exists()) {
			File dst = new File(getAppPrivateDir() + getString(id("R.string.gameso_private_path")) + soName);
			dst.getParentFile().mkdirs();
			try {
				InputStream in = new FileInputStream(src);
				OutputStream out = new FileOutputStream(dst);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
			} catch (IOException e) {
				Log.e(TAG, "engine library not copied", e);
				// After a failed copy the partly written target is deleted.
				dst.delete();
			}
		}
		HasCopiedSo = true;
	}

	private static String readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		// The buffer is sized from the length read once. The loop ends early on a short read, and
		// only the bytes read are decoded, as UTF-8.
		byte[] bytes = new byte[(int) file.length()];
		int off = 0;
		int n;
		while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
			off += n;
		}
		in.close();
		return new String(bytes, 0, off, "UTF-8");
	}

	private static String statusPath() {
		return getAssetsOutDir() + "/update.ini";
	}

	private static Properties status() {
		return Utils.loadConfig(statusPath());
	}

	/**
	 * The APK, which the engine reads its packaged assets from.
	 */
	public static String getApkDir() {
		return GameApp.getApp().getApplicationInfo().sourceDir;
	}

	/**
	 * Where the resources are downloaded to (the app's external files folder); null without
	 * external storage.
	 */
	public static String getAssetsOutDir() {
		File dir = GameApp.getApp().getExternalFilesDir(null);
		return dir == null ? null : dir.getAbsolutePath();
	}

	/**
	 * The app's private data folder, ending in "/".
	 */
	public static String getAppPrivateDir() {
		return GameApp.getApp().getApplicationInfo().dataDir + "/";
	}

	/**
	 * True when the last update completed.
	 */
	public static boolean GetStatus() {
		// update.ini is read afresh on every call; a missing file or key gives false.
		return "1".equals(status().getProperty("complete"));
	}

	/**
	 * True when the last version file gave the game server's url.
	 */
	public static boolean ServerUrlDownloadStatus() {
		// Any value counts, an empty one included.
		return status().getProperty("server_url") != null;
	}

	/**
	 * Gives the engine the download and maintenance urls of the last version file. Runs on the GL
	 * thread.
	 */
	public static void loadStatus() {
		Properties status = status();
		// A key that is missing reaches the engine as "".
		GameJNILib.SetDownLoadServerUrl(status.getProperty("server_url", ""));
		GameJNILib.SetDownLoadServerUrlCN(status.getProperty("server_url_cn", ""));
		GameJNILib.SetDownLoadMaintainUrl(status.getProperty("maintain_url", ""));
		GameJNILib.SetDownLoadMaintainUrlCN(status.getProperty("maintain_url_cn", ""));
	}

	/**
	 * Deletes the folder with everything in it.
	 */
	public static void RemoveDir(String path) {
		File dir = new File(path);
		// listFiles gives null for a plain file, so files are deleted directly, and each folder
		// after its contents.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				RemoveDir(file.getAbsolutePath());
			}
		}
		dir.delete();
	}

	private static void toScreen(final String urlkey, final boolean downloaded, final boolean versionFile) {
		// sActive is read once into a local, since the UI thread may clear it meanwhile; with no
		// active screen the result is dropped.
		final UpdateEngineActivity screen = sActive;
		if (screen != null) {
			screen.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (versionFile) {
						screen.onVersionFile(downloaded);
					} else {
						screen.onBatchFile(urlkey, downloaded);
					}
				}
			});
		}
	}

	private static boolean isVersionFile(String urlkey) {
		UpdateEngineActivity screen = sActive;
		// Matched by name, and only while a screen is active.
		return screen != null && urlkey.equals(screen.mVerFile);
	}

	private static void toEngine(Runnable call) {
		// queueEvent on GameApp's view runs the call on its GL thread.
		GameApp.mView.queueEvent(call);
	}

	// batch results, one at a time, since AsynFileDownloader counts them
	static synchronized void NotifyDownloadSuc(String urlkey) {
		// The downloader is told first, then the screen is posted; all three batch callbacks share
		// this class's lock.
		AsynFileDownloader.OnDownloadSuc(urlkey);
		toScreen(urlkey, true, false);
	}

	/**
	 * Byte progress only reaches the downloader; the screen's percent counts whole files.
	 */
	static synchronized void NotifyDownloadSize(int notifysize, String urlkey) {
		AsynFileDownloader.OnDownloadSizeChanged(notifysize, urlkey);
	}

	static synchronized void NotifyDownloadFailed(String urlkey) {
		AsynFileDownloader.OnDownloadFailed(urlkey);
		toScreen(urlkey, false, false);
	}

	static void NotifyUrlDownloadSuc(final String urlkey, final int index) {
		// The screen's version file goes to onVersionFile; any other single-url file goes to the
		// engine with its index.
		if (isVersionFile(urlkey)) {
			toScreen(urlkey, true, true);
			return;
		}
		toEngine(new Runnable() {
			@Override
			public void run() {
				GameJNILib.OnDownloadURLSuc(urlkey, index);
			}
		});
	}

	static void NotifyUrlDownloadSize(final int notifysize, final String urlkey) {
		// Progress for the version file is ignored.
		if (isVersionFile(urlkey)) {
			return;
		}
		toEngine(new Runnable() {
			@Override
			public void run() {
				GameJNILib.OnDownloadURLSizeChanged(notifysize, urlkey);
			}
		});
	}

	/**
	 * The engine shows its own no-space message (true); the version file gets the default toast.
	 */
	static boolean NotifyUrlDownloadNoSpace(String urlkey) {
		if (isVersionFile(urlkey)) {
			return false;
		}
		// The tip is looked up on the calling thread, then handed to the engine's event.
		final String tip = GameApp.getApp().getString(id("R.string.no_space_tip"));
		toEngine(new Runnable() {
			@Override
			public void run() {
				GameJNILib.OnDownloadURLNoSpace(tip);
			}
		});
		return true;
	}

	static void NotifyUrlDownloadFailed(final String urlkey, final int index) {
		if (isVersionFile(urlkey)) {
			toScreen(urlkey, false, true);
			return;
		}
		toEngine(new Runnable() {
			@Override
			public void run() {
				GameJNILib.OnDownloadURLFailed(urlkey, index);
			}
		});
	}
}
