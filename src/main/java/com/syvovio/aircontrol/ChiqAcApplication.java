/*
 * Keeps app-wide state in a singleton that is set in onCreate, so get() returns null before that
 * and getScreenWidth() must not run earlier. onCreate configures the user library, builds the
 * ACHandlingOperation and starts the map manager. It then stores the phone's work model in
 * ACHandling.currentWorkModel4Mobile, recomputes it on every connectivity broadcast, and binds
 * IppService. Once the service connects, its binder gets mIppListener, which passes found, gone
 * and property events on to mAcOperation; property reports are moved to the main thread first. The
 * dialog helpers build an ACDialog on the activity that AppManager reports as current, and do
 * nothing when there is none.
 */
package com.syvovio.aircontrol;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.syvovio.aircontrol.activitys.ACAirFreshActivity;
import com.syvovio.aircontrol.activitys.ACDialog;
import com.syvovio.aircontrol.activitys.ACLoginActivity;
import com.syvovio.aircontrol.data.center.AcType;
import com.syvovio.aircontrol.data.center.AcWorkModel;
import com.syvovio.aircontrol.data.center.Constants;
import com.syvovio.aircontrol.list.ACHandling;
import com.syvovio.aircontrol.list.ACHandlingOperation;
import com.syvovio.aircontrol.list.OperationType;
import com.syvovio.aircontrol.operation.AcRefreshUI;
import com.syvovio.aircontrol.tools.AppManager;
import com.syvovio.ipp.chuser.init.CHInit;
import com.syvovio.ipp.chuser.init.IPPUserConfig;
import com.syvovio.ippmodel.IppAirConditionner;
import com.syvovio.ippmodel.IppDevice;
import com.syvovio.ippmodel.IppDeviceListener;
import com.syvovio.ippmodel.IppService;

/**
 * 应用对象：启动时初始化用户库、设备控制和地图，判断手机的联网方式（工作模式），
 * 绑定局域网设备服务并把它的事件交给设备控制；还提供各界面共用的状态和提醒对话框。
 */
public class ChiqAcApplication extends Application {
	/**
	 * Assigned once in onCreate; every static accessor reads it.
	 */
	private static ChiqAcApplication instance;

	/** 地图 key 是否通过校验，ACSettingActivity 据此决定能否打开家庭位置。 */
	public static boolean isMapKeyRight = false;
	/** 离线设备的类型，由主界面写入。 */
	public static AcType offlineDeviceType;

	/**
	 * Created in onCreate before the service is bound, because mIppListener calls into it as soon
	 * as the binder arrives.
	 */
	public ACHandlingOperation mAcOperation;
	public BMapManager mBMapManager;
	/**
	 * Stays null until onServiceConnected receives an IppService.IppBinder, so readers check
	 * isBound and null before using it.
	 */
	public IppService.IppBinder mBinder;

	private boolean isLoginSuccess = false;
	private boolean isModifiedDeviceName = false;
	/**
	 * Never null: the setter turns a null serial into an empty string.
	 */
	private String reNameAcsn = "";
	private boolean mIsBindSuccess = false;
	private boolean mIsConfigureSuccess = false;
	/**
	 * While true, onDeviceGone drops its events, because a device leaving the LAN during
	 * configuration is expected.
	 */
	private boolean isSetting = false;
	/**
	 * Holds the result of bindService, so bindIppService does not bind twice and unbindService
	 * does not unbind a connection that was never made.
	 */
	private boolean isBound = false;
	/**
	 * Bound to the main looper so that listener callbacks and calls from any thread can post UI
	 * work and toasts.
	 */
	private Handler mMainHandler;

	public static ChiqAcApplication get() {
		return instance;
	}

	public static int getScreenWidth() {
		return instance.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Created before anything below can post to it.
		mMainHandler = new Handler(Looper.getMainLooper());

		CHInit chInit = CHInit.getInstance();
		chInit.setContext(this);
		IPPUserConfig config = new IPPUserConfig();
		config.setPayKey("0");
		config.setDeviceCode("0");
		config.setDeviceModel("0");
		config.setDeviceType("0");
		chInit.setUIP("usercenter.example");
		chInit.setUPort("8009");
		chInit.initConfig(config);

		mAcOperation = new ACHandlingOperation(this);

		mBMapManager = new BMapManager(this);
		isMapKeyRight = mBMapManager.init(Constants.strKey, null);

		// Computed once at startup so the field has a value before the first broadcast arrives.
		ACHandling.currentWorkModel4Mobile = currentWorkModel();
		// 联网方式变化时重新判断工作模式
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ACHandling.currentWorkModel4Mobile = currentWorkModel();
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// Bound last, because mIppListener needs mAcOperation, which now exists.
		bindIppService();
	}

	/**
	 * 手机连在设备热点（SSID 即 24 位的设备序列号）上为 Local，连在其他 Wi-Fi 上为 Net，
	 * 只有移动网络为 Remote；都没连上时，Wi-Fi 开着为 WifiError，否则为 MobileError。
	 */
	private AcWorkModel currentWorkModel() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// No active or connected network: the result depends only on the Wi-Fi radio, for example
		// Wi-Fi on but not associated gives WifiError.
		if (info == null || !info.isConnected()) {
			return wm != null && wm.isWifiEnabled() ? AcWorkModel.WifiError : AcWorkModel.MobileError;
		}
		// Any connected non-Wi-Fi network, such as mobile data, counts as Remote.
		if (info.getType() != ConnectivityManager.TYPE_WIFI) {
			return AcWorkModel.Remote;
		}
		WifiInfo wifi = wm == null ? null : wm.getConnectionInfo();
		// Android reports the SSID inside double quotes, so a 24-character device hotspot name
		// arrives as 26 characters and is 24 again once the quotes are stripped. A missing
		// connection info or SSID becomes an empty string and therefore gives Net.
		String ssid = wifi == null || wifi.getSSID() == null ? "" : wifi.getSSID().replace("\"", "");
		return ssid.length() == 24 ? AcWorkModel.Local : AcWorkModel.Net;
	}

	private final IppDeviceListener mIppListener = new IppDeviceListener() {
		@Override
		public void onDeviceFound(IppDevice device) {
			// The device argument is not used; mAcOperation refreshes its local list on its own.
			mAcOperation.localAddDevice();
		}

		@Override
		public void onDeviceGone(int deviceId) {
			if (isSetting) {
				return;
			}
			// Outside configuration, the removal goes to the operation's handler as
			// AC_IPP_DEVICE_REMOVE, with the numeric device id in arg1.
			Message msg = Message.obtain();
			msg.what = OperationType.AC_IPP_DEVICE_REMOVE;
			msg.arg1 = deviceId;
			mAcOperation.getHandler().sendMessage(msg);
		}

		@Override
		public void onPropertyReport(final int deviceId, final int code, final int value) {
			// Looks up the serial (UUID) for the reported id by a linear scan of the binder's
			// devices. The last match wins, and an unknown id leaves an empty string.
			String sn = "";
			for (IppDevice dev : mBinder.getIppDevices()) {
				if (dev.getDeviceID() == deviceId) {
					sn = dev.getUUID();
				}
			}
			// Copied into a final local so that the posted Runnable can capture it.
			final String acsn = sn;
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					ACHandling handling = mAcOperation.getAcHandling();
					// No ACHandling exists yet on some screens, and in that case the report is
					// dropped.
					if (handling != null) {
						// The first update receives the numeric id as a string; the list update
						// below uses the serial instead.
						handling.updateIppReportStatus(code, value, String.valueOf(deviceId));
						handling.updateListForIppReportState(acsn, code, value);
					}
				}
			});
		}
	};

	private final ServiceConnection mIppConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Any other kind of binder is ignored, and mBinder stays as it was.
			if (service instanceof IppService.IppBinder) {
				mBinder = (IppService.IppBinder) service;
				mBinder.setDeviceListener(mIppListener);
			}
		}

		// Nothing is reset here, so isBound and mBinder keep their values after a disconnect.
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	public void bindIppService() {
		if (!isBound) {
			// A failed bind stores false, so the next call tries again.
			isBound = bindService(new Intent(this, IppService.class), mIppConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * 解绑局域网设备服务（配网时手机要离开当前网络）。
	 */
	public void unbindService() {
		if (isBound) {
			// The flag is cleared before unbinding, so a repeated call does nothing.
			isBound = false;
			// This calls Context.unbindService(ServiceConnection), the overload that takes a
			// connection, not this method again.
			unbindService(mIppConnection);
		}
	}

	/**
	 * 注销后重置会话状态并重新绑定局域网设备服务。
	 */
	public void init() {
		isLoginSuccess = false;
		bindIppService();
	}

	/** 局域网内已发现设备。 */
	public boolean isDeviceAdd() {
		// False when the service is unbound, not yet connected, or has found no devices.
		return isBound && mBinder != null && !mBinder.getIppDevices().isEmpty();
	}

	public IppAirConditionner getBinderDevice(String acsn) {
		// Returns null before any lookup when the service is unbound, the binder has not arrived,
		// or no serial was given.
		if (!isBound || mBinder == null || acsn == null) {
			return null;
		}
		for (IppDevice dev : mBinder.getIppDevices()) {
			// Only air-conditioner devices match, and the serial is compared without regard to
			// case.
			if (dev instanceof IppAirConditionner && acsn.equalsIgnoreCase(dev.getUUID())) {
				return (IppAirConditionner) dev;
			}
		}
		return null;
	}

	/**
	 * Same test as getDetecteDevice: both only check whether getBinderDevice finds the serial.
	 */
	public boolean getBinderDevices(String acsn) {
		return getBinderDevice(acsn) != null;
	}

	public boolean getDetecteDevice(String acsn) {
		return getBinderDevice(acsn) != null;
	}

	/** 配网流程进行中为 true，这时设备离开局域网不算移除。 */
	public void setSettingFlag(boolean isSetting) {
		this.isSetting = isSetting;
	}

	public boolean isLoginSuccess() {
		return isLoginSuccess;
	}

	public void setIsLoginSuccess(boolean isLoginSuccess) {
		this.isLoginSuccess = isLoginSuccess;
	}

	public boolean isModifiedDeviceName() {
		return isModifiedDeviceName;
	}

	public void setIsModifiedDeviceName(boolean isModified, String acsn) {
		this.isModifiedDeviceName = isModified;
		this.reNameAcsn = acsn == null ? "" : acsn;
	}

	public String getReNameAcsn() {
		return reNameAcsn;
	}

	public boolean ismIsBindSuccess() {
		return mIsBindSuccess;
	}

	public void setmIsBindSuccess(boolean mIsBindSuccess) {
		this.mIsBindSuccess = mIsBindSuccess;
	}

	public boolean ismIsConfigureSuccess() {
		return mIsConfigureSuccess;
	}

	public void setmIsConfigureSuccess(boolean mIsConfigureSuccess) {
		this.mIsConfigureSuccess = mIsConfigureSuccess;
	}

	public SharedPreferences getPreference() {
		// Each call opens the same private preferences file that Constants.sp_share_air names.
		return getSharedPreferences(Constants.sp_share_air, Context.MODE_PRIVATE);
	}

	public void showToastMsg(final String msg) {
		// Posting lets this be called from background threads.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ChiqAcApplication.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 刷新首页（空调宝的状态在本地改变后）。
	 */
	public void refreshHomepageUI() {
		// Captured before posting, so the Runnable uses the UI that was registered at call time;
		// it is null when the operation or the UI does not exist yet.
		final AcRefreshUI ui = mAcOperation == null ? null : mAcOperation.getAcRefreshUI();
		if (ui != null) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					ui.refreshUI();
				}
			});
		}
	}

	/**
	 * 在当前界面上显示一个提醒对话框，没有界面时不显示。
	 */
	private ACDialog showDialog(int type, int title, int message) {
		// Callers must check for null, because without a current activity no dialog is created.
		Activity top = AppManager.getInstance().currentActivity();
		if (top == null) {
			return null;
		}
		ACDialog dialog = new ACDialog(top, type);
		dialog.setDialogTitle(title).setDialogMessage(message);
		return dialog;
	}

	/**
	 * 滤网脏污提醒，filterState 为脏污等级 1、2。
	 */
	public void strainerDialog(int filterState) {
		// Level 2 selects the second message; any other value, including 1, selects the first.
		int message = filterState == 2 ? R.string.air_dusty_and_clean2 : R.string.air_dusty_and_clean;
		final ACDialog dialog = showDialog(ACDialog.TWO_BUTTON, R.string.filter_need_clean, message);
		if (dialog == null) {
			return;
		}
		dialog.setLeftButton(R.string.donot_remind_anymore, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// Choosing the don't-remind button sets the strainer notice type to 0 on the
				// operation.
				mAcOperation.setStrainerNoticeType(0);
				d.dismiss();
			}
		});
		dialog.setRightButton(R.string.i_know, true);
		dialog.show();
	}

	/**
	 * 空气质量差，建议打开新风。
	 */
	public void airfreshDialog() {
		final ACDialog dialog = showDialog(ACDialog.TWO_BUTTON, R.string.air_need_fresh, R.string.suggest_open_air_fresh);
		if (dialog == null) {
			return;
		}
		dialog.setLeftButton(R.string.cancel, true);
		dialog.setRightButton(R.string.share_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
				// The current activity is read again at click time, because it may have changed
				// since the dialog was shown.
				Activity top = AppManager.getInstance().currentActivity();
				if (top != null) {
					top.startActivity(new Intent(top, ACAirFreshActivity.class));
				}
			}
		});
		dialog.show();
	}

	/**
	 * 儿童保护报警（宝宝踢被子）。
	 */
	public void childWarning() {
		final ACDialog dialog = showDialog(ACDialog.ONE_BUTTON, R.string.smartcontrol_child_project, R.string.baby_cheated);
		if (dialog == null) {
			return;
		}
		dialog.setButton(R.string.i_know, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 账号在别处登录，本机被挤下线，需要重新登录。
	 */
	public void xmppConflict() {
		// The login flag is cleared even when no dialog can be shown.
		isLoginSuccess = false;
		final ACDialog dialog = showDialog(ACDialog.ONE_BUTTON, R.string.account_login_somewhere, R.string.offline_and_relogin);
		if (dialog == null) {
			return;
		}
		dialog.setButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
				Activity top = AppManager.getInstance().currentActivity();
				if (top != null) {
					top.startActivity(new Intent(top, ACLoginActivity.class));
				}
			}
		});
		dialog.show();
	}
}
