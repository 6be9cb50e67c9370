/*
 * Stand-in for the iFlytek MSC SDK's SpeechConfig (the SDK is served by no registry). The stand-in
 * records no audio, so the rate changes nothing.
 */
package com.iflytek.speech;

public class SpeechConfig {
	public enum RATE {
		rate16k
	}
}
