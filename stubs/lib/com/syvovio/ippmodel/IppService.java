package com.syvovio.ippmodel;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the maker's LAN library (not served by any registry): the local-device service.
 * It finds air conditioners on the LAN, keeps their last reported properties and sends property
 * writes. The app binds it and registers an {@link IppDeviceListener} on its {@link IppBinder}.
 *
 * Wire protocol (this library's own): one UTF-8 JSON object per UDP datagram. Devices listen on
 * UDP port LAN_PORT; the app talks from any port and devices answer to the sender.
 *   app -> device  {"cmd":"probe"}                           every PROBE_MS while on Wi-Fi, to the address
 *                  in system property aircontrol.lan.address (default 255.255.255.255)
 *   device -> app  {"cmd":"here","sn":SN,"devId":N,"name":NAME,"props":{"CODE":VALUE,...}}
 *                  answer to a probe, and presence now and then
 *   app -> device  {"cmd":"set","sn":SN,"code":CODE,"value":VALUE}   one property write
 *   device -> app  {"cmd":"report","sn":SN,"code":CODE,"value":VALUE[,"event":N]}  a property
 *                  changed; N, where given, is what the report tells the app instead of the value
 *                  (on/off times: the seconds left)
 *   device -> app  {"cmd":"bye","sn":SN}                      the device leaves
 * VALUE is an int, or a string for text properties; the codes and encodings are in
 * IppAirConditionner. A device not heard from for GONE_MS is reported gone.
 */
public class IppService extends Service {
	public static final int LAN_PORT = 12416;
	static final long PROBE_MS = 1000;
	static final long GONE_MS = 5000;
	private static final String TAG = "IppService";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final Map<String, IppDevice> mDevices = new LinkedHashMap<String, IppDevice>();
	private final IppBinder mBinder = new IppBinder();
	private final ExecutorService mSender = Executors.newSingleThreadExecutor();
	private volatile IppDeviceListener mListener;
	private volatile boolean mRunning;
	private DatagramSocket mSocket;
	private Thread mProber;

	public class IppBinder extends Binder {
		/** The devices that answer now. */
		public List<IppDevice> getIppDevices() {
			synchronized (mDevices) {
				return new ArrayList<IppDevice>(mDevices.values());
			}
		}

		/** Registers the one listener (null removes it); it first hears of the devices found so far. */
		public void setDeviceListener(IppDeviceListener listener) {
			List<IppDevice> found;
			synchronized (mDevices) {
				mListener = listener;
				found = new ArrayList<IppDevice>(mDevices.values());
			}
			for (int i = 0; listener != null && i < found.size(); i++) {
				listener.onDeviceFound(found.get(i));
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			mSocket = new DatagramSocket();
			mSocket.setBroadcast(true);
		} catch (IOException e) {
			Log.e(TAG, "no socket", e);
			return;
		}
		mRunning = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				receive();
			}
		}, "ipp-receive").start();
		mProber = new Thread(new Runnable() {
			@Override
			public void run() {
				probe();
			}
		}, "ipp-probe");
		mProber.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		mRunning = false;
		if (mSocket != null) {
			mSocket.close();
			mProber.interrupt();
		}
		mSender.shutdown();
		super.onDestroy();
	}

	static JSONObject message(String cmd, String sn, Object... pairs) {
		try {
			JSONObject m = new JSONObject().put("cmd", cmd).put("sn", sn);
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				m.put((String) pairs[i], pairs[i + 1]);
			}
			return m;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Queues one datagram (sending is kept off the caller's thread); false once stopped. */
	boolean send(JSONObject message, final InetSocketAddress to) {
		if (!mRunning) {
			return false;
		}
		final byte[] data = message.toString().getBytes(UTF8);
		mSender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					mSocket.send(new DatagramPacket(data, data.length, to));
				} catch (IOException e) {
					Log.w(TAG, "send to " + to + " failed: " + e);
				}
			}
		});
		return true;
	}

	private boolean onWifi() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private void probe() {
		String host = System.getProperty("aircontrol.lan.address", "255.255.255.255");
		while (mRunning) {
			try {
				if (onWifi()) { // the LAN is there only while the phone is on Wi-Fi
					send(message("probe", null), new InetSocketAddress(InetAddress.getByName(host), LAN_PORT));
				}
			} catch (IOException e) {
				Log.w(TAG, "bad address " + host);
			}
			long now = System.currentTimeMillis();
			List<IppDevice> gone = new ArrayList<IppDevice>();
			synchronized (mDevices) {
				for (Iterator<IppDevice> it = mDevices.values().iterator(); it.hasNext();) {
					IppDevice d = it.next();
					if (now - d.mLastSeen > GONE_MS) {
						it.remove();
						gone.add(d);
					}
				}
			}
			for (IppDevice d : gone) {
				gone(d);
			}
			try {
				Thread.sleep(PROBE_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void receive() {
		byte[] buf = new byte[8192];
		while (mRunning) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				mSocket.receive(p);
				handle(new JSONObject(new String(p.getData(), 0, p.getLength(), UTF8)),
						(InetSocketAddress) p.getSocketAddress());
			} catch (JSONException e) {
				Log.w(TAG, "not a message: " + e);
			} catch (IOException e) {
				if (mRunning) {
					Log.w(TAG, "receive failed: " + e);
				}
			}
		}
	}

	private void handle(JSONObject m, InetSocketAddress from) throws JSONException {
		String cmd = m.optString("cmd");
		String key = m.optString("sn").toUpperCase(Locale.US);
		IppDevice device;
		IppDeviceListener listener;
		boolean found = false;
		synchronized (mDevices) {
			listener = mListener;
			device = mDevices.get(key);
			if ("here".equals(cmd)) {
				if (device == null) {
					device = new IppAirConditionner(this, m.getString("sn"), m.getInt("devId"), m.optString("name"), from);
					found = true;
				}
				JSONObject props = m.optJSONObject("props");
				if (props != null) {
					for (Iterator<String> it = props.keys(); it.hasNext();) {
						String code = it.next();
						device.mProps.put(Integer.valueOf(code), props.get(code));
					}
				}
				device.mAddress = from;
				device.mLastSeen = System.currentTimeMillis();
				mDevices.put(key, device);
			} else if (device != null && "bye".equals(cmd)) {
				mDevices.remove(key);
			}
		}
		if (device == null) {
			return;
		}
		if ("report".equals(cmd)) {
			int code = m.getInt("code");
			Object value = m.get("value");
			device.mProps.put(code, value);
			device.mLastSeen = System.currentTimeMillis();
			if (listener != null) {
				listener.onPropertyReport(device.mDeviceId, code, IppDevice.toInt(m.has("event") ? m.get("event") : value));
			}
		} else if (found && listener != null) {
			listener.onDeviceFound(device);
		} else if ("bye".equals(cmd)) {
			gone(device);
		}
	}

	private void gone(IppDevice device) {
		IppDeviceListener listener = mListener;
		if (listener != null) {
			listener.onDeviceGone(device.mDeviceId);
		}
	}
}
