/*
 * Stand-in for the maker's cloud (the real servers can't be had): one program, in memory, on
 * 127.0.0.1, built on the JDK's HTTP server. The host names that the app names map to 127.0.0.1
 * (stubs/hosts/hosts), so one server a port serves them all, routed by path:
 *   port 8009  /cuc/...          user centre (UserCentre): TEA-hex bodies (user key), BlowFish
 *                                password fields, the codes of ipp/chuser/common/ErrCode
 *   port 8080  /cdc/...          device-data service (AcService.cdc): TEA-hex bodies (device keys)
 *              /whiteupdate/... update service (UpdateHost)
 *              anything else    AC service (AcService.hook): /hookservice/api, /airclean,
 *                               /CHiQAC2Third, /chiqicebox; plain JSON
 * Every answer is computed from what it was sent and what it stored. What a device would report
 * to the cloud by itself comes in through device(), fault(), remind() and netSwitch(), or from
 * another process as POST /standin/report {"sn", and any of "vcode", "netswitch",
 * "faultcode"+"faultvalue", "msgtype"+"code"+"value"} on port 8080 (a device activating itself with
 * POST /cdc/device/active works too); update packages come in through publish().
 * An SMS that would be sent is printed to the log and kept for sms().
 * Run: start()/stop() from a test, or main() from a shell with the arguments
 * --device=SN:verifycode (a known device) and --publish=key:version:file (key: a package name or
 * a device model), each as often as needed.
 */
package com.syvovio.aircontrol.hosts.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class CloudHost {
	public static final int USER_PORT = 8009;
	public static final int SERVICE_PORT = 8080;

	private static CloudHost running;

	final Store store = new Store();
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private final UserCentre userCentre = new UserCentre(this);
	private final AcService acService = new AcService(this);
	private final UpdateHost updateHost = new UpdateHost(this);

	private CloudHost() {
		store.apps.put("com.syvovio.aircontrol", "aircontrol");
	}

	/** Starts the stand-in once a JVM; later calls give the running one. */
	public static synchronized CloudHost start() throws IOException {
		if (running == null) {
			CloudHost host = new CloudHost();
			host.listen(USER_PORT, new Route() {
				void route(Request r) throws Exception {
					r.host.userCentre.handle(r);
				}
			});
			host.listen(SERVICE_PORT, new Route() {
				void route(Request r) throws Exception {
					if (r.path.startsWith("/cdc/")) {
						r.host.acService.cdc(r);
					} else if (r.path.startsWith("/whiteupdate/")) {
						r.host.updateHost.handle(r);
					} else {
						r.host.acService.hook(r);
					}
				}
			});
			running = host;
			log("listening on 127.0.0.1:" + USER_PORT + " and 127.0.0.1:" + SERVICE_PORT);
		}
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			for (HttpServer s : running.servers) {
				s.stop(0);
			}
			running = null;
		}
	}

	public static void main(String[] args) throws Exception {
		CloudHost host = start();
		for (String a : args) {
			String[] p = a.substring(a.indexOf('=') + 1).split(":", 3);
			if (a.startsWith("--device=")) {
				host.device(p[0], p[1]);
			} else if (a.startsWith("--publish=")) {
				host.publish(p[0], p[1], "1", Paths.get(p[2]).getFileName().toString(), Files.readAllBytes(Paths.get(p[2])));
			}
		}
		Thread.currentThread().join();
	}

	// ---- what devices and the operator tell the cloud ----

	/** A device known to the cloud, with the verify code that binding it needs. */
	public void device(String sn, String vcode) {
		synchronized (store) {
			acService.register(sn, 0, vcode, null, null);
		}
	}

	/** A device's fault report, e.g. faultcode "0x534" (indoor unit) and faultvalue "0x6". */
	public void fault(String sn, String faultcode, String faultvalue) {
		synchronized (store) {
			acService.fault(sn, faultcode, faultvalue);
		}
	}

	/**
	 * A device's own message kept for the users who bound it, by its kind (msgtype "restrainer",
	 * "reautoairfresh" or "rechildenprotect"), e.g. restrainer, code "ac0x0551", value "1".
	 */
	public void remind(String sn, String msgtype, String code, String value) {
		synchronized (store) {
			acService.remind(sn, msgtype, code, value);
		}
	}

	/** A device's network switch (1 on, 0 off) as it reports it. */
	public void netSwitch(String sn, int on) {
		synchronized (store) {
			Store.Device d = store.device(sn);
			if (d != null) {
				d.netswitch = on;
			}
		}
	}

	/** A package that the update service offers for key (a package name or a device model). */
	public void publish(String key, String version, String upgradeType, String fileName, byte[] data) {
		synchronized (store) {
			updateHost.publish(key, version, upgradeType, fileName, data);
		}
	}

	/** The last SMS text sent to a phone number, as printed to the log. */
	public String sms(String phone) {
		synchronized (store) {
			return store.smsLog.get(phone);
		}
	}

	// ---- plumbing ----

	static void log(String s) {
		System.out.println("[cloud] " + s);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static JSONObject json(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) {
				o.put((String) kv[i], kv[i + 1]);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	void sent(String phone, String text) {
		store.smsLog.put(phone, text);
		log("SMS to " + phone + ": " + text);
	}

	/** One HTTP exchange: what came in, and the answer to give. */
	static class Request {
		CloudHost host;
		String method, path, query, hostHeader;
		byte[] body;
		String contentType;
		int status = 200;
		String replyType = "application/json;charset=UTF-8";
		byte[] reply = new byte[0];

		String param(String name) throws IOException {
			if (query == null) {
				return null;
			}
			for (String kv : query.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0 && kv.substring(0, eq).equals(name)) {
					return URLDecoder.decode(kv.substring(eq + 1), "UTF-8");
				}
			}
			return null;
		}

		String text() throws IOException {
			return new String(body, "UTF-8");
		}

		void reply(String s) throws IOException {
			reply = s.getBytes("UTF-8");
		}
	}

	abstract static class Route {
		abstract void route(Request r) throws Exception;
	}

	private void listen(int port, final Route route) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
		server.setExecutor(Executors.newCachedThreadPool(new java.util.concurrent.ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "cloud-standin");
				t.setDaemon(true);
				return t;
			}
		}));
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Request r = new Request();
				r.host = CloudHost.this;
				r.method = ex.getRequestMethod();
				r.path = ex.getRequestURI().getPath();
				r.query = ex.getRequestURI().getRawQuery();
				r.hostHeader = ex.getRequestHeaders().getFirst("Host");
				r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
				r.body = readAll(ex.getRequestBody());
				try {
					synchronized (store) {
						route.route(r);
					}
				} catch (Exception e) {
					log(r.path + ": " + e);
					r.status = 500;
					r.reply(String.valueOf(e));
				}
				ex.getResponseHeaders().set("Content-Type", r.replyType);
				ex.sendResponseHeaders(r.status, r.reply.length == 0 ? -1 : r.reply.length);
				OutputStream out = ex.getResponseBody();
				out.write(r.reply);
				out.close();
			}
		});
		server.start();
		servers.add(server);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
