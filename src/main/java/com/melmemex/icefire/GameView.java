/*
 * Sets up an OpenGL ES 2.0 surface and turns touch events into renderer calls. onTouchEvent copies
 * each pointer's id and position, then queues a runnable so the renderer handles the touch on the
 * GL thread. setLordRenderer must run before the first touch, because the runnables call
 * mlordrender.
 */
package com.melmemex.icefire;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * The game's GL surface. LordRender draws on it, and each touch goes to the renderer on the GL
 * thread with its pointer ids and the number of pointers down.
 */
public class GameView extends GLSurfaceView {
	LordRender mlordrender;

	public GameView(final Context context) {
		super(context);
		// Must come before setRenderer for GLSurfaceView to create a 2.0 context.
		setEGLContextClientVersion(2);
		// Lets the view take focus when touched.
		setFocusableInTouchMode(true);
	}

	public void setLordRenderer(final LordRender renderer) {
		mlordrender = renderer;
		setRenderer(mlordrender);
	}

	public void setIcefireEditText(final IcefireEditText editText) {
		editText.setGameView(this);
	}

	/**
	 * Down and up of a single pointer go by the action index; move and cancel carry every pointer.
	 * The coordinates are read on the UI thread, since the event is recycled after this returns.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final int pointerNumber = event.getPointerCount();
		// Fresh arrays on each event give every queued runnable its own snapshot.
		final int[] ids = new int[pointerNumber];
		final float[] xs = new float[pointerNumber];
		final float[] ys = new float[pointerNumber];
		for (int i = 0; i < pointerNumber; i++) {
			ids[i] = event.getPointerId(i);
			xs[i] = event.getX(i);
			ys[i] = event.getY(i);
		}
		// For MOVE and CANCEL the index is 0, and those branches use the arrays instead. With two
		// fingers down and the second one lifted, index 1 picks that finger's id and position.
		final int index = event.getActionIndex();
		final int id = ids[index];
		final float x = xs[index];
		final float y = ys[index];

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					mlordrender.handleActionDown(id, x, y, pointerNumber);
				}
			});
			break;
		case MotionEvent.ACTION_MOVE:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					mlordrender.handleActionMove(ids, xs, ys, pointerNumber);
				}
			});
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					mlordrender.handleActionUp(id, x, y, pointerNumber);
				}
			});
			break;
		case MotionEvent.ACTION_CANCEL:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					mlordrender.handleActionCancel(ids, xs, ys);
				}
			});
			break;
		}
		// Returning true claims every event, unhandled action types included, so later events of
		// the gesture keep coming here.
		return true;
	}
}
