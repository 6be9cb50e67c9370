/*
 * Walks one device through serial entry, network configuration and server binding inside a single
 * activity. When a code is needed, the activity swaps its layout to the code screen instead of
 * starting a new one. mSn and mCode carry the chosen serial and code across the screens. The
 * request code decides how each returning result is handled, and only a configuration result leads
 * to bindDevice. mAcOperation.isBinding is set for the socket flow and cleared in onDestroy.
 */
package com.syvovio.aircontrol.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.data.center.AcType;
import com.syvovio.aircontrol.data.center.Constants;
import com.syvovio.aircontrol.data.center.ModelType;
import com.syvovio.aircontrol.data.model.BindDeviceResult;
import com.syvovio.aircontrol.data.model.PhoneData;
import com.syvovio.aircontrol.data.model.RequestBindDevice;
import com.syvovio.aircontrol.list.ACHandling;
import com.syvovio.aircontrol.onekeyallocation.DetectDeviceActivity;
import com.syvovio.aircontrol.smartsocket.SmartSocketWiFiConfigActivity;
import com.syvovio.aircontrol.tools.PreferencesService;
import com.syvovio.aircontrol.tools.UsedConstants;

/**
 * 添加设备：输入或扫描 24 位序列号（add_device），按设备类型打开配网页面：
 * 快连（KZ 盒子、电商机）ACWiFiConfigActivity，空气净化器 EvenFasterActivity，
 * 需要设备验证码（ac_input_dev_serial）的：智能插座 SmartSocketWiFiConfigActivity（它自己绑定），
 * 老款 IPP 空调 onekeyallocation.DetectDeviceActivity，其余 IPP 空调 ACDetectDeviceActivity（热点模式）。
 * 配网成功后向服务器绑定（acRegistOp）并加 XMPP 好友，设置 setmIsBindSuccess(true) 供设备管理页读取。
 */
public class ACBindDeviceActivity extends ACActivity {

	/**
	 * The three request codes route onActivityResult: scanner, configuration screens, and the
	 * smart-socket flow.
	 */
	private static final int REQUEST_SCAN = 100;
	private static final int REQUEST_CONFIG = 2;
	private static final int REQUEST_SOCKET = 3;
	/** 快连设备出厂验证码（同 AllocationNetworkActivity、BindSmartBoxActivity） */
	private static final String FACTORY_CODE = "4008111666";

	private EditText mSnEdit;
	private TextView mProductName;
	private String mSn;
	/**
	 * The fast-connect and air-cleaner paths keep this default. submitCode replaces it with the
	 * entered code, and the hotspot result replaces it with the returned password.
	 */
	private String mCode = FACTORY_CODE;
	/**
	 * Set once the socket flow returns, so that onResume closes this screen.
	 */
	private boolean mFinishOnResume = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_device);
		setBackView(findViewById(R.id.ivBack));
		((TextView) findViewById(R.id.title)).setText(getString(R.string.ac_dev_manage_bind));
		mSnEdit = (EditText) findViewById(R.id.bind_serial_number);
		mProductName = (TextView) findViewById(R.id.bind_product_name);
		findViewById(R.id.bind_barcode).setOnClickListener(this);
		findViewById(R.id.bind_ok).setOnClickListener(this);
		findViewById(R.id.bind_cancel).setOnClickListener(this);
		mSnEdit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				String sn = s.toString().trim();
				// Only a full 24-character serial is looked up; for example, 23 characters clear
				// the label.
				String name = sn.length() == 24 ? ACHandling.getDeviceTypeFromSn(sn) : "";
				// An empty lookup for a 24-character serial shows the unknown-device label instead
				// of a blank one.
				mProductName.setText(TextUtils.isEmpty(name) && sn.length() == 24 ? "未知设备" : name);
			}
		});
		// A serial passed in, for example from the scanner, prefills the field and so runs the
		// watcher above.
		String sn = getIntent().getStringExtra("acsn");
		if (sn != null) {
			mSnEdit.setText(sn);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 插座的绑定在 SmartSocketBindActivity 中完成，回到这里时流程已结束
		if (mFinishOnResume) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared on every exit path, whether or not the socket flow ever set it.
		mApp.mAcOperation.isBinding = false;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bind_barcode:
			startActivityForResult(new Intent(this, ACCaptureAcsnActivity.class), REQUEST_SCAN);
			break;
		case R.id.bind_cancel:
			finish();
			break;
		case R.id.bind_ok:
			next(mSnEdit.getText().toString().trim());
			break;
		// This button exists only after next has switched to the code-entry layout.
		case R.id.bind_submit:
			submitCode();
			break;
		}
	}

	/** 检查序列号；快连设备直接配网，其它设备先输入设备验证码。 */
	private void next(String sn) {
		// Length is checked before the type lookup, so short input never reaches getTypeFromSn.
		if (sn.length() != 24) {
			Toast.makeText(this, "请输入24位设备序列号", Toast.LENGTH_SHORT).show();
			return;
		}
		AcType type = ACHandling.getTypeFromSn(sn);
		if (type == AcType.NONE) {
			Toast.makeText(this, getString(R.string.do_not_support), Toast.LENGTH_SHORT).show();
			return;
		}
		mSn = sn;
		// A positive fasten type takes precedence over the device type and skips code entry.
		if (ACHandling.getFastenType(sn) > 0) {
			configure(ACWiFiConfigActivity.class);
		} else if (type == AcType.AIR_CLEANER) {
			// Both flags are cleared first so that a stale success from an earlier run cannot
			// trigger bindDevice in onActivityResult.
			UsedConstants.isDeviceActive = false;
			ChiqAcApplication.get().setmIsConfigureSuccess(false);
			configure(EvenFasterActivity.class);
		} else {
			// Same activity, new layout: the back view and title are set again because the old
			// views are gone.
			setContentView(R.layout.ac_input_dev_serial);
			setBackView(findViewById(R.id.ivBack));
			((TextView) findViewById(R.id.title)).setText(getString(R.string.ac_dev_manage_bind));
			((EditText) findViewById(R.id.input_serail_no)).setText(sn);
			findViewById(R.id.bind_submit).setOnClickListener(this);
		}
	}

	private void submitCode() {
		String sn = ((EditText) findViewById(R.id.input_serail_no)).getText().toString().trim();
		String code = ((EditText) findViewById(R.id.input_device_code)).getText().toString().trim();
		String confirm = ((EditText) findViewById(R.id.input_device_confirm_code)).getText().toString().trim();
		AcType type = ACHandling.getTypeFromSn(sn);
		// Checked again because the serial field on this screen is editable.
		if (sn.length() != 24 || type == AcType.NONE) {
			Toast.makeText(this, "请输入24位设备序列号", Toast.LENGTH_SHORT).show();
		} else if (code.length() == 0 || !code.equals(confirm)) {
			Toast.makeText(this, "两次输入的验证码不一致", Toast.LENGTH_SHORT).show();
		} else {
			mSn = sn;
			mCode = code;
			if (type == AcType.SMART_SOCKET) {
				// The socket screen binds on its own, so isBinding marks the flow as running until
				// onDestroy clears it.
				mApp.mAcOperation.isBinding = true;
				Intent intent = new Intent(this, SmartSocketWiFiConfigActivity.class);
				intent.putExtra("acsn", sn);
				intent.putExtra("verifycode", code);
				startActivityForResult(intent, REQUEST_SOCKET);
			} else if (isOldModel(type)) {
				configure(DetectDeviceActivity.class);
			} else {
				configure(ACDetectDeviceActivity.class);
			}
		}
	}

	/** 老款空调（Q1、PB、QC 系列）用旧的一键配置页面。 */
	private boolean isOldModel(AcType type) {
		switch (type) {
		case Q1M:
		case Q1D:
		case Q1L:
		case Q1N:
		case Q1V_gua:
		case Q1V_gui:
		case PB:
		case QC:
		case Q1B_GUA:
		case Q1B_GUI:
		case Q1L_GUA:
			return true;
		default:
			return false;
		}
	}

	private void configure(Class<?> screen) {
		Intent intent = new Intent(this, screen);
		intent.putExtra("acsn", mSn);
		// Every configuration screen receives the serial and the current mCode under these keys.
		intent.putExtra("psw", mCode);
		startActivityForResult(intent, REQUEST_CONFIG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SCAN) {
			if (resultCode == RESULT_OK && data != null) {
				mSnEdit.setText(data.getStringExtra(ACCaptureAcsnActivity.SCAN_RESULT_SN));
			}
		} else if (requestCode == REQUEST_SOCKET) {
			// Any result code ends the socket flow; finishing waits for onResume so the result is
			// applied first.
			mFinishOnResume = true;
			// 插座由 SmartSocketBindActivity 绑定：设备管理页刷新列表后查询设备状态
			ChiqAcApplication.get().setmIsBindSuccess(true);
		} else if (requestCode == REQUEST_CONFIG) {
			// A hotspot-mode success returns this result code together with the changed password,
			// and that password becomes the code for binding.
			if (resultCode == 1319 && data != null && data.getStringExtra("ap_psw_changed") != null) {
				// 热点模式配网成功，热点密码即设备验证码
				mCode = data.getStringExtra("ap_psw_changed");
				bindDevice();
			} else if (resultCode == Constants.RESP_FASTEN_EBUSINESS || resultCode == 0x527) {
				bindDevice();
			} else if (ChiqAcApplication.get().ismIsConfigureSuccess()) {
				// EvenFasterActivity 成功时不设结果码，只设标志
				ChiqAcApplication.get().setmIsConfigureSuccess(false);
				bindDevice();
			}
		}
	}

	/** 向服务器绑定设备，结果在 mBindHandler 的 22 中处理。 */
	private void bindDevice() {
		RequestBindDevice request = new RequestBindDevice();
		RequestBindDevice.BindData data = new RequestBindDevice.BindData();
		data.acsn = mSn;
		data.vericode = mCode;
		request.acs.add(data);
		// The user id is the username stored in preferences.
		request.userid = PreferencesService.getInfo("username");
		PhoneData<RequestBindDevice> phoneData = new PhoneData<RequestBindDevice>();
		phoneData.phone = request;
		AsyncTaskManager.getInstance().bindDevice(ModelType.BindDevice, phoneData, mBindHandler);
		// The waiting dialog is shown after the request is sent; mBindHandler dismisses it on any
		// reply.
		showWaitingDialog(R.string.devicemanagebuttonclicklistener_load_data, R.string.devicemanagebuttonclicklistener_regopt_err);
	}

	private Handler mBindHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissWaitingDialog();
			// A reply of another type, or one missing its server part, gives an empty result and
			// falls through to the generic error.
			String result = msg.what == ModelType.BindDevice && msg.obj instanceof BindDeviceResult
					&& ((BindDeviceResult) msg.obj).server != null ? ((BindDeviceResult) msg.obj).server.resultcode : "";
			// done and yetbind both count as success and differ only in the toast shown.
			if ("done".equals(result) || "yetbind".equals(result)) {
				Toast.makeText(ACBindDeviceActivity.this, getString("done".equals(result)
						? R.string.devicemanagebuttonclicklistener_regopt_success
						: R.string.devicemanagebuttonclicklistener_regopt_yetbind), Toast.LENGTH_SHORT).show();
				// After success the device is added as a friend and the bind flag is set for the
				// device manager before this screen closes with RESULT_OK.
				mApp.mAcOperation.addFriend(mSn);
				ChiqAcApplication.get().setmIsBindSuccess(true);
				setResult(RESULT_OK);
				finish();
			} else if ("nodevice".equals(result)) {
				Toast.makeText(ACBindDeviceActivity.this, getString(R.string.devicemanagebuttonclicklistener_regopt_err_nodevice), Toast.LENGTH_SHORT).show();
			} else if ("vcode err".equals(result)) {
				Toast.makeText(ACBindDeviceActivity.this, getString(R.string.devicemanagebuttonclicklistener_vcode_err), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ACBindDeviceActivity.this, getString(R.string.devicemanagebuttonclicklistener_regopt_err), Toast.LENGTH_SHORT).show();
			}
		}
	};
}
