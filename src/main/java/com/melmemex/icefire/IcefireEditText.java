/*
 * Turns each edit of the field into engine keystrokes: onTextChanged queues one delete for each
 * replaced character, then the inserted text, in that order, on the GL thread. Nothing reaches the
 * engine until setGameView links the field to a game view.
 */
package com.melmemex.icefire;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * The text field that takes the keyboard's input for the engine: inserted text and each deleted
 * character go to the renderer on the GL thread.
 */
public class IcefireEditText extends EditText {
	private GameView mGameView;

	public IcefireEditText(final Context context) {
		super(context);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mGameView == null) {
					return;
				}
				// Captured now, as s may change before the GL thread runs. Replacing "ab" with "c"
				// at start 0 gives before 2 and count 1: two deletes, then "c".
				final String inserted = s.subSequence(start, start + count).toString();
				// One queued event for each removed character keeps the GL-side order the same as
				// the edits.
				for (int i = 0; i < before; i++) {
					mGameView.queueEvent(new Runnable() {
						@Override
						public void run() {
							mGameView.mlordrender.handleDeleteBackward();
						}
					});
				}
				// A pure deletion has count 0 and queues no insert.
				if (count > 0) {
					mGameView.queueEvent(new Runnable() {
						@Override
						public void run() {
							mGameView.mlordrender.handleInsertText(inserted);
						}
					});
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	void setGameView(final GameView gameView) {
		mGameView = gameView;
	}
}
