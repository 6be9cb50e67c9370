/*
 * Stand-in for the Baidu search SDK's MKSearch (the SDK and its server are served by no registry).
 * It works out each answer from the request, offline, and hands it to the listener given to the
 * latest init() on the main looper:
 * - reverseGeocode: the nearest city of a small gazetteer (bd09ll city centres below); the address
 *   reads "<city>市 (<lat>, <lng>)", the city component is the plain name (as in the app's city
 *   list, assets/city.txt). A point more than SERVED_RADIUS from every city is not found.
 * - geocode: coordinates written in the address as "(lat, lng)", else the centre of the gazetteer
 *   city named in the address, else that of the city argument.
 * - suggestionSearch: the gazetteer cities whose name holds the key, then the key within the city.
 * - driving/walking/transit routes: the straight-line distance between the two nodes, at a fixed
 *   speed per travel mode. Both ends must lie in the served area.
 * Failures answer with a null result and ERROR_RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MKSearch {
	private static final int ERROR_RESULT_NOT_FOUND = 100;

	private static final double SERVED_RADIUS = 500000;
	/** Metres per second: walking 5 km/h, transit 20 km/h, driving 30 km/h. */
	private static final double WALK_SPEED = 5 / 3.6, TRANSIT_SPEED = 20 / 3.6, DRIVE_SPEED = 30 / 3.6;
	private static final int WALK = 0, TRANSIT = 1, DRIVE = 2;

	private static final String[] CITIES = { "北京", "上海", "天津", "重庆", "广州", "深圳", "成都",
			"西安", "杭州", "南京", "武汉", "长沙", "郑州", "济南", "青岛", "沈阳", "大连", "哈尔滨",
			"长春", "石家庄", "太原", "呼和浩特", "兰州", "西宁", "银川", "乌鲁木齐", "拉萨", "昆明",
			"贵阳", "南宁", "海口", "福州", "厦门", "南昌", "合肥", "苏州", "宁波" };
	private static final double[][] CENTRES = { { 39.915, 116.404 }, { 31.236, 121.480 },
			{ 39.131, 117.197 }, { 29.569, 106.558 }, { 23.135, 113.271 }, { 22.549, 114.066 },
			{ 30.664, 104.072 }, { 34.347, 108.947 }, { 30.280, 120.162 }, { 32.066, 118.804 },
			{ 30.598, 114.312 }, { 28.234, 112.945 }, { 34.753, 113.632 }, { 36.657, 117.126 },
			{ 36.073, 120.390 }, { 41.811, 123.438 }, { 38.920, 121.622 }, { 45.809, 126.541 },
			{ 43.823, 125.330 }, { 38.048, 114.522 }, { 37.877, 112.556 }, { 40.848, 111.756 },
			{ 36.067, 103.840 }, { 36.623, 101.784 }, { 38.493, 106.238 }, { 43.832, 87.624 },
			{ 29.656, 91.178 }, { 25.044, 102.725 }, { 26.653, 106.637 }, { 22.823, 108.373 },
			{ 20.050, 110.206 }, { 26.080, 119.303 }, { 24.486, 118.096 }, { 28.689, 115.865 },
			{ 31.827, 117.234 }, { 31.305, 120.592 }, { 29.874, 121.551 } };
	private static final Pattern POINT = Pattern
			.compile("\\((-?\\d+(?:\\.\\d+)?),\\s*(-?\\d+(?:\\.\\d+)?)\\)");

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MKSearchListener mListener;

	public void init(BMapManager manager, MKSearchListener listener) {
		mListener = listener;
	}

	/** The SDK's own spelling. Pending answers are dropped. */
	public void destory() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	public void reverseGeocode(GeoPoint pt) {
		int city = nearestCity(pt);
		answerAddr(city < 0 ? null : addrInfo(cityName(city) + String.format(Locale.US,
				" (%.6f, %.6f)", pt.getLatitudeE6() / 1e6, pt.getLongitudeE6() / 1e6), pt, city));
	}

	public void geocode(String addr, String city) {
		GeoPoint pt = parsePoint(addr);
		int index = pt != null ? nearestCity(pt) : namedCity(addr);
		if (pt == null && index < 0) {
			index = namedCity(city);
		}
		if (index >= 0 && pt == null) {
			pt = centre(index);
		}
		answerAddr(index < 0 ? null : addrInfo(addr, pt, index));
	}

	public void suggestionSearch(String key, String city) {
		final MKSuggestionResult result;
		if (key == null || key.trim().length() == 0) {
			result = null;
		} else {
			key = key.trim();
			ArrayList<MKSuggestionInfo> list = new ArrayList<MKSuggestionInfo>();
			for (int i = 0; i < CITIES.length; i++) {
				if (cityName(i).contains(key)) {
					list.add(suggestion(cityName(i)));
				}
			}
			int index = namedCity(city);
			list.add(suggestion(index < 0 || key.contains(CITIES[index]) ? key : cityName(index) + key));
			result = new MKSuggestionResult(list);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetSuggestionResult(result, result == null ? ERROR_RESULT_NOT_FOUND : 0);
				}
			}
		});
	}

	public void drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		route(DRIVE, start, end);
	}

	public void walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		route(WALK, start, end);
	}

	public void transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		route(TRANSIT, start, end);
	}

	private void route(final int mode, MKPlanNode start, MKPlanNode end) {
		final boolean served = start != null && end != null && nearestCity(start.pt) >= 0
				&& nearestCity(end.pt) >= 0;
		final int distance = served ? (int) Math.round(DistanceUtil.getDistance(start.pt, end.pt)) : 0;
		double speed = mode == WALK ? WALK_SPEED : mode == TRANSIT ? TRANSIT_SPEED : DRIVE_SPEED;
		final int time = (int) Math.round(distance / speed);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener == null) {
					return;
				}
				int error = served ? 0 : ERROR_RESULT_NOT_FOUND;
				if (mode == TRANSIT) {
					mListener.onGetTransitRouteResult(served ? new MKTransitRouteResult(
							new MKTransitRoutePlan(distance, time)) : null, error);
				} else {
					MKRoutePlan plan = new MKRoutePlan(new MKRoute(distance, time));
					if (mode == WALK) {
						mListener.onGetWalkingRouteResult(served ? new MKWalkingRouteResult(plan) : null, error);
					} else {
						mListener.onGetDrivingRouteResult(served ? new MKDrivingRouteResult(plan) : null, error);
					}
				}
			}
		});
	}

	private void answerAddr(final MKAddrInfo info) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetAddrResult(info, info == null ? ERROR_RESULT_NOT_FOUND : 0);
				}
			}
		});
	}

	private static MKAddrInfo addrInfo(String addr, GeoPoint pt, int city) {
		MKAddrInfo info = new MKAddrInfo();
		info.strAddr = addr;
		info.geoPt = new GeoPoint(pt.getLatitudeE6(), pt.getLongitudeE6());
		info.addressComponents = new MKGeocoderAddressComponent();
		info.addressComponents.city = CITIES[city];
		return info;
	}

	private static MKSuggestionInfo suggestion(String key) {
		MKSuggestionInfo info = new MKSuggestionInfo();
		info.key = key;
		return info;
	}

	private static String cityName(int index) {
		return CITIES[index] + "市";
	}

	private static GeoPoint centre(int index) {
		return new GeoPoint((int) Math.round(CENTRES[index][0] * 1e6),
				(int) Math.round(CENTRES[index][1] * 1e6));
	}

	/** The gazetteer city nearest to pt, or -1 when pt lies outside the served area. */
	private static int nearestCity(GeoPoint pt) {
		if (pt == null) {
			return -1;
		}
		int best = -1;
		double bestDistance = SERVED_RADIUS;
		for (int i = 0; i < CITIES.length; i++) {
			double distance = DistanceUtil.getDistance(pt, centre(i));
			if (distance <= bestDistance) {
				best = i;
				bestDistance = distance;
			}
		}
		return best;
	}

	/** The first gazetteer city whose name the text holds, or -1. */
	private static int namedCity(String text) {
		if (text != null) {
			for (int i = 0; i < CITIES.length; i++) {
				if (text.contains(CITIES[i])) {
					return i;
				}
			}
		}
		return -1;
	}

	private static GeoPoint parsePoint(String text) {
		Matcher m = text == null ? null : POINT.matcher(text);
		if (m == null || !m.find()) {
			return null;
		}
		return new GeoPoint((int) Math.round(Double.parseDouble(m.group(1)) * 1e6),
				(int) Math.round(Double.parseDouble(m.group(2)) * 1e6));
	}
}
