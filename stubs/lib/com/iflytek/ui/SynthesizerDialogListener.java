/*
 * Stand-in for the iFlytek MSC SDK's SynthesizerDialogListener (the SDK is served by no registry).
 */
package com.iflytek.ui;

import com.iflytek.speech.SpeechError;

public interface SynthesizerDialogListener {
	/** Playback is over; error is null when it ended normally. */
	void onEnd(SpeechError error);
}
