/*
 * A short-lived activity that launches either the camera or the gallery picker, copies the result
 * into a cache file and finishes. The mode is a static flag set before the activity starts and
 * read once in onCreate. onActivityResult writes the file, queues the native callback on the GL
 * thread and always finishes, so the engine hears only about a picture that was saved.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture for the engine: 1 takes one with the camera, 2 picks a photo. The picture is
 * saved to photo.png in the cache folder and its path handed to the engine on the GL thread; a
 * cancel hands nothing.
 */
public class CameraActivity extends Activity {
	private static final int TAKE_PICTURE = 1;
	private static final int PICK_PHOTO = 2;
	/**
	 * Static, so the mode lasts between launches until it is changed; any value other than 2 takes
	 * a picture.
	 */
	private static int sSelectProperty = TAKE_PICTURE;

	public static void setSelectProperty(int selectProperty) {
		sSelectProperty = selectProperty;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation, for example after rotation, the first launch's request is still pending,
		// so starting another would open a second picker.
		if (savedInstanceState != null) {
			return;
		}
		if (sSelectProperty == PICK_PHOTO) {
			Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pick, PICK_PHOTO);
		} else {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel, or a result with no Intent, skips straight to finish without calling the
		// engine.
		if (resultCode == RESULT_OK && data != null) {
			final File photo = new File(getCacheDir(), "photo.png");
			try {
				OutputStream out = new FileOutputStream(photo);
				// A picked photo is copied byte for byte whatever its format. A capture without
				// EXTRA_OUTPUT yields only the thumbnail Bitmap in the "data" extra, which is
				// re-encoded as PNG.
				if (requestCode == PICK_PHOTO) {
					InputStream in = getContentResolver().openInputStream(data.getData());
					byte[] buffer = new byte[8192];
					int n;
					// read returns -1 at the end of the stream; the > 0 test also stops on 0.
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
					in.close();
				} else {
					((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				out.close();
				// The native call must run on the GL thread, so it is queued on the game view. The
				// file is closed first so the engine reads it complete.
				GameApp.mView.queueEvent(new Runnable() {
					@Override
					public void run() {
						GameJNILib.OnTakePhotoFinish(photo.getAbsolutePath());
					}
				});
			} catch (Exception e) {
				// Any failure is only logged, and the engine is not told.
				Log.e("CameraActivity", "no picture", e);
			}
		}
		// Finishing in every case returns control to the game.
		finish();
	}
}
