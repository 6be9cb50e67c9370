/*
 * Stand-in for the iFlytek MSC SDK's RecognizerResult (the SDK is served by no registry): one
 * recognised phrase and its confidence (0..100).
 */
package com.iflytek.speech;

public class RecognizerResult {
	public String text;
	public int confidence;

	public RecognizerResult(String text, int confidence) {
		this.text = text;
		this.confidence = confidence;
	}
}
