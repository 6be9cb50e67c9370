/*
 * Stand-in for the iFlytek MSC SDK's SynthesizerDialog (the SDK and its speech server are served by
 * no registry; nothing is spoken). It shows the text in a dialog; playback ends, once, when the
 * dialog closes, by its OK button, Back or dismiss().
 */
package com.iflytek.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class SynthesizerDialog {
	private final Context mContext;
	private SynthesizerDialogListener mListener;
	private String mText = "";
	private AlertDialog mDialog;
	private boolean mEnded;

	public SynthesizerDialog(Context context, String params) {
		mContext = context;
	}

	public void setListener(SynthesizerDialogListener listener) {
		mListener = listener;
	}

	public void setText(String text, String params) {
		mText = text;
	}

	public void show() {
		mEnded = false;
		mDialog = new AlertDialog.Builder(mContext).setMessage(mText).setPositiveButton("确定", null)
				.create();
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!mEnded) {
					mEnded = true;
					if (mListener != null) {
						mListener.onEnd(null);
					}
				}
			}
		});
		mDialog.show();
	}

	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
