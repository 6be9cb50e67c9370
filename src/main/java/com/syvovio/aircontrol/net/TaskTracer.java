/*
 * Counts tasks up through increase and down through decrease under the instance lock and logs each
 * new value. The count can go negative, and nothing in this class reads it.
 */
package com.syvovio.aircontrol.net;

import com.syvovio.aircontrol.tools.Logger;

public class TaskTracer {

	private int count = 0;

	public TaskTracer() {}

	public void increase() {
		synchronized (TaskTracer.this) {
			count++;
			Logger.d("netdebug", "Incremented task count to " + count);
		}
	}

	public void decrease() {
		synchronized (TaskTracer.this) {
			count--;
			
			Logger.d("netdebug", "Decremented task count to " + count);
		}
	}
}
