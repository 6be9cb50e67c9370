package com.syvovio.aircontrol.hosts.device;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in air conditioner (a device is not rebuilt; this one plays it on this
 * machine): the smart socket's own state and its answers to the app's socket commands (cmd, with
 * the ordervalue of the app's SocketOrderType payloads), each a resultcode {"cmd":cmd,"result":...}:
 * <pre>
 *  1 match          the IR code last caught from the air conditioner's own remote (capture):
 *                   "done" with code_value, or "timeout" while none was caught
 *  3 IR key         {name, value, ac_on, ac_off}: name is the new air-conditioner state (12 hex
 *                   chars: temperature, wind, manual and auto direction, power, mode), value the
 *                   frame sent; "done"
 *  5 timers         {timerID, action, period, hour, minute}: action 1 on / 2 off (add or replace),
 *                   3 enable, 4 disable, 5 delete, 6 query (result: the JSON text {"timers":[{tid,
 *                   e, a, p, h, m}]}); tid 1..9
 *  6 readings       vol, cur, power, lux, temp, humi, kwh (text), ac_state, index, ircode_len,
 *                   ircode, led_mode
 *  9 info           hw_ver (property 1328 of the device)
 * 10 name/password  {device_name, device_pwd, modify_type 0 name, 1 password, 2 both}
 * 11 IR code        {type 1 set / other query, index, ircode_len, ircode}
 * 12 LED            {value 5 on / 4 off}; 15 LED query: led_mode
 * </pre>
 * Anything else is answered "err".
 */
public class SocketState {
	private final AcState d;
	/** The IR code the socket caught from the air conditioner's remote; null while none. */
	public volatile String capture;
	public volatile String vol = "220.0", cur = "0.00", power = "0.0", lux = "120", temp = "26", humi = "55", kwh = "0.0";
	/** Temperature 25 (hex), wind 03, manual direction 02, auto direction 00, power 00 (off), mode 01. */
	public volatile String acState = "190302000001";
	/** The air conditioner's IR code set: position in the code table, length byte and data. */
	public volatile int index, ircodeLen;
	public volatile String ircode = "";
	/** The last IR frame sent to the air conditioner. */
	public volatile String irFrame;
	public volatile int ledMode = 5;
	public volatile String name = "", password = "";
	/** Timers by tid: e (enabled), a (1 on, 2 off), p (period), h, m. */
	public final Map<Integer, int[]> timers = new TreeMap<Integer, int[]>();

	SocketState(AcState d) {
		this.d = d;
		this.name = d.name;
	}

	/** The resultcode answering command cmd with the given ordervalue. */
	public synchronized JSONObject answer(int cmd, Object value) throws JSONException {
		JSONObject v = value instanceof JSONObject ? (JSONObject) value : new JSONObject();
		JSONObject r = new JSONObject().put("cmd", cmd).put("result", "done");
		switch (cmd) {
		case 1:
			return capture == null ? r.put("result", "timeout") : r.put("code_value", capture);
		case 3:
			if (!v.optString("name").matches("[0-9A-Fa-f]{12}")) {
				return r.put("result", "err");
			}
			acState = v.getString("name");
			irFrame = v.optString("value");
			return r;
		case 5:
			return r.put("result", timer(v.getInt("timerID"), v.getInt("action"), v));
		case 6:
			return r.put("vol", vol).put("cur", cur).put("power", power).put("lux", lux).put("temp", temp)
					.put("humi", humi).put("kwh", kwh).put("ac_state", acState).put("index", index)
					.put("ircode_len", ircodeLen).put("ircode", ircode).put("led_mode", ledMode);
		case 9:
			return r.put("hw_ver", String.valueOf(d.get(1328)));
		case 10:
			int type = v.getInt("modify_type");
			if (type != 1) {
				name = v.getString("device_name");
			}
			if (type != 0) {
				password = v.getString("device_pwd");
			}
			return r;
		case 11:
			if (v.getInt("type") == 1) {
				index = v.getInt("index");
				ircodeLen = v.getInt("ircode_len");
				ircode = v.getString("ircode");
				return r;
			}
			return r.put("index", index).put("ircode_len", ircodeLen).put("ircode", ircode);
		case 12:
			ledMode = v.getInt("value");
			return r;
		case 15:
			return r.put("led_mode", ledMode);
		default:
			return r.put("result", "err");
		}
	}

	/** Applies a timer action; the result text ("done", "err" or the list). */
	private String timer(int tid, int action, JSONObject v) throws JSONException {
		if (action == 6) {
			JSONArray list = new JSONArray();
			for (Map.Entry<Integer, int[]> t : timers.entrySet()) {
				int[] x = t.getValue();
				list.put(new JSONObject().put("tid", t.getKey()).put("e", x[0]).put("a", x[1]).put("p", x[2])
						.put("h", x[3]).put("m", x[4]));
			}
			return new JSONObject().put("timers", list).toString();
		}
		if (tid < 1 || tid > 9 || (action > 2 && !timers.containsKey(tid))) {
			return "err";
		}
		if (action == 1 || action == 2) {
			timers.put(tid, new int[] { 1, action, v.getInt("period"), v.getInt("hour"), v.getInt("minute") });
		} else if (action == 3 || action == 4) {
			timers.get(tid)[0] = action == 3 ? 1 : 0;
		} else if (action == 5) {
			timers.remove(tid);
		} else {
			return "err";
		}
		return "done";
	}
}
