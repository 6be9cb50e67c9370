/*
 * Keeps a shared Store of devices, owners, groups, families, rooms, reminders and feedback, and
 * answers HTTP requests on it. register, fault and remind take what devices report and look
 * devices up by upper-cased SN. hook picks its handler from the path's last segment and replies
 * with plain JSON "resultcode" objects, often wrapped under "server"; a path it does not know sets
 * status 404 with no reply. cdc decrypts the TEA-hex body with the device key for paths under
 * device/ and the user key for the rest. It checks the user's token, then family membership, and
 * turns a thrown Refused code into the encrypted result. Store.nextId numbers devices, groups,
 * rooms, faults, reminders and feedback alike; binding puts a device in the user's default group,
 * unbinding takes it out, and a group left empty is dropped.
 */
package com.syvovio.aircontrol.hosts.cloud;

import com.syvovio.aircontrol.hosts.cloud.Store.Device;
import com.syvovio.aircontrol.hosts.cloud.Store.Family;
import com.syvovio.aircontrol.hosts.cloud.Store.Group;
import com.syvovio.aircontrol.hosts.cloud.Store.Room;
import com.syvovio.aircontrol.hosts.cloud.Store.User;
import com.syvovio.security.tea.tea;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The cloud stand-in's AC service on port 8080: bound devices per user, groups, nicknames, GPS,
 * city and PM2.5, faults and reminders, filter alerts, feedback, smart-box orders (plain JSON under
 * /hookservice, /airclean, /CHiQAC2Third, /chiqicebox), and the device-data service /cdc (devices,
 * families' devices and rooms; TEA-hex bodies, {"result":{"code","msg"}} replies).
 */
class AcService {
	/** /cdc/device/... is spoken with the chdevice library's key, the rest of /cdc with chuser's. */
	static final String KEY_CDC_DEVICE = "DEVICE_TEA_KEY_PLACEHOLDER";
	static final String KEY_CDC_USER = "YOUR_DEVICE_TEA_KEY";

	private static final Map<String, String> MSG = new HashMap<String, String>();
	static {
		String[] m = { "1000", "成功", "2002", "报解密结构错误", "2003", "json解析错误", "2004", "参数不够", "3001", "重复绑定",
				"3002", "条目不存在", "3003", "用户不存在", "3004", "token不存在", "3005", "验证码错误", "3007", "还没绑定",
				"3008", "productId不存在", "3009", "family不存在", "3010", "room不存在", "3011", "用户家庭未关联", "3015",
				"family下无此房间" };
		for (int i = 0; i < m.length; i += 2) {
			MSG.put(m[i], m[i + 1]);
		}
	}

	/** The group that a user's first bind makes, for the devices in none of the user's groups. */
	static final String DEFAULT_GROUP = "默认分组";

	private final CloudHost host;
	private final Store store;

	AcService(CloudHost host) {
		this.host = host;
		this.store = host.store;
	}

	// ---- what devices report ----

	Device register(String sn, int productId, String vcode, String version, String mac) {
		Device d = store.device(sn);
		if (d == null) {
			d = new Device();
			d.id = store.nextId++;
			d.sn = sn;
			store.devices.put(sn.toUpperCase(), d);
		}
		if (productId != 0) {
			d.productId = productId;
		}
		if (vcode != null) {
			d.vcode = vcode;
		}
		if (version != null) {
			d.version = version;
		}
		if (mac != null) {
			d.mac = mac;
		}
		return d;
	}

	void fault(String sn, String faultcode, String faultvalue) {
		Device d = store.device(sn);
		if (d != null) {
			d.faults.add(0, CloudHost.json("id", String.valueOf(store.nextId++), "tasktype", "fault", "taskver", "1",
					"faultcode", faultcode, "faultvalue", faultvalue, "crdate", CloudHost.now(), "accode", d.sn,
					"standby1", "", "standby2", "", "standby3", ""));
		}
	}

	void remind(String sn, String msgtype, String code, String value) {
		Device d = store.device(sn);
		if (d != null) {
			for (String user : d.owners.keySet()) {
				store.reminds.add(CloudHost.json("username", user, "sn", d.sn, "code", code, "value", value,
						"smsstatus", "0", "updatetime", CloudHost.now(), "id", store.nextId++, "phonenum", user,
						"msgtype", msgtype));
			}
		}
	}

	// ---- AC service (plain JSON) ----

	void hook(CloudHost.Request r) throws Exception {
		String api = r.path.substring(r.path.lastIndexOf('/') + 1);
		if (r.path.equals("/chiqicebox/api/usermanage/getSMS")) {
			String phone = r.text().trim();
			Store.Sms s = new Store.Sms();
			s.code = String.format("%06d", new java.util.Random().nextInt(1000000));
			s.time = System.currentTimeMillis();
			store.sms.put(phone, s);
			host.sent(phone, "验证码 " + s.code);
			r.reply(done().toString());
			return;
		}
		JSONObject q;
		try {
			q = new JSONObject(r.text());
		} catch (Exception e) {
			r.reply(CloudHost.json("resultcode", "err", "msg", "json").toString());
			return;
		}
		JSONObject p = q.optJSONObject("phone");
		if (p == null) {
			p = new JSONObject();
		}
		JSONObject reply;
		if (r.path.equals("/standin/report")) {
			String sn = q.optString("sn");
			if (q.has("vcode")) {
				register(sn, 0, q.optString("vcode"), null, null);
			}
			if (store.device(sn) == null) {
				reply = CloudHost.json("resultcode", "nodevice");
			} else {
				if (q.has("netswitch")) {
					store.device(sn).netswitch = q.optInt("netswitch");
				}
				if (q.has("faultcode")) {
					fault(sn, q.optString("faultcode"), q.optString("faultvalue"));
				}
				if (q.has("code")) {
					remind(sn, q.optString("msgtype"), q.optString("code"), q.optString("value"));
				}
				reply = done();
			}
		} else if (api.equals("getACs4User")) {
			JSONArray acs = new JSONArray();
			for (Device d : store.devices.values()) {
				if (d.owners.containsKey(p.optString("userid"))) {
					acs.put(CloudHost.json("acid", String.valueOf(d.id), "acmodel", d.model(), "acnickname", d.nickName,
							"acsn", d.sn, "devicetype", d.model(), "status", String.valueOf(d.netswitch)));
				}
			}
			reply = server(done().put("acs", acs));
		} else if (api.equals("acRegistOp")) {
			String result = "done";
			JSONArray acs = p.optJSONArray("acs");
			String user = p.optString("userid");
			for (int i = 0; acs != null && i < acs.length(); i++) {
				JSONObject ac = acs.optJSONObject(i);
				Device d = store.device(ac.optString("acsn"));
				if (d == null) {
					result = "nodevice";
				} else if (!d.vcode.equals(ac.optString("vericode"))) {
					result = "vcode err";
				} else if (d.owners.containsKey(user)) {
					result = "yetbind";
				} else {
					d.owners.put(user, System.currentTimeMillis());
					group(user, d);
				}
			}
			reply = server(CloudHost.json("resultcode", result));
		} else if (api.equals("loginoutAC")) {
			Device d = store.deviceById(p.optInt("acid", -1));
			boolean bound = d != null && d.owners.remove(p.optString("userid")) != null;
			if (bound) {
				ungroup(p.optString("userid"), d.sn, null);
			}
			reply = server(CloudHost.json("resultcode", bound ? "done" : "notbind"));
		} else if (api.equals("getGroupList")) {
			reply = groups(q.optJSONArray("sns"));
		} else if (api.equals("groupSet")) {
			reply = groupSet(q);
		} else if (api.equals("modifyDeviceNickname")) {
			Device d = store.device(p.optString("accode"));
			if (d != null) {
				d.nickName = p.optString("newname");
			}
			reply = server(CloudHost.json("resultcode", d == null ? "nodevice" : "done"));
		} else if (api.equals("saveCabGPS")) {
			store.gps.put(p.optString("username"), new double[] { p.optDouble("gpslon"), p.optDouble("gpslat") });
			reply = server(done().put("msg", "saved"));
		} else if (api.equals("getCabGPS")) {
			double[] g = store.gps.get(p.optString("username"));
			reply = server(g == null ? CloudHost.json("resultcode", "notexist", "msg", "no position")
					: CloudHost.json("resultcode", "done," + g[1] + "," + g[0], "msg", "ok"));
		} else if (api.equals("getACFaultList")) {
			Device d = store.device(p.optString("accode"));
			JSONArray faults = new JSONArray();
			for (int i = 0; d != null && i < d.faults.size() && i < p.optInt("num", d.faults.size()); i++) {
				faults.put(d.faults.get(i));
			}
			reply = server(done().put("faults", faults));
		} else if (api.equals("delACFaultList")) {
			Device d = store.device(p.optString("accode"));
			if (d != null) {
				d.faults.clear();
			}
			reply = server(CloudHost.json("resultcode", d == null ? "nodevice" : "done"));
		} else if (api.equals("getMsgRemind")) {
			JSONArray list = new JSONArray();
			for (JSONObject m : store.reminds) {
				if (m.optString("sn").equalsIgnoreCase(q.optString("sn"))) {
					list.put(m);
				}
			}
			reply = done().put("infos", list);
		} else if (api.equals("deleteMsgRemind")) {
			boolean found = false;
			for (Iterator<JSONObject> it = store.reminds.iterator(); it.hasNext();) {
				if (it.next().optInt("id") == q.optInt("id")) {
					it.remove();
					found = true;
				}
			}
			reply = CloudHost.json("resultcode", found ? "done" : "notexist");
		} else if (api.equals("setACLocal")) {
			Device d = store.device(p.optString("sn"));
			if (d != null) {
				d.city = p.optString("city");
			}
			reply = server(CloudHost.json("resultcode", d == null ? "nodevice" : "done"));
		} else if (api.equals("getACLocal")) {
			Device d = store.device(p.optString("sn"));
			reply = server(d == null || d.city == null ? CloudHost.json("resultcode", "city notexist")
					: done().put("city", d.city).put("sn", d.sn));
		} else if (api.equals("getPM25")) {
			reply = server(pm25(p.optString("city")));
		} else if (api.equals("getnetswitch")) {
			Device d = store.device(q.optString("sn"));
			reply = d == null ? CloudHost.json("resultcode", "nodevice")
					: done().put("server", CloudHost.json("netswitch", d.netswitch));
		} else if (api.equals("getAcBaseInfo")) {
			Device d = store.device(p.optString("devsn"));
			reply = d == null ? server(CloudHost.json("resultcode", "nodevice"))
					: server(CloudHost.json("baseinfo", CloudHost.json("socver", d.version, "acsn", d.sn, "acmodel",
							d.model(), "swver", d.version)));
		} else if (api.equals("resetACVerifyCode")) {
			JSONObject c = q.optJSONObject("client");
			Device d = c == null ? null : store.device(c.optString("acsn"));
			if (d != null) {
				d.vcode = c.optString("vericode");
			}
			reply = CloudHost.json("resultcode", d == null ? "nodevice" : "done");
		} else if (api.equals("feedback")) {
			JSONObject f = CloudHost.json("id", store.nextId++, "username", q.optString("username"), "feedbackcontent",
					q.optString("feedbackcontent"), "time", CloudHost.now());
			store.feedback.add(f);
			CloudHost.log("feedback " + f);
			reply = done().put("id", f.optInt("id"));
		} else if (api.equals("phoneData")) {
			JSONObject c = q.optJSONObject("client");
			Device d = c == null ? null : store.device(c.optString("sn"));
			if (d != null) {
				d.order = c;
			}
			reply = CloudHost.json("resultcode", d == null ? "nodevice" : "done");
		} else if (api.equals("updatealert")) {
			store.noticeWays.put(q.optString("userid") + "/" + q.optString("sn").toUpperCase(), q.optInt("noticeway"));
			reply = done();
		} else if (api.equals("getalert")) {
			Integer way = store.noticeWays.get(q.optString("userid") + "/" + q.optString("sn").toUpperCase());
			reply = done().put("alert", CloudHost.json("userid", q.optString("userid"), "sn", q.optString("sn"),
					"noticeway", way == null ? 0 : way));
		} else {
			r.status = 404;
			return;
		}
		r.reply(reply.toString());
	}

	private static JSONObject done() {
		return CloudHost.json("resultcode", "done");
	}

	private static JSONObject server(JSONObject o) {
		return CloudHost.json("server", o);
	}

	private JSONObject groups(JSONArray sns) throws Exception {
		JSONArray list = new JSONArray();
		String wanted = sns == null ? "" : sns.toString().toUpperCase();
		for (Group g : store.groups.values()) {
			JSONArray members = new JSONArray();
			for (String sn : g.sns) {
				if (wanted.contains("\"" + sn.toUpperCase() + "\"")) {
					Device d = store.device(sn);
					members.put(new JSONArray().put(sn).put(d == null || d.nickName.length() == 0 ? sn : d.nickName)); // unnamed: its SN
				}
			}
			if (members.length() > 0) {
				list.put(CloudHost.json("gid", g.gid, "gname", g.name, "sns", members, "resultcode", "done", "msg", ""));
			}
		}
		return CloudHost.json("server", list);
	}

	/** move 1 puts the SN into group gid (a new group named gname when gid is 0); move 0 takes it out. */
	private JSONObject groupSet(JSONObject q) throws Exception {
		String user = q.optString("username"), sn = q.optString("sn");
		int move = q.optInt("move");
		Group target = store.groups.get(q.optInt("gid"));
		if (move == 1 && q.optInt("gid") == 0) {
			target = new Group();
			target.gid = store.nextId++;
			target.owner = user;
			target.name = q.optString("gname");
			store.groups.put(target.gid, target);
		}
		if (target == null || sn.length() == 0 || store.device(sn) == null) {
			return CloudHost.json("resultcode", "err", "msg", "no such group or device");
		}
		ungroup(user, sn, move == 1 ? null : target);
		if (move == 1) {
			target.sns.add(store.device(sn).sn);
			store.groups.put(target.gid, target); // back, if it was left empty on the way
		}
		return CloudHost.json("resultcode", "done", "msg", "ok", "gid", target.gid, "type", move);
	}

	/** A bound device that is in none of the user's groups goes into the user's default group. */
	private void group(String user, Device d) {
		Group home = null;
		for (Group g : store.groups.values()) {
			if (g.owner.equals(user)) {
				for (String sn : g.sns) {
					if (sn.equalsIgnoreCase(d.sn)) {
						return;
					}
				}
				home = g.name.equals(DEFAULT_GROUP) ? g : home;
			}
		}
		if (home == null) {
			home = new Group();
			home.gid = store.nextId++;
			home.owner = user;
			home.name = DEFAULT_GROUP;
			store.groups.put(home.gid, home);
		}
		home.sns.add(d.sn);
	}

	/** Takes the SN out of the user's groups (or out of only one of them); a group left empty is gone. */
	private void ungroup(String user, String sn, Group only) {
		for (Iterator<Group> it = store.groups.values().iterator(); it.hasNext();) {
			Group g = it.next();
			if (g.owner.equals(user) && (only == null || g == only)) {
				for (Iterator<String> s = g.sns.iterator(); s.hasNext();) {
					if (s.next().equalsIgnoreCase(sn)) {
						s.remove();
					}
				}
			}
		}
		for (Iterator<Group> it = store.groups.values().iterator(); it.hasNext();) {
			if (it.next().sns.isEmpty()) {
				it.remove();
			}
		}
	}

	/** PM2.5 of a city (a stable figure drawn from its name) and its AQI by the HJ 633-2012 breakpoints. */
	private static JSONObject pm25(String city) throws Exception {
		if (city.trim().length() == 0) {
			return CloudHost.json("resultcode", "city notexist");
		}
		int pm = 10 + Math.abs(city.hashCode() % 190);
		int[] c = { 0, 35, 75, 115, 150, 250, 350, 500 };
		int[] iaqi = { 0, 50, 100, 150, 200, 300, 400, 500 };
		String[] level = { "优", "良", "轻度污染", "中度污染", "重度污染", "严重污染", "严重污染" };
		int i = 1;
		while (i < c.length - 1 && pm > c[i]) {
			i++;
		}
		int aqi = iaqi[i - 1] + (iaqi[i] - iaqi[i - 1]) * (pm - c[i - 1]) / (c[i] - c[i - 1]);
		JSONObject o = CloudHost.json("province", "", "city", city, "aqi", String.valueOf(aqi), "level", level[i - 1],
				"id", String.valueOf(Math.abs(city.hashCode())), "updatetime", CloudHost.now(), "resultcode", "done",
				"pm25", pm + "μg/m³");
		return done().put("pm", o);
	}

	// ---- device-data service /cdc (TEA hex) ----

	/** A failed check: the reply is the code with its message. */
	static class Refused extends Exception {
		private static final long serialVersionUID = 1L;
		final String code;

		Refused(String code) {
			super(code);
			this.code = code;
		}
	}

	void cdc(CloudHost.Request r) throws Exception {
		String op = r.path.substring("/cdc/".length());
		String key = op.startsWith("device/") ? KEY_CDC_DEVICE : KEY_CDC_USER;
		JSONObject reply = new JSONObject();
		String code = "1000";
		try {
			String plain = tea.hex_de(r.text().trim(), key, 16);
			if (plain == null) {
				throw new Refused("2002");
			}
			JSONObject q;
			try {
				q = new JSONObject(plain);
			} catch (Exception e) {
				throw new Refused("2003");
			}
			JSONObject req = q.optJSONObject("request");
			if (req == null) {
				throw new Refused("2004");
			}
			cdc(op, req, reply);
		} catch (Refused e) {
			code = e.code;
		}
		reply.put("result", CloudHost.json("code", code, "msg", MSG.get(code)));
		r.reply(tea.hex_en(reply.toString(), key, 16));
	}

	private void cdc(String op, JSONObject req, JSONObject reply) throws Exception {
		JSONObject dev = req.optJSONObject("device");
		if (dev == null) {
			dev = new JSONObject();
		}
		if (op.equals("device/active") || op.equals("device/update")) {
			String sn = dev.optString("sn");
			if (sn.length() == 0 || op.equals("device/active") && (dev.optString("mac").length() == 0
					|| dev.optString("version").length() == 0 || !dev.has("vcode"))) {
				throw new Refused("2004");
			}
			if (op.equals("device/update") && store.device(sn) == null) {
				throw new Refused("3002");
			}
			register(sn, dev.optInt("productId"), dev.has("vcode") ? dev.optString("vcode") : null,
					dev.has("version") ? dev.optString("version") : null, dev.has("mac") ? dev.optString("mac") : null);
			return;
		}
		JSONObject uj = req.optJSONObject("user");
		if (uj == null) {
			throw new Refused("2004");
		}
		User u = store.users.get(uj.optString("userName"));
		if (u == null) {
			throw new Refused("3003");
		}
		if (u.token == null || !u.token.equals(uj.optString("token"))) {
			throw new Refused("3004");
		}
		if (op.equals("user/bind")) {
			Device d = store.device(dev.optString("sn"));
			if (d == null) {
				throw new Refused("3002");
			}
			if (d.productId != 0 && dev.optInt("productId") != d.productId) {
				throw new Refused("3008");
			}
			if (dev.has("vcode") && !dev.optString("vcode").equals(d.vcode)) {
				throw new Refused("3005");
			}
			if (d.owners.containsKey(u.name)) {
				throw new Refused("3001");
			}
			d.owners.put(u.name, System.currentTimeMillis());
			group(u.name, d);
			reply.put("device", CloudHost.json("id", d.id));
			return;
		}
		if (op.equals("user/getdevs")) {
			JSONArray list = new JSONArray();
			for (Device d : store.devices.values()) {
				if (d.owners.containsKey(u.name)) {
					addDev(list, d, dev.optInt("productId"));
				}
			}
			reply.put("devlist", list);
			return;
		}
		if (op.startsWith("user/")) {
			Device d = owned(u, dev);
			if (op.equals("user/unbind")) {
				d.owners.remove(u.name);
				ungroup(u.name, d.sn, null);
			} else if (op.equals("user/moddev")) {
				if (dev.has("vcode")) {
					d.vcode = dev.optString("vcode");
				}
				if (dev.has("nickName")) {
					d.nickName = dev.optString("nickName");
				}
			} else {
				throw new Refused("2004");
			}
			return;
		}
		Family f = store.families.get(uj.optInt("familyId"));
		if (f == null) {
			throw new Refused("3009");
		}
		if (!f.members.contains(u.name)) {
			throw new Refused("3011");
		}
		JSONObject rj = req.optJSONObject("room");
		if (op.equals("family/getdevs")) {
			JSONArray list = new JSONArray();
			for (int id : f.devices) {
				addDev(list, store.deviceById(id), dev.optInt("productId"));
			}
			reply.put("devlist", list);
		} else if (op.equals("family/adddev")) {
			if (!f.devices.add(owned(u, dev).id)) {
				throw new Refused("3001");
			}
		} else if (op.equals("family/rmdev")) {
			if (!f.devices.remove(Integer.valueOf(dev.optInt("id")))) {
				throw new Refused("3002");
			}
		} else if (op.equals("room/add")) {
			if (rj == null || rj.optString("name").length() == 0) {
				throw new Refused("2004");
			}
			Room room = new Room();
			room.id = store.nextId++;
			room.familyId = f.id;
			room.name = rj.optString("name");
			room.crtime = CloudHost.now();
			store.rooms.put(room.id, room);
			reply.put("room", CloudHost.json("id", room.id));
		} else if (op.equals("room/getrooms")) {
			JSONArray list = new JSONArray();
			for (Room room : store.rooms.values()) {
				if (room.familyId == f.id) {
					list.put(CloudHost.json("crtime", room.crtime, "familyId", room.familyId, "name", room.name, "id",
							room.id));
				}
			}
			reply.put("roomList", list);
		} else {
			Room room = rj == null ? null : store.rooms.get(rj.optInt("id"));
			if (room == null) {
				throw new Refused("3010");
			}
			if (room.familyId != f.id) {
				throw new Refused("3015");
			}
			if (op.equals("room/modify")) {
				if (rj.optString("name").length() == 0) {
					throw new Refused("2004");
				}
				room.name = rj.optString("name");
			} else if (op.equals("room/delete")) {
				store.rooms.remove(room.id);
			} else if (op.equals("room/adddev")) {
				if (!room.devices.add(owned(u, dev).id)) {
					throw new Refused("3001");
				}
			} else if (op.equals("room/rmdev")) {
				if (!room.devices.remove(Integer.valueOf(dev.optInt("id")))) {
					throw new Refused("3002");
				}
			} else {
				throw new Refused("2004");
			}
		}
	}

	/** The device that the request names by id, if the user has bound it. */
	private Device owned(User u, JSONObject dev) throws Refused {
		Device d = store.deviceById(dev.optInt("id", -1));
		if (d == null) {
			throw new Refused("3002");
		}
		if (!d.owners.containsKey(u.name)) {
			throw new Refused("3007");
		}
		return d;
	}

	private static void addDev(JSONArray list, Device d, int productId) throws Exception {
		if (d != null && (productId <= 0 || d.productId == productId)) {
			list.put(CloudHost.json("id", d.id, "mac", d.mac, "model", d.model(), "nickName", d.nickName, "sn", d.sn,
					"version", d.version, "productId", d.productId));
		}
	}
}
