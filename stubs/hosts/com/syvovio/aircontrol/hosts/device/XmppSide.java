package com.syvovio.aircontrol.hosts.device;

import java.nio.charset.Charset;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster.SubscriptionMode;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in air conditioner (a device is not rebuilt; this one plays it on this
 * machine): its XMPP side. The device logs in to the XMPP server (127.0.0.1:5222, service tt.com,
 * no TLS) as &lt;SN&gt;@tt.com with its SN as password, registering the account in-band the first
 * time, accepts every roster subscription and answers chat messages from its {@link AcState}:
 * <pre>
 * in  {"msgtype":"order","ordercode":C,"ordervalue":"V",...}  applies V to property C, answers
 *     {"msgtype":"reorder","devtype":"1281","from":SN,"target":U,"resultcode":{"ordercode":C,"result":"done"|"err"}}
 * in  instantstatus   out reinstantstatus: "ac0x%04X" of every property, with the set, indoor and
 *                     outdoor temperature as "26.0", the timers as "HH:mm" (seconds left on a
 *                     countdown model), ac0x0527 the child window
 *                     "HH:mm-HH:mm", ac0x0539 the model (SN chars 3..9), ac0x0558 the six smart flags,
 *                     ac0x055B/C/D the voice type, volume and switch (1393/1395/1396); every key also in lower
 *                     case (an air cleaner reads ac0x050a, ac0x050b, ac0x050c, ac0x050e: its own
 *                     indoor temperature in tenths, humidity, air quality and filter hours used,
 *                     1290, 1291, 1292, 1294 as they stand; its ac0x0502 is 1282 as it stands)
 * in  getMulityModes  out reMulityModes {"ac0x0558":"100000"}
 * in  getGroupSwitch  out getGroupSwitch {ac0x0539, soctype, ac0x052F, hardVersion, ac0x0001, ac0x052A}
 * in  peopleadjust    out repeopleadjust {"targets":[{id, angle, length, temp}]} from property 1369
 * in  offline         the user is gone: no more reports to it
 * in  {"phone":{"msgtype":"gpsorder"}}   powers on
 * </pre>
 * Every reply and push carries "devtype":"1281" and "from":SN in the SN's own case. Each change of
 * the state (an order, the LAN side, a test) goes out as one reportstatus (the reinstantstatus keys)
 * to every user that has talked to the device; restrainer(), airFresh(), childWarning() and
 * offline() push the device's own messages; stop() drops off the server without a word. Base64
 * bodies are smart-socket commands: see socketOrder().
 */
public class XmppSide implements AcState.Listener {
	static final String DOMAIN = "tt.com";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/** Codes the remote orders name differently from the state (voice: type, volume, switch). */
	private static final Map<Integer, Integer> ALIASES = new LinkedHashMap<Integer, Integer>();
	static {
		ALIASES.put(1371, 1393);
		ALIASES.put(1372, 1395);
		ALIASES.put(1373, 1396);
	}

	private final AcState d;
	private final Set<String> users = ConcurrentHashMap.newKeySet();
	private final AtomicBoolean reportDue = new AtomicBoolean();
	private final ScheduledExecutorService worker;
	private volatile XMPPTCPConnection conn;
	private volatile boolean running;

	public XmppSide(AcState d) {
		this.d = d;
		worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "standin-xmpp-" + XmppSide.this.d.name);
				t.setDaemon(true);
				return t;
			}
		});
	}

	/** Logs in now if the server answers, else keeps trying every 2 s; logs in again after a drop. */
	public XmppSide start() {
		running = true;
		d.addListener(this);
		if (d.cleaner) {
			worker.scheduleWithFixedDelay(new Runnable() {
				@Override
				public void run() {
					d.tick();
				}
			}, 1, 1, TimeUnit.SECONDS);
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				if (!running) {
					return;
				}
				if (!online()) {
					try {
						login();
					} catch (Exception e) {
						close();
					}
				}
				worker.schedule(this, 2, TimeUnit.SECONDS);
			}
		});
		for (int i = 0; i < 40 && !online() && (i > 0 || serverUp()); i++) {
			sleep(50);
		}
		return this;
	}

	/** Drops off the server without a word, as a device that loses power or its network. */
	public void stop() {
		running = false;
		d.removeListener(this);
		try {
			worker.submit(new Runnable() {
				@Override
				public void run() {
					close();
				}
			}).get(5, TimeUnit.SECONDS);
		} catch (Exception e) {
			close();
		}
		worker.shutdownNow();
	}

	public boolean online() {
		XMPPTCPConnection c = conn;
		return c != null && c.isConnected() && c.isAuthenticated();
	}

	/** The bare JIDs that get this device's reports. */
	public Set<String> users() {
		return users;
	}

	/** The filter alarm with the filter state (property 1361). */
	public void restrainer() throws JSONException {
		push(reply("restrainer", null).put("ac0x0551", d.getInt(1361)));
	}

	/** Poor air: the app suggests fresh air. */
	public void airFresh() throws JSONException {
		push(reply("reautoairfresh", null));
	}

	/** Child protection: the child has kicked the quilt off. */
	public void childWarning() throws JSONException {
		push(reply("rechildenprotect", null));
	}

	/** Tells the users that the device goes offline. */
	public void offline() throws JSONException {
		push(reply("offline", null));
	}

	@Override
	public void onChanged(AcState state, int code, Object value) {
		if (reportDue.compareAndSet(false, true)) {
			worker.schedule(new Runnable() {
				@Override
				public void run() {
					reportDue.set(false);
					try {
						push(status("reportstatus", null));
					} catch (JSONException e) {
						System.err.println("StandInAc: " + e);
					}
				}
			}, 100, TimeUnit.MILLISECONDS);
		}
	}

	private void login() throws Exception {
		String user = d.sn;
		XMPPTCPConnection c = connect();
		try {
			c.login(user, d.sn, "standin");
		} catch (SASLErrorException e) {
			// no account yet: register on a fresh stream, then log in
			c.disconnect();
			c = connect();
			AccountManager.getInstance(c).createAccount(user, d.sn);
			c.login(user, d.sn, "standin");
		}
		System.out.println("StandInAc: " + d.sn + " logged in to XMPP as " + c.getUser());
	}

	private XMPPTCPConnection connect() throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, DOMAIN);
		config.setSecurityMode(SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		XMPPTCPConnection c = new XMPPTCPConnection(config);
		conn = c;
		c.connect();
		c.getRoster().setSubscriptionMode(SubscriptionMode.accept_all);
		c.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(final Packet p) {
				worker.execute(new Runnable() {
					@Override
					public void run() {
						receive((Message) p);
					}
				});
			}
		}, new PacketTypeFilter(Message.class));
		return c;
	}

	private void close() {
		XMPPTCPConnection c = conn;
		conn = null;
		if (c != null && c.isConnected()) {
			try {
				c.disconnect();
			} catch (Exception e) {
				// gone already
			}
		}
	}

	private void receive(Message m) {
		String body = m.getBody();
		if (body == null || m.getFrom() == null || m.getType() == Message.Type.error) {
			return;
		}
		String user = StringUtils.parseBareAddress(m.getFrom());
		try {
			body = body.trim();
			if (!body.startsWith("{")) {
				socketOrder(new JSONObject(new String(Base64.getMimeDecoder().decode(body), UTF8)), user);
				return;
			}
			JSONObject in = new JSONObject(body);
			if (in.has("phone")) {
				in = in.getJSONObject("phone");
			}
			String type = in.optString("msgtype");
			if ("offline".equals(type)) {
				users.remove(user);
				return;
			}
			users.add(user);
			if ("order".equals(type)) {
				int code = in.getInt("ordercode");
				boolean done = apply(code, in.optString("ordervalue"));
				send(user, reply("reorder", user).put("resultcode",
						new JSONObject().put("ordercode", code).put("result", done ? "done" : "err")));
			} else if ("instantstatus".equals(type)) {
				send(user, status("reinstantstatus", user));
			} else if ("getMulityModes".equals(type)) {
				send(user, reply("reMulityModes", user).put("ac0x0558", flags()));
			} else if ("getGroupSwitch".equals(type)) {
				send(user, reply("getGroupSwitch", user).put("ac0x0539", model()).put("soctype", 1)
						.put("ac0x052F", d.get(1327)).put("hardVersion", d.get(1328))
						.put("ac0x0001", String.valueOf(d.get(1))).put("ac0x052A", String.valueOf(d.get(1322))));
			} else if ("peopleadjust".equals(type)) {
				String people = String.valueOf(d.get(1369));
				send(user, reply("repeopleadjust", user).put("targets",
						new JSONArray(people.startsWith("[") ? people : "[]")));
			} else if ("gpsorder".equals(type)) {
				d.set(1, 1);
			}
		} catch (Exception e) {
			System.err.println("StandInAc: " + d.sn + " cannot answer " + body + ": " + e);
		}
	}

	/**
	 * A smart-socket command (Base64 JSON {"msgtype":"order","ordercode":cmd,"ordervalue":{...}}),
	 * answered with a Base64 reorder whose resultcode is {cmd, result, ...} (SocketState).
	 */
	private void socketOrder(JSONObject order, String user) throws JSONException {
		JSONObject result = d.socket.answer(order.getInt("ordercode"), order.opt("ordervalue"));
		send(user, reply("reorder", user).put("resultcode", result), true);
	}

	/** Applies an order value as the device would; false when the value makes no sense. */
	private boolean apply(int code, String v) {
		try {
			if (ALIASES.containsKey(code)) {
				code = ALIASES.get(code);
			}
			String[] parts = v.split("-");
			String last = parts[parts.length - 1];
			switch (code) {
			case 1: // power "0"/"1", or a KZ box's whole IR frame in hex
				d.set(code, v.length() > 1 ? v : (Object) Integer.valueOf(v));
				break;
			case 1282: // "26.0", or tenths "260.0"/"260" from the models that send them
				float t = Float.parseFloat(v);
				d.set(code, Math.round(t >= 100 ? t : t * 10));
				break;
			case 1291: // timer switch: "HH:mm(now)-0|1" or "0|1"
			case 1293:
				d.set(code, Integer.valueOf(last));
				break;
			case 1292: // timer: "HH:mm(now)-HH:mm(target)" as 0xHHMM00, or the remaining 0xHHMMSS in decimal
			case 1294:
				d.set(code, v.contains(":") ? time(last) : Integer.valueOf(v));
				break;
			case 1319: // child window "HH:mm(now)-HH:mm-HH:mm": clock, begin, end
				if (parts.length > 2) {
					d.set(1290, time(parts[0]));
				}
				d.set(1319, time(parts[parts.length - 2]));
				d.set(1320, time(last));
				break;
			case 1346: // distance in tenths, "25.0"
				d.set(code, Math.round(Float.parseFloat(v)));
				break;
			default:
				d.set(code, v.matches("-?[0-9]{1,9}") ? (Object) Integer.valueOf(v) : v); // a box's IR frame stays text
			}
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private JSONObject status(String msgtype, String user) throws JSONException {
		JSONObject m = reply(msgtype, user);
		for (Map.Entry<Integer, Object> e : d.snapshot().entrySet()) {
			m.put(String.format("ac0x%04X", e.getKey()), e.getValue());
			m.put(String.format("ac0x%04x", e.getKey()), e.getValue()); // an air cleaner reads ac0x050a..e
		}
		m.put("ac0x0502", d.cleaner ? d.get(1282) : tenths(1282)).put("ac0x0510", tenths(1296)).put("ac0x0518", tenths(1304));
		m.put("ac0x050C", timer(1292)).put("ac0x050E", timer(1294));
		m.put("ac0x0527", clock(d.getInt(1319)) + "-" + clock(d.getInt(1320)));
		m.put("ac0x0539", model()).put("ac0x0558", flags());
		for (Map.Entry<Integer, Integer> a : ALIASES.entrySet()) {
			m.put(String.format("ac0x%04X", a.getKey()), d.get(a.getValue()));
		}
		return m;
	}

	private JSONObject reply(String msgtype, String user) throws JSONException {
		JSONObject m = new JSONObject().put("msgtype", msgtype).put("devtype", "1281").put("from", d.sn);
		return user == null ? m : m.put("target", StringUtils.parseName(user));
	}

	private String model() {
		return d.sn.substring(3, 10);
	}

	/** The six smart flags (1368): wind for human, dynamic area, family, child lock, nobody off, sleep by light. */
	private String flags() {
		return String.valueOf(d.get(1368));
	}

	/** An on/off time: "HH:mm", or the seconds still left on a countdown model. */
	private String timer(int code) {
		return d.countdown ? String.valueOf(d.secondsLeft(code)) : clock(d.getInt(code));
	}

	private String tenths(int code) {
		return String.valueOf((short) d.getInt(code) / 10f);
	}

	/** "HH:mm" to 0xHHMM00. */
	private static int time(String hhmm) {
		String[] p = hhmm.trim().split(":");
		return Integer.parseInt(p[0]) << 16 | Integer.parseInt(p[1]) << 8;
	}

	private static String clock(int hhmmss) {
		return String.format("%02d:%02d", hhmmss >> 16 & 0xff, hhmmss >> 8 & 0xff);
	}

	private void push(JSONObject m) {
		for (String u : users) {
			send(u, m);
		}
	}

	private void send(String user, JSONObject body) {
		send(user, body, false);
	}

	/** Sends a body as JSON text, or Base64 of it as a smart socket does. */
	private void send(String user, JSONObject body, boolean base64) {
		XMPPTCPConnection c = conn;
		if (c == null || !online()) {
			return;
		}
		Message m = new Message(user, Message.Type.chat);
		m.setBody(base64 ? Base64.getEncoder().encodeToString(body.toString().getBytes(UTF8)) : body.toString());
		try {
			c.sendPacket(m);
		} catch (Exception e) {
			System.err.println("StandInAc: " + d.sn + " cannot send to " + user + ": " + e);
		}
	}

	private static boolean serverUp() {
		java.net.Socket s = new java.net.Socket();
		try {
			s.connect(new java.net.InetSocketAddress("127.0.0.1", 5222), 200);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				s.close();
			} catch (Exception e) {
				// closed
			}
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
