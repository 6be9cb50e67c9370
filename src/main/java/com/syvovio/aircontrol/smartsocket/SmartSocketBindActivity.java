/*
 * After a socket has been registered, this screen shows its SN and binds it to the current user.
 * initView reads the SN from the "acsn" extra. When the activity is launched with "isConfig" set,
 * a prompt sends the bind request through AsyncTaskManager. mHandler receives the reply and
 * branches on the server's result code. On "done" or "yetbind" it adds the SN as an XMPP friend,
 * shows a waiting dialog and schedules a device status check. Any other result shows a toast and
 * closes the screen. The analysis button passes the SN on to SmartSocketAnalyzeActivity.
 */
package com.syvovio.aircontrol.smartsocket;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.activitys.ACActivity;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.data.center.ModelType;
import com.syvovio.aircontrol.data.model.BindDeviceResult;
import com.syvovio.aircontrol.data.model.PhoneData;
import com.syvovio.aircontrol.data.model.RequestBindDevice;
import com.syvovio.aircontrol.smartbox.customdialog.DialogUtil;
import com.syvovio.aircontrol.tools.PreferencesService;

/*
 * socket 注册成功后 跳转进入此页面进行 绑定操作。
 */
public class SmartSocketBindActivity extends ACActivity implements
		View.OnClickListener {
	private TextView mDevSnTextView;
	private EditText mDevRenameEditText;
	private ImageView mDevRenameClearImageView;
	private Button mAnalysisButton;
	/**
	 * Holds the SN from the "acsn" extra. It is displayed, quoted in the bind prompt, sent in the
	 * bind request, added as a friend and forwarded to the analysis screen.
	 */
	private String socketsn;
	/**
	 * The dialog is built the first time the prompt is confirmed and reused after that; the bind
	 * reply handler dismisses it.
	 */
	private Dialog mWaitingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smartsocket_socketbind);
		// initView must run before showBindNotice because it fills socketsn, which the prompt text
		// shows.
		initView();
		// Without "isConfig" no bind request is sent; the screen only shows the SN and the
		// analysis button.
		if (getIntent().getBooleanExtra("isConfig", false)) {
			showBindNotice();
		}

	}

	/**
	 * The positive button starts the bind, and the negative button closes the activity.
	 */
	private void showBindNotice() {
		Dialog dialog = DialogUtil
				.getNotificationDialog(
						SmartSocketBindActivity.this,
						getString(R.string.socket_config_success),
						(getString(R.string.socket_needbind) + "\n" + socketsn),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The null check means a repeated confirm reuses the same waiting
								// dialog instead of building another one.
								if (mWaitingDialog == null) {
									mWaitingDialog = new Dialog(
											SmartSocketBindActivity.this);
									mWaitingDialog
											.setContentView(R.layout.waiting_process_dialog);
									mWaitingDialog
											.setOnKeyListener(new DialogInterface.OnKeyListener() {
												@Override
												public boolean onKey(
														DialogInterface dialog,
														int keyCode,
														KeyEvent event) {
													// 禁止 搜索键 与 菜单键
													if (KeyEvent.KEYCODE_SEARCH == keyCode
															|| KeyEvent.KEYCODE_MENU == keyCode) {
														// Returning true consumes the search and menu keys.
														// Other keys return false, and the back key still
														// cannot close the dialog because
														// setCancelable(false) is set below.
														return true;
													} else {
														return false;
													}

												}
											});
									mWaitingDialog.setTitle(null);
									mWaitingDialog.setCancelable(false);
									mWaitingDialog
											.getWindow()
											.setBackgroundDrawableResource(
													android.R.color.transparent);
									TextView textView = (TextView) mWaitingDialog
											.findViewById(R.id.id_tv_loadingmsg);
									textView.setText("绑定中...");
								}
								mWaitingDialog.show();
								// The verify code comes from the "verifycode" extra. The reply
								// arrives on mHandler with what equal to ModelType.BindDevice.
								bindDev(
										socketsn,
										getIntent().getStringExtra("verifycode"));
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finish();
							}
						});
		// The dialog cannot be closed with back or an outside touch, so the user must choose one
		// of its two buttons.
		dialog.setCancelable(false);
		// If show throws, the exception is printed instead of crashing the activity.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		initTitleBar();
		mDevSnTextView = (TextView) findViewById(R.id.socket_sn_tv);
		socketsn = getIntent().getStringExtra("acsn");
		mDevSnTextView.setText(socketsn);
		mDevRenameEditText = (EditText) findViewById(R.id.dev_name_input);
		mDevRenameClearImageView = (ImageView) findViewById(R.id.socket_renameclear_img);
		mDevRenameClearImageView.setOnClickListener(this);
		mAnalysisButton = (Button) findViewById(R.id.socket_analysis_btn);
		mAnalysisButton.setOnClickListener(this);
	}

	private void initTitleBar() {
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("WIFI配置");
	}

	/**
	 * The handler expects msg.obj to be a BindDeviceResult and compares server.resultcode against
	 * fixed strings. For example, "nodevice" produces a toast and then finish().
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case ModelType.BindDevice:
				// 第一次绑定成功
				if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
					mWaitingDialog.dismiss();
				}
				BindDeviceResult bindDeviceResult = (BindDeviceResult) msg.obj;
				// "done" is a first-time bind. It adds the SN as a friend, shows a waiting dialog,
				// and after 38000 ms asks the XMPP manager to check the status of all devices.
				if (bindDeviceResult.server.resultcode.equals("done")) {
					Toast.makeText(
							SmartSocketBindActivity.this,
							getString(R.string.devicemanagebuttonclicklistener_regopt_success),
							Toast.LENGTH_SHORT).show();
					addFriend(socketsn); /*
										 * 将该SN加入到XMPP的好友列表当中
										 */
					showWaitingSocketDialog("等待设备重启配网中。。。", "等待超时");

					// This plain Handler is created on the thread running handleMessage, so the
					// delayed runnable runs on that same looper.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							ChiqAcApplication.get().mAcOperation.getXmppManager()
									.checkAllDeviceStatus();
						}
					}, 38000);

				}
				// 重复绑定
				else if (bindDeviceResult.server.resultcode.equals("yetbind")) {
					// "yetbind" takes the same path as "done", showing only a different toast.
					Toast.makeText(
							SmartSocketBindActivity.this,
							getString(R.string.devicemanagebuttonclicklistener_regopt_yetbind),
							Toast.LENGTH_SHORT).show();
					addFriend(socketsn); /*
										 * 将该SN加入到XMPP的好友列表当中
										 */
					showWaitingSocketDialog("等待设备重启配网中。。。", "等待超时");

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							ChiqAcApplication.get().mAcOperation.getXmppManager()
									.checkAllDeviceStatus();
						}
					}, 38000);

				}
				// 设备不存在
				else if (bindDeviceResult.server.resultcode.equals("nodevice")) {
					Toast.makeText(
							SmartSocketBindActivity.this,
							getString(R.string.devicemanagebuttonclicklistener_regopt_err_nodevice),
							Toast.LENGTH_SHORT).show();
					// Both error results and any unknown code close the screen, so the user has to
					// begin configuration again.
					finish();
				}
				// vcode错误
				else if (bindDeviceResult.server.resultcode
						.equals("vcode err")) {
					Toast.makeText(
							SmartSocketBindActivity.this,
							getString(R.string.devicemanagebuttonclicklistener_vcode_err),
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(
							SmartSocketBindActivity.this,
							getString(R.string.devicemanagebuttonclicklistener_regopt_err),
							Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			}
			// Returning false lets the Handler's own handleMessage also run; that method is not
			// overridden here, so it does nothing.
			return false;
		}
	});

	/*
	 * 发送绑定的请求
	 */
	private void bindDev(String acsn, String vericode) {
		// 按照约定的格式填充好参数
		RequestBindDevice requestBindDevice = new RequestBindDevice();
		// The request carries one BindData entry (SN and verify code) in the acs list, plus the
		// user id from the stored "username" preference. It is wrapped as PhoneData.phone.
		RequestBindDevice.BindData bindData = new RequestBindDevice.BindData();
		bindData.acsn = acsn;
		bindData.vericode = vericode;
		requestBindDevice.acs.add(bindData);
		requestBindDevice.userid = PreferencesService.getInfo("username");
		PhoneData phoneData = new PhoneData();
		phoneData.phone = requestBindDevice;
		// 发送绑定设备的请求
		AsyncTaskManager.getInstance().bindDevice(
				ModelType.BindDevice, phoneData, mHandler);
	}

	/*
	 * 将该SN加入到XMPP的好友列表当中
	 */
	private void addFriend(String sn) {
		// 调用添加好友接口
		ChiqAcApplication.get().mAcOperation.addFriend(sn);
		Log.i("jdoe", "add the friend in xmpp " + sn);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.socket_analysis_btn:
			// The SN is forwarded as "acsn", and finish() removes this screen, so pressing back
			// does not return to it.
			Intent intent = new Intent();
			intent.putExtra("acsn", socketsn);
			intent.setClass(this, SmartSocketAnalyzeActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}
}
