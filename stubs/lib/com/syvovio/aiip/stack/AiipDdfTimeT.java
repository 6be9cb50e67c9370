package com.syvovio.aiip.stack;

/**
 * Stand-in for the maker's LAN library (not served by any registry): the time-of-day value
 * (hour, minute) that the timer screens hand to the engine.
 */
public class AiipDdfTimeT {
	public byte hour;
	public byte minute;

	public AiipDdfTimeT(byte hour, byte minute) {
		this.hour = hour;
		this.minute = minute;
	}
}
