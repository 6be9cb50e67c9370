/*
 * Stand-in for the iFlytek MSC SDK's RecognizerDialog (the SDK and its speech server are served by
 * no registry; no audio is recorded). It asks for the phrase as typed text in a dialog (the field
 * android.R.id.input): OK hands the text back as the one result, with full confidence, then ends;
 * an empty text, Cancel or Back end with an error and no result.
 */
package com.iflytek.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public class RecognizerDialog {
	private final Context mContext;
	private RecognizerDialogListener mListener;

	public RecognizerDialog(Context context, String params) {
		mContext = context;
	}

	public void setListener(RecognizerDialogListener listener) {
		mListener = listener;
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	public void setEngine(String engine, String params, String grammarId) {
	}

	public void show() {
		final EditText input = new EditText(mContext);
		input.setId(android.R.id.input); // a framework id: the field has a name without the app's R
		new AlertDialog.Builder(mContext).setTitle("请输入语音指令").setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = input.getText().toString().trim();
						if (text.length() == 0) {
							end(new SpeechError("没有输入"));
							return;
						}
						ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
						results.add(new RecognizerResult(text, 100));
						if (mListener != null) {
							mListener.onResults(results, true);
						}
						end(null);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						end(new SpeechError("取消"));
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						end(new SpeechError("取消"));
					}
				}).show();
	}

	private void end(SpeechError error) {
		if (mListener != null) {
			mListener.onEnd(error);
		}
	}
}
