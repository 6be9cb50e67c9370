/*
 * Stand-in for the iFlytek MSC SDK's UploadDialogListener (the SDK is served by no registry).
 */
package com.iflytek.ui;

import com.iflytek.speech.SpeechError;

public interface UploadDialogListener {
	/** contentID names the uploaded content; extendID is the grammar id for the recogniser. */
	void onDataUploaded(String contentID, String extendID);

	void onEnd(SpeechError error);
}
