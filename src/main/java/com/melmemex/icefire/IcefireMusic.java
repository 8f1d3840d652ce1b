/*
 * Plays one background track at a time from the app's assets on a single MediaPlayer, which this
 * class builds, replaces and releases itself. playBackgroundMusic builds a new player through
 * createMediaplayer only when there is none or the path differs, and releases the old one first.
 * Pause and resume act on that same player and share mIsPaused, so resume only restarts a player
 * that pause stopped.
 */
package com.melmemex.icefire;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Background music from an asset file, on one MediaPlayer.
 */
public class IcefireMusic {
	private static final String TAG = "IcefireMusic";

	private final Context mContext;
	private MediaPlayer mBackgroundMediaPlayer = null;
	/**
	 * Stays set to the requested path even when building its player failed, so the next call with
	 * that path finds a null player and tries to build it again.
	 */
	private String mCurrentPath = null;
	private boolean mIsPaused = false;

	public IcefireMusic(final Context pContext) {
		mContext = pContext;
	}

	/**
	 * Playing the asset that already plays only restarts it when it was paused. A file that can't
	 * be opened or played leaves no music.
	 */
	public void playBackgroundMusic(final String pPath, final boolean isLoop) {
		if (mBackgroundMediaPlayer == null || !pPath.equals(mCurrentPath)) {
			if (mBackgroundMediaPlayer != null) {
				mBackgroundMediaPlayer.release();
			}
			mBackgroundMediaPlayer = createMediaplayer(pPath);
			mCurrentPath = pPath;
		}
		if (mBackgroundMediaPlayer == null) {
			Log.e(TAG, "playBackgroundMusic: background media player is null");
			return;
		}
		// A repeat call with the same path keeps the player, updates looping and calls start; on a
		// paused player that continues from where it stopped.
		mBackgroundMediaPlayer.setLooping(isLoop);
		mBackgroundMediaPlayer.start();
		mIsPaused = false;
	}

	public void pauseBackgroundMusic() {
		if (mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying()) {
			mBackgroundMediaPlayer.pause();
			mIsPaused = true;
		}
	}

	public void resumeBackgroundMusic() {
		if (mBackgroundMediaPlayer != null && mIsPaused) {
			mBackgroundMediaPlayer.start();
			mIsPaused = false;
		}
	}

	private MediaPlayer createMediaplayer(final String pPath) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			AssetFileDescriptor assetFileDescritor = mContext.getAssets().openFd(pPath);
			// The descriptor is closed in finally once setDataSource has used it, whether or not
			// that call threw; prepare then runs synchronously, so a returned player is ready to
			// start.
			try {
				mediaPlayer.setDataSource(assetFileDescritor.getFileDescriptor(), assetFileDescritor.getStartOffset(), assetFileDescritor.getLength());
			} finally {
				assetFileDescritor.close();
			}
			mediaPlayer.prepare();
		} catch (final Exception e) {
			// Any failure in opening, setting or preparing releases the half-built player and
			// returns null, which playBackgroundMusic logs and treats as no music.
			mediaPlayer.release();
			mediaPlayer = null;
			Log.e(TAG, "error: " + e.getMessage(), e);
		}
		return mediaPlayer;
	}
}
