/*
 * A GLSurfaceView renderer that starts and drives the native game. The first onDrawFrame on the GL
 * thread sets the asset and writable paths and calls initGame with the size stored by
 * onSurfaceChanged. It then reports the launch to GameApp and recreates the voice cache directory.
 * Every frame after that calls tick. The handler methods forward touches, keys and controller axes
 * to native code only after initGame has returned true; text insertion and deletion are forwarded
 * without that check.
 */
package com.melmemex.icefire;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LordRender implements GLSurfaceView.Renderer {
    public LordRender( Context cxt ) {
        this.mContext = cxt;
        bInitGameOver = false;
    }
    
    @Override
    public void onDrawFrame(GL10 gl) {
        // Setup is done here and not in the constructor because it needs the GL thread and the
        // surface size. GLSurfaceView calls onSurfaceChanged before the first onDrawFrame, so
        // mWidth and mHeight are already set.
        if (!mInited) {
            GameJNILib.setAssetsPath(GameApp.getAssetsOutDir(), GameApp.getApkAssetsOutDir());
            GameJNILib.setWritablePath(UpdateEngineActivity.getAssetsOutDir());
            bInitGameOver = GameJNILib.initGame(mContext.getAssets(), mWidth, mHeight);
            
			// Either way mInited becomes true in this frame, so setup runs once. When GetStatus is
			// true, loadStatus runs before the launch is reported.
			boolean isComplete = UpdateEngineActivity.GetStatus();
            if (isComplete) { 
            	UpdateEngineActivity.loadStatus();
                GameApp.getApp().onGameLaunched();
                mInited = true;
                
            } else {
            	boolean isServerUrlDownLoad = UpdateEngineActivity.ServerUrlDownloadStatus();
                if ( !isServerUrlDownLoad || isServerUrlDownLoad ) {
                    GameApp.getApp().onGameLaunched();
                    mInited = true;
                }
            }
            // The voice directory is emptied once per setup: it is removed, recreated and given an
            // empty "open" marker file.
            mFoldPath = getStoragePath();
            cleanCacheData(mFoldPath);
		}
		
		if( mInited )
		{
			GameJNILib.tick();
			GameApp.isTouch = true;
		}
		mCount++;
	}
    
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
        // Called on every surface change, including the one before setup, so native code gets the
        // size before initGame.
        GameJNILib.resetWindowSize(width, height);
        
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        
    }

    public void handleActionDown(int pID, float pX, float pY, int touchnum) {
        // Coordinates are cast to int, which cuts off the fraction, so 12.9 becomes 12.
        if(bInitGameOver)
            GameJNILib.touchBegin( pID+1, (int) (pX), (int) (pY), touchnum);
    }
    
    public void handleActionUp(int pID, float pX, float pY, int touchnum) {
        if(bInitGameOver)
            GameJNILib.touchEnd( pID+1, (int) (pX), (int) (pY), touchnum);
    }
    
    public void handleActionCancel(int[] pIDs, float[] pXs, float[] pYs) {
        if(bInitGameOver)
        {
            // Only as many pointers as the shortest array are sent; lengths 3, 2 and 3 send two
            // pointers.
            int maxIndex = Math.min(Math.min(pIDs.length,pXs.length),pYs.length);     
            for(int i=0; i<maxIndex; i++)
            {
                // A cancel is passed to native code as a touch end with touchnum 0.
                GameJNILib.touchEnd( pIDs[i]+1, (int) (pXs[i]), (int) (pYs[i]), 0 );
            }
        }
    }

    public void handleActionMove(int[] pIDs, float[] pXs, float[] pYs, int touchnum) {
        if(bInitGameOver)
        {
            int maxIndex = Math.min( Math.min(pIDs.length,pXs.length),pYs.length );
            for(int i=0; i<maxIndex; i++)
            {
                GameJNILib.touchMove( pIDs[i]+1, (int) (pXs[i]), (int) (pYs[i]), touchnum);              
            }
        }
    }

    public void handleKeyDown( int pKeyCode ) {
        if(bInitGameOver)
            GameJNILib.nativeKeyDown(pKeyCode);
    }

    public void handleKeyup( int pKeyCode ) {
        if(bInitGameOver)
            GameJNILib.nativeKeyUp(pKeyCode);
    }
    
    public void handleMotionController( float ls_x, float ls_y, float rs_x, float rs_y, float lt_triger, float rt_triger ) {
        if(bInitGameOver)
            GameJNILib.nativehandleMotionController(ls_x, ls_y, rs_x, rs_y, lt_triger, rt_triger);
    }

    public void handleInsertText(String text) {
        GameJNILib.nativeInsertText(text);
    }
    
    public void handleDeleteBackward() {
        GameJNILib.nativeDeleteBackward();
    }

    protected Context mContext;
    protected boolean mInited = false;
    protected int mWidth;
    protected int mHeight;
    protected int mCount;
    /**
     * A Boolean object, set to false in the constructor so the checks never unbox null.
     */
    private Boolean bInitGameOver;
    private static String mFoldPath;

    public static String getStoragePath() {
        // Uses the update engine's assets directory when it returns one, else the app cache
        // directory, and adds "/voice" in both cases.
        return UpdateEngineActivity.getAssetsOutDir() != null ? UpdateEngineActivity.getAssetsOutDir() + "/voice" : GameApp.getApp().getCacheDir() + "/voice";
    }

	private static void cleanCacheData( String path ) {
		File dstFile = new File(path);
		if (dstFile.exists()) {
			UpdateEngineActivity.RemoveDir(path);
		}
		dstFile.mkdirs();
		String fpath = path + "/open";
		File openfile = new File(fpath);
		try {
			// Failure to create the marker is ignored, and the directory is still recreated.
			openfile.createNewFile();
		} catch (Throwable t) {
		}
	}

}
