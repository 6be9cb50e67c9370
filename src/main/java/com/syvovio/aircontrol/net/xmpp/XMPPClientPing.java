/*
 * Keeps an XMPP connection alive by pinging its server on a background thread every five seconds.
 * When a ping fails and stop() was not called, it notifies the listener and calls connect() in a
 * loop until it succeeds, then starts pinging again. One instance per connection is kept in a
 * shared weak map and handed out by getInstanceFor. start() clears the stop flag and spawns the
 * thread. stop() only sets the flag, which both loops check at the top of each pass, so a running
 * ping or connect call finishes first.
 */
package com.syvovio.aircontrol.net.xmpp;

import android.util.Log;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jivesoftware.smack.Manager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.ping.PingManager;

public class XMPPClientPing extends Manager {
	private boolean mIsPinging = false;
	private static final long PING_WAIT_TIME = 5000;
	/**
	 * Connections are weak keys, so an entry can disappear once nothing else references its
	 * connection; getInstanceFor then builds a fresh instance.
	 */
	private static final Map<XMPPConnection, XMPPClientPing> INSTANCES = Collections
			.synchronizedMap(new WeakHashMap<XMPPConnection, XMPPClientPing>());
	private AtomicBoolean mStoped = new AtomicBoolean(false);
	private ClientPingLisentener mLisentener;

	public void setClientPingLisentener(ClientPingLisentener l){
		mLisentener = l;
	}

	public interface ClientPingLisentener{
		void connectSuccess();
		void pingFailure();
	}

	private XMPPClientPing(XMPPConnection connection) {
		super(connection);
		// Registering here is what lets getInstanceFor return this same object for the connection
		// later.
		INSTANCES.put(connection, this);
	}

	public static synchronized XMPPClientPing getInstanceFor(
			XMPPConnection connection) {
		XMPPClientPing clientPing = INSTANCES.get(connection);

		if (clientPing == null) {
			clientPing = new XMPPClientPing(connection);
		}
		return clientPing;
	}

	public void start(){
		mStoped.set(false);
		startPing();
	}

	private void startPing(){
		//在子线程中开启Ping
		new Thread(new Runnable() {
			@Override
			public void run() {
				ping();
			}
		}).start();
	}

	public void stop(){
		mStoped.set(true);
	}

	/**
	 * A thread that sees mIsPinging already true returns at once; otherwise it blocks on this
	 * object's monitor until any earlier loop has left.
	 */
	private void ping(){
		if (!mIsPinging) {
			synchronized (this) {
				mIsPinging = true;
				//上次Ping的时间
				long lastPingTime = 0;
				while (!mStoped.get()) {
					long currentTime = System.currentTimeMillis();
					// lastPingTime starts at 0, so the first pass pings immediately. After a
					// success the next pass sees usedTime near 0, sleeps 5000 ms, and pings on the
					// pass after, giving about 5000 ms plus ping time between pings.
					long usedTime = Math.abs(currentTime - lastPingTime);
					//每次间隔必须超过设置的间隔
					if (usedTime < PING_WAIT_TIME) {
						try {
							Thread.sleep(PING_WAIT_TIME);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					try {
						XMPPConnection connection = connection();
						if (connection != null) {
							PingManager pManager = PingManager
									.getInstanceFor(connection);
							// A false result or NotConnectedException ends the loop and leads to
							// the reconnect path below; a null connection returns without
							// reconnecting.
							boolean ret = pManager.pingMyServer();

							Log.d("xmppdebug", "ping result:" + ret);
							if (ret) {
								//ping成功
								lastPingTime = currentTime;
							} else {
								//失败就跳出
								break;
							}
						} else {
							Log.d("xmppdebug", "connection is null stop");
							return;
						}

					} catch (SmackException.NotConnectedException e) {
						//异常跳出
						Log.d("xmppdebug", "ping failure : " + e);
						e.printStackTrace();
						break;
					}
				}
				mIsPinging = false;
				//ping失败不是手动结束的说明连接被断开，开启重连
				if (!mStoped.get()) {
					if (mLisentener != null) {
						mLisentener.pingFailure();
					}
					reConnect();
				}
			}
		}
	}

	/**
	 * Runs on the pinging thread, which already holds this monitor, so synchronized here re-enters
	 * it. Failed attempts wait 5000 ms each and are counted only for the log.
	 * AlreadyLoggedInException falls through to the success path.
	 */
	private synchronized void reConnect(){
		//断开连接就重连
		int reConnectCount = 0;
		while (!mStoped.get()) {
			Log.d("xmppdebug", "reConnect : " + reConnectCount);
			try {
				XMPPConnection connection = connection();
				if (connection == null) {
					Log.d("xmppdebug", "connection is null stop");
					return;
				}
				connection.connect();
			} catch (SmackException.AlreadyLoggedInException e1) {
				e1.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
				try {
					Thread.sleep(PING_WAIT_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				++reConnectCount;
				continue;
			}
			//连接成功就跳出
			if (!mStoped.get() && mLisentener != null) {
				mLisentener.connectSuccess();
			}
			break;
		}
		//成功那么就重新开启ping
		if (!mStoped.get()) {
			// The new thread blocks on the monitor until the current thread has unwound out of
			// ping().
			startPing();
		}
	}
}
