package com.syvovio.aircontrol.hosts.cloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * The cloud stand-in's memory: what the user centre, the AC service and the update service were
 * sent and keep. Every handler works on it while holding its lock.
 */
class Store {
	static class User {
		int id;
		String name;
		String password;
		String token;
		String secPhone;
		byte[] icon;
		final Map<String, String> info = new LinkedHashMap<String, String>();
		final Set<String> apps = new LinkedHashSet<String>();
		/** friend's user name -> this user's remark for the friend */
		final Map<String, String> friends = new LinkedHashMap<String, String>();
	}

	static class Sms {
		String code;
		long time;
	}

	static class FriendReq {
		String from, to, content;
		long time;
		int result;
	}

	static class Family {
		int id;
		String name, owner;
		final Set<String> members = new LinkedHashSet<String>();
		final Set<Integer> devices = new LinkedHashSet<Integer>();
	}

	static class Room {
		int id, familyId;
		String name, crtime;
		final Set<Integer> devices = new LinkedHashSet<Integer>();
	}

	static class Device {
		int id;
		String sn, vcode = "", version = "", mac = "", nickName = "", city;
		int productId;
		int netswitch = 1;
		/** user name -> when it was bound */
		final Map<String, Long> owners = new LinkedHashMap<String, Long>();
		final List<JSONObject> faults = new ArrayList<JSONObject>();
		JSONObject order;

		String model() {
			return sn.length() >= 10 ? sn.substring(3, 10) : "";
		}
	}

	static class Group {
		int gid;
		String owner, name;
		final List<String> sns = new ArrayList<String>();
	}

	static class Package {
		String key, version, upgradeType, file;
		byte[] data;
	}

	int nextId = 1;
	final Map<String, String> apps = new LinkedHashMap<String, String>();
	final Map<String, User> users = new HashMap<String, User>();
	final Map<String, Sms> sms = new HashMap<String, Sms>();
	final Map<String, String> smsLog = new HashMap<String, String>();
	final List<FriendReq> friendReqs = new ArrayList<FriendReq>();
	final Map<Integer, Family> families = new LinkedHashMap<Integer, Family>();
	final Map<Integer, Room> rooms = new LinkedHashMap<Integer, Room>();
	final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
	/** user name -> [lon, lat] */
	final Map<String, double[]> gps = new HashMap<String, double[]>();
	/** user name + "/" + SN -> notice way */
	final Map<String, Integer> noticeWays = new HashMap<String, Integer>();
	final List<JSONObject> reminds = new ArrayList<JSONObject>();
	final List<JSONObject> feedback = new ArrayList<JSONObject>();
	final List<JSONObject> reports = new ArrayList<JSONObject>();
	final Map<String, Package> packages = new HashMap<String, Package>();

	Device device(String sn) {
		return sn == null ? null : devices.get(sn.toUpperCase());
	}

	Device deviceById(int id) {
		for (Device d : devices.values()) {
			if (d.id == id) {
				return d;
			}
		}
		return null;
	}
}
