/*
 * Keeps retrying the connection with a growing wait until the manager reports it is authenticated
 * or the thread is interrupted.
 */
package com.syvovio.aircontrol.net;

/**
 * 断线重连：每次等待后重新排入连接和登录任务，等待时间逐步变长（10 秒到 10 分钟），登录成功或被中断时结束。
 */
public class ReconnectionThread extends Thread {

	private XmppManager xm;

	private int waiting = 0;

	public ReconnectionThread(XmppManager xm) {
		this.xm = xm;
	}

	@Override
	public void run() {
		try {
			while (!isInterrupted() && !xm.isAuthenticated()) {
				Thread.sleep(waiting() * 1000L);
				if (!xm.isAuthenticated()) {
					xm.connect();
				}
				waiting++;
			}
		} catch (InterruptedException e) {
			// 结束
		}
	}

	/**
	 * Wait in seconds by attempt count: attempts 0–7 wait 10, 8–13 wait 60, 14–20 wait 300, and
	 * any later attempt waits 600.
	 */
	private int waiting() {
		if (waiting > 20) {
			return 600;
		}
		if (waiting > 13) {
			return 300;
		}
		return waiting <= 7 ? 10 : 60;
	}
}
