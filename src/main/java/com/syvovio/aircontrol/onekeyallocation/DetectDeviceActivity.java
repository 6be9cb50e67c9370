/*
 * Guides a one-key network setup for an air conditioner identified by the "acsn" intent extra. It
 * checks that the phone is on Wi-Fi, then finds a scanned access point whose SSID contains that
 * serial and joins it. The user then enters a home SSID and password, which are written to the
 * device obtained from the application's binder, and the phone joins that home network. A
 * connectivity receiver, registered in init and removed in onDestroy, reacts to each Wi-Fi change
 * by starting a timed device search or by leaving the screen. The step codes given to
 * showNotificationDialog choose what its positive button does next.
 */
package com.syvovio.aircontrol.onekeyallocation;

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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.activitys.ACActivity;
import com.syvovio.aircontrol.activitys.ACCaptureAcsnActivity;
import com.syvovio.aircontrol.smartbox.WifiAutoConnectManager;
import com.syvovio.aircontrol.smartbox.WifiAutoConnectManager.IObser;
import com.syvovio.aircontrol.smartbox.WifiAutoConnectManager.WifiCipherType;
import com.syvovio.aircontrol.smartbox.customdialog.DialogUtil;
import com.syvovio.aircontrol.tools.Logger;
import com.syvovio.aircontrol.tools.PreferencesService;
import com.syvovio.ippmodel.IppAirConditionner;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DetectDeviceActivity extends ACActivity {
	/**
	 * Filled by recoveryData from the colon-separated "wifiSn" preference; the first entry
	 * pre-fills the SSID field and the whole list backs onCreateDialog.
	 */
	private List<String> snList = new ArrayList<String>();

	/**
	 * Latest Wi-Fi scan results. It must be assigned before getNetWorkNames runs, which scanDevAp
	 * and show_wifi_search both do.
	 */
	private List<ScanResult> scanResultList;
	private WifiManager wifiManager;
	private SharedPreferences preferences;
	/**
	 * Step codes that choose the positive-button action in showNotificationDialog;
	 * STEP_ONE_CONNECTAP (100) is also the request code for the barcode capture activity.
	 */
	private static final int STEP_ONE_CONNECTAP = 100;
	private static final int STEP_TWO_SEAR_AP_DEVICE = 101;
	private static final int STEP_THREE_SEAR_STA_DEVICE = 102;
	private static final int WIFI_CONN_FAILED = 103;

	private EditText ssidNameEt, pwEt;
	private EditText mbarcodetextview ;
	private Button scanWIFIButton;
	private Button okButton;
	private Context mContext;
	private ChiqAcApplication mApp;
	private ConnectivityManager connManager;

	private Timer mSearchTimer;
	/**
	 * Number of device-search timer runs since searchForLocalDevices last reset it; it is
	 * incremented on the timer thread.
	 */
	private int total;

	/**
	 * Starts as the serial from the intent; scanDevAp replaces it with the full scanned SSID that
	 * contains it, and later matches use contains(acsn) against that full name.
	 */
	private String acsn = "";
	/**
	 * Home SSID chosen in autoSetWifiConfig; the receiver uses it to tell the home network apart
	 * from the device AP and from other networks.
	 */
	private String wifiSSID = "";
	/**
	 * When true, finding the device while on its AP calls autoSetWifiConfig again; STEP_THREE sets
	 * it and an AP search timeout clears it.
	 */
	protected boolean isStepThreeFail;
	private String psw = "";
	/**
	 * Cleared after sending the user to system Wi-Fi settings so that onResume shows a waiting
	 * dialog; the receiver and searchForLocalDevices set it back to true.
	 */
	private boolean isManualSuccess = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_wifi_setting_);
		mContext = this;
		initTitleBar();
		init();
	}
	
	private boolean isActivityCreated = false;
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The flag limits checkWiFiStatus to the first focus change, whether focus was gained or
		// lost, so later focus changes don't restart the flow.
		if (!isActivityCreated) {
			checkWiFiStatus();
			isActivityCreated = true;
		}
	}

	private void checkWiFiStatus() {
		// Both the disabled and the not-connected cases end in a dialog that finishes the activity
		// with RESULT_CANCELED.
		if (wifiManager.isWifiEnabled()) {
			NetworkInfo mWifi = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWifi.isConnected()
					&& wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
				// The platform returns the SSID in quotes, so "\"Home\"" becomes Home; that name
				// is saved under "auto_wifi" and used to look up the "onekeypw"+SSID password.
				final String localSSIDStr = wifiManager.getConnectionInfo()
						.getSSID().replace("\"", "").trim();
				PreferencesService.setPreferences("auto_wifi", localSSIDStr);
				ssidNameEt.setText(localSSIDStr);
				pwEt.setText(PreferencesService.getInfo("onekeypw"+ localSSIDStr));
				scanWifiDialog();
			} else {
				showUtilDialog(R.string.please_connect_wifi_tip,R.string. please_connect_wifi,true);
			}
		} else {
			showUtilDialog(R.string.please_connect_wifi_tip,R.string. please_connect_wifi,true);
		}
	}

	/**
	 * A zero title keeps the default please_connect_wifi_tip title, and a zero msg leaves the
	 * message null; with isFinish set, the button also ends the activity with RESULT_CANCELED.
	 */
	private void showUtilDialog(int title, int msg, final boolean isFinish) {
		String titleString = getResources().getString(
				R.string.please_connect_wifi_tip);
		String msgString = null;
		if (title != 0) {
			titleString = getResources().getString(title);
		}
		if (msg != 0) {
			msgString = getResources().getString(msg);
		}
		Dialog builder = DialogUtil.getSuccessDialog(mContext, titleString,
				msgString, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (isFinish) {
							DetectDeviceActivity.this.setResult(RESULT_CANCELED);
							DetectDeviceActivity.this.finish();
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
	 * The negative button only dismisses, and finishes when isFinish is set; the positive button
	 * branches on step as handled below.
	 */
	private void showNotificationDialog(int title, int msg, final int step,final boolean isFinish) {
		String titleString = getResources().getString(
				R.string.please_connect_wifi_tip);
		String msgString = null;
		if (title != 0) {
			titleString = getResources().getString(title);
		}
		if (msg != 0) {
			msgString = getResources().getString(msg);
		}
		Dialog builder = DialogUtil.getNotificationDialog(mContext,
				titleString, msgString, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (step) {
						case WIFI_CONN_FAILED:
						case STEP_ONE_CONNECTAP:
							try {
								// Devices on SDK 10 or lower get the general wireless settings
								// screen; newer ones open the Wi-Fi screen directly.
								if (Build.VERSION.SDK_INT > 10) {
									startActivity(new Intent(
											Settings.ACTION_WIFI_SETTINGS));
								} else {
									startActivity(new Intent(
											Settings.ACTION_WIRELESS_SETTINGS));
								}
								// Set only after startActivity succeeds, so onResume shows the
								// waiting dialog until the next connectivity broadcast clears it.
								isManualSuccess = false;
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case STEP_TWO_SEAR_AP_DEVICE:
							// If the phone is already on the device AP, only the scanning dialog
							// is shown; otherwise the AP connection is attempted again.
							boolean isConnectAp = WiFiManagerUtils.isConnect2Ap(wifiManager, connManager, acsn);
							if (isConnectAp){
								showDetectDeviceDialog(true);
							}else{
								connectAP();
							}
							break;
						case STEP_THREE_SEAR_STA_DEVICE:
							isStepThreeFail = true;
							connectAP();
							break;
						}
					}

					
				},
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (isFinish) {
							DetectDeviceActivity.this.setResult(RESULT_CANCELED);
							DetectDeviceActivity.this.finish();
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
		if (!isManualSuccess){
			showNoticeDialog(R.string.waiting_for_manual_config);
		}
	}

	/**
	 * Scanning runs on the UI thread between showing and dismissing the progress dialog; if no AP
	 * matches the serial, the user gets a dialog that finishes the activity.
	 */
	private void scanWifiDialog() {
		showNoticeDialog(R.string.scaning_wifi_ap);
		boolean isValid = scanDevAp();
		dissmissNoticeDialog();
		if (isValid) {
			connectAP();
		} else {
			showUtilDialog(R.string.please_connect_wifi_tip,R.string. not_find_wifi_ap,true);
			Log.v("1111","else no means?");
		}
	}

	/**
	 * Unless the enable request is refused, the loop polls every 100 ms with no upper bound while
	 * Wi-Fi is enabling or disabled. getScanResults() is read right after startScan(), so it
	 * returns whatever results the system already holds.
	 */
	private boolean scanDevAp() {
		boolean isValid = false;
		boolean isOpened = openWifi();

		while (isOpened && (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING
				|| wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED)) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException ie) {
			}
		}
		wifiManager.startScan();
		scanResultList = wifiManager.getScanResults();

		String[] items = getNetWorkNames(false);
		// The first SSID that contains the serial wins; for example, acsn "AB12" with scanned
		// "AC-AB12" makes acsn "AC-AB12".
		for (String ssid : items) {

			Logger.d("DetectDeviceActivity ssid:" + ssid);
			Logger.d("DetectDeviceActivity ssid.contains(acsn):"+ ssid.contains(acsn));
			
			if (ssid.contains(acsn)) {				
				isValid = true;
				acsn = ssid;
				break;
			} 

		}
		return isValid;
	}

	/**
	 * Shared progress dialog for every waiting message; dissmissNoticeDialog nulls it so the next
	 * showNoticeDialog builds a new one.
	 */
	private ProgressDialog loginDialog;

	private void showNoticeDialog(int msgId) {

		// An existing dialog is reused and only its message changes, so a new step's text replaces
		// the old one without a second window.
		if (loginDialog == null) {
			loginDialog = new ProgressDialog(this);
			// 设置LoadingDialog在此界面不消失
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
			loginDialog.setMessage(getString(msgId));
			if (loginDialog != null && !loginDialog.isShowing() && !isFinishing()) {
				loginDialog.show();
			}
			// Only these timeout runnables are posted to mHandler in this class; clearing them
			// restarts the 30-second auto-dismiss each time a new message is shown.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (loginDialog != null && loginDialog.isShowing() && !isFinishing()){
						loginDialog.dismiss();
					}
				}	
			}, 30000);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The field is nulled only when the dialog is showing. After the 30-second timeout hides it,
	 * the same instance remains and is shown again by showNoticeDialog.
	 */
	private void dissmissNoticeDialog() {
		if (loginDialog != null && loginDialog.isShowing()) {
			loginDialog.dismiss();
			loginDialog = null;
		}
	}

	/**
	 * The application's service is unbound before the network changes. WPA is used unless the
	 * intent's password is empty, in which case no password is used.
	 */
	private void connectAP() {
		showNoticeDialog(R.string.connect_wifi_ap);
		mApp.unbindService();
		WifiAutoConnectManager wifiAutoConnectManager = new WifiAutoConnectManager(
				wifiManager, connManager);
		WifiCipherType type = WifiCipherType.WIFICIPHER_WPA;
		if (TextUtils.isEmpty(psw)) {
			type = WifiCipherType.WIFICIPHER_NOPASS;
		}
		wifiAutoConnectManager.connect(acsn, psw, type,new IObser() {

			public boolean isConnected(final boolean isConnected) {
				// Callback results are moved to the UI thread before touching dialogs. Success
				// only shows the scanning dialog, because the device search itself is started by
				// the connectivity receiver.
				DetectDeviceActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						dissmissNoticeDialog();
						if (isConnected) {

							Logger.d("Connected to AP success......>>>");
							showDetectDeviceDialog(true);
						} else {
							showNotificationDialog(R.string.please_connect_wifi_tip,R.string. connect_wifi_ap_fail,STEP_ONE_CONNECTAP, true);
						}
					}

				});
				return false;
			}

			// The availability flag is not read; this callback always reports a failed AP
			// connection with the STEP_ONE dialog.
			public boolean isAvailableWifi(boolean isAvailable) {
				DetectDeviceActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						dissmissNoticeDialog();
						showNotificationDialog(R.string.please_connect_wifi_tip,R.string. connect_wifi_ap_fail,STEP_ONE_CONNECTAP, true);
					}

				});
				return false;
			}
		});

	}

	private void initTitleBar() {
		setBackView(findViewById(R.id.ivBack));
		((TextView) findViewById(R.id.title)).setText("一键配置");
	}

	/**
	 * The "acsn" and "psw" extras must be read before any scan or connect step uses them. All
	 * three click listeners route to onClick.
	 */
	private void init() {
		mApp = (ChiqAcApplication) getApplication();
		acsn = getIntent().getStringExtra("acsn");
		psw = getIntent().getStringExtra("psw");
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		ssidNameEt = (EditText) findViewById(R.id.et_ssid);
		pwEt = (EditText) findViewById(R.id.et_pw);
		okButton = (Button) findViewById(R.id.bt_wifi_config);
		scanWIFIButton = (Button) findViewById(R.id.bt_search_wifi);
		TextView helpTv = (TextView) findViewById(R.id.tv_config_help);
		okButton.setOnClickListener(this);
		scanWIFIButton.setOnClickListener(this);
		helpTv.setOnClickListener(this);
		recoveryData();
		// Emptying the SSID field also clears the password, so no stale password stays paired with
		// a new name.
		ssidNameEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() <= 0) {
					pwEt.setText("");
				}

			}
		});
		// The receiver gets every connectivity change while the activity lives; onDestroy
		// unregisters it.
		IntentFilter mIntentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mWifiReceiver, mIntentFilter);
		Logger.d("Register BraodCastReceiver success!!!");
	}

	private BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast ends any manual-settings wait and hides the progress dialog before
			// checking whether Wi-Fi is CONNECTED.
			if (intent != null) {
				String action = intent.getAction();
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
					ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(
							ConnectivityManager.TYPE_WIFI).getState();

					String wiFiNameStr = wifiManager.getConnectionInfo().getSSID();

					Logger.d("SSID:" + wiFiNameStr + ";acsn:" + acsn
							+ ";wifiSSID:" + wifiSSID);
					isManualSuccess = true;
					dissmissNoticeDialog();
					if (NetworkInfo.State.CONNECTED == wifiState) {
						// The raw SSID keeps its quotes, but contains still matches; for example,
						// "\"AC-AB12\"" contains "AC-AB12", so the device search runs in AP mode.
						if (wiFiNameStr != null && wiFiNameStr.contains(acsn)) {
							searchForLocalDevices(true);
							Logger.d("AP bind service------>>>");
							Log.v("THH", "AP bind service------>>>");
						} else if (wiFiNameStr != null && !TextUtils.isEmpty(wifiSSID) && wiFiNameStr.contains(wifiSSID)) {
							searchForLocalDevices(false);
							Logger.d("Wifi bind service------>>>");
							Log.v("THH", "WIFI bind service------>>>");
						} else {
							Logger.d("Other Wifi bind service------>>>");
							Log.v("THH", "Other wifi bind service------>>>");
							// On any other network the scan is repeated. If the device AP is no
							// longer visible the activity finishes; if it is found, only acsn is
							// refreshed here.
							if (!scanDevAp()) {
								trying2BindDevice();
							}
						}

					}

				}
			}
		}
	};


	/**
	 * Holds no message handling and exists only to post the progress dialog's timeout.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			
		};
	};

	
	/**
	 * Finishes with the same 0x527 result used for success, after a toast saying the device and
	 * phone are not on the same local network.
	 */
	private void trying2BindDevice() {
		if (!isManualSuccess){
			dissmissNoticeDialog();
		}
		Toast.makeText(this, getString(R.string.dev_and_terminal_not_local)  , Toast.LENGTH_SHORT).show();
		setResult(0x527);
		finish();
	}

	/**
	 * Always returns null. A stored value of "A:B" gives snList ["A","B"], and the SSID field
	 * shows "A".
	 */
	private CharSequence recoveryData() {
		preferences = getSharedPreferences("wifiSnList", 0);
		String wifiSN = preferences.getString("wifiSn", null);
		if (!TextUtils.isEmpty(wifiSN)) {
			String[] snArr = wifiSN.split(":");
			for (String string : snArr) {
				snList.add(string);
			}
		}
		if(snList.size()>0){
			ssidNameEt.setText(snList.get(0));
		}
		return null;
	}
	
	/**
	 * The target EditText is remembered only after the capture activity starts, so
	 * onActivityResult can fill it with the scanned serial.
	 */
	public void smartBarcode(Context context,EditText serialNumberEditText) {
		Intent intent_2 ;
		try {
			intent_2= new Intent();
			intent_2.setClass(context, ACCaptureAcsnActivity.class);
			startActivityForResult(intent_2, STEP_ONE_CONNECTAP);
			mbarcodetextview = serialNumberEditText;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),getString(R.string.bar_code_failed),Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 100 that carry data are handled; the "scan_result_sn"
		// extra is written into the remembered field.
		if (requestCode == STEP_ONE_CONNECTAP && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String scan_result_barcode = bundle.getString("scan_result_sn");
				mbarcodetextview.setText(scan_result_barcode);
			}
		}

	}


	/**
	 * Both values must be non-empty; the first empty one gets its own toast and the check returns
	 * false.
	 */
	private boolean checkValidInput(String name, String psw) {
		boolean result = false;
		if (name.length() == 0) {
			Toast.makeText(this,getString(R.string.input_wifi_name), Toast.LENGTH_SHORT).show();
		} else if (psw.length() == 0) {
			Toast.makeText(this, getString(R.string.input_wifi_psw), Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;

	}

	/**
	 * Every click, matched or not, is also passed to ACActivity.onClick after the local handling.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.bt_search_wifi:
			scanWifi();
			break;
		case R.id.tv_config_help:
			help();
			break;
		case R.id.bt_wifi_config:

			autoSetWifiConfig();
			break;
		case R.id.barcode:
			smartBarcode(this,ssidNameEt);
			break;
		}
		super.onClick(v);
	}

	private void help() {
		Dialog builder = DialogUtil.getSuccessDialog(mContext, getResources()
				.getString(R.string.config_box_help_title), getResources()
				.getString(R.string.set_wifi_help),
				new DialogInterface.OnClickListener() {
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
	 * Joins the home network after the device has been given its credentials. On success the
	 * receiver's home-network branch starts the search. On failure the saved password for wifiSSID
	 * and the password field are cleared, and the WIFI_CONN_FAILED dialog can open Wi-Fi settings.
	 */
	private void connectWiFi(String ssid, String psw) {
		showNoticeDialog(R.string.waiting_for_config);
		mApp.unbindService();
		WifiAutoConnectManager wifiAutoConnectManager = new WifiAutoConnectManager(wifiManager, connManager);
		WifiCipherType type = WifiCipherType.WIFICIPHER_WPA;
		if (TextUtils.isEmpty(psw)) {
			type = WifiCipherType.WIFICIPHER_NOPASS;
		}
		wifiAutoConnectManager.connect(ssid, psw, type,new IObser() {

			public boolean isConnected(final boolean isConnected) {
				DetectDeviceActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						dissmissNoticeDialog();
						if (isConnected) {
							showDetectDeviceDialog(false);
						} else {
							if(!TextUtils.isEmpty(wifiSSID))
								PreferencesService.setPreferences("onekeypw"+ wifiSSID,"");
							pwEt.setText("");
							showNotificationDialog(R.string.please_connect_wifi_tip,R.string. connect_wifi_ap_fail,WIFI_CONN_FAILED, true);
						}
					}

				});
				return false;
			}

			public boolean isAvailableWifi(boolean isAvailable) {
				DetectDeviceActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						dissmissNoticeDialog();
						showUtilDialog(R.string.please_connect_wifi_tip,R.string. connect_wifi_ap_fail, true);
					}
				});
				return false;
			}
		});
	}

	/**
	 * Polls the application for the device after binding its IPP service. isAP says whether the
	 * phone is on the device AP (true) or on the home network (false).
	 */
	private void searchForLocalDevices(final boolean isAP) {
		if (!isManualSuccess){
			dissmissNoticeDialog();
		}
		mApp.bindIppService();
		showNoticeDialog(R.string.scaning_localdevice);
		isManualSuccess = true;
		// Any earlier timer is cancelled so that only one poll loop runs at a time.
		if (mSearchTimer != null) {
			try {
				mSearchTimer.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		mSearchTimer = new Timer();
		total = 0;
		
		// The first run is at 2 s and later runs follow every 3 s. Run k starts at 2+3(k-1) s, so
		// total first exceeds 10 on run 11, at about 32 s.
		mSearchTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				total++;

				// On timeout in AP mode, the STEP_TWO dialog offers a retry. On the home network,
				// the phone reconnects to the AP if it is still valid; otherwise the setup is
				// treated as successful and the activity finishes with 0x527.
				if (total > 10) {
					DetectDeviceActivity.this
							.runOnUiThread(new Runnable() {
								public void run() {
									try {
										dissmissNoticeDialog();
										mSearchTimer.cancel();
										if (isAP) {
											isStepThreeFail = false;
											showNotificationDialog(R.string.please_connect_wifi_tip,R.string. ipp_not_found_devices,STEP_TWO_SEAR_AP_DEVICE,true);
										} else {
											if (WiFiManagerUtils.isValidAp(wifiManager,connManager, acsn)) {
												Toast.makeText(
														DetectDeviceActivity.this,
														getString(R.string.reconnect_to_ap),
														Toast.LENGTH_SHORT).show();
												connectAP();
											} else {
												Toast.makeText(DetectDeviceActivity.this,getString(R.string.one_key_success),Toast.LENGTH_SHORT).show();
												DetectDeviceActivity.this.setResult(0x527);
												DetectDeviceActivity.this.finish();
											}
										}

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
				}
				boolean isDetecteDevice = mApp.getBinderDevices(acsn);
				// Finding the device on the home network completes the setup. On the AP, the
				// credentials are resent only after a STEP_THREE retry.
				if (isDetecteDevice) {
					DetectDeviceActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							try {
								dissmissNoticeDialog();
								if (!isAP) {
									Toast.makeText(DetectDeviceActivity.this,
											getString(R.string.one_key_success),
											Toast.LENGTH_SHORT).show();
									DetectDeviceActivity.this
											.setResult(0x527);
									DetectDeviceActivity.this.finish();
								} else {
									if (isStepThreeFail) {
										autoSetWifiConfig();
									}
								}
								mSearchTimer.cancel();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

				}

			}
		}, 2000, 3000);

	}

	/**
	 * isAp is not read; this method only shows the scanning message, and the connectivity receiver
	 * drives the actual search.
	 */
	private void showDetectDeviceDialog(final boolean isAp) {
		showNoticeDialog(R.string.scaning_localdevice);

	}

	/**
	 * wifiSSID is set before the phone switches networks so the receiver can recognise the home
	 * network. The password is saved under "onekeypw"+ssid, which checkWiFiStatus reads back
	 * later.
	 */
	private void autoSetWifiConfig() {
		String ssid = ssidNameEt.getText().toString();
		String psw = pwEt.getText().toString();
		if (checkValidInput(ssid, psw)) {
			okButton.setEnabled(false);
			PreferencesService.setPreferences("onekeyssid", ssid);
			PreferencesService.setPreferences("onekeypw"+ ssid, psw);
			wifiSSID = ssid;
			try {
				IppAirConditionner device = mApp.getBinderDevice(acsn);
				if (device != null) {
					setDeviceNet(device, ssid, psw);
					okButton.setEnabled(true);
					connectWiFi(ssid, psw);
				} else {
					// The OK button stays disabled on this path, but the dialog's button finishes
					// the activity.
					showUtilDialog(R.string.please_connect_wifi_tip,R.string. ipp_not_found_devices, true);
				}

			} catch (Exception e) {
				e.printStackTrace();
				okButton.setEnabled(true);
			}
		}

	}
	/**
	 * Writes the SSID, then power mode 1, then the password to the device, after a 100 ms pause.
	 */
	private void setDeviceNet(IppAirConditionner device, String ssid, String psw) {
		if (device != null) {
			SystemClock.sleep(100);
			device.setWIFISSID(ssid);
			device.setPowerMode(1);
			device.setWIFIPWD(psw);
		}
	}

	/**
	 * Unregistering the receiver and cancelling the poll timer stop callbacks from reaching a
	 * destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mWifiReceiver);
		if (mSearchTimer != null) {
			mSearchTimer.cancel();
		}
		Logger.d("unregister BroadCastReceiver suceess");
	}

	/**
	 * Enabling Wi-Fi and waiting for it runs on a worker thread. The list is shown from the UI
	 * thread right after startScan, so it holds the results the system already has.
	 */
	private void scanWifi() {
		showNoticeDialog(R.string.scaning_wifi);
		new Thread(new Runnable() {

			public void run() {
				final boolean isOpened = openWifi();

				while (isOpened && (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING
						|| wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED)) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException ie) {
					}
				}
				wifiManager.startScan();
				DetectDeviceActivity.this.runOnUiThread(new Runnable() {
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
	 * The picker is built from snList and shown here directly; the value returned is whatever the
	 * superclass gives.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择AP WIFI热点");
		final String[] arraySn = snList.toArray(new String[snList.size()]);
		builder.setItems(arraySn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ssidNameEt.setText(arraySn[which]);
			}
		});
		builder.show();
		return super.onCreateDialog(id);
	}

	/**
	 * 获得热点名
	 * 
	 * @return 返回热点数组
	 */
	public String[] getNetWorkNames(boolean isConfig) {
		String[] ss;
		// This first array is replaced by the filtered list below. Quotes are stripped and empty
		// names dropped, and with isConfig the device AP named exactly acsn is also left out. For
		// example, ["\"Home\"", "", "AC-AB12"] with acsn "AC-AB12" gives ["Home"]. Duplicate names
		// are kept.
		ss = new String[scanResultList.size()];
		List<String> ssidFilterList = new ArrayList<String>();
		for (int i = 0; i < scanResultList.size(); i++) {
			String tempSsid = scanResultList.get(i).SSID.replace("\"", "");
			if (!TextUtils.isEmpty(tempSsid)) {
				if (isConfig) {
					if (!tempSsid.equals(acsn)) {
						ssidFilterList.add(tempSsid);
					}
				} else {
					ssidFilterList.add(tempSsid);
				}
			}
		}
		ss = ssidFilterList.toArray(new String[ssidFilterList.size()]);
		return ss;
	}

	/**
	 * Returns true when Wi-Fi is already on; otherwise returns whether the enable request was
	 * accepted, which the wait loops use to decide whether to poll.
	 */
	private boolean openWifi() {
		boolean bRet = true;
		if (!wifiManager.isWifiEnabled()) {
			bRet = wifiManager.setWifiEnabled(true);
		}
		return bRet;
	}

	/**
	 * The first network is preselected. Choosing one looks up a password under name+"pw" in the
	 * "wifiSnList" preferences, not under the "onekeypw" keys that PreferencesService uses
	 * elsewhere, and clears the field when none is stored.
	 */
	private void show_wifi_search() {
		scanResultList = wifiManager.getScanResults();
		final String[] items = getNetWorkNames(true);
		AlertDialog.Builder builder = DialogUtil.getThemeDialogBuilder(this);
		builder.setTitle("请选择WIFI");
		builder.setSingleChoiceItems(items, 0,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						ssidNameEt.setText(items[item]);
						String wifiPw = preferences.getString(items[item] + "pw", null);
						if (!TextUtils.isEmpty(wifiPw)) {
							pwEt.setText(wifiPw);
						}else{
							pwEt.setText("");
						}
					
						dialog.dismiss(); // 关闭对话框
					}
				});
		try {
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
