package com.syvovio.aircontrol.tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * org.json helpers that never throw: bad or missing input gives an empty object, an empty list,
 * a null array or 0.
 */
public class JsonHelper {

	/** The parsed object, or an empty one when the text is null or not a JSON object. */
	public static JSONObject loadJSON(String json) {
		if (json != null) {
			try {
				return new JSONObject(json);
			} catch (JSONException e) {
				Logger.e("JsonHelper", "loadJSON: " + e.getMessage());
			}
		}
		return new JSONObject();
	}

	/** The named object, or an empty one when it is missing, so that reads from it fail as JSONException. */
	public static JSONObject getJSONObject(JSONObject obj, String name) {
		JSONObject o = obj == null ? null : obj.optJSONObject(name);
		return o == null ? new JSONObject() : o;
	}

	public static JSONArray getJSONArray(JSONObject obj, String name) {
		return obj == null ? null : obj.optJSONArray(name);
	}

	public static int getArrayLength(JSONArray array) {
		return array == null ? 0 : array.length();
	}

	/**
	 * Targets of a dynamic-region scan from a JSON array of objects with the keys id, angle,
	 * length (metres) and temp; elements that are not objects are skipped.
	 */
	public static List<DiscernTargetInfo> getDiscernInfos(String jsonArray) {
		List<DiscernTargetInfo> list = new ArrayList<DiscernTargetInfo>();
		try {
			JSONArray array = new JSONArray(jsonArray);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.optJSONObject(i);
				if (o == null) {
					continue;
				}
				DiscernTargetInfo info = new DiscernTargetInfo();
				info.setId(o.optInt("id"));
				info.setAngle(o.optInt("angle"));
				info.setLength((float) o.optDouble("length", 0));
				info.setTemp((float) o.optDouble("temp", 0));
				list.add(info);
			}
		} catch (Exception e) {
			Logger.e("JsonHelper", "getDiscernInfos: " + e.getMessage());
		}
		return list;
	}
}
