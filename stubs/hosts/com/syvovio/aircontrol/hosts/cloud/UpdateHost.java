package com.syvovio.aircontrol.hosts.cloud;

import com.syvovio.aircontrol.hosts.cloud.Store.Package;

import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * The cloud stand-in's update service (/whiteupdate/...): getFileURL compares the version that the
 * app or device sends with the package published for its key (the device model when one is sent,
 * else the package name) and gives the package's download address, or says that the version sent
 * is the latest (an app with nothing published is up to date; an unknown device model is refused);
 * MsgReport keeps reports; getconfig gives the service's own addresses; /whiteupdate/files/ serves the packages.
 */
class UpdateHost {
	private final Store store;

	UpdateHost(CloudHost host) {
		this.store = host.store;
	}

	void publish(String key, String version, String upgradeType, String fileName, byte[] data) {
		Package p = new Package();
		p.key = key;
		p.version = version;
		p.upgradeType = upgradeType;
		p.file = fileName;
		p.data = data;
		store.packages.put(key, p);
	}

	void handle(CloudHost.Request r) throws Exception {
		String base = "http://" + r.hostHeader + "/whiteupdate/";
		if (r.path.startsWith("/whiteupdate/files/")) {
			for (Package p : store.packages.values()) {
				if (r.path.equals("/whiteupdate/files/" + p.file)) {
					r.replyType = "application/octet-stream";
					r.reply = p.data;
					return;
				}
			}
			r.status = 404;
			return;
		}
		JSONObject q;
		try {
			q = new JSONObject(r.param("json"));
		} catch (Exception e) {
			r.reply(CloudHost.json("code", "0x00001", "msg", "参数错误").toString());
			return;
		}
		JSONObject reply;
		if (r.path.endsWith("/fileapi/getFileURL")) {
			String key = q.optString("deviceModel").length() > 0 ? q.optString("deviceModel") : q.optString("pkgName");
			Package p = store.packages.get(key);
			if (p == null && q.optString("deviceModel").length() > 0) {
				reply = CloudHost.json("code", "0x00016", "msg", "型号错误");
			} else if (p == null || compare(q.optString("softVersion"), p.version) >= 0) {
				// the login screen reads the latest version from every answer
				reply = CloudHost.json("code", "0x00010", "msg", "已是最新版本", "data",
						CloudHost.json("softVersion", q.optString("softVersion")));
			} else {
				reply = CloudHost.json("code", "0x00000", "msg", "有新版本", "data", CloudHost.json("fileURL",
						base + "files/" + p.file, "checkCode", md5(p.data), "softVersion", p.version, "packageType",
						p.file.substring(p.file.lastIndexOf('.') + 1), "hardVersion", q.optString("hardVersion"),
						"upgradeType", p.upgradeType, "description", "版本 " + p.version));
			}
		} else if (r.path.endsWith("/fileapi/MsgReport")) {
			store.reports.add(q);
			CloudHost.log("report " + q);
			reply = CloudHost.json("code", "0x00000", "msg", "上报成功");
		} else if (r.path.endsWith("/fileapi/getconfig")) {
			reply = CloudHost.json("code", "0x00000", "msg", "成功", "data", CloudHost.json("latestUpdateURL",
					base + "fileapi/getFileURL", "latestReportURL", base + "fileapi/MsgReport", "checkTime", "86400",
					"pollingTime", "3600"));
		} else {
			r.status = 404;
			return;
		}
		r.reply(reply.toString());
	}

	/** Compares dotted versions part by part as numbers ("1.10" is after "1.9"). */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static long number(String s) {
		String d = s.replaceAll("\\D", "");
		return d.length() == 0 ? 0 : Long.parseLong(d);
	}

	private static String md5(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
