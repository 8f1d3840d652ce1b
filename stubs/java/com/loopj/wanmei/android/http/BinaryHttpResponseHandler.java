/*
 * Stand-in for BinaryHttpResponseHandler of the com.loopj.wanmei fork (no registry serves the fork):
 * a GET's body is written to destDir + key (callers give destDir with its trailing "/"; missing
 * folders are made). While bytes arrive, onNotifySize gets the number of bytes of this file received
 * so far; then onSuccess, or onFailure with the HTTP or I/O error as thrown (an IOException keeps its
 * message, e.g. "No space left on device"). Each callback gets the constructor's key.
 */
package com.loopj.wanmei.android.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class BinaryHttpResponseHandler extends AsyncHttpResponseHandler {
    private final String key;
    private final String destDir;

    public BinaryHttpResponseHandler(String key, String destDir) {
        this.key = key;
        this.destDir = destDir;
    }

    public void onSuccess(int statusCode, String key) {
    }

    public void onNotifySize(int size, String key) {
    }

    public void onFailure(Throwable error, String key) {
    }

    @Override
    void received(final int statusCode, InputStream body) throws Exception {
        File file = new File(destDir + key);
        File folder = file.getParentFile();
        if (folder != null) {
            folder.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int size = 0;
            int read;
            while ((read = body.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                size += read;
                final int receivedSize = size;
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        onNotifySize(receivedSize, key);
                    }
                });
            }
        } finally {
            out.close();
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                onSuccess(statusCode, key);
            }
        });
    }

    @Override
    void failed(final Throwable error) {
        deliver(new Runnable() {
            @Override
            public void run() {
                onFailure(error, key);
            }
        });
    }
}
