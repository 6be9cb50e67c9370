/*
 * Stand-in for the iFlytek MSC SDK's SpeechError (the SDK is served by no registry): why a voice
 * dialog ended without a result.
 */
package com.iflytek.speech;

public class SpeechError {
	private final String mDescription;

	public SpeechError(String description) {
		mDescription = description;
	}

	public String getErrorDesc() {
		return mDescription;
	}

	@Override
	public String toString() {
		return "SpeechError: " + mDescription;
	}
}
