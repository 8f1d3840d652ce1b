/*
 * A Handler that uses the looper of the thread creating it and shows the engine's dialogs. Each
 * message sent to it carries a type code in what and the matching message object in obj. It holds
 * the game activity weakly, so a queued message doesn't keep the activity reachable.
 */
package com.melmemex.icefire;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * Shows the engine's dialogs on the UI thread: what 1 is a message dialog (DialogMessage), what 2
 * an edit box (EditBoxMessage) whose confirmed text goes back to the engine.
 */
public class IcefireHandler extends Handler {
	public final static int HANDLER_SHOW_DIALOG = 1;
	public final static int HANDLER_SHOW_EDITBOX_DIALOG = 2;

	private WeakReference<GameApp> mActivity;

	public IcefireHandler(GameApp activity) {
		mActivity = new WeakReference<GameApp>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		// Other values of what are ignored; obj must match the type or the cast throws
		// ClassCastException.
		switch (msg.what) {
		case HANDLER_SHOW_DIALOG:
			showDialog((DialogMessage) msg.obj);
			break;
		case HANDLER_SHOW_EDITBOX_DIALOG:
			showEditBoxDialog((EditBoxMessage) msg.obj);
			break;
		}
	}

	private void showDialog(DialogMessage dialogMessage) {
		// OK has no listener, so it only dismisses the dialog.
		new AlertDialog.Builder(mActivity.get())
				.setTitle(dialogMessage.title)
				.setMessage(dialogMessage.message)
				.setPositiveButton(android.R.string.ok, null)
				.create().show();
	}

	/**
	 * The box starts with the given content and takes at most maxLength characters when that is
	 * positive. OK hands the text to the engine; cancel hands nothing.
	 */
	private void showEditBoxDialog(EditBoxMessage editBoxMessage) {
		final EditText editText = new EditText(mActivity.get());
		editText.setText(editBoxMessage.content);
		// Zero or a negative maxLength means no limit. The filter is set after setText, so longer
		// starting content stays whole, and only later edits are capped.
		if (editBoxMessage.maxLength > 0) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(editBoxMessage.maxLength) });
		}
		new AlertDialog.Builder(mActivity.get())
				.setTitle(editBoxMessage.title)
				.setView(editText)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is read when OK is tapped.
						IcefireHelper.setEditTextDialogResult(editText.getText().toString());
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create().show();
	}

	/**
	 * A plain carrier for the title and the body text.
	 */
	public static class DialogMessage {
		public String title;
		public String message;

		public DialogMessage(String title, String message) {
			this.title = title;
			this.message = message;
		}
	}

	/**
	 * The plain edit box takes any text: the engine's input mode, input flag and return type are
	 * not applied.
	 */
	public static class EditBoxMessage {
		public String title;
		public String content;
		public int maxLength;

		/**
		 * Only title, content and maxLength are stored.
		 */
		public EditBoxMessage(String title, String content, int inputMode, int inputFlag, int returnType, int maxLength) {
			this.title = title;
			this.content = content;
			this.maxLength = maxLength;
		}
	}
}
