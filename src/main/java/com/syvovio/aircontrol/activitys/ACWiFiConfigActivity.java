/*
 * Lets the user pick or type a Wi-Fi network and password, joins that network, and then passes the
 * credentials to a UDP sender picked from the "acsn" intent extra. A confirm press runs
 * connectWifi, which starts an async connect. On success, its callback calls configSmartBox, which
 * runs the sender on its own thread under a 90-second timer. The sender reports back through
 * success(), which sets the result and closes the screen. One progress dialog field is reused by
 * the scan, connect and configure phases, and the confirm button's text doubles as the
 * configure/stop state.
 */
package com.syvovio.aircontrol.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.data.center.Constants;
import com.syvovio.aircontrol.fasten.EbusinessUdpHelper;
import com.syvovio.aircontrol.fasten.KzBoxUdpSender;
import com.syvovio.aircontrol.fasten.UDPSender;
import com.syvovio.aircontrol.list.ACHandling;
import com.syvovio.aircontrol.smartbox.BindSmartBoxActivity;
import com.syvovio.aircontrol.smartbox.PreferencesSBoxService;
import com.syvovio.aircontrol.smartbox.UtilLog;
import com.syvovio.aircontrol.smartbox.WifiAutoConnectManager;
import com.syvovio.aircontrol.smartbox.customdialog.DialogUtil;
import com.syvovio.aircontrol.tools.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements FastenConfigObser so the sender can call success() on this activity once
 * configuration completes.
 */
public class ACWiFiConfigActivity extends Activity implements View.OnClickListener,
		UDPSender.FastenConfigObser {

	private EditText ssidEt;
	private EditText pwEt;
	private Button   searchBt;
	private Button   confirmBt;
	private TextView configHelpTv;
	
	private Context mContext = null;
	/**
	 * Stays null when the "acsn" extra is empty or its fasten type is neither 1 nor 2, so every
	 * use of it is guarded by a null check.
	 */
	private UDPSender mUdpSender;
	
	/**
	 * Shared by the scan, connect and configure phases. Each phase builds its own dialog only when
	 * this is null, and dismissing code sets it back to null so the next phase can create a dialog
	 * with its own message and settings.
	 */
	private ProgressDialog loginDialog;
	private ConnectivityManager connManager;
	private WifiManager wifiManager;
	/**
	 * Filled by show_wifi_search just before getNetWorkNames reads it.
	 */
	private List<ScanResult> scanResultList;

	/**
	 * Created only in configSmartBox. It is cancelled on success, on user cancel, when it fires,
	 * and in onDestroy.
	 */
	private Timer timeOutTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adddevice1);
		
		mContext = this;
		initView();
	}

	private void initView(){
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		connManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		ImageView backIm    = (ImageView) findViewById(R.id.back_image);
		ssidEt              = (EditText) findViewById(R.id.et_ssid);
		pwEt                = (EditText) findViewById(R.id.et_pw);
		configHelpTv        = (TextView) findViewById(R.id.tv_config_help);
		searchBt            = (Button) findViewById(R.id.bt_search_wifi);
		confirmBt           = (Button) findViewById(R.id.bt_wifi_config);
		
		backIm.setOnClickListener(this);
		searchBt.setOnClickListener(this);
		confirmBt.setOnClickListener(this);
		configHelpTv.setOnClickListener(this);
		
		// The serial is also stored in preferences, because configSmartBox later reads it back
		// with getInfo("acsn") to call setAlgorithm.
		String acsn = getIntent().getStringExtra("acsn");
		checkWifi();
		if (TextUtils.isEmpty(acsn)) {
		} else {
			PreferencesSBoxService.setPreferences("acsn", acsn);
			// Type 1 selects KzBoxUdpSender, type 2 selects EbusinessUdpHelper, and anything else
			// leaves no sender.
			int type = ACHandling.getFastenType(acsn);
			switch (type) {
			case 1:
				mUdpSender = new KzBoxUdpSender(this);
				break;
			case 2:
				//如果类型为电商
				mUdpSender = new EbusinessUdpHelper(this);
				break;
			default:
				mUdpSender = null;
				break;
			}
		}
		Logger.d("ACwifiConfigActivity initView mUdpSender is null?" + (mUdpSender == null));
	}
	
	/**
	 * Prefills the SSID field with the current network only when Wi-Fi is enabled, the Wi-Fi
	 * connection is up, and the state reads ENABLED.
	 */
	private void checkWifi(){
		if (wifiManager.isWifiEnabled()) {
			NetworkInfo mWifi = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWifi.isConnected() == true) {
				if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
					String localSSIDStr = wifiManager.getConnectionInfo()
							.getSSID();
					// getSSID wraps the name in double quotes, so "\"Home\"" becomes Home before
					// it is shown.
					localSSIDStr = localSSIDStr.replace("\"", "").trim();
					ssidEt.setText(localSSIDStr);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Passes true, the same argument the cancel and timeout paths use, so the sender thread
		// does not keep running after the screen is gone.
		if (mUdpSender != null) {
			//stop thread
			mUdpSender.stop(true);
		}
		
		if (timeOutTimer != null) {
			timeOutTimer.cancel();
		}
		if (loginDialog != null && loginDialog.isShowing()) {
			loginDialog.dismiss();
			loginDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void success() {
		// The sender may call this off the UI thread, so all toast, button and dialog work is
		// posted with runOnUiThread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				Toast.makeText(mContext, "配置成功", Toast.LENGTH_SHORT).show();
				confirmBt.setText("配置成功");
				if (loginDialog != null && loginDialog.isShowing()) {
					loginDialog.dismiss();
					loginDialog = null;
					if (timeOutTimer != null) {
						timeOutTimer.cancel();
					}
				}

				// Hands this result code to the activity that launched this screen before it
				// closes.
				setResult(Constants.RESP_FASTEN_EBUSINESS);
				finish();
				Log.d("bind", "setResult  RESP_FASTEN_EBUSINESS.....");
			}
		});
		
	}
	
	/**
	 * Shows a non-cancelable dialog whose button dismisses it and continues to bindBoxFunction
	 * with the given MAC.
	 */
	protected void configBoxDialog(final String mac) {

		Dialog builder = DialogUtil.getSuccessDialog(
				mContext, 
				getResources().getString(R.string.config_box_success_title),
				getResources().getString(R.string.box_config_ok),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
						bindBoxFunction(mac);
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
	 * Forwards the original "acsn" extra together with the MAC to the bind screen. It then
	 * finishes so that Back does not return here.
	 */
	protected void bindBoxFunction(String mac) {
		
		Intent intent = new Intent();
		intent.setClass(mContext, BindSmartBoxActivity.class);
		intent.putExtra("acsn", getIntent().getStringExtra("acsn"));
		intent.putExtra("mac", mac);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			this.finish();
			break;
		case R.id.bt_search_wifi:
			scanWifi();
			break;
		case R.id.tv_config_help:
			help();
			break;
		// Only the trimmed SSID must be non-empty. An empty password is allowed and later selects
		// the no-password cipher.
		case R.id.bt_wifi_config:
			
			if (TextUtils.isEmpty(
					ssidEt.getText().toString().trim())) {
				Toast.makeText(mContext, 
						getResources().getString(R.string.ssid_err),
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			connectWifi();
			
			break;

		default:
			break;
		}
	}

	private void help(){

		Dialog builder = DialogUtil.getSuccessDialog(
				mContext, 
				getResources().getString(R.string.config_box_help_title),
				getResources().getString(R.string.box_config_help),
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
	 * Shows a non-cancelable progress dialog, then works on a background thread. That thread turns
	 * Wi-Fi on if needed, polls every 100 ms while the state is ENABLING or DISABLED, starts a
	 * scan, and waits one second. It then shows the network list on the UI thread.
	 */
	private void scanWifi(){
		//检查Wifi是否关闭
		//如果wifi没开，就先打开，如果wifi刚开，正在加载过程中，需要等待
		
		if (loginDialog == null) {
			loginDialog = new ProgressDialog(this);
			loginDialog.setCanceledOnTouchOutside(false);
			loginDialog.setMessage(getString(R.string.scaning_wifi));
			loginDialog.setIndeterminate(false);
			loginDialog.setCancelable(false);
			loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					UtilLog.e("zaokun", "relese thread");
				}
			});
		}
		try {
			if (loginDialog != null && !this.isFinishing()) {
				loginDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				boolean opened = openWifi();
				UtilLog.d("wifi", "before wifiManager.getWifiState() = "
						+ wifiManager.getWifiState());
				// The wait loop runs only if openWifi reported success. If the enable request
				// failed, the scan starts at once.
				while (opened && (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING
						|| wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED)) {
					try {
						UtilLog.d("wifi",
								"waiting wifiManager.getWifiState() = "
										+ wifiManager.getWifiState());
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}
				UtilLog.d("wifi", "after wifiManager.getWifiState() = "
						+ wifiManager.getWifiState());
				wifiManager.startScan();
				try {
					// The fixed one-second pause gives the scan time to produce results.
					// show_wifi_search then reads whatever results the system holds at that
					// moment.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {

					@Override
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
	 * Returns true when Wi-Fi is already on; otherwise it returns the result of
	 * setWifiEnabled(true).
	 */
	private boolean openWifi() {
		boolean  bRet = true;
		if (!wifiManager.isWifiEnabled()) {
			UtilLog.d("wifi", "wifi is close");
			bRet = wifiManager.setWifiEnabled(true);
		} else {
			UtilLog.d("wifi", "wifi is open");
		}
		return bRet;
	}
	
	/**
	 * Drops entries whose SSID is empty but keeps duplicates. Two access points sharing one name
	 * both appear, and the returned array can be shorter than the scan list.
	 */
	public String[] getNetWorkNames() {
		String[] ss = new String[scanResultList.size()];
		List<String> ssidList = new ArrayList<String>();
		for (int i = 0; i < scanResultList.size(); i++) {
			String ssid = scanResultList.get(i).SSID;
			if (!TextUtils.isEmpty(ssid)) {
				ssidList.add(ssid);
			}
		}
		String[] result = ssidList.toArray(new String[ssidList.size()]);
		return result;
	}
	
	private void show_wifi_search() {
		scanResultList = wifiManager.getScanResults();
		final String[] items = getNetWorkNames();
		AlertDialog.Builder builder = DialogUtil.getThemeDialogBuilder(this);
		builder.setTitle("请选择WIFI");
		// Index 0 is only pre-checked visually; the fields change only when an item is tapped. A
		// tap fills the SSID and restores the password that connectWifi saved under "pw-" plus the
		// name (for example "pw-Home"), or clears the password if none was saved.
		builder.setSingleChoiceItems(items, 0,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ssidEt.setText(items[which]);
						String wifiPw = PreferencesSBoxService
								.getInfo("pw-" + items[which]);
						if (!TextUtils.isEmpty(wifiPw)) {
							pwEt.setText(wifiPw);
						} else {
							pwEt.setText("");
						}
					}
				});
		builder.setNegativeButton(
				getString(R.string.share_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// Both buttons only dismiss the dialog, because the choice was already applied when the
		// item was tapped.
		builder.setPositiveButton(
				getString(R.string.share_confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		try {
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts as a toggle driven by the button text. "确定" starts configuration and sets the text to
	 * "配置中...", while "配置中..." stops the sender and resets the text. Success, timeout and cancel
	 * also write this text.
	 */
	private void configSmartBox() {
		
		if (confirmBt.getText().toString().trim()
				.equals("确定")) {
			// The timeout timer and the cancel listener are attached only when this method builds
			// a new dialog. The connect callback sets loginDialog to null before calling here, so
			// a new dialog is built on that path.
			if (loginDialog == null) {
				loginDialog = new ProgressDialog(this);
				loginDialog.setCanceledOnTouchOutside(false);
				loginDialog.setMessage(getString(R.string.config_box));
				loginDialog.setIndeterminate(true);
				
				//set timeout dialog
				timeOutTimer = new Timer();
				// Fires after 90 * 1000 = 90,000 ms. On the UI thread it closes the dialog, stops
				// the sender, resets the button and shows the failure dialog.
				timeOutTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						((ACWiFiConfigActivity) mContext).runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								if (loginDialog != null && loginDialog.isShowing()) {
									loginDialog.dismiss();
								}
								
								loginDialog = null;
								timeOutTimer.cancel();
								if (mUdpSender != null) {
									mUdpSender.stop(true);
								}
								confirmBt.setText("确定");
								
								showFailDialog();
								Logger.d("ACWifiConfigActivity configSmartBox runOnUiThread...");
							}
						});
					}
				}, 90 * 1000);
				
				// This dialog does not call setCancelable(false), so Back can cancel it.
				// Cancelling stops the sender, resets the button and cancels the timeout.
				loginDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
								loginDialog = null;
								if(mUdpSender != null){
									mUdpSender.stop(true);
								}
								confirmBt.setText("确定");
								if (timeOutTimer != null) {
									timeOutTimer.cancel();
								}
							}
						});
			}
			try {
				if (loginDialog != null && !this.isFinishing()) {
					loginDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			confirmBt.setText("配置中...");
			
			// The sender is stopped with false, registered with this activity as its observer,
			// given the stored serial, and then run as a Runnable on a new thread. Each start
			// creates a new thread.
			if(mUdpSender != null){
				mUdpSender.stop(false);
				mUdpSender.setFastenConfigObser(this);
				mUdpSender.setAlgorithm(PreferencesSBoxService
						.getInfo("acsn"));
				
				Thread tSendUdp = new Thread(mUdpSender);
				tSendUdp.start();
				
				Logger.d("ACWifiConfigActivity start config activity....");
			}
			
		} else if (confirmBt.getText().toString().trim()
				.equals("配置中...")) {
			confirmBt.setText("确定");
			if (mUdpSender != null) {
				mUdpSender.stop(true);
			}
		}
	}
	
	/**
	 * Non-cancelable failure notice whose only button dismisses it.
	 */
	protected void showFailDialog() {
		
		Dialog builder = DialogUtil.getSuccessDialog(
				mContext, 
				getResources().getString(R.string.config_box_fail_title),
				getResources().getString(R.string.box_config_fail),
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
	 * Reads the trimmed SSID and password and shows the connecting dialog. It picks WPA, or NOPASS
	 * when the password is empty, and hands both values to the sender. It then starts an async
	 * connect whose callbacks continue on the UI thread.
	 */
	public void connectWifi() {
		String wifiName = ssidEt.getText().toString().trim();
		String wifiPw = pwEt.getText().toString().trim();
		if (loginDialog == null) {
			loginDialog = new ProgressDialog(this);
			loginDialog.setCanceledOnTouchOutside(false);
			loginDialog.setMessage(getString(R.string.logining_wifi, wifiName));
			loginDialog.setIndeterminate(true);
			loginDialog.setCancelable(false);
			loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});

		}
		try {
			if (loginDialog != null && !this.isFinishing()) {
				loginDialog.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		WifiAutoConnectManager manager = new WifiAutoConnectManager(
				wifiManager, connManager);
		
		WifiAutoConnectManager.WifiCipherType wifiCipherType;
		wifiCipherType = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA;
		if (TextUtils.isEmpty(pwEt.getText().toString().trim())) {
			wifiCipherType = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS;
		}
		if(mUdpSender != null){
			mUdpSender.setSsid(wifiName);
			mUdpSender.setPassword(wifiPw);
		}
		// The password is saved under "pw-" plus the SSID before the connect attempt, so it is
		// stored even if the connection fails.
		PreferencesSBoxService.setPreferences(
				"pw-" + wifiName, wifiPw);
		manager.connect(
				wifiName,
				wifiPw,
				wifiCipherType,
				new WifiAutoConnectManager.IObser() {

					@Override
					public boolean isConnected(final boolean isConnected) {
						runOnUiThread(new Runnable() {
							public void run() {
								if (loginDialog != null && loginDialog.isShowing()) {
									loginDialog.dismiss();
									loginDialog = null;
								}
								if (isConnected) {
									configSmartBox();
								} else {
									if(mUdpSender != null){
										Toast.makeText(
												mContext,
												mUdpSender.getSsid()
														+ "连接失败，请检查后重试", Toast.LENGTH_SHORT).show();
									}
								}
							}
						});
						return false;
					}

					@Override
					public boolean isAvailableWifi(boolean isAvailable) {

						UtilLog.d("wifi", "指定WIFI不可用，请检查后再重试。");

						runOnUiThread(new Runnable() {
							public void run() {
								if (loginDialog != null && loginDialog.isShowing()) {
									loginDialog.dismiss();
									loginDialog = null;
								}
								if(mUdpSender != null){
									Toast.makeText(
											mContext,
											mUdpSender.getSsid()
													+ "不可用，请检查后再重试。",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
						return false;
					}
				});
	}
}
