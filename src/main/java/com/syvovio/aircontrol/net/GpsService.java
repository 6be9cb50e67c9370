/*
 * Tracks the phone's position with the Baidu location client once started, and compares each fix
 * with the home point read from preferences. On the first fix within Constants.GPS_Distance it
 * sends a gpsorder message over XMPP to every entry in acsns flagged isAuto, or reports failure if
 * XMPP is unavailable. Either way a handler message follows. It may show a notification, then
 * broadcasts FINISHED, clears acsns and stops location updates. A stop broadcast takes the same
 * finishing path without a notification, and isAppLogout adds a CLOSE broadcast.
 */
package com.syvovio.aircontrol.net;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.data.center.Constants;
import com.syvovio.aircontrol.data.model.SingleDevInfo;
import com.syvovio.aircontrol.tools.Logger;
import com.syvovio.aircontrol.tools.PreferencesService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONException;
import org.json.JSONObject;

public class GpsService extends Service {

	/**
	 * Static devices shared with the rest of the app; openDev sends to each entry whose isAuto is
	 * set, and finished empties the map, so entries last for one run.
	 */
	public static HashMap<String, SingleDevInfo> acsns = new HashMap<String, SingleDevInfo>();
	/** 注销或者切换用户需要关闭service */
	public static boolean isAppLogout = false;

	private NotificationManager mNM;
	private Notification mNotify;
	public LocationClient client;
	private BDLocationListener listener;
	/** 家的经纬度 */
	private int lagitude = 0;
	private int longitude = 0;
	/**
	 * One-shot guard: cleared on the first in-range fix and not reset by onStartCommand, so one
	 * service instance sends the order at most once.
	 */
	public boolean isPushMsg = true;
	/**
	 * Null until openDev runs or the session is found unavailable, then true only if at least one
	 * message was sent or the session was unavailable; null or false suppresses the notification.
	 */
	private Boolean isAutoOpenDevice;

	/**
	 * Both points are reused and overwritten on every fix instead of being allocated per fix.
	 */
	private GeoPoint mHomePoint = new GeoPoint(0, 0);
	private GeoPoint mCurPoint = new GeoPoint(0, 0);

	private ChiqAcApplication mApp;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the service; msg.obj must be a string resource id.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 消息框处理
			if (Boolean.TRUE.equals(isAutoOpenDevice)) {
				int stringId = (Integer) msg.obj;
				// 启动发送消息到前台
				mNotify = new Notification();
				mNotify.flags |= Notification.FLAG_AUTO_CANCEL;

				mNotify.icon = R.drawable.air_icon;
				PendingIntent contentIntent = null;
				mNotify.contentIntent = contentIntent;

				boolean isEnabe = PreferencesService.getBoolean("SETTINGS_SOUND_ENABLED",
						false);
				if (isEnabe) {
					mNotify.defaults |= Notification.DEFAULT_SOUND;
				}

				RemoteViews star = new RemoteViews(getPackageName(), R.layout.txt);
				star.setImageViewResource(R.id.img1, R.drawable.air_icon);
				star.setTextViewText(R.id.txt, getString(stringId));
				mNotify.contentView = star;
				// A fixed id of 1 means a newer notification replaces an older one.
				mNM.notify(1, mNotify);
			}

			// 通知前台可以展示该消息了 或者是显示 gps 当前状态的消息了
			sendBroadcast(new Intent("com.syvovio.arr.FINISHED"));
			Logger.d("Gps handleMessage...");
			finished();
		}
	};

	/**
	 * Clears acsns, then stops location updates; on logout it also broadcasts CLOSE and resets the
	 * flag, so a later run does not repeat it.
	 */
	private void finished() {
		acsns.clear();
		Logger.d("isAppLogout----->" + isAppLogout);
		Log.e("PH---", "GpsService isAppLogout=: " + isAppLogout);
		if (isAppLogout) {
			this.stopClient();
			
			this.sendBroadcast(new Intent("com.syvovio.gps.CLOSE"));
			isAppLogout = false;
		} else {
			this.stopClient();
		}
	}

	/**
	 * 停止地图定位服务
	 */
	private void stopClient() {
		// client is null until onStartCommand runs, so a stop before then does nothing here.
		if (client != null) {
			Log.e("PH---", "GpsService stopClient()");
			client.stop();
			// Also stops whichever service in this package answers that action.
			stopService(new Intent("com.syvovio.aircontrol.chiq").setPackage(getPackageName()));
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The listener is unregistered before finished() so no further fix can reach openDev;
			// FINISHED is broadcast here because the handler is bypassed.
			if ("com.syvovio.aircontrol.stop".equals(intent.getAction())) {
				Log.e("PH---", "GpsService 收到的Action " + "com.syvovio.aircontrol.stop");
				context.sendBroadcast(new Intent("com.syvovio.arr.FINISHED"));
				if (client != null) {
					client.unRegisterLocationListener(listener);
				}
				finished();
				Logger.d("liujin", "client stop!!");
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = (ChiqAcApplication) this.getApplication();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.syvovio.aircontrol.stop");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);
		Logger.d("liujin", "Service onCreate------->>");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.d("liujin", "Service onStartCommand------->>");
		// Each start builds a new client and listener, asking for GPS fixes every 1000 ms in
		// bd09ll latitude/longitude.
		client = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		client.setLocOption(option);
		listener = new MyLocationListenner();

		// Home is stored as integer degrees times 1E6; it is read again on each fix, so a changed
		// home takes effect without a restart.
		lagitude = PreferencesService.getInt("lat");
		longitude = PreferencesService.getInt("lng");

		mNM = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		client.registerLocationListener(listener);
		client.start();
		// START_NOT_STICKY: the system will not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		Logger.d("liujin", "Service onDestroy----->>");
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceivePoi(BDLocation location) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			} else {
				lagitude = PreferencesService.getInt("lat");
				longitude = PreferencesService.getInt("lng");

				mHomePoint.setLatitudeE6(lagitude);
				mHomePoint.setLongitudeE6(longitude);
				// Degrees are scaled to E6 and truncated, e.g. 31.2304567 becomes 31230456, the
				// same form as the stored home point.
				mCurPoint.setLatitudeE6((int) (location.getLatitude() * 1E6));
				mCurPoint.setLongitudeE6((int) (location.getLongitude() * 1E6));

				double length = DistanceUtil.getDistance(mHomePoint, mCurPoint);
				Log.d("PH---", "Gps length = : " + length + "   Constants.GPS_Distance=: "
						+ Constants.GPS_Distance);
				Logger.d("liujin", "service length && push :" + (length <= Constants.GPS_Distance)
						+ ";" + isPushMsg);

				// Inclusive bound: a fix exactly at GPS_Distance counts as home.
				if (length <= Constants.GPS_Distance && isPushMsg == true) {// 判断距离。距离满足后，只发送一次
					isPushMsg = false;
					ChiqAcApplication app = (ChiqAcApplication) GpsService.this.getApplication();
					// Without an XMPP session the failure path reports arr_failed.
					boolean isError = !app.mAcOperation.isXmppAvailable();
					if (!isError) {
						openDev();
					} else {
						// Forced true so the arr_failed notification is shown.
						isAutoOpenDevice = true;
						Message msg = Message.obtain();
						msg.obj = R.string.arr_failed;
						handler.sendMessage(msg);
					}
				}
			}
		}
	}

	/**
	 * 批量发送信息
	 */
	private void openDev() {
		Iterator<Map.Entry<String, SingleDevInfo>> iteratorEntry = acsns.entrySet().iterator();
		// Stays false if no entry is flagged isAuto or every send throws; the handler then skips
		// the notification but still broadcasts and finishes.
		isAutoOpenDevice = false;
		while (iteratorEntry.hasNext()) {
			Map.Entry<String, SingleDevInfo> iterator = iteratorEntry.next();
			SingleDevInfo info = iterator.getValue();
			if (info.isAuto) {
				try {
					// 根据用户的sn 获取对应了用户对话对象 Chat
					Chat chat = mApp.mAcOperation.generateChat(info.sn);
					JSONObject phone = new JSONObject();
					JSONObject root = new JSONObject();
					phone.put("msgtype", "gpsorder");
					root.put("phone", phone);
					Log.i("PH---", "GpsService root = : " + root.toString() + "  chat=: " + chat);
					// The body is always {"phone":{"msgtype":"gpsorder"}}.
					chat.sendMessage(root.toString());
					// Set only after sendMessage returns, so one successful send is enough to show
					// the notification.
					isAutoOpenDevice = true; /* 自动开机信息是否发送成功 */
				} catch (JSONException e) {
					Logger.d("liujin", "GPS openDev JSONException....");
					e.printStackTrace();
				} catch (XMPPException e) {
					Logger.d("liujin", "PS openDev XMPPException....");
					e.printStackTrace();
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
					Logger.d("liujin", "PS openDev NotConnectedException....");
				} catch (Exception e) {
					Logger.d("liujin", "PS openDev Exception....");
				} finally {
					// Cleared whether or not the send succeeded, so each entry gets one attempt.
					info.isAuto = false;
				}
			}
		}

		// arr_success is posted even when nothing was sent; isAutoOpenDevice decides whether it is
		// shown.
		Message msg = Message.obtain();
		msg.obj = R.string.arr_success;
		handler.sendMessage(msg);
	}
}
