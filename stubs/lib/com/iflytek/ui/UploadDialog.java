/*
 * Stand-in for the iFlytek MSC SDK's UploadDialog (the SDK and its speech server are served by no
 * registry). show() answers on the main looper: with content, onDataUploaded(name, grammar id),
 * the id being the MD5 of the content in hex, then onEnd(null); without content, onEnd(error).
 */
package com.iflytek.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.speech.SpeechError;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UploadDialog {
	private UploadDialogListener mListener;
	private byte[] mContent;
	private String mName;

	public UploadDialog(Context context, String params) {
	}

	public void setContent(byte[] content, String params, String name) {
		mContent = content;
		mName = name;
	}

	public void setListener(UploadDialogListener listener) {
		mListener = listener;
	}

	public void show() {
		final byte[] content = mContent;
		final String name = mName;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener == null) {
					return;
				}
				if (content == null || content.length == 0) {
					mListener.onEnd(new SpeechError("没有上传内容"));
					return;
				}
				mListener.onDataUploaded(name, grammarId(content));
				mListener.onEnd(null);
			}
		});
	}

	private static String grammarId(byte[] content) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(content);
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
