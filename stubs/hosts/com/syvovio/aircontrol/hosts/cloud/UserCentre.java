package com.syvovio.aircontrol.hosts.cloud;

import com.syvovio.aircontrol.hosts.cloud.Store.Family;
import com.syvovio.aircontrol.hosts.cloud.Store.FriendReq;
import com.syvovio.aircontrol.hosts.cloud.Store.User;
import com.syvovio.ipp.chuser.common.BlowFish;
import com.syvovio.security.tea.tea;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The cloud stand-in's user centre (/cuc/...): accounts, SMS codes, tokens, profile, security
 * phone, head image, apps, friends and families. Requests and replies are JSON, TEA-encrypted with
 * the user key (hex); GET requests carry it in ?json=. Password fields are BlowFish hex.
 */
class UserCentre {
	static final String TEA_KEY = "YOUR_USER_TEA_KEY";
	static final String BLOWFISH_KEY = "BLOWFISH_KEY_PLACEHOLDER";
	static final long SMS_LIFE = 5 * 60 * 1000;
	static final String[] INFO_KEYS = { "nickName", "realName", "birthday", "location", "sex", "bloodType", "email",
			"qq", "msn", "wechat", "weibo", "university", "major", "sign", "chineseZodiac", "phoneNum", "personalInfo",
			"iconURL" };

	private static final Map<String, String> MSG = new HashMap<String, String>();
	static {
		String[] m = { "00000", "成功", "00002", "请求数据为空", "00003", "解析JSON数据出错", "00005", "包名为空", "00006",
				"包名不存在", "00010", "手机号码不合法", "00012", "验证码错误", "00013", "验证码已过期", "00014",
				"error：smsauth code not found", "00015", "用户不存在", "00016", "密码解密失败", "00018", "密码不正确",
				"00021", "用户令牌不合法", "00023", "该用户已注册", "00024", "用户名为空", "00025", "用户名太长", "00027",
				"密码为空", "00029", "密码太长", "00030", "密码太短", "00031", "密码不能包含中文", "00032", "昵称太长",
				"00034", "真实姓名太长", "00044", "电话号码不合法", "00054", "文件不是图片", "00081", "未设置密保手机",
				"00083", "已设置密保手机", "00087", "好友已存在", "00089", "处理标志不合法", "00090", "备注太长", "00098",
				"好友不存在", "00099", "密保手机不正确", "00110", "好友请求不存在", "00111", "不能添加自己为好友",
				"00112", "好友未注册", "00117", "记录已存在", "00134", "家庭名称不合法", "00135", "家庭已存在", "00136",
				"家庭不存在", "00137", "成员名称不合法", "00138", "成员不存在", "00139", "action为空", "00141",
				"action不合法", "00142", "权限不足" };
		for (int i = 0; i < m.length; i += 2) {
			MSG.put(m[i], m[i + 1]);
		}
	}

	private final CloudHost host;
	private final Store store;
	private final SecureRandom random = new SecureRandom();

	UserCentre(CloudHost host) {
		this.host = host;
		this.store = host.store;
	}

	/** A failed check: the reply is the code with its message. */
	static class Refused extends Exception {
		private static final long serialVersionUID = 1L;
		final String code;

		Refused(String code) {
			super(code);
			this.code = code;
		}
	}

	void handle(CloudHost.Request r) throws Exception {
		if (r.path.startsWith("/cuc/image/") && r.method.equals("GET")) {
			User u = store.users.get(r.path.substring("/cuc/image/".length()).replace(".png", ""));
			if (u == null || u.icon == null) {
				r.status = 404;
			} else {
				r.replyType = "image/png";
				r.reply = u.icon;
			}
			return;
		}
		JSONObject reply;
		try {
			JSONObject req = request(r);
			reply = dispatch(r, req);
		} catch (Refused e) {
			reply = CloudHost.json("code", e.code, "msg", MSG.get(e.code));
		}
		r.reply(tea.hex_en(reply.toString(), TEA_KEY, 16));
	}

	private JSONObject request(CloudHost.Request r) throws Exception {
		String hex;
		if (r.path.endsWith("/imageAction/manager")) {
			hex = Multipart.part(r, "json") == null ? null : new String(Multipart.part(r, "json"), "UTF-8");
		} else {
			hex = r.method.equals("GET") ? r.param("json") : r.text();
		}
		if (hex == null || hex.trim().length() == 0) {
			throw new Refused("00002");
		}
		String plain = tea.hex_de(hex.trim(), TEA_KEY, 16);
		if (plain == null) {
			throw new Refused("00003");
		}
		try {
			return new JSONObject(plain);
		} catch (Exception e) {
			throw new Refused("00003");
		}
	}

	private JSONObject dispatch(CloudHost.Request r, JSONObject q) throws Exception {
		String action = q.optString("action");
		if (action.length() == 0) {
			throw new Refused("00139");
		}
		String area = r.path.replaceAll("^/cuc/([a-z]+)_api/.*$", "$1");
		if (area.equals("user")) {
			return user(r, action, q);
		} else if (area.equals("family")) {
			return family(action, q);
		} else if (area.equals("friend") || area.equals("app")) {
			return friend(action, q);
		}
		throw new Refused("00141");
	}

	// ---- accounts ----

	private JSONObject user(CloudHost.Request r, String action, JSONObject q) throws Exception {
		String name = q.optString("userName");
		if (action.equals("userExist")) {
			if (!store.users.containsKey(name)) {
				throw new Refused("00015");
			}
			return ok();
		}
		if (action.equals("sendSms")) {
			app(q);
			String phone = phone(q.optString("phoneNum"), "00010");
			Store.Sms s = new Store.Sms();
			s.code = String.format("%06d", random.nextInt(1000000));
			s.time = System.currentTimeMillis();
			store.sms.put(phone, s);
			host.sent(phone, "验证码 " + s.code);
			return ok();
		}
		if (action.equals("phoneRegister") || action.equals("register") || action.equals("oneKeyRegister")) {
			String pkg = app(q);
			boolean byPhone = !action.equals("register");
			if (action.equals("oneKeyRegister")) {
				name = q.optString("phoneNum");
			}
			if (byPhone) {
				phone(name, "00010");
			} else if (name.length() == 0) {
				throw new Refused("00024");
			} else if (name.length() > 20) {
				throw new Refused("00025");
			}
			if (store.users.containsKey(name)) {
				throw new Refused("00023");
			}
			String password;
			if (action.equals("oneKeyRegister")) {
				password = String.format("%06d", random.nextInt(1000000));
			} else {
				password = password(q.optString("password"));
			}
			if (action.equals("phoneRegister")) {
				smsCode(name, q.optString("sms"));
			}
			User u = new User();
			u.id = store.nextId++;
			u.name = name;
			u.password = password;
			u.apps.add(pkg);
			if (byPhone) {
				u.secPhone = name;
				u.info.put("phoneNum", name);
			}
			store.users.put(name, u);
			if (action.equals("oneKeyRegister")) {
				host.sent(name, "账号 " + name + " 的密码 " + password);
			}
			return ok();
		}
		if (action.equals("userLogin") || action.equals("smsLogin")) {
			String pkg = app(q);
			User u = known(name);
			if (action.equals("userLogin")) {
				if (!u.password.equals(password(q.optString("password")))) {
					throw new Refused("00018");
				}
			} else {
				smsCode(name, q.optString("authCode"));
			}
			u.token = token();
			u.apps.add(pkg);
			return ok().put("userName", u.name).put("userToken", u.token);
		}
		if (action.equals("getPasswordBySecphone")) {
			app(q);
			User u = known(name);
			if (u.secPhone == null) {
				throw new Refused("00081");
			}
			if (!u.secPhone.equals(q.optString("secPhoneNum"))) {
				throw new Refused("00099");
			}
			host.sent(u.secPhone, "账号 " + u.name + " 的密码 " + u.password);
			return ok();
		}
		User u = auth(q, "userToken");
		if (action.equals("tokenCheck")) {
			return ok();
		} else if (action.equals("logout")) {
			u.token = null;
			return ok();
		} else if (action.equals("modifyPassword")) {
			if (!u.password.equals(password(q.optString("oldPwd")))) {
				throw new Refused("00018");
			}
			u.password = password(q.optString("newPwd"));
			return ok();
		} else if (action.equals("getUserInfo")) {
			JSONObject o = ok().put("id", u.id).put("userName", u.name).put("nickName", "");
			for (Map.Entry<String, String> e : u.info.entrySet()) {
				o.put(e.getKey(), e.getValue());
			}
			return o;
		} else if (action.equals("modifyUserInfo")) {
			if (q.optString("nickName").length() > 20) {
				throw new Refused("00032");
			}
			if (q.optString("realName").length() > 20) {
				throw new Refused("00034");
			}
			if (q.has("phoneNum")) {
				phone(q.optString("phoneNum"), "00044");
			}
			for (String k : INFO_KEYS) {
				if (q.has(k)) {
					u.info.put(k, q.optString(k));
				}
			}
			return ok();
		} else if (action.equals("getSecphone")) {
			if (u.secPhone == null) {
				throw new Refused("00081");
			}
			return ok().put("secPhoneNum", u.secPhone);
		} else if (action.equals("addSecphone")) {
			if (u.secPhone != null) {
				throw new Refused("00083");
			}
			u.secPhone = phone(q.optString("secPhoneNum"), "00044");
			return ok();
		} else if (action.equals("modifySecphone")) {
			String phone = phone(q.optString("secPhoneNum"), "00044");
			smsCode(phone, q.optString("sms"));
			u.secPhone = phone;
			return ok();
		} else if (action.equals("uploadImage")) {
			byte[] image = Multipart.part(r, "image");
			if (image == null || image.length < 8 || image[1] != 'P' || image[2] != 'N' || image[3] != 'G') {
				throw new Refused("00054");
			}
			u.icon = image;
			u.info.put("iconURL", "http://" + r.hostHeader + "/cuc/image/" + u.name + ".png");
			return ok().put("imgURL", u.info.get("iconURL"));
		}
		throw new Refused("00141");
	}

	// ---- apps and friends ----

	private JSONObject friend(String action, JSONObject q) throws Exception {
		User u = auth(q, "userToken");
		if (action.equals("listApp")) {
			List<Object> apps = new ArrayList<Object>();
			for (String pkg : u.apps) {
				apps.add(CloudHost.json("appName", store.apps.get(pkg), "iconURL", ""));
			}
			JSONObject page = q.optJSONObject("page");
			return ok().put("applist", new JSONArray(page(apps, page)))
					.put("responsepage", CloudHost.json("totalRecords", apps.size(), "ordertype",
							page == null ? "asc" : page.optString("ordertype"), "orderattr",
							page == null ? "" : page.optString("orderattr")));
		} else if (action.equals("listFriend")) {
			JSONArray wanted = q.optJSONArray("appList");
			List<Object> list = new ArrayList<Object>();
			for (Map.Entry<String, String> f : u.friends.entrySet()) {
				User fu = store.users.get(f.getKey());
				String app = null;
				for (String pkg : fu.apps) {
					String appName = store.apps.get(pkg);
					if (wanted == null || wanted.length() == 0 || wanted.toString().contains("\"" + appName + "\"")) {
						app = appName;
						break;
					}
				}
				if (app != null) {
					list.add(CloudHost.json("appName", app, "userName", fu.name, "remark", f.getValue(),
							"friendiconURL", str(fu.info.get("iconURL")), "nickName", str(fu.info.get("nickName")),
							"thirdID", "", "id", String.valueOf(fu.id)));
				}
			}
			JSONObject page = q.optJSONObject("page");
			boolean all = page == null || page.optBoolean("isAll");
			return ok().put("friendList", new JSONArray(page(list, page)))
					.put("page", CloudHost.json("totalRecords", list.size(), "ordertype",
							page == null ? "asc" : page.optString("ordertype"), "orderattr",
							page == null ? "" : page.optString("orderattr"), "isAll", all));
		} else if (action.equals("recommendFriend")) {
			JSONArray phones = q.optJSONArray("phoneNumList");
			JSONArray list = new JSONArray();
			for (int i = 0; phones != null && i < phones.length(); i++) {
				User fu = store.users.get(phones.optString(i));
				if (fu != null && fu != u && !u.friends.containsKey(fu.name)) {
					list.put(CloudHost.json("userName", fu.name, "nickName", str(fu.info.get("nickName")), "iconURL",
							str(fu.info.get("iconURL")), "id", String.valueOf(fu.id)));
				}
			}
			return ok().put("userList", list);
		} else if (action.equals("addFriend")) {
			String to = q.optString("recUserName");
			if (!store.users.containsKey(to)) {
				throw new Refused("00112");
			}
			if (to.equals(u.name)) {
				throw new Refused("00111");
			}
			if (u.friends.containsKey(to)) {
				throw new Refused("00087");
			}
			FriendReq fr = pending(u.name, to);
			if (fr == null) {
				fr = new FriendReq();
				fr.from = u.name;
				fr.to = to;
				store.friendReqs.add(fr);
			}
			fr.content = q.optString("reqContent");
			fr.time = System.currentTimeMillis();
			return ok();
		} else if (action.equals("requestFriend")) {
			JSONArray list = new JSONArray();
			for (FriendReq fr : store.friendReqs) {
				if (fr.to.equals(u.name) || fr.from.equals(u.name)) {
					User from = store.users.get(fr.from), to = store.users.get(fr.to);
					list.put(CloudHost.json("dealresult", fr.result, "reqtime", String.valueOf(fr.time), "reqIconURL",
							str(from.info.get("iconURL")), "reqNickName", str(from.info.get("nickName")),
							"requsername", fr.from, "reqcontent", fr.content, "recIconURL",
							str(to.info.get("iconURL")), "recNickName", str(to.info.get("nickName")),
							"recusername", fr.to));
				}
			}
			return ok().put("reqList", list);
		} else if (action.equals("responseFriend")) {
			int flag = q.optInt("dealFlag");
			if (flag < 1 || flag > 3) {
				throw new Refused("00089");
			}
			FriendReq fr = pending(q.optString("reqUserName"), u.name);
			if (fr == null) {
				throw new Refused("00110");
			}
			String remark = q.optString("remark");
			if (remark.length() > 20) {
				throw new Refused("00090");
			}
			fr.result = flag;
			if (flag == 1) {
				u.friends.put(fr.from, remark);
				store.users.get(fr.from).friends.put(u.name, str(u.info.get("nickName")));
			}
			return ok();
		} else if (action.equals("dropFriend")) {
			JSONArray names = q.optJSONArray("friendNameList");
			for (int i = 0; names != null && i < names.length(); i++) {
				if (!u.friends.containsKey(names.optString(i))) {
					throw new Refused("00098");
				}
			}
			for (int i = 0; names != null && i < names.length(); i++) {
				u.friends.remove(names.optString(i));
				store.users.get(names.optString(i)).friends.remove(u.name);
			}
			return ok();
		}
		throw new Refused("00141");
	}

	private FriendReq pending(String from, String to) {
		for (FriendReq fr : store.friendReqs) {
			if (fr.from.equals(from) && fr.to.equals(to) && fr.result == 0) {
				return fr;
			}
		}
		return null;
	}

	private static List<Object> page(List<Object> all, JSONObject page) {
		if (page == null || page.optBoolean("isAll")) {
			return all;
		}
		int start = Math.max(0, page.optInt("start"));
		int end = Math.min(all.size(), page.optInt("offset") + 1);
		return start < end ? all.subList(start, end) : new ArrayList<Object>();
	}

	// ---- families ----

	private JSONObject family(String action, JSONObject q) throws Exception {
		User u = auth(q, "token");
		if (action.equals("getFamilys")) {
			JSONArray list = new JSONArray();
			for (Family f : store.families.values()) {
				if (f.members.contains(u.name)) {
					list.put(CloudHost.json("id", f.id, "familyName", f.name));
				}
			}
			return ok().put("memList", list);
		}
		if (action.equals("creatFamily")) {
			String name = familyName(q);
			for (Family f : store.families.values()) {
				if (f.owner.equals(u.name) && f.name.equals(name)) {
					throw new Refused("00135");
				}
			}
			Family f = new Family();
			f.id = store.nextId++;
			f.name = name;
			f.owner = u.name;
			f.members.add(u.name);
			store.families.put(f.id, f);
			return ok().put("id", f.id);
		}
		Family f = store.families.get(q.optInt("id"));
		if (f == null) {
			throw new Refused("00136");
		}
		if (action.equals("getMembers")) {
			if (!f.members.contains(u.name)) {
				throw new Refused("00142");
			}
			JSONArray list = new JSONArray();
			for (String m : f.members) {
				list.put(CloudHost.json("memName", m));
			}
			return ok().put("memList", list);
		}
		if (!f.owner.equals(u.name)) {
			throw new Refused("00142");
		}
		if (action.equals("updateFamily")) {
			f.name = familyName(q);
		} else if (action.equals("delFamily")) {
			store.families.remove(f.id);
			for (Iterator<Store.Room> it = store.rooms.values().iterator(); it.hasNext();) {
				if (it.next().familyId == f.id) {
					it.remove();
				}
			}
		} else if (action.equals("addMember")) {
			String m = q.optString("memName");
			if (m.length() == 0) {
				throw new Refused("00137");
			}
			known(m);
			if (!f.members.add(m)) {
				throw new Refused("00117");
			}
		} else if (action.equals("delMember")) {
			String m = q.optString("memName");
			if (m.equals(f.owner) || !f.members.remove(m)) {
				throw new Refused("00138");
			}
		} else {
			throw new Refused("00141");
		}
		return ok();
	}

	private static String familyName(JSONObject q) throws Refused {
		String name = q.optString("familyName");
		if (name.trim().length() == 0 || name.length() > 20) {
			throw new Refused("00134");
		}
		return name;
	}

	// ---- checks ----

	private static JSONObject ok() {
		return CloudHost.json("code", "00000", "msg", MSG.get("00000"));
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	private String app(JSONObject q) throws Refused {
		String pkg = q.optString("pkgName");
		if (pkg.length() == 0) {
			throw new Refused("00005");
		}
		if (!store.apps.containsKey(pkg)) {
			throw new Refused("00006");
		}
		return pkg;
	}

	private User known(String name) throws Refused {
		User u = store.users.get(name);
		if (u == null) {
			throw new Refused("00015");
		}
		return u;
	}

	/** The user that the request names, if its token is the one last given out. */
	User auth(JSONObject q, String tokenKey) throws Refused {
		User u = known(q.optString("userName"));
		if (u.token == null || !u.token.equals(q.optString(tokenKey))) {
			throw new Refused("00021");
		}
		return u;
	}

	private static String phone(String phone, String code) throws Refused {
		if (!phone.matches("1\\d{10}")) {
			throw new Refused(code);
		}
		return phone;
	}

	private static String password(String cipher) throws Refused {
		if (cipher.length() == 0) {
			throw new Refused("00027");
		}
		String p = new BlowFish(BLOWFISH_KEY).decryptString(cipher);
		if (p == null) {
			throw new Refused("00016");
		}
		if (p.length() < 6) {
			throw new Refused("00030");
		}
		if (p.length() > 20) {
			throw new Refused("00029");
		}
		if (p.matches(".*[\u4e00-\u9fa5].*")) {
			throw new Refused("00031");
		}
		return p;
	}

	private void smsCode(String phone, String code) throws Refused {
		Store.Sms s = store.sms.get(phone);
		if (s == null) {
			throw new Refused("00014");
		}
		if (System.currentTimeMillis() - s.time > SMS_LIFE) {
			throw new Refused("00013");
		}
		if (!s.code.equals(code)) {
			throw new Refused("00012");
		}
		store.sms.remove(phone);
	}

	private String token() {
		return String.format("%016x%016x", random.nextLong(), random.nextLong());
	}
}
