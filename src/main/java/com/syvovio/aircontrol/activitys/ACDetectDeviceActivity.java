/*
 * Drives a one-key setup that moves a device from its own hotspot onto the user's Wi-Fi network.
 * The phone first joins the hotspot whose SSID matches acsn and polls the application until the
 * device is detected. It then writes the user's SSID and password into the device, rejoins that
 * network and polls again until the device shows up there. Each step starts a Wi-Fi scan and parks
 * an Operation in the operation field, which the scan receiver runs once on the next results;
 * joins run on a single-thread executor and report back through mHandler. A watchdog thread, a
 * 40-second connection timeout and a search Timer turn stalls into failure dialogs or finishing
 * the activity.
 */
package com.syvovio.aircontrol.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.smartbox.customdialog.DialogUtil;
import com.syvovio.aircontrol.tools.Logger;
import com.syvovio.aircontrol.tools.PreferencesService;
import com.syvovio.ippmodel.IppAirConditionner;
import com.syvovio.wifi.setting.ConnectApOperation;
import com.syvovio.wifi.setting.ConnectWifiOperation;
import com.syvovio.wifi.setting.ConnectionRunnable;
import com.syvovio.wifi.setting.Operation;
import com.syvovio.wifi.setting.Wifi;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ACDetectDeviceActivity extends ACActivity {
	/**
	 * One progress dialog shared by showNoticeDialog and dissmissNoticeDialog; dismissing it also
	 * drops the reference, so the next notice builds a fresh one.
	 */
	private ProgressDialog loginDialog;
	/**
	 * Created in init, so network joins from connectAP and connectWiFi run one at a time off the
	 * UI thread; after shutdown in onDestroy, no new join is submitted.
	 */
	private ExecutorService executorService;
	private int total;
	/**
	 * Names read from the colon-separated wifiSn preference by recoveryData and offered by
	 * onCreateDialog.
	 */
	private List<String> snList = new ArrayList<String>();
	private WifiManager wifiManager;
	private ConnectivityManager connManager;
	private SharedPreferences preferences;
	private List<ScanResult> scanResultList;
	private ScanResult mCurrentConnectingResult = null;
	/**
	 * Serial from the launching intent, also used as the SSID of the device's hotspot; scan
	 * results match it with or without quotes, ignoring case.
	 */
	private String acsn = "";
	/**
	 * Target home network name, set by autoSetWifiConfig or a re-entry; whether it is empty
	 * decides which branch of the connectivity receiver can fire. Cleared when a join to it fails.
	 */
	private String wifiSSID = "";
	/**
	 * Hotspot password from the intent, replaced by onActivityResult when a new one comes back.
	 */
	private String psw = "";
	private Timer mSearchTimer;
	/**
	 * False only after the user has been sent to the system Wi-Fi settings; onResume then resumes
	 * by watching for the hotspot.
	 */
	private boolean isManualSuccess = true;
	/**
	 * Set when the home network is visible after a failed handoff, so the next OK press skips the
	 * hotspot and calls configureWifi directly.
	 */
	private boolean isWifiReconnect = false;
	private int wifiConnTimeout = 0;
	/**
	 * From is_setting_ac, default true; chooses the result code returned once the device is found
	 * on the home network.
	 */
	private boolean isSetting;
	private int mNumOpenNetworksKept;

	private EditText ssidNameEt, pwEt, pwensureEt;
	private Button okButton, scanWIFIButton;

	/**
	 * STEP_ values pick the button action in showNotificationDialog, and STEP_TWO_SEAR_AP_DEVICE
	 * doubles as a result code; the rest are mHandler message codes.
	 */
	private static final int STEP_ONE_CONNECTAP = 100,
			STEP_TWO_SEAR_AP_DEVICE = 101, WIFI_CONN_FAILED = 103,
			CONFIGURE_AP = 104, CONFIGURE_WIFI = 105, CONNECT_TO_WIFI = 106;
	/**
	 * Pending one-shot callback for the next scan-results broadcast; each implementation assigned
	 * here clears the field itself, and a newer assignment replaces one not yet run.
	 */
	private Operation operation = null;
	private boolean mIsOpenNetwork = false;
	/**
	 * UI-thread handler that receives join outcomes from the executor (arg1 1 for success, 0 for
	 * failure) and the request to join the home network after the device has been written to.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONFIGURE_AP:
				int result = msg.arg1;
				// The notice closes before either outcome; on success it reopens with the
				// local-device search message while the connectivity receiver waits for the
				// hotspot.
				dissmissNoticeDialog();
				if (result == 1) {
					wifiConnTimeout = 0;
					Log.d("PH---", "Connected to AP success......>>>");
					showDetectDeviceDialog(true);
				} else {
					connectApFailed();
				}
				break;

			/**
			 * onKeset config wifi success or failed
			 */
			case CONFIGURE_WIFI:
				int networkResult = msg.arg1;
				if (networkResult == 1) {
					wifiConnTimeout = 0;
					showDetectDeviceDialog(true);
				} else {
					Log.i("PH---", "oneKeySet connect to wifi failed");
					// obj carries the SSID of the failed network so its saved profile can be
					// removed.
					connectWifiFailed((String) msg.obj);
				}
				break;

			/**
			 * onekeySet config WIFI
			 */
			case CONNECT_TO_WIFI:
				configureWifi(ssidNameEt.getText().toString(), pwEt.getText()
						.toString());
				break;

			}

		}

	};


	/**
	 * Registered in init and unregistered in onDestroy, so it keeps listening while paused,
	 * including while the user is in the system settings.
	 */
	private BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction(); // 获取WIFI连接动作
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
					ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo.State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
					String ssid = wifiManager.getConnectionInfo().getSSID();
					// Any connectivity broadcast clears the manual-setting flag, whichever network
					// was joined.
					isManualSuccess = true;
					Log.d("PH---", "State.CONNECTED:" + state.name());
					if (NetworkInfo.State.CONNECTED == state) {
						Log.d("PH---", "connected wifi----- state=: " + state);
						// The hotspot check comes first; upper-case contains lets a quoted SSID
						// from getSSID still match acsn. Once joined, the pending timeout is
						// dropped and the AP-phase search starts.
						if ((ssid != null) && ssid.toUpperCase().contains(acsn.toUpperCase())) {
							Log.e("PH---", "oneKeySet config AP success");
							dissmissNoticeDialog();
							mHandler.removeCallbacks(mConnectionTimeout);
							searchForLocalDevices(true);
							mCurrentConnectingResult = null;

						} else if ((ssid != null) && (!TextUtils.isEmpty(wifiSSID))) {
							if (ssid.contains(wifiSSID)) {
								dissmissNoticeDialog();
								mHandler.removeCallbacks(mConnectionTimeout);
								mApp.setSettingFlag(false);
								searchForLocalDevices(false);
								mCurrentConnectingResult = null;
							}
						} else if (!TextUtils.isEmpty(ssid) && ssid.length() == 24
								&& !ssid.equalsIgnoreCase(acsn)) {// 如果下面AP手动连接不是此设备，直接提示返回
							dissmissNoticeDialog();
							String notice = getString(R.string.please_connect_suitable_device);
							Toast.makeText(ACDetectDeviceActivity.this,
									String.format(notice, acsn), Toast.LENGTH_SHORT).show();
						}
					}
				}

			}
		}

	};

	/**
	 * Registered in onResume, unregistered in onPause. Every broadcast sets the wait counter to
	 * 40, past the watchdog's trigger value of 30, so counting on from 40 never reaches it.
	 */
	private BroadcastReceiver mWifiScanListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			setWaitTime(40);
			if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
				Logger.d("ACDetectDeviceActivity mWifiScanListReceiver startScan result...");
				// Results are stored before the pending operation runs, because each operation
				// iterates scanResultList.
				scanResultList = wifiManager.getScanResults();
				Log.i("PH---", "oneKeySet mWifiScanListReceiver");
				if (operation != null) {
					operation.invoke();
				}
			} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				WifiInfo info = wifiManager.getConnectionInfo();
				String curActiveSsid = info.getSSID();
				if (curActiveSsid != null) {
					if (curActiveSsid.startsWith("0x")) {
					} else {
					}
				}
				SupplicantState state = info.getSupplicantState();
				if (state == SupplicantState.ASSOCIATED) {
				} else if (state.toString().equals("AUTHENTICATING")) {
				} else if (state == SupplicantState.ASSOCIATING) {
				} else if (state == SupplicantState.COMPLETED) {
				} else if (state == SupplicantState.DISCONNECTED) {
				} else if (state == SupplicantState.DORMANT) {
				} else if (state == SupplicantState.FOUR_WAY_HANDSHAKE) {
				} else if (state == SupplicantState.GROUP_HANDSHAKE) {
				} else if (state == SupplicantState.INACTIVE) {
				} else if (state == SupplicantState.INVALID) {
				} else if (state == SupplicantState.SCANNING) {
				} else if (state == SupplicantState.UNINITIALIZED) {
				}
				// For a network state change only the supplicant error extra, -1 when absent,
				// reaches the log; the SSID and state checks above take no action.
				int errorCode = intent.getIntExtra(
						WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
				Logger.d("AcDetectDeviceActivity errorCode:" + errorCode);
			}
		}

	};

	/**
	 * Posted by connectNetTimeout and removed when the connectivity receiver sees the expected
	 * network, or in onDestroy; ap() and wifi(ssid) lead to the failure path for each kind of
	 * join.
	 */
	private ConnectionRunnable mConnectionTimeout = new ConnectionRunnable() {
		@Override
		public void ap() {
			connectApFailed();
			Log.d("PH---", "Connection AP timeout....");
		}

		@Override
		public void wifi(String ssid) {
			Log.e("PH---", "oneKeySet wifi(String ssid)");
			connectWifiFailed(ssid);
		}
	};

	/**
	 * Forgets the saved hotspot profile, asks the user to join by hand through a
	 * STEP_ONE_CONNECTAP dialog, and stops any device search still polling.
	 */
	private void connectApFailed() {
		Log.d("PH---", "AcDetectDevicectivity connectApFailed...");
		dissmissNoticeDialog();
		deleteWifiConfig(acsn);
		showNotificationDialog(R.string.please_connect_wifi_tip,
				R.string.connect_wifi_ap_fail, STEP_ONE_CONNECTAP, true);
		if (mSearchTimer != null) {
			mSearchTimer.cancel();
			mSearchTimer = null;
		}
	}

	/**
	 * Clearing wifiSSID stops the connectivity receiver treating that network as a target; its
	 * profile is forgotten, the search stops and a finishing dialog is shown.
	 */
	private void connectWifiFailed(String ssid) {
		wifiSSID = "";
		dissmissNoticeDialog();
		deleteWifiConfig(ssid);
		if (mSearchTimer != null) {
			mSearchTimer.cancel();
			mSearchTimer = null;
		}
		showUtilDialog(R.string.please_connect_wifi_tip,
				R.string.please_reConnect_wifi, true);
	}

	/**
	 * Seconds counted by the watchdog thread; volatile plus the lock on this keeps writes from
	 * setWaitTime and the thread's increment from being lost.
	 */
	private volatile int mWaitTime = 0;
	/**
	 * 1 while a hotspot scan is pending, letting the watchdog finish the activity; 2 during
	 * configureWifi, where the watchdog's message does nothing.
	 */
	private int mDialogStatus = 0;

	private synchronized void setWaitTime(int waitTime) {
		mWaitTime = waitTime;
	}

	private boolean isActivityEnd = false;
	private final int DIALOG_DISSMISS_FLAG = 0;
	private Handler mDialogHandler;
	private Thread mListThread;

	{
		// Built in an instance initializer, so it exists before onCreate starts the watchdog; once
		// onDestroy sets isActivityEnd, messages are ignored.
		mDialogHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isActivityEnd) {
					switch (msg.what) {
					case DIALOG_DISSMISS_FLAG:
						// Example: scanDevAp sets the counter to 0 and status to 1; with no scan
						// broadcast, the thread reaches 30 about 30 seconds later and this
						// finishes with STEP_TWO_SEAR_AP_DEVICE after a toast.
						if (mDialogStatus == 1) {
							Toast.makeText(ACDetectDeviceActivity.this, "请手动重新打开下wifi网络,再试！", Toast.LENGTH_LONG).show();
							setResult(STEP_TWO_SEAR_AP_DEVICE);
							finish();
						}
						break;
					}
				}
			}
		};
	}

	/**
	 * Schedules the timeout check for the wifi or AP connection.
	 * @param ssid
	 * @param isWifiAp
	 */
	private void connectNetTimeout(String ssid, boolean isWifiAp) {
		if (mConnectionTimeout != null) {
			// The SSID is stored only for home-network joins. The runnable is posted with a
			// 40-second delay, while 60000 is handed to it through setDelay.
			mConnectionTimeout.setAp(isWifiAp);
			if (!isWifiAp) {
				mConnectionTimeout.setSsid(ssid);
			}
			mConnectionTimeout.setDelay(60000);
			mHandler.postDelayed(mConnectionTimeout, 40000);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 从修改AP密码界面来的回调
		super.onActivityResult(requestCode, resultCode, data);
		// Only the 261/262 request/result pair with data is handled; an empty change_ap_psw keeps
		// the current password, which later goes to connectAP and back out as ap_psw_changed.
		if ((data != null) && (requestCode == 100 + 161)
				&& (resultCode == 100 + 162)) {
			Log.i("PH---", "oneKeySet ACDetectDeviceActivity onActivityResult");
			String newApPsw = data.getStringExtra("change_ap_psw");
			if (!TextUtils.isEmpty(newApPsw)) {
				psw = newApPsw;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("PH---", "oneKeySet ACDeteDeviceActivity is onCreat");
		setContentView(R.layout.smart_wifi_setting_);
		initTitleBar();
		// init must run before the rest: it reads the intent and system services and wires the
		// views that later steps and receivers use.
		initData();
		/**
		 * onekeySet config wifi
		 */
		init();
		mApp.setSettingFlag(true);
		mWaitTime = 0;
		mDialogStatus = 0;
		isActivityEnd = false;
		// On a fresh instance mListThread is null, so the else branch starts the watchdog.
		if (mListThread != null) {
			mListThread.interrupt();
			mListThread = null;
		}else {
			mListThread = new Thread() {

				@Override
				public void run() {
					super.run();
					// Ticks once a second until onDestroy sets isActivityEnd; the interrupt there
					// only cuts a sleep short.
					while (!isActivityEnd) {
						synchronized (ACDetectDeviceActivity.this) {
							mWaitTime++;
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Fires only on the exact value 30, so the counter must have been reset to
						// 0 and left alone by scan broadcasts.
						if (mWaitTime == 30) {
							Message msg = Message.obtain();
							msg.what = DIALOG_DISSMISS_FLAG;
							mDialogHandler.sendMessage(msg);
						}
					}
				}

			};
			mListThread.start();
		}
	}

	private void initData() {
		isManualSuccess = true;
	}

	/**
	 * The hotspot step starts only while Wi-Fi is enabled and connected; otherwise a dialog asks
	 * the user to connect and finishes on confirm.
	 */
	private void checkWiFiStatus() {// 当前Wifi是否连接
		if (wifiManager.isWifiEnabled()) {
			NetworkInfo mWifi = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWifi.isConnected()
					&& wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
				scanWifiDialog();
			} else {
				Log.e("PH---", "oneKeySet wifi is no enabled checkWiFiStatus() 01");
				showUtilDialog(R.string.please_connect_wifi_tip,
						R.string.please_connect_wifi, true);
			}
		} else {
			Log.e("PH---", "oneKeySet wifi is no enabled checkWiFiStatus() 02");
			showUtilDialog(R.string.please_connect_wifi_tip,
					R.string.please_connect_wifi, true);
		}
	}

	/**
	 * A titleId of 0 keeps the default title and a messageId of 0 leaves the message null. The
	 * dialog can't be cancelled; with isFinish its button ends the activity with
	 * STEP_TWO_SEAR_AP_DEVICE. Exceptions from show are printed and ignored.
	 */
	private void showUtilDialog(int titleId, int messageId,
			final boolean isFinish) {
		String titleString = getResources().getString(
				R.string.please_connect_wifi_tip);
		String messageString = null;
		if (titleId != 0) {
			titleString = getResources().getString(titleId);
		}
		if (messageId != 0) {
			messageString = getResources().getString(messageId);
		}
		Dialog builder = DialogUtil.getSuccessDialog(this, titleString,
				messageString, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (isFinish) {
							setResult(STEP_TWO_SEAR_AP_DEVICE);
							finish();
						}
					}
				});
		builder.setCancelable(false);
		try {
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same title and message rules as showUtilDialog. The first listener acts on step:
	 * STEP_ONE_CONNECTAP opens system settings and marks the manual path, STEP_TWO_SEAR_AP_DEVICE
	 * cancels and finishes, other values only dismiss. The second finishes with RESULT_CANCELED
	 * when isFinish is set.
	 */
	private void showNotificationDialog(int titleId, int messageId,
			final int step, final boolean isFinish) {
		String titleString = getResources().getString(
				R.string.please_connect_wifi_tip);
		String messageString = null;
		if (titleId != 0) {
			titleString = getResources().getString(titleId);
		}
		if (messageId != 0) {
			messageString = getResources().getString(messageId);
		}
		Dialog builder = DialogUtil.getNotificationDialog(this, titleString,
				messageString, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (step) {
						case STEP_ONE_CONNECTAP:
							try {
								// Above API 10 the Wi-Fi settings screen opens, otherwise the
								// wireless settings screen.
								if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
									startActivity(new Intent(
											Settings.ACTION_WIFI_SETTINGS));
								} else {
									startActivity(new Intent(
											Settings.ACTION_WIRELESS_SETTINGS));
								}
								// Set only after startActivity returns; if launching throws, the
								// flag stays true and onResume won't start the hotspot wait.
								isManualSuccess = false;
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case STEP_TWO_SEAR_AP_DEVICE:
							setResult(RESULT_CANCELED);
							finish();
							break;
						default:
							break;
						}

					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (isFinish) {
							setResult(RESULT_CANCELED);
							finish();
						}
					}
				});
		builder.setCancelable(false);
		try {
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intent = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		intent.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(mWifiScanListReceiver, intent);
		Log.i("PH---", "oneKeySetisManualSuccess=: " + isManualSuccess);
		// Back from the system settings: show a waiting notice, arm the hotspot timeout and scan.
		// The operation only checks that the hotspot is visible, and only while no home network is
		// targeted; the connectivity receiver handles the join itself.
		if (!isManualSuccess) {
			showNoticeDialog(R.string.waiting_for_manual_config);
			connectNetTimeout(acsn, true);
			wifiManager.startScan();
			isManualSuccess = true;
			operation = new ConnectWifiOperation() {
				@Override
				public void invoke() {
					if (TextUtils.isEmpty(wifiSSID)) {
						boolean isValid = false;
						for (ScanResult result : scanResultList) {
							if (result.SSID.equalsIgnoreCase("\"" + acsn + "\"")
									|| result.SSID.equalsIgnoreCase(acsn)) {
								isValid = true;
								break;
							}
						}
						if (!isValid) {
							dissmissNoticeDialog();
							showUtilDialog(R.string.please_connect_wifi_tip,
									R.string.not_find_wifi_ap, true);
						}
						operation = null;
					}
				}
			};
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mWifiScanListReceiver);
		Logger.d("ACDetectDeviceActivity onPause....");
	}

	/**
	 * The handler belongs to the calling UI thread, so scanDevAp runs after this method returns,
	 * by which time the operation below is already waiting for the results.
	 */
	private void scanWifiDialog() {
		showNoticeDialog(R.string.scaning_wifi_ap);
		Handler scanHandler = new Handler();
		scanHandler.post(new Runnable() {
			public void run() {
				scanDevAp();
			}
		});
		operation = new ConnectApOperation() {
			@Override
			public void invoke() {
				// Joins the first scan entry whose SSID equals acsn, quoted or bare, ignoring
				// case, and remembers it; no match ends in a finishing dialog.
				boolean isValid = false;
				for (ScanResult result : scanResultList) {
					if (result.SSID.equalsIgnoreCase("\"" + acsn + "\"")
							|| result.SSID.equalsIgnoreCase(acsn)) {
						isValid = true;
						connectAP(result);
						mCurrentConnectingResult = result;
						break;
					}
				}
				if (!isValid) {
					showUtilDialog(R.string.please_connect_wifi_tip,
							R.string.not_find_wifi_ap, true);
				}
				operation = null;
			}
		};
	}

	private void scanDevAp() {
		openWifi();
		// Polls every 100 ms until Wi-Fi leaves the enabling and disabled states, so startScan
		// isn't called on a radio still coming up.
		while ((wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING)
				|| (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED)) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
		// Arms the watchdog: counter 0 and status 1, so a missing scan broadcast ends the activity
		// after about 30 seconds.
		setWaitTime(0);
		mDialogStatus = 1;
		wifiManager.startScan();
	}

	/**
	 * Reuses one indeterminate, non-cancelable ProgressDialog and only swaps its message if it is
	 * already showing; nothing is shown once the activity is finishing.
	 */
	private void showNoticeDialog(int resId) {
		if (loginDialog == null) {
			loginDialog = new ProgressDialog(this);
			loginDialog.setCanceledOnTouchOutside(false);
			loginDialog.setIcon(null);
			loginDialog.setIndeterminate(true);
			loginDialog.setCancelable(false);
			loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
		}
		try {
			loginDialog.setMessage(getString(resId));
			if (loginDialog != null && !loginDialog.isShowing()
					&& !isFinishing()) {
				loginDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reference is dropped only when the dialog was showing, so a built but hidden dialog is
	 * reused by the next notice.
	 */
	private void dissmissNoticeDialog() {
		if (loginDialog != null && loginDialog.isShowing()) {
			loginDialog.dismiss();
			loginDialog = null;
		}
	}

	/**
	 * Unbinds the application service before leaving the current network; searchForLocalDevices
	 * binds it again. If the executor is shut down nothing is submitted and no message arrives.
	 */
	private void connectAP(final ScanResult scanResult) {
		showNoticeDialog(R.string.connect_wifi_ap);
		mApp.unbindService();
		if (executorService != null && !executorService.isShutdown()) {
			executorService.submit(new Runnable() {
				public void run() {
					boolean result = Wifi.connectToNewNetwork(
							ACDetectDeviceActivity.this, wifiManager,
							scanResult, psw, mNumOpenNetworksKept);
					Message msg = Message.obtain();
					msg.what = CONFIGURE_AP;
					Log.d("PH---", "onekeySet connectAP result=: " + result);
					if (result) {
						msg.arg1 = 1;
						// The timeout is armed only when the join request succeeds; a failed
						// request reaches connectApFailed through the handler.
						connectNetTimeout("", true);
					} else {
						msg.arg1 = 0;
					}
					mHandler.sendMessage(msg);
				}
			});
		}
	}

	/**
	 * Removes every saved configuration whose SSID equals the name, quoted or bare; unlike scan
	 * matching this comparison is case-sensitive. The parameter hides the acsn field.
	 */
	private void deleteWifiConfig(String acsn) {
		List<WifiConfiguration> existingConfigs = wifiManager
				.getConfiguredNetworks();
		if (existingConfigs != null) {
			for (WifiConfiguration existingConfig : existingConfigs) {
				if (existingConfig.SSID.equals("\"" + acsn + "\"")
						|| existingConfig.SSID.equals(acsn)) {
					wifiManager.removeNetwork(existingConfig.networkId);
				}
			}
		}
	}

	private void initTitleBar() {
		findViewById(R.id.ivBack).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("一键配置");
	}

	long backTime = 0;
	View mBackView = null;
	long mBackTime = 0;

	/**
	 * Back needs two presses within 2000 ms: the first shows a warning and records the time, the
	 * second calls onBackPressed. The title-bar icon keeps its own mBackTime, so presses on the
	 * two are not combined.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - backTime) > 2000) {// 当上一次点击精离本次大于2秒
				Toast.makeText(this, "请完成一键绑定操作，不要中断流程，否则设备可能将无法绑定。如果要强制返回，需要双击返回键",
						Toast.LENGTH_SHORT).show();
				backTime = System.currentTimeMillis();
			} else {
				onBackPressed();
			}
		}
		return false;
	}

	/**
	 * The SSID field is filled twice: recoveryData puts in the first stored serial, then the
	 * connected network's name overwrites it, and that name's saved onekeypw password fills the
	 * password field.
	 */
	private void init() {
		executorService = Executors.newSingleThreadExecutor();
		acsn = getIntent().getStringExtra("acsn");
		psw = getIntent().getStringExtra("psw");
		isSetting = getIntent().getBooleanExtra("is_setting_ac", true);
		/**
		 * onekeySet config wifi
		 */
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		ssidNameEt = (EditText) findViewById(R.id.et_ssid);
		pwEt = (EditText) findViewById(R.id.et_pw);
		pwensureEt = (EditText) findViewById(R.id.et_ensure_pw);
		okButton = (Button) findViewById(R.id.bt_wifi_config);
		scanWIFIButton = (Button) findViewById(R.id.bt_search_wifi);
		TextView helpTv = (TextView) findViewById(R.id.tv_config_help);
		okButton.setOnClickListener(this);
		scanWIFIButton.setOnClickListener(this);
		helpTv.setOnClickListener(this);

		recoveryData();
		// Emptying the SSID field clears both password fields. Added after recoveryData but before
		// the connected SSID is set, so that later setText passes through it.
		ssidNameEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {

				} else {
					pwEt.setText("");
					pwensureEt.setText("");
				}
			}
		});
		String localSSIDStr = getConnectedSSID();
		ssidNameEt.setText(localSSIDStr);
		mNumOpenNetworksKept = Settings.Secure.getInt(getContentResolver(),
				Settings.Secure.WIFI_NUM_OPEN_NETWORKS_KEPT, 10);
		pwEt.setText(PreferencesService.getInfo("onekeypw" + localSSIDStr));
		IntentFilter intent = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here rather than in onResume so it keeps running while the user is in the
		// system settings.
		registerReceiver(mWifiReceiver, intent);
	}

	/**
	 * Returns the connected SSID without quotes and stores it under auto_wifi; if Wi-Fi is off or
	 * not connected it returns an empty string and shows a finishing dialog.
	 */
	private String getConnectedSSID() {// 获取wifi名字
		String localSSIDStr = "";
		if (wifiManager.isWifiEnabled()) {
			NetworkInfo mWifi = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWifi.isConnected()
					&& wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
				localSSIDStr = wifiManager.getConnectionInfo().getSSID()
						.replace("\"", "").trim();
				PreferencesService.setPreferences("auto_wifi",
						localSSIDStr);
			} else {
				showUtilDialog(R.string.please_connect_wifi_tip,
						R.string.please_connect_wifi, true);
			}
		} else {
			Log.e("PH---", "onKeySet wifi is no enAble");
			showUtilDialog(R.string.please_connect_wifi_tip,
					R.string.please_connect_wifi, true);
		}
		return localSSIDStr;
	}

	/**
	 * Example: a wifiSn value of A:B adds A and B to snList and puts A in the SSID field. It also
	 * keeps the preferences object that show_wifi_search reads saved passwords from.
	 */
	private CharSequence recoveryData() {
		preferences = getSharedPreferences("wifiSnList", Context.MODE_PRIVATE);
		String acsn = preferences.getString("wifiSn", null);
		if (!TextUtils.isEmpty(acsn)) {
			String[] sns = acsn.split(":");
			for (String string : sns) {
				snList.add(string);
			}
		}
		if (snList.size() > 0) {
			ssidNameEt.setText(snList.get(0));
		}
		return null;
	}

	/**
	 * Both name and password must be non-empty; a missing password also closes the notice.
	 * Duration 0 is Toast.LENGTH_SHORT.
	 */
	private boolean checkValidInput(String name, String psw) {
		boolean z = false;
		if (name.length() == 0) {
			Toast.makeText(this,
					getString(R.string.input_wifi_name),
					0).show();
		} else if (psw.length() == 0) {
			Log.i("PH---", "onekeySet inputPassWord is null");
			dissmissNoticeDialog();
			Toast.makeText(this,
					getString(R.string.input_wifi_psw),
					0).show();
		} else
			z = true;
		return z;
	}

	/**
	 * The OK button first requires the two password fields to match and clears both when they
	 * don't; that mismatch returns early, skipping super.onClick, which runs for every other case.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:// 返回
			finish();
			break;
		case R.id.bt_search_wifi:// 查找wifi
			scanWifi();

			break;
		case R.id.tv_config_help:
			help();
			break;
		case R.id.bt_wifi_config:// 一键配置wifi
			String userName = ssidNameEt.getText().toString(); // 获取wifi名称
			String password = pwEt.getText().toString(); // 获取wifi密码
			String ensurepassword = pwensureEt.getText().toString(); // 确认wifi密码
			if (password.equals(ensurepassword)) {
				// After a failed handoff with the home network still visible, OK goes straight to
				// joining it; otherwise the whole flow restarts from the hotspot.
				if (isWifiReconnect) {
					Log.e("PH---", "oneKeySet isWifiReconnect");
					wifiSSID = userName;
					configureWifi(userName, password);
					isWifiReconnect = false;
				} else {
					checkWiFiStatus();
				}
			} else {
				Toast.makeText(this,
						"两次输入密码不一致，请重新输入",
						0).show();
				pwEt.setText("");
				pwensureEt.setText("");
				return;
			}
			break;
		case R.id.ivBack:
			if ((System.currentTimeMillis() - mBackTime) > 2000) {// 当上一次点击精离本次大于2秒
				Toast.makeText(this, "请完成一键绑定操作，不要中断流程，否则设备可能将无法绑定。如果要强制返回，需要双击返回键",
						Toast.LENGTH_SHORT).show();
				mBackTime = System.currentTimeMillis();
			} else {
				onBackPressed();
			}
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	private void help() {
		Dialog builder = DialogUtil.getSuccessDialog(this,
				getResources().getString(R.string.config_box_help_title),
				getResources().getString(R.string.set_wifi_help),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setCancelable(false);
		try {
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Status 2 keeps the watchdog from finishing the activity during this scan; the operation then
	 * looks for the entered SSID, ignoring quotes and case, and joins it.
	 */
	private void configureWifi(final String ssid, final String password) { // 配置wifi
		showNoticeDialog(R.string.waiting_for_config);
		mApp.unbindService();
		Log.i("PH---", "oneKetSet start scan wifiResult");
		setWaitTime(0);
		mDialogStatus = 2;
		wifiManager.startScan();
		Logger.d("ACDetectDeviceActivity configureWifi after startScan...");
		operation = new ConnectWifiOperation() {
			@Override
			public void invoke() {
				boolean isValid = false;
				for (ScanResult result : scanResultList) {
					if (result.SSID.equalsIgnoreCase("\"" + ssid + "\"")
							|| result.SSID.equalsIgnoreCase(ssid)) {
						isValid = true;
						Log.i("PH---", "oneKeySet connectWiFi(result, password)");
						connectWiFi(result, password);
						mCurrentConnectingResult = result;
						break;
					}
				}
				if (!isValid) {
					showUtilDialog(R.string.please_connect_wifi_tip,
							R.string.not_find_network_userinput, true);
				}
				operation = null;
			}
		};
	}

	/**
	 * Security is read from the scan entry: open networks are joined with a null password, others
	 * with the entered one. Success arms the timeout for this SSID; failure sends the SSID in
	 * msg.obj for connectWifiFailed.
	 */
	private void connectWiFi(final ScanResult scanResult, final String password) {
		Log.e("PH---", "oneKeySet connectWiFi() ");
		if (executorService != null && !executorService.isShutdown()) {
			executorService.submit(new Runnable() {
				public void run() {
					Log.d("WifiSetup", "ACDetectDeviceActivity mNumOpenNetworksKept:" + mNumOpenNetworksKept);
					String mScanResultSecurity = Wifi.ConfigSec
							.getScanResultSecurity(scanResult);
					mIsOpenNetwork = Wifi.ConfigSec.isOpenNetwork(mScanResultSecurity);
					boolean result = false;
					if(mIsOpenNetwork){
						result = Wifi.connectToNewNetwork(
								ACDetectDeviceActivity.this, wifiManager,
								scanResult, null, mNumOpenNetworksKept);
					} else {

						result = Wifi.connectToNewNetwork(
								ACDetectDeviceActivity.this, wifiManager,
								scanResult, password, mNumOpenNetworksKept);
					}

					Message msg = Message.obtain();
					msg.what = CONFIGURE_WIFI;
					if (result) {
						msg.arg1 = 1;
						connectNetTimeout(scanResult.SSID, false);
					} else {
						msg.arg1 = 0;
						msg.obj = scanResult.SSID;
					}
					mHandler.sendMessage(msg);
				}
			});
		}
	}

	/**
	 * Runs when the AP-phase search times out; a fresh scan picks the message. A visible hotspot
	 * means the device itself wasn't found, otherwise the hotspot is reported missing. Both
	 * dialogs finish the activity.
	 */
	private void handleApNotFindDev() {// 未扫描到设备
		showNoticeDialog(R.string.scaning_wifi_ap);
		setWaitTime(0);
		mDialogStatus = 1;
		wifiManager.startScan();
		operation = new ConnectWifiOperation() {
			@Override
			public void invoke() {
				dissmissNoticeDialog();
				boolean isValid = false;
				for (ScanResult result : scanResultList) {
					if (result.SSID.equalsIgnoreCase("\"" + acsn + "\"")
							|| result.SSID.equalsIgnoreCase(acsn)) {
						isValid = true;
						showNotificationDialog(R.string.please_connect_wifi_tip,
								R.string.ipp_not_found_devices,
								STEP_TWO_SEAR_AP_DEVICE, true);
					}
				}
				if (!isValid) {
					showNotificationDialog(R.string.please_connect_wifi_tip,
							R.string.not_find_wifi_ap, STEP_TWO_SEAR_AP_DEVICE, true);
				}
				operation = null;
			}
		};
	}

	/**
	 * Runs when the device wasn't found on the home network. If a fresh scan shows the device's
	 * hotspot again, the phone rejoins it and the AP phase repeats.
	 */
	private void handleWifiNotFindDev() {
		showNoticeDialog(R.string.reconnect_to_ap);
		setWaitTime(0);
		mDialogStatus = 1;
		wifiManager.startScan();
		operation = new ConnectWifiOperation() {
			@Override
			public void invoke() {
				dissmissNoticeDialog();
				boolean isValid = false;
				for (ScanResult result : scanResultList) {
					if (result.SSID.equalsIgnoreCase("\"" + acsn + "\"")
							|| result.SSID.equalsIgnoreCase(acsn)) {
						isValid = true;
						connectAP(result);
						mCurrentConnectingResult = result;
						break;
					}
				}
				if (!isValid) {
					Toast.makeText(
							ACDetectDeviceActivity.this,
							ACDetectDeviceActivity.this
									.getString(R.string.one_key_failed),
							Toast.LENGTH_SHORT).show();
					dissmissNoticeDialog();
					// On the target network already, a finishing dialog reports the failure; if
					// that network is only visible in the scan, the user re-enters credentials and
					// isWifiReconnect routes the next OK press to configureWifi. Otherwise only
					// the toast appears.
					String localSSID = getConnectedSSID();
					if (localSSID.equalsIgnoreCase(wifiSSID)
							|| localSSID.contains(wifiSSID)) { // wifiSSID
																// 为智能盒wifi的ssid
						showUtilDialog(R.string.please_connect_wifi_tip,
								R.string.wifi_setting_failed_and_reboot, true);
					} else {
						for (ScanResult result : scanResultList) {
							if (result.SSID.equalsIgnoreCase("\"" + wifiSSID
									+ "\"")
									|| result.SSID.equalsIgnoreCase(wifiSSID)) {
								showUtilDialog(R.string.please_connect_wifi_tip,
										R.string.wifi_setting_failed_and_reinput,
										false);
								isWifiReconnect = true;
								mCurrentConnectingResult = null;
								break;
							}

						}
					}
				}
				operation = null;
			}
		};
	}

	/**
	 * Binds the IPP service and polls mApp.getDetecteDevice(acsn) with a Timer starting after 2 s
	 * and repeating every 3 s. Any earlier timer is cancelled first so only one search runs.
	 */
	private void searchForLocalDevices(final boolean isAP) {
		Log.i("PH---", "oneKeySet  searchForLocalDevices isAP=: " + isAP);
		if (!isManualSuccess) { // 取消手动连接界面
			dissmissNoticeDialog();
		}
		mApp.bindIppService();
		showNoticeDialog(R.string.scaning_localdevice);
		isManualSuccess = true;
		if (mSearchTimer != null) {
			try {
				mSearchTimer.cancel();
				mSearchTimer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mSearchTimer = new Timer();
		total = 0;
		mSearchTimer.schedule(new TimerTask() {
			public void run() {
				total++;
				Log.i("", "oneKeySet total=: " + total);
				// Gives up on the 16th tick, about 2 + 15 × 3 = 47 seconds after scheduling, and
				// hands over to the AP or home-network failure handler on the UI thread.
				if (total > 15) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								dissmissNoticeDialog();
								mSearchTimer.cancel();
								mSearchTimer = null;
								if (isAP) {
									handleApNotFindDev();
								} else {
									handleWifiNotFindDev();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

				} else {
					boolean isDetecteDevice = mApp.getDetecteDevice(acsn);
					Log.i("PH---", "oneKeySet Timer isDetecteDevice=: "
							+ isDetecteDevice);
					// In the AP phase the device now gets the home network's credentials; in the
					// home-network phase the activity ends, returning 1319 with the hotspot
					// password under ap_psw_changed when isSetting is true, otherwise
					// RESULT_CANCELED.
					if (isDetecteDevice) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									if (!isAP) {
										dissmissNoticeDialog();
										if (isSetting) {
											Toast.makeText(
													ACDetectDeviceActivity.this,
													getString(R.string.one_key_success),
													Toast.LENGTH_SHORT).show();
											Logger.d("ACdetectDeviceActivity success");
											setResult(1319,
													getIntent()
															.putExtra(
																	"ap_psw_changed",
																	psw));
											finish();
										} else {
											Toast.makeText(
													ACDetectDeviceActivity.this,
													getString(R.string.setting_success),
													Toast.LENGTH_SHORT).show();
											setResult(RESULT_CANCELED);
											finish();
										}
									} else {
										autoSetWifiConfig();
									}
									mSearchTimer.cancel();
									mSearchTimer = null;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
			}
		}, 2000, 3000);
	}

	private void showDetectDeviceDialog(boolean isAP) {// 搜索设备dialog
		showNoticeDialog(R.string.scaning_localdevice);
	}

	/**
	 * Saves the entered SSID and password and sets wifiSSID so the connectivity receiver
	 * recognises the home network later. The device write runs on a plain thread; one second after
	 * it, CONNECT_TO_WIFI makes the UI thread call configureWifi. No bound device gives a
	 * finishing dialog.
	 */
	private void autoSetWifiConfig() {
		/**
		 * 一键设置：输入框获取IPP智能盒wifi名称，进而发现IPP智能盒且由原来的ap热点模式连接向wifi热点模式连接
		 */
		Log.i("PH---", "oneKeySet autoSetWifiConfig()");
		final String userName = ssidNameEt.getText().toString();
		final String password = pwEt.getText().toString();
		pwensureEt.getText().toString();
		if (checkValidInput(userName, password)) { // 进入设置盒子待wifi连接
			PreferencesService.setPreferences("onekeyssid", userName);
			PreferencesService.setPreferences("onekeypw" + userName, password);
			wifiSSID = userName;
			try {
				final IppAirConditionner ac = mApp.getBinderDevice(acsn);
				if (ac != null) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							setDeviceNet(ac, userName, password);
							try {
								Thread.sleep(1000);
							} catch (Exception e) {
							}
							Message msg = Message.obtain();
							msg.what = CONNECT_TO_WIFI;
							mHandler.sendMessage(msg);
						}
					}).start();
				} else {
					showUtilDialog(R.string.please_connect_wifi_tip,
							R.string.ipp_not_found_devices, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Sends SSID, power mode 1 and password in that order with 100 ms pauses; the two boolean
	 * results are only logged, so the flow continues even when a write reports failure.
	 */
	private void setDeviceNet(IppAirConditionner ac, String userName, String password) {
		if (ac != null) {
			SystemClock.sleep(100);
			boolean isSuccessSSID = ac
					.setWIFISSID(userName);
			SystemClock.sleep(100);
			ac.setPowerMode(1);
			SystemClock.sleep(100);
			boolean isSuccessPWD = ac
					.setWIFIPWD(password);
			Log.i("PH---", "oneKeySet isSuccessSSID=: " + isSuccessSSID
					+ "  isSuccessPWD= " + isSuccessPWD + "  deviceAc.sn = "
					+ ac.getUUID());
		}
	}

	/**
	 * isActivityEnd is set first so the watchdog loop and mDialogHandler stop acting; then the
	 * thread, dialog, receiver, timer, pending timeout and executor are released and the
	 * application flag cleared.
	 */
	@Override
	protected void onDestroy() {
		isActivityEnd = true;
		super.onDestroy();
		if(mListThread!=null){
			mListThread.interrupt();
			mListThread = null;
		}
		if (loginDialog != null && loginDialog.isShowing()) {
			loginDialog.dismiss();
		}
		unregisterReceiver(mWifiReceiver);
		if (mSearchTimer != null) {
			mSearchTimer.cancel();
			mSearchTimer = null;
		}
		mHandler.removeCallbacks(mConnectionTimeout);
		if (executorService != null) {
			executorService.shutdown();
		}
		mApp.setSettingFlag(false);
		Logger.d("unregister BroadCastReceiver suceess");
	}

	/**
	 * Enables Wi-Fi and waits on a background thread, skipping the wait if enabling failed, then
	 * starts a scan. The list shown comes from getScanResults at that moment, which can still hold
	 * results from before this scan.
	 */
	private void scanWifi() { // 扫描wifi热点
		showNoticeDialog(R.string.scaning_wifi);
		new Thread(new Runnable() {
			public void run() {
				boolean enabled = openWifi();
				while (enabled && ((wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING)
						|| (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED))) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}
				wifiManager.startScan();
				runOnUiThread(new Runnable() {
					public void run() {
						if (loginDialog != null && loginDialog.isShowing()) {
							loginDialog.dismiss();
							loginDialog = null;
						}
						show_wifi_search();
					}
				});
			}

		}).start();
	}

	/**
	 * Shows a chooser of stored serials straight from the builder; picking one fills the SSID
	 * field. The dialog returned is the superclass's.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择AP WIFI热点");
		final String[] arraySn = snList.toArray(new String[snList.size()]);

		builder.setItems(arraySn, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ssidNameEt.setText(arraySn[which]);

			}
		});

		builder.show();
		return super.onCreateDialog(id);
	}

	/**
	 * Strips quotes and drops empty names; with isIPP the device's own hotspot, equal to acsn
	 * ignoring case, is dropped too. Duplicates and scan order are kept.
	 */
	public String[] getNetWorkNames(boolean isIPP) {
		String[] ss = new String[scanResultList.size()];
		List<String> ssidList = new ArrayList<String>();
		for (int i = 0; i < scanResultList.size(); i++) {
			String ssid = scanResultList.get(i).SSID.replace("\"", "");
			if (!TextUtils.isEmpty(ssid)) { // checked the illegality of SSID
				if (isIPP) {
					if (!ssid.equalsIgnoreCase(acsn)) {
						ssidList.add(ssid);
					}
				} else {
					ssidList.add(ssid);
				}
			}
		}
		String[] result = ssidList.toArray(new String[ssidList.size()]);
		return result;
	}

	/**
	 * True when Wi-Fi was already on or setWifiEnabled accepted the request.
	 */
	private boolean openWifi() {
		boolean bRet = true;
		if (!wifiManager.isWifiEnabled()) {
			bRet = wifiManager.setWifiEnabled(true);
		}
		return bRet;
	}

	/**
	 * Item 0 is preselected, but only a tap fills the fields: the name goes into the SSID field
	 * and both password fields get the wifiSnList value stored under the SSID plus pw, or are
	 * cleared when none exists.
	 */
	private void show_wifi_search() {
		scanResultList = wifiManager.getScanResults();
		final String[] items = getNetWorkNames(true);
		AlertDialog.Builder builder = DialogUtil.getThemeDialogBuilder(this);
		builder.setTitle("请选择WIFI");
		builder.setSingleChoiceItems(items, 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ssidNameEt.setText(items[which]);
						String wifiPw = preferences.getString(items[which]
								+ "pw", null);
						if (!TextUtils.isEmpty(wifiPw)) {
							pwEt.setText(wifiPw);
							pwensureEt.setText(wifiPw);
						} else {
							pwEt.setText("");
							pwensureEt.setText("");
						}
						dialog.dismiss();
					}
				});

		try {
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
