/*
 * Shows a smart socket's live readings and its hardware version. onCreate displays a waiting
 * dialog and calls querySocketStatus. The reply arrives through SocketCmdListener.parseCmd, which
 * is registered in onResume and cleared in onPause, so replies are only handled while the screen
 * is in the foreground. A reply with cmd 6 dismisses the dialog and fills the text views.
 */
package com.syvovio.aircontrol.smartsocket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.activitys.ACActivity;
import com.syvovio.aircontrol.operation.SocketCmdListener;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Socket 主菜单  设备信息显示
 * */
public class SmartSocketDeviceInfoActivity extends ACActivity implements SocketCmdListener {

	/* view */
	private TextView mVoltage;       	    // 电压
	private TextView mElectricity;      	// 电流
	private TextView mPowerDissipation;     // 功率
	private TextView mIntensity; 			// 光照强度
	private TextView mEnvironmentTemperature; //环境温度
	private TextView mEnvironmentHumidity; //空气湿度
	
	private TextView mSn;	//	设备sn
	private TextView mVersion; //设备软件版本
	private TextView mElectricQuantity; //用电量
	private TextView mHWVersion;  //设备硬件版本
	/* var */
	private ChiqAcApplication mApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smartsocket_device_info);
		initTitleBar();
		initView();
		getDeviceInfo();
	}
	
	private void initTitleBar() {
		setBackView(findViewById(R.id.ivBack));
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("设备信息");
	}
	
	
	public void initView() {
		// mApp must be set here because onResume and onPause use it to attach and detach the
		// listener.
		mApp = ChiqAcApplication.get();
		mVoltage = (TextView)findViewById(R.id.voltage);
		mElectricity = (TextView)findViewById(R.id.electricity);
		mPowerDissipation = (TextView)findViewById(R.id.power_dissipation);
		mIntensity = (TextView)findViewById(R.id.intensity);
		mEnvironmentTemperature = (TextView)findViewById(R.id.environment_temperature);
		mEnvironmentHumidity = (TextView)findViewById(R.id.environment_humidity);
		mElectricQuantity = (TextView)findViewById(R.id.electric_quantity);
		mHWVersion = (TextView)findViewById(R.id.hw_version);
	}
	
	
	public static final int UPDATE_DEVICE_INFO = 1001;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (isActivityEnd) {
				return;
			}
			switch (msg.what) {
			
			}
		}
	};
	
	
	public void getDeviceInfo() {
		// The timeout message id passed here lets the dialog report a time-out if no cmd 6 reply
		// ever dismisses it.
		showWaitingSocketControlDialog(
				R.string.devicemanagebuttonclicklistener_load_data,
				R.string.loading_time_out);
		ChiqAcApplication.get().mAcOperation.querySocketStatus();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		mApp.mAcOperation.setSocketCmdListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the listener stops replies from updating this screen's views while it is
		// paused.
		mApp.mAcOperation.setSocketCmdListener(null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	@Override
	public void parseCmd(JSONObject json) {
		try {
			int cmd = json.getInt("cmd");
			
			// Only cmd 6 is handled. Any other cmd leaves the waiting dialog open and the views
			// unchanged.
			if (cmd == 6) {
				dismissWaitingDialog();
				// Each value is copied as a string. If a key is missing, getString throws, so the
				// views after it stay unset even though the dialog is already gone.
				mVoltage.setText(json.getString("vol"));
				mElectricity.setText(json.getString("cur"));
				mPowerDissipation.setText(json.getString("power"));
				mIntensity.setText(json.getString("lux"));
				mEnvironmentTemperature.setText(json.getString("temp"));
				mEnvironmentHumidity.setText(json.getString("humi"));
				mElectricQuantity.setText(json.getString("kwh"));
				// The hardware version does not come from this JSON. It is read from the socket
				// status that mAcOperation keeps in its data.
				mHWVersion.setText(ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.hw_ver);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
		
	
}
