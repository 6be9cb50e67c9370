package com.syvovio.aircontrol.hosts.device;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the stand-in air conditioner (a device is not rebuilt; this one plays it on this
 * machine): the state of one air conditioner, that is its SN, LAN device id, nickname and its
 * properties by 16-bit code (1 power, 1282 set temperature in tenths, 1292 on-time 0xHHMMSS ...,
 * the codes of the app and of IppAirConditionner). An air cleaner (material code CLEANER) keeps its
 * own readings under the codes of its status keys: 1290 (ac0x050a) indoor temperature in tenths,
 * 1291 (ac0x050b) humidity, 1292 (ac0x050c) air quality, 1294 (ac0x050e) filter hours used; its
 * switches are 1 power, 1281 plasma, 1284 auto, 1285 sleep, 1286 shut-off timer with 1287 its
 * minutes left (counted down, see tick()), 1288 wind speed. Each side of the program (the LAN
 * side now; an XMPP or provisioning side can be added the same way) reads and writes it here and
 * hears every change through a Listener.
 */
public class AcState {
	public interface Listener {
		/** Called after each set, on the setter's thread. */
		void onChanged(AcState state, int code, Object value);
	}

	/** Starting values: off, cooling at 26 °C, 27.5 °C inside, 31 °C outside. */
	private static final Object[] DEFAULTS = { 1, 0, 1281, 0, 1282, 260, 1283, 2, 1284, 0, 1285, 0,
			1286, 0, 1287, 0, 1288, 0, 1289, 0, 1290, 0, 1291, 0, 1292, 0, 1293, 0, 1294, 0, 1295, 0,
			1296, 275, 1300, 55, 1302, 1, 1304, 310, 1312, 0, 1314, 0, 1317, 0, 1318, 0, 1319, 0,
			1320, 0, 1321, 0, 1322, 1, 1327, "V1.0.0", 1328, "H1.0", 1350, 0, 1352, 0, 1355, 0,
			1357, 0, 1359, 0, 1360, 0, 1361, 0, 1362, 75, 1366, 0, 1368, "000000", 1369, "",
			1393, "woman", 1395, 5, 1396, 0 };
	/** The material code (SN chars 3..9) of the KJ360F-B2M air cleaner. */
	static final String CLEANER = "1061658";
	/**
	 * An air cleaner's own starting values over DEFAULTS: humidify and UV off, low speed, 25.5 °C
	 * and humidity 55 inside, air quality 40, 300 hours of filter use.
	 */
	private static final Object[] CLEANER_DEFAULTS = { 1282, 0, 1283, 0, 1288, 1, 1290, 255, 1291, 55,
			1292, 40, 1294, 300 };

	/** The smart functions that the function flags (1368) show, in their order. */
	private static final int[] FUNCTIONS = { 1295, 1355, 1357, 1321, 1314, 1312 };

	public final String sn;
	public final int devId;
	public volatile String name;
	/** An air cleaner (material code CLEANER). */
	public final boolean cleaner;
	/**
	 * How this model keeps its on/off times (1292, 1294): false (the default), as the clock time
	 * when the timer goes off (the device's clock is this machine's); true, as a countdown 0xHHMMSS
	 * (written as the time left, read out as the time still left).
	 */
	public volatile boolean countdown;
	/** A smart socket's own state and its answers to the socket commands (XmppSide hands them on). */
	public final SocketState socket = new SocketState(this);
	private final Map<Integer, Long> goesOff = new HashMap<Integer, Long>();
	/** When an air cleaner's shut-off minutes (1287) were last written or counted down. */
	private long counted;
	private final Map<Integer, Object> props = new LinkedHashMap<Integer, Object>();
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

	/** @param sn 24 characters; chars 3..9 are the material code, the last 4 the default name */
	public AcState(String sn, int devId) {
		if (sn.length() != 24) {
			throw new IllegalArgumentException("an SN has 24 characters: " + sn);
		}
		this.sn = sn;
		this.devId = devId;
		this.name = sn.substring(20);
		this.cleaner = CLEANER.equals(sn.substring(3, 10));
		for (int i = 0; i < DEFAULTS.length; i += 2) {
			props.put((Integer) DEFAULTS[i], DEFAULTS[i + 1]);
		}
		for (int i = 0; cleaner && i < CLEANER_DEFAULTS.length; i += 2) {
			props.put((Integer) CLEANER_DEFAULTS[i], CLEANER_DEFAULTS[i + 1]);
		}
	}

	public synchronized Object get(int code) {
		return props.get(code);
	}

	public int getInt(int code) {
		Object v = get(code);
		return v instanceof Number ? ((Number) v).intValue() : v == null ? 0 : Integer.parseInt(String.valueOf(v));
	}

	/** A copy of all properties. */
	public synchronized Map<Integer, Object> snapshot() {
		return new LinkedHashMap<Integer, Object>(props);
	}

	/**
	 * Applies a value (Integer or String) and tells every listener, changed or not, as a device
	 * acknowledges a write; a smart function's change also changes the function flags (1368).
	 */
	public void set(int code, Object value) {
		synchronized (this) {
			props.put(code, value);
			if ((code == 1292 || code == 1294) && value instanceof Number) {
				int v = ((Number) value).intValue();
				goesOff.put(code, goesOff(((v >> 16 & 0xff) * 60 + (v >> 8 & 0xff)) * 60 + (v & 0xff)));
			}
			if (code == 1287) {
				counted = System.currentTimeMillis();
			}
		}
		for (Listener l : listeners) {
			l.onChanged(this, code, value);
		}
		for (int f : FUNCTIONS) {
			if (f == code) {
				StringBuilder flags = new StringBuilder();
				for (int g : FUNCTIONS) {
					flags.append(getInt(g) != 0 ? '1' : '0');
				}
				set(1368, flags.toString());
			}
		}
	}

	private long goesOff(int seconds) {
		long now = System.currentTimeMillis();
		if (countdown) {
			return now + seconds * 1000L;
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long at = c.getTimeInMillis() + seconds * 1000L;
		return at <= now ? at + 24 * 3600 * 1000L : at;
	}

	/** Seconds until the on (1292) or off (1294) time; 0 while none is written. */
	public synchronized int secondsLeft(int code) {
		Long at = goesOff.get(code);
		return at == null ? 0 : (int) Math.max(0, (at - System.currentTimeMillis() + 500) / 1000);
	}

	/** An on/off time as the device reads it out: 0xHHMMSS as written, or still left on a countdown model. */
	public int time(int code) {
		int left = secondsLeft(code);
		return countdown ? (left / 3600) << 16 | (left / 60 % 60) << 8 | left % 60 : getInt(code);
	}

	/**
	 * An air cleaner's shut-off timer, called every second: while it is on (1286), the minutes left
	 * (1287) go down one a minute from when they were written; at 0 the timer and the cleaner go off.
	 */
	public void tick() {
		int left = getInt(1287) - 1;
		if (!cleaner || getInt(1286) == 0 || left < 0 || System.currentTimeMillis() < counted + 60000) {
			return;
		}
		set(1287, left);
		if (left == 0) {
			set(1286, 0);
			set(1, 0);
		}
	}

	public void addListener(Listener l) {
		listeners.add(l);
	}

	public void removeListener(Listener l) {
		listeners.remove(l);
	}
}
