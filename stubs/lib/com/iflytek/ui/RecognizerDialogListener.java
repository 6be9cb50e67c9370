/*
 * Stand-in for the iFlytek MSC SDK's RecognizerDialogListener (the SDK is served by no registry).
 */
package com.iflytek.ui;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public interface RecognizerDialogListener {
	void onResults(ArrayList<RecognizerResult> results, boolean isLast);

	/** error is null when recognition ended normally. */
	void onEnd(SpeechError error);
}
