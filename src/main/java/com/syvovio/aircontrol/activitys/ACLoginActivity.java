/*
 * Shows the login form, checks that the username is an 11-character mobile number with a 6–19
 * character password, and on success passes the credentials to ACMainActivity as intent extras
 * rather than calling a server itself. onCreate wires the views, sends a first-run report, and
 * starts a version check whose reply arrives on mLoginHandler; both that handler and a local
 * version comparison can send a further report through UpdateManager.MsgReport. The
 * remember-password and auto-login check boxes keep the PreferencesService keys "username",
 * "password", "rememberpwd" and "autoLogin" in step, and onResume reads them back to refill the
 * form and possibly log in at once.
 */
package com.syvovio.aircontrol.activitys;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.data.center.ModelType;
import com.syvovio.aircontrol.data.model.UpdateReturn;
import com.syvovio.aircontrol.tools.DeviceInfo;
import com.syvovio.aircontrol.tools.Logger;
import com.syvovio.aircontrol.tools.PreferencesService;
import com.syvovio.aircontrol.tools.UtilTools;
import com.syvovio.aircontrol.version.UpdateManager;
import com.syvovio.aircontrol.widges.ViewScaleUtil;

public class ACLoginActivity extends ACBaseActivity {

	private Button loginBtn = null;
	public EditText login_userName = null;
	public EditText login_password = null;
	public TextView registerBtn = null;
	private ACDialog dialog;
	private PackageInfo packageInfo;
	private CheckBox remeberPwd;
	private CheckBox autoLogin;

	/**
	 * Arguments for UpdateManager.MsgReport; hard version, remark and serial number stay null in
	 * every call here, while device type and report type are assigned just before each call.
	 */
	private String mReportSoftVersion;
	private String mReportHardVersion=null;
	private String mReportDeviceType;
	private String mReportType;
	private String mReportRemark=null;
	private String mReportSerialNumber=null;
	/**
	 * Installed version name, compared here with mDataPool.SVersion and later in mLoginHandler
	 * with the server's version.
	 */
	private String mSoftVersion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewScaleUtil.setScale(this);
		setContentView(R.layout.ac_login_activity);
		Logger.d("ACLoginActivity onCreate...");

		// Must be set before the version comparison below reads mDataPool.SVersion.
		mDataPool = mApp.mAcOperation.getData();
		
		loginBtn = (Button) findViewById(R.id.submit);
		registerBtn = (TextView) findViewById(R.id.tvRegister);
		login_userName = (EditText) findViewById(R.id.etUser);
		login_password = (EditText) findViewById(R.id.etPassword);
		autoLogin=(CheckBox) findViewById(R.id.cbAuto);
		remeberPwd=(CheckBox)findViewById(R.id.cbRemeber);

		// Listeners are attached here, before onResume runs, so the setChecked calls in onResume
		// go through the same listeners and re-validate and re-save restored credentials.
		initViewLinster();

		try {
			mReportSoftVersion = this.getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Logger.d("THH", "isInstall=="+PreferencesService.getBoolean("isInstall", false));
		
		// "isInstall" reads as true until it is cleared two lines down, so the report with type
		// "3" is sent on the first run only.
		if (PreferencesService.getBoolean("isInstall", true)) {
			mReportDeviceType="111";
			mReportType="3";
			UpdateManager.MsgReport(mReportSoftVersion, mReportHardVersion , mReportRemark, mReportDeviceType, mReportType,
					mReportSerialNumber, mHandler);
			PreferencesService.setBoolean("isInstall", false);
		}
		//检查是否升级
		try {
			String mPkgName = this.getPackageName();
			mSoftVersion = this.getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
			String mDeviceType = "111";
			Logger.e("THH", "mDevcieType=="+mDeviceType);
			// The reply is delivered later to mLoginHandler as ModelType.Update_software, not
			// returned here.
			ACSystemInfoActivity.updatesoftware(mPkgName, mSoftVersion, null, null, mDeviceType,
					"1", mLoginHandler);
			// A null mDataPool.SVersion also counts as a mismatch, because equalsIgnoreCase
			// returns false for null.
			if(!mSoftVersion.equalsIgnoreCase(mDataPool.SVersion)){
				mReportDeviceType="111";
				mReportType = "4";
				UpdateManager.MsgReport(mReportSoftVersion, mReportHardVersion, mReportRemark, mReportDeviceType, mReportType, mReportSerialNumber,
						mHandler);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Clearing the username through ivDelete also fires the username watcher, which wipes the
		// stored username and unchecks both boxes.
		switch (v.getId()) {
		case R.id.submit:
			loginServer();
			break;
		case R.id.ivDelete:
			login_userName.setText("");
			break;
		case R.id.tvRegister:
			Intent intent = new Intent(this, ACRegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.tvForget:
			intent = new Intent(this, ACGetPasswordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void initViewLinster() {
		findViewById(R.id.tvRegister).setOnClickListener(this);
		findViewById(R.id.tvForget).setOnClickListener(this);
		findViewById(R.id.ivDelete).setOnClickListener(this);
		loginBtn.setOnClickListener(this);

		login_userName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Unchecking remeberPwd here runs its listener, which also writes empty stored
				// credentials and sets "rememberpwd" to false.
				if (login_userName.getText().toString().equalsIgnoreCase("")) {
					PreferencesService.setPreferences("username", null);
					remeberPwd.setChecked(false);
					autoLogin.setChecked(false);
					login_password.setText("");
				}
				// "first" is set to false on every username edit, not only when the field is
				// emptied.
				PreferencesService.putBoolean("first", false);
			}
		});
		login_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Unlike the username watcher, this leaves the username field untouched.
				if (login_password.getText().toString().equalsIgnoreCase("")) {
					PreferencesService.setPreferences("password", null);
					remeberPwd.setChecked(false);
					autoLogin.setChecked(false);
				}
			}
		});
		
		remeberPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The box stays checked only if invalidInputCheck passes; otherwise both boxes are
				// reverted, which re-enters this listener with isChecked false.
				if(isChecked){
					if(invalidInputCheck(login_userName.getText().toString(), login_password.getText().toString())){
						PreferencesService.setPreferences("username", login_userName.getText().toString());
						PreferencesService.setPreferences("password", login_password.getText().toString());
						PreferencesService.putBoolean("rememberpwd", true);
					}else{
						remeberPwd.setChecked(false);
						autoLogin.setChecked(false);
					}
				}else{
					// Unchecking writes empty strings, not null, for the stored credentials.
					autoLogin.setChecked(false);
					PreferencesService.setPreferences("username", "");
					PreferencesService.setPreferences("password", "");
					PreferencesService.putBoolean("rememberpwd", false);
				}
			}
		});
		
		autoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking auto-login also checks remeberPwd, whose listener validates and saves
				// the credentials; if that validation fails, it unchecks autoLogin again, landing
				// in the else branch that stores false.
				if (isChecked == true) {
					if (login_userName.getText().toString().equalsIgnoreCase("")
							|| login_password.getText().toString().equalsIgnoreCase("")) {
						PreferencesService.putBoolean("autoLogin",false);
						autoLogin.setChecked(false);
					} else {
						PreferencesService.putBoolean("autoLogin",true);
						remeberPwd.setChecked(true);
					}
				} else {
					PreferencesService.putBoolean("autoLogin",false);
					autoLogin.setChecked(false);
				}
			}
		});
	}

	/**
	 * Returns true only when every check passes, and shows exactly one toast on any failure. For
	 * example, an 11-character username that UtilTools.isMobileNo accepts, paired with a
	 * 5-character password, shows valid_psw and returns false. A 20-character password fails the
	 * same way.
	 */
	private boolean invalidInputCheck(final String username, String password) {
		boolean valid = false;
		if (username.length() == 0) {
			Toast.makeText(ACLoginActivity.this, getString(R.string.check_id), Toast.LENGTH_SHORT).show();
		} else if (username.length() == 11 && UtilTools.isMobileNo(username)) {
			if (password.length() == 0) {
				Toast.makeText(ACLoginActivity.this, getString(R.string.check_psw), Toast.LENGTH_SHORT).show();
			} else if (password.length() < 6) {
				Toast.makeText(ACLoginActivity.this, getString(R.string.valid_psw), Toast.LENGTH_SHORT).show();
			} else if (password.length() > 19) {
				Toast.makeText(ACLoginActivity.this, getString(R.string.valid_psw), Toast.LENGTH_SHORT).show();
			} else {
				valid = true;
			}
		} else {
			Toast.makeText(ACLoginActivity.this, getString(R.string.input_valid_id), Toast.LENGTH_SHORT).show();
		}
		return valid;
	}

	/**
	 * The activity finishes after starting ACMainActivity, so Back from there does not return to
	 * this form.
	 */
	private void loginServer() {
		if(DeviceInfo.hasConection()){
			final String username = login_userName.getText().toString();
			final String password = login_password.getText().toString();
			if (invalidInputCheck(username,password)) {
				Intent intent = new Intent(this, ACMainActivity.class);
				intent.putExtra("isLogin", true);
				intent.putExtra("username", username);
				intent.putExtra("password", password);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
			}
		}else{
			Toast.makeText(this, "当前网络异常，请检查手机网络!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refills both fields from preferences; the setChecked(true) call then re-runs the
		// remember listener on those values.
		if (PreferencesService.getBoolean("rememberpwd", false)) {
			login_userName.setText(PreferencesService.getInfo("username"));
			login_password.setText(PreferencesService.getInfo("password"));
			remeberPwd.setChecked(true);
		}else{
			remeberPwd.setChecked(false);
		}
		
		// The stored values are checked only against null; loginServer then validates whatever the
		// fields hold and toasts if they fail.
		if (PreferencesService.getBoolean("autoLogin", false) &&(PreferencesService.getInfo("username")!=null) && PreferencesService.getInfo("password")!=null) {
			loginServer();
		}else{
			// This fires the auto-login listener, which writes false for "autoLogin".
			autoLogin.setChecked(false);
		}
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Back ends the whole process after finishing, instead of returning to an earlier
			// activity.
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	

	/**
	 * Receives the reply to the version check started in onCreate; any other message code is
	 * ignored.
	 */
	private Handler mLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case ModelType.Update_software:
				//获取升级信息
				UpdateReturn info = (UpdateReturn) msg.obj;
				String ServerSoftVersion = info.data.softVersion;
				Logger.d("THH", "ServerSoftVersion========"+ServerSoftVersion);
				Logger.d("THH", "mSoftVersion====="+mSoftVersion);
				// TextUtils.equals treats two nulls as equal, but a null server version differs
				// from a non-null installed one and triggers the type "4" report.
				if(!TextUtils.equals(ServerSoftVersion, mSoftVersion)){
					mReportDeviceType="111";
					mReportType = "4";
					UpdateManager.MsgReport(mReportSoftVersion, mReportHardVersion, mReportRemark, mReportDeviceType, mReportType,
							mReportSerialNumber, mHandler);
				}
				
				break;

			default:
				break;
			}
		}
	};
}
