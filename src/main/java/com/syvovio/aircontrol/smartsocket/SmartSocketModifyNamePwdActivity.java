/*
 * Lets the user rename the current smart socket and reset its 10-character verification code, then
 * reports the outcome with toasts or a dialog. A rename is checked on the screen (length, blank,
 * unchanged, duplicate among available devices) and then handed to AsyncTaskManager. Its result
 * arrives through the device-list observer, which writes the new nickname into the shared
 * operation data and closes the screen. A password reset is posted as JSON over HTTP, and a body
 * containing "done" triggers an unbind message to the operation handler. onResume registers this
 * activity as the socket command listener and device-list observer, and parseCmd and refreshAcName
 * rely on that registration.
 */
package com.syvovio.aircontrol.smartsocket;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.activitys.ACActivity;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.data.center.DeviceItem;
import com.syvovio.aircontrol.data.center.ModelType;
import com.syvovio.aircontrol.data.model.ClientOutSide;
import com.syvovio.aircontrol.data.model.ModifyName;
import com.syvovio.aircontrol.data.model.PhoneData;
import com.syvovio.aircontrol.list.OperationType;
import com.syvovio.aircontrol.operation.AcDeviceListObersver;
import com.syvovio.aircontrol.operation.AcDeviceListOberverAdapter;
import com.syvovio.aircontrol.operation.SocketCmdListener;
import com.syvovio.aircontrol.util.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改智能插座的名字和密码
 * 
 */
public class SmartSocketModifyNamePwdActivity extends ACActivity implements View.OnClickListener, SocketCmdListener{
	private ChiqAcApplication mApp;
	private EditText mNewDeviceName, mNewPwd, mNewPwdRepeat;
	private Button mOkName,mOkPass, mCancel;

	/**
	 * Message code that parseCmd sends to mHandler to show the success dialog.
	 */
	final static public int UPDATE_MODIFY_NAME_PWD = 1001;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smartsocket_modify_name_pwd);
		initTitleBar();
		initView();
		mOkPass.setOnClickListener(this);
		mOkName.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		
		// Captured once at creation so rename can reject a name equal to the one the screen opened
		// with.
		originalName = ChiqAcApplication.get().mAcOperation.getData().AcNickName;
	}

	private void initTitleBar(){
		setBackView(findViewById(R.id.ivBack));
		((TextView)findViewById(R.id.title)).setText("修改名称密码");
	}
	
	public void initView() {
		mApp = ChiqAcApplication.get();
		// Keeps the shared operation data in the field inherited from ACActivity.
		mDataPool = mApp.mAcOperation.getData();

		mNewDeviceName = (EditText) findViewById(R.id.new_device_name);
		// Pre-fills the field with the current nickname so the user edits it in place.
		mNewDeviceName.setText(ChiqAcApplication.get().mAcOperation.getData().AcNickName);
		mNewPwd = (EditText) findViewById(R.id.new_pwd);
		mNewPwdRepeat = (EditText) findViewById(R.id.new_pwd_again);

		mOkName = (Button) findViewById(R.id.ok_name);
		mOkPass = (Button)findViewById(R.id.ok_pass);
		mCancel = (Button) findViewById(R.id.cancel);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.ok_name:
			String newName = mNewDeviceName.getText().toString();
			// 修改设备名
			rename(ChiqAcApplication.get().mAcOperation.getData().AcSn, newName);
			break;
		case R.id.ok_pass:
			// 修改密码
			modifyPassWord();
			break;
		default:
			break;
		}
	}

	// 修改名称和密码
	public void modifyNamePass() {
		// Issues three setSocketName calls in a fixed order with flags 1, 0 and 2; the first
		// carries only the password text and the second only the name.
		ChiqAcApplication.get().mAcOperation.setSocketName("", mNewPwd
				.getText().toString(), 1);
		ChiqAcApplication.get().mAcOperation.setSocketName(mNewDeviceName
				.getText().toString(), "", 0);
		ChiqAcApplication.get().mAcOperation.setSocketName(mNewDeviceName
				.getText().toString(), mNewDeviceName.getText().toString(), 2);
	}

	/*
	 * dialog界面
	 */
	public void dialog(String message) {

		// Plain notice dialog whose single button only dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SmartSocketModifyNamePwdActivity.this);
		builder.setMessage(message);

		builder.setTitle("提示");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Done on every resume, so socket command replies and rename results reach this screen
		// only while it has been resumed.
		mApp.mAcOperation.setSocketCmdListener(this);
		mApp.mAcOperation.setDeviceListObersver(mDeviceListOberver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The inherited isActivityEnd flag stops the dialog from being built for an activity
			// that has already ended.
			if (!isActivityEnd) {
				switch (msg.what) {
				case UPDATE_MODIFY_NAME_PWD:
					dialog("修改成功");
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	public void parseCmd(JSONObject jsonObject) {
		try {
			// A reply without "cmd" or "result" throws JSONException, which is logged, so
			// malformed replies are ignored.
			int cmd = jsonObject.getInt("cmd");
			String result = jsonObject.getString("result");

			// Only a reply such as {"cmd":10,"result":"done"} counts as success; any other cmd or
			// result does nothing.
			if (cmd == 0x0a && result.equals("done")) {
				Message msg = Message.obtain();
				msg.what = UPDATE_MODIFY_NAME_PWD;
				mHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// ==============设备名称的修改==================

	private String newName;
	/**
	 * Set in onCreate and compared with the requested name; refreshAcName later updates the shared
	 * data but not this field.
	 */
	private String originalName;

	/** 更改空调名字 */
	private void rename(String sn, String newName) {
		// Checks run in order and stop at the first failure: more than 9 characters, then blank
		// after trimming (which also clears the field), then empty, then unchanged, then
		// duplicate. For example, "" and "   " both stop at the blank check.
		String checkName = mNewDeviceName.getText().toString();
		if((checkName != null) && (checkName.length() > 9)){
			Toast.makeText(this, "名称不能超过9个字符", Toast.LENGTH_SHORT).show();
			return;
		}
		if ((checkName != null) && (checkName.toString().trim().length() <= 0)) {
			Toast.makeText(this, "名称不能为空白字符", Toast.LENGTH_SHORT).show();
			mNewDeviceName.setText("");
			return;
		}
		// Kept so that refreshAcName can store this exact name in the shared data after the server
		// confirms.
		this.newName = newName;

		if (TextUtils.isEmpty(newName)) {
			Toast.makeText(this, getString(R.string.ac_name_cannot_null),
					Toast.LENGTH_SHORT).show();
			return;
		} else if (newName.equals(originalName)) {
			Toast.makeText(this, getString(R.string.ac_name_not_changed),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 检验设备名不重复
		List<DeviceItem> mDeviceItems = mApp.mAcOperation.getAvailableDeviceList();
		for (DeviceItem item:mDeviceItems) {
			if (newName.equalsIgnoreCase(item.acnickname) && !sn.equalsIgnoreCase(item.acsn)) {
				Toast.makeText(this, "设备名不能重复", Toast.LENGTH_SHORT).show();
				dismissWaitingDialog();
				return;
			}
		}
		

		showWaitingDialog(R.string.basiccommand_asyn_msg,
				R.string.loading_time_out);
		// Builds the request payload as the serial number and new name wrapped in PhoneData, with
		// the operation's handler given as the reply target.
		ModifyName modify = new ModifyName();
		modify.accode = sn;
		modify.newname = newName;

		PhoneData phone = new PhoneData();
		phone.phone = modify;

		AsyncTaskManager.getInstance().modifyAcName(ModelType.MODIFYNAME, phone,
				mApp.mAcOperation.getHandler());

	}

	private AcDeviceListObersver mDeviceListOberver = new AcDeviceListOberverAdapter() {
		@Override
		public void refreshAcName(String ret) {

			// Any value other than "success" counts as failure; on both paths the screen finishes
			// after the toast.
			if (ret.equals("success")) {
				ChiqAcApplication.get().mAcOperation.getData().AcNickName = newName;
				// Records, against this serial number, that the device name has been changed.
				ChiqAcApplication.get().setIsModifiedDeviceName(true,ChiqAcApplication.get().mAcOperation.getData().AcSn);
				dismissWaitingDialog();
				Toast.makeText(SmartSocketModifyNamePwdActivity.this,
						getText(R.string.ac_rename_success), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(SmartSocketModifyNamePwdActivity.this,
						getText(R.string.ac_rename_failed), Toast.LENGTH_SHORT)
						.show();
			}
			finish();
		}

	};
	
	/**
	 * Trimmed new code, set only after the empty and match checks pass.
	 */
	private String newPasswords;
	/** 修改密码 网络接口 */
	private void modifyPassWord() {
		// The two fields must both be non-empty and match exactly before trimming, and the trimmed
		// value must then be exactly 10 characters. For example, "0123456789 " typed twice passes
		// and is sent as "0123456789".
		if (TextUtils.isEmpty(mNewPwd.getText().toString())
				|| TextUtils.isEmpty(mNewPwdRepeat.getText().toString())) {
			ToastUtil.longShow(this, "密码不能为空！");
		}else if(!(mNewPwd.getText().toString()).equals(mNewPwdRepeat.getText().toString())){
			ToastUtil.longShow(this, "两次密码不相同！");
		}
		else {
			newPasswords = mNewPwd.getText().toString().trim();
			if (newPasswords.length() != 10) {
				ToastUtil.longShow(this, "密码长度必须为10位！");
				return;
			}
			showWaitingDialog(R.string.basiccommand_asyn_msg,
					R.string.loading_time_out);
			// Gson serializes ClientOutSide, with the serial number and new code in its client
			// object, as the JSON body.
			ClientOutSide clentOut = new ClientOutSide();
			clentOut.client.acsn = ChiqAcApplication.get().mAcOperation.getData().AcSn;
			clentOut.client.vericode = newPasswords;

			Gson gson = new Gson();
			String jsonString = gson.toJson(clentOut);

			RequestParams params = new RequestParams();
			try {
				// If the entity cannot be built, the exception is only printed and the POST is
				// still sent without this body.
				params.setBodyEntity(new StringEntity(jsonString));
				params.setContentType("application/json");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://aircon-service.example:8080/hookservice/api/resetACVerifyCode",
					params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					String info = getString(R.string.psw_modify_failed);
					// Adds a hint to check the network only when no active network is available.
					if (!isNetworkConnected()) {
						info += ",请检测网络连接";
					}
					ToastUtil.longShow(
							SmartSocketModifyNamePwdActivity.this,
							info);
					dismissWaitingDialog();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {

					// Success means the response body contains the substring "done" anywhere.
					if (arg0.result.contains("done")) {

						ToastUtil.shortShow(
								SmartSocketModifyNamePwdActivity.this,
								"修改成功");
						// Sent before finish so the operation handler gets the presence-change
						// message for this device.
						unbindDevice();
						finish();
					} else {
						String info = getString(R.string.psw_modify_failed);
						if (!isNetworkConnected()) {
							info += ",请检测网络连接";
						}
						ToastUtil.longShow(
								SmartSocketModifyNamePwdActivity.this,
								info);
					}
					// Runs after both branches, so the waiting dialog is hidden whether or not the
					// reset succeeded.
					dismissWaitingDialog();
				}
			});
		}
	}
	
	public boolean isNetworkConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null, and the method then returns false.
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}
	/** 解綁定设备 */
	private void unbindDevice() {
		// Presence-change message carrying this socket's serial number in obj and 1 in arg1, sent
		// to the shared operation handler.
		Message msg = Message.obtain();
		msg.what = OperationType.AC_XMPP_PRESENCE_CHANGE;
		msg.obj = ChiqAcApplication.get().mAcOperation.getData().AcSn;
		msg.arg1 = 1;
		mApp.mAcOperation.getHandler().sendMessage(msg);

	}
}
