/*
 * Collects a Wi-Fi network name and password, connects the phone to that network, then waits for
 * the device named by the "acsn" intent extra to show up and binds it to the stored user. Pressing
 * OK checks the input, saves it according to the check flags, copies it onto the device record if
 * one exists, and calls connectWiFi. A successful connection starts showDetectDeviceDialog, whose
 * timer polls the application for the device and calls bindDevice once it is found. The bind
 * result reaches mDevManageHandler, which on success adds the device and opens the login screen.
 * loginDialog is shared by the connect callbacks, the detection timer and the handler, and
 * mDetectTimer is cancelled in onDestroy.
 */
package com.syvovio.aircontrol.onekeyallocation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.activitys.ACBaseActivity;
import com.syvovio.aircontrol.activitys.ACLoginActivity;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.data.center.ModelType;
import com.syvovio.aircontrol.data.model.BindDeviceResult;
import com.syvovio.aircontrol.data.model.PhoneData;
import com.syvovio.aircontrol.data.model.RequestBindDevice;
import com.syvovio.aircontrol.data.model.ResponseGpsInfo;
import com.syvovio.aircontrol.net.WifiManage;
import com.syvovio.aircontrol.operation.AcDataObersver;
import com.syvovio.aircontrol.operation.AcDeviceListObersver;
import com.syvovio.aircontrol.smartbox.WifiAutoConnectManager;
import com.syvovio.aircontrol.tools.PreferencesService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Of the observer callbacks, only deviceListFinished does any work; the rest are empty.
 */
public class AllocationNetworkActivity extends ACBaseActivity implements AcDeviceListObersver, AcDataObersver {

	private Button searchButton, okButton, cancelButton, resetButton;
	private EditText wifipasswordEditText;
	private EditText wifiuserNameEditText;
	private CheckBox mCheck_pwd, mCheck_wifi;
	private ConnectivityManager connManager;
	private WifiManager wifiManager;
	/**
	 * These mirror the two checkboxes through onCheckedChanged and choose which of the four
	 * savePref branches runs.
	 */
	private boolean check_pwd = false, check_wifi = false;
	/**
	 * One progress dialog reused across connect, detection and bind; setting it to null makes
	 * showDetectDeviceDialog build a fresh one.
	 */
	private ProgressDialog loginDialog;
	private SharedPreferences settings = null;
	private SharedPreferences.Editor editor = null;
	private ChiqAcApplication mApp = null;
	private String acsn;
	private ProgressDialog progressDialog;
	protected Context mContext;
	/**
	 * Holds the current polling timer so a new detection run, or onDestroy, can cancel it.
	 */
	private Timer mDetectTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_setting_activity);
		mContext = this;
		initViews();
		initPref();
		mApp = (ChiqAcApplication) getApplication();
		// Registers for device-list events, which is how deviceListFinished gets called.
		mApp.mAcOperation.setDeviceListObersver(this);
	}

	private void initPref() {
		// Activity-private preferences with the keys "name", "password" and "wifisave".
		settings = getPreferences(MODE_PRIVATE);
		editor = settings.edit();

		String wifi_name = settings.getString("name", null);
		String wifi_pwd = settings.getString("password", null);
		boolean wifi_save = settings.getBoolean("wifisave", false);
		if (null != wifi_name) {
			wifiuserNameEditText.setText(wifi_name);
		}
		// A saved password also ticks the password checkbox, which sets check_pwd through the
		// listener.
		if (null != wifi_pwd) {
			wifipasswordEditText.setText(wifi_pwd);
			mCheck_pwd.setChecked(true);
		}
		if (wifi_save) {
			mCheck_wifi.setChecked(true);
		}
	}

	/**
	 * Stores the name whenever either flag is set. It keeps the password only when check_pwd is
	 * set, and writes wifisave as check_wifi. For example, check_wifi true and check_pwd false
	 * stores the name, nulls the password and sets wifisave true. With neither flag set, both
	 * strings are cleared.
	 */
	private void savePref(String userName, String password) {
		if (check_pwd && !check_wifi) {
			editor.putString("name", userName);
			editor.putString("password", password);
			editor.putBoolean("wifisave", false);
			editor.commit();
		} else if (check_wifi && !check_pwd) {
			editor.putString("name", userName);
			editor.putString("password", null);
			editor.putBoolean("wifisave", true);
			editor.commit();
		} else if (check_wifi && check_pwd) {
			editor.putString("name", userName);
			editor.putString("password", password);
			editor.putBoolean("wifisave", true);
			editor.commit();
		} else {
			editor.putString("name", null);
			editor.putString("password", null);
			editor.putBoolean("wifisave", false);
			editor.commit();
		}

	}

	private void initViews() {
		// The device serial used for lookup, detection and binding; it is null if the extra is
		// missing.
		acsn = getIntent().getStringExtra("acsn");
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		okButton = (Button) findViewById(R.id.net_ok);
		cancelButton = (Button) findViewById(R.id.net_cancel);
		searchButton = (Button) findViewById(R.id.net_search);
		resetButton = (Button) findViewById(R.id.reset_local);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);

		wifiuserNameEditText = (EditText) findViewById(R.id.user_name);
		wifipasswordEditText = (EditText) findViewById(R.id.password);

		mCheck_pwd = (CheckBox) findViewById(R.id.checkpwd);
		mCheck_wifi = (CheckBox) findViewById(R.id.checkwifi);
		// The listeners are attached before initPref runs, so checkbox states restored there still
		// reach check_pwd and check_wifi even though the boxes are hidden.
		mCheck_pwd.setOnCheckedChangeListener(this);
		mCheck_wifi.setOnCheckedChangeListener(this);

		// hide the save checkboxes and the reset button
		mCheck_pwd.setVisibility(View.GONE);
		mCheck_wifi.setVisibility(View.GONE);
		resetButton.setVisibility(View.GONE);
	}

	/**
	 * The name is checked first, so an empty name shows only the name toast. Returns true only
	 * when both strings are non-empty.
	 */
	private boolean checkValidInput(String name, String psw) {
		boolean ret = false;
		if (name.length() == 0) {
			Toast.makeText(this, getString(R.string.input_wifi_name), Toast.LENGTH_SHORT).show();
		} else if (psw.length() == 0) {
			Toast.makeText(this, getString(R.string.input_wifi_psw), Toast.LENGTH_SHORT).show();
		} else {
			ret = true;
		}

		return ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.net_cancel:
			finish();
			break;
		case R.id.net_ok:
			String userName = wifiuserNameEditText.getText().toString();
			String password = wifipasswordEditText.getText().toString();
			if (checkValidInput(userName, password)) {
				savePref(userName, password);
				try {
					// The record is updated only if one exists for acsn, and any exception is
					// swallowed so the Wi-Fi connect still goes ahead.
					if (mApp.getBinderDevice(acsn) != null) {
						mApp.getBinderDevice(acsn).setWIFISSID(userName);
						mApp.getBinderDevice(acsn).setWIFIPWD(password);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				connectWiFi(userName, password);
			}

			break;
		case R.id.net_search:// scan the wifi hotspot list nearby
			showWifiSearchResult();
			break;
		case R.id.reset_local:
			showReset2LocalDialog();
			break;
		default:
			break;
		}
	}

	private void connectWiFi(String userName, String password) {
		WifiAutoConnectManager wifiAutoConnectManager = new WifiAutoConnectManager(
				wifiManager, connManager);
		// WPA by default; no-password mode only when the password is empty.
		WifiAutoConnectManager.WifiCipherType type = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA;
		if (TextUtils.isEmpty(password)) {
			type = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS;
		}

		wifiAutoConnectManager.connect(userName, password, type,
				new WifiAutoConnectManager.IObser() {

					@Override
					public boolean isConnected(final boolean isConnected) {
						// The callbacks touch dialogs and toasts, so the work is posted to the UI
						// thread.
						AllocationNetworkActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The dialog is nulled after dismissal so that detection creates a
								// new one.
								if (loginDialog != null && loginDialog.isShowing()) {
									loginDialog.dismiss();
									loginDialog = null;
								}
								if (isConnected) {
									showDetectDeviceDialog();
								} else {
									Toast.makeText(AllocationNetworkActivity.this, "指定WIFI连接失败，请检查后重试", Toast.LENGTH_SHORT).show();
								}
							}
						});

						return false;
					}

					@Override
					public boolean isAvailableWifi(final boolean result) {
						AllocationNetworkActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (loginDialog != null && loginDialog.isShowing()) {
									loginDialog.dismiss();
									loginDialog = null;
								}
								Toast.makeText(AllocationNetworkActivity.this,
										"指定WIFI不可用，请检查后再重试。", Toast.LENGTH_SHORT)
										.show();
							}
						});

						return false;
					}
				});
	}


	private void showDetectDeviceDialog() {
		// The dialog cannot be cancelled by the user; only the timer or the bind handler dismisses
		// it.
		if (loginDialog == null) {
			loginDialog = new ProgressDialog(this);
			loginDialog.setCanceledOnTouchOutside(false);
			loginDialog.setMessage(getString(R.string.scaning_localdevice));
			loginDialog.setIndeterminate(false);
			loginDialog.setCancelable(false);
			loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
		}
		loginDialog.setMessage(getString(R.string.scaning_localdevice));

		try {
			// Skips showing while the activity is finishing; errors from show are caught.
			if (loginDialog != null && !isFinishing()) {
				loginDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stops any earlier poll so that only one timer checks for the device at a time.
		if (mDetectTimer != null) {
			mDetectTimer.cancel();
		}
		// A final local is kept so the task cancels its own timer even if mDetectTimer is later
		// replaced.
		final Timer mSearchTimer = new Timer();
		mDetectTimer = mSearchTimer;

		// Runs on the Timer thread: the first run is after 2000 ms, then every 5000 ms. On the
		// 13th run (about 2 + 12 × 5 = 62 s) ticks exceeds 12, so the dialog is dismissed and the
		// timer is cancelled.
		mSearchTimer.schedule(new TimerTask() {
					private int ticks = 0;

					@Override
					public void run() {
						ticks += 1;
						if (ticks > 12) {
							try {
								if (loginDialog != null && loginDialog.isShowing()) {
									loginDialog.dismiss();
								}
								mSearchTimer.cancel();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// Each run asks the application whether the device is present; once it is,
						// the bind request is sent and polling stops.
						boolean isDetecteDevice = mApp.getBinderDevices(acsn);
						if (isDetecteDevice) {
							try {
								// Sends the serial together with a fixed verification code string.
								bindDevice(acsn, "4008111666");
								mSearchTimer.cancel();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, 2000, 5000);

	}


	@Override
	protected void onDestroy() {
		// Cancelling here stops the timer from calling into a destroyed activity.
		if (mDetectTimer != null) {
			mDetectTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Restarts this same activity with the current acsn and closes the current instance.
	 */
	private void nextStep() {
		Intent intent = new Intent();
		intent.setClass(this, AllocationNetworkActivity.class);
		intent.putExtra("acsn", acsn);
		startActivity(intent);
		finish();
	}

	/**
	 * Shows a toast and returns if Wi-Fi is off or the scan finds no names. Otherwise it shows a
	 * single-choice list with the saved name preselected.
	 */
	private void showWifiSearchResult() {
		WifiManage wifiManage = new WifiManage(this);
		if (!wifiManage.getWifiStatus()) {
			Toast.makeText(this,getString(R.string.wifi_isclosed),Toast.LENGTH_SHORT).show();
			return ;
		}
		wifiManage.StartScan();
		final String[] items = wifiManage.getNetWorkNames();

		if(0 == items.length){
			Toast.makeText(this,getString(R.string.wifi_isnot_found), Toast.LENGTH_SHORT).show();
			return ;
		}

		// The default "" fails the isEmpty check, so position 0 is used when no name is saved.
		String defaultItem = settings.getString("name", "");
		int defaultPosition = 0;
		if (!TextUtils.isEmpty(defaultItem)) {
			// A return of -1 (name not in the list) leaves no item checked in the single-choice
			// dialog.
			defaultPosition = getDefaultPosition(defaultItem, items);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.change_wlan_name));
		builder.setSingleChoiceItems(items, defaultPosition,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The password is cleared because it belonged to the previously entered
						// network.
						wifiuserNameEditText.setText(items[which]);
						wifipasswordEditText.setText("");
					}
				});
		builder.setNegativeButton(getString(R.string.share_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.show();
	}

	/**
	 * Confirming shows the tip, calls resetAc2Local and closes the activity; cancelling only
	 * closes the dialog.
	 */
	private void showReset2LocalDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(getString(R.string.reset_direct_mode));
    	builder.setMessage(getString(R.string.is_reset_direct_mode));
    	builder.setPositiveButton(getString(R.string.share_confirm),
    			new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
    					Toast.makeText(AllocationNetworkActivity.this,
    						AllocationNetworkActivity.this.getString(R.string.reset_ac_direct_mode_tip), Toast.LENGTH_SHORT).show();
    					app.mAcOperation.resetAc2Local();
    					AllocationNetworkActivity.this.finish();
    				}
    			});

    	builder.setNegativeButton(getString(R.string.share_cancel), new DialogInterface.OnClickListener() {

    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
    		}
    	});


    	builder.setCancelable(true);
    	builder.show();
    }

	/**
	 * Creates the progressDialog that deviceListFinished dismisses.
	 */
	private void findAirconditionDialog(){
		progressDialog = new ProgressDialog(AllocationNetworkActivity.this, R.style.dialog);
		progressDialog.setMessage("loading aircondition device");
		progressDialog.show();
	}

	/**
	 * Linear scan that returns the index of the first exact, case-sensitive match, or -1 if there
	 * is none.
	 */
	private int getDefaultPosition(String item,String[] all){
		int ret = -1;
		for(int i = 0; i < all.length; i++){
			if(item.equals(all[i]))
			{
				ret = i;
				break;
			}
		}

		return ret;
	}

	@Override
	public void isEmpty() {

	}

	@Override
	public void init(String itemName) {

	}

	@Override
	public void updateData() {

	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isCheck) {
		// The base handler runs first, then the matching flag is set to the new state.
		super.onCheckedChanged(button, isCheck);
		switch (button.getId()) {
		case R.id.checkpwd:
			if (isCheck) {
				this.check_pwd = true;
			} else {
				this.check_pwd = false;
			}
			break;
		case R.id.checkwifi:
			if (isCheck) {
				this.check_wifi = true;
			} else {
				this.check_wifi = false;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void ippDeviceRemove(String itemName) {

	}

	@Override
	public void xmppPresenceOnline(String itemName) {


	}

	@Override
	public void xmppPresenceOff(String itemName) {

	}

	@Override
	public void deviceListFinished() {
		// Closes the loading dialog. AC status is initialised only when the binding list has at
		// least one entry.
		if(progressDialog != null  && progressDialog.isShowing()) progressDialog.dismiss();
		if(mApp.mAcOperation.getBindingList().size() > 0){
			mApp.mAcOperation.initialAcStatus();
		}
	}

	@Override
	public void userGps(ResponseGpsInfo info) {

	}

	@Override
	public void refreshAcName(String name) {

	}

	/**
	 * Created during field initialisation with no Looper argument, so it binds to the thread that
	 * builds the activity. AsyncTaskManager sends the bind result here as a ModelType.BindDevice
	 * message.
	 */
	private Handler mDevManageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case ModelType.BindDevice:
				{
					BindDeviceResult bindResult = (BindDeviceResult)msg.obj;
					// "done" and "yetbind" are both treated as success: each marks "bindbox" as
					// "ok" and goes on to addFriend. Any other code shows the error toast and
					// dismisses the detection dialog.
					if (bindResult.server.resultcode.equals("done"))
					{
						Toast.makeText(mContext, getString(R.string.devicemanagebuttonclicklistener_regopt_success), Toast.LENGTH_SHORT).show();
						PreferencesService.setPreferences("bindbox", "ok");
						addFriend(acsn);
					} else if (bindResult.server.resultcode.equals("yetbind"))
					{
						Toast.makeText(mContext, getString(R.string.devicemanagebuttonclicklistener_regopt_yetbind), Toast.LENGTH_SHORT).show();
						PreferencesService.setPreferences("bindbox", "ok");
						addFriend(acsn);
					} else
					{
						Toast.makeText(mContext, getString(R.string.devicemanagebuttonclicklistener_regopt_err), Toast.LENGTH_SHORT).show();
						if (loginDialog != null && loginDialog.isShowing()) {
							loginDialog.dismiss();
						}
					}
				}
				break;

				default:
					break;
			}
		}
	};

	/* bind the device (acsn, verification code) */
	private void bindDevice(String acsn, String verificationCode) {
		// Builds a request with one BindData entry, takes userid from the stored "username", wraps
		// it in PhoneData, and hands it to AsyncTaskManager with mDevManageHandler as the reply
		// target.
		RequestBindDevice.BindData bindData;

		RequestBindDevice requestBindDevice = new RequestBindDevice();

		bindData = new RequestBindDevice.BindData();
		bindData.acsn = acsn;
		bindData.vericode = verificationCode;

		requestBindDevice.acs.add(bindData);
		requestBindDevice.userid = PreferencesService.getInfo("username");
		PhoneData<RequestBindDevice> phoneData = new PhoneData<RequestBindDevice>();
		phoneData.phone = requestBindDevice;
		AsyncTaskManager.getInstance().bindDevice(ModelType.BindDevice, phoneData, mDevManageHandler);
	}

	/**
	 * Adds the device through the application operation, then moves on to the login screen and
	 * finishes this activity.
	 */
	private void addFriend(String itemName){
		ChiqAcApplication.get().mAcOperation.addFriend(itemName);
		login();
	}
	private void login() {
		Intent intent = new Intent();
		intent.setClass(this, ACLoginActivity.class);
		startActivity(intent);

		finish();
	}
}
