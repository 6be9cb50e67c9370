/*
 * Screen that sets a nickname for a smart box whose acsn arrives as an intent extra. It registers
 * itself as the device-list observer on the application's shared mAcOperation and deregisters when
 * finishing. The confirm button trims the input and rejects an empty name with a toast; otherwise
 * it sends a ModifyName request through AsyncTaskManager using the operation object's handler. The
 * outcome is handled in refreshAcName, and the other observer callbacks do nothing.
 */
package com.syvovio.aircontrol.smartbox;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.data.center.ModelType;
import com.syvovio.aircontrol.data.model.ModifyName;
import com.syvovio.aircontrol.data.model.PhoneData;
import com.syvovio.aircontrol.data.model.ResponseGpsInfo;
import com.syvovio.aircontrol.operation.AcDeviceListObersver;

/**
 * 修改智能盒子名字
 */
public class ModifySmartBoxNickNameActivity extends Activity implements View.OnClickListener,AcDeviceListObersver{

	private EditText nickNameEt;
	private Context mContext;
	private ChiqAcApplication mApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adddevice2);
		mContext = this;
		mApp = (ChiqAcApplication)getApplication();
		// Registration replaces whatever observer the shared operation object had before.
		mApp.mAcOperation.setDeviceListObersver(this);
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing only when finishing keeps the observer in place during a plain pause, such as
		// while the rename request is still outstanding.
		if (isFinishing()) {
			mApp.mAcOperation.setDeviceListObersver(null);
		}
	}

	private void initView() {
		nickNameEt = (EditText)findViewById(R.id.et_nickname);
		Button confirmBt = (Button)findViewById(R.id.bt_confirm);
		ImageView backIm = (ImageView)findViewById(R.id.back_image);
		backIm.setOnClickListener(this);
		confirmBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		case R.id.bt_confirm:
			String nickName = nickNameEt.getText().toString().trim();
			// Trimming first means input made only of spaces counts as empty.
			if(!TextUtils.isEmpty(nickName)){
				modifyAcName(getIntent().getStringExtra("acsn"), nickName);
			}else{
				Toast.makeText(mContext, getString(R.string.ac_name_cannot_null), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	
	/*修改设备别名*/
	public void modifyAcName(String deviceCode, String name) {
		ModifyName modify = new ModifyName();
		modify.accode = deviceCode;
		modify.newname = name;
		PhoneData data = new PhoneData();
		data.phone = modify;
		// The reply goes to mAcOperation's handler, not to this activity.
		AsyncTaskManager.getInstance().modifyAcName(
				ModelType.MODIFYNAME, data, mApp.mAcOperation.getHandler());
	}

	@Override
	public void init(String slaveId) {
		
	}

	@Override
	public void isEmpty() {
		
	}

	@Override
	public void refreshAcName(String result) {
		// Only the exact string "success" closes the screen; any other result keeps it open so the
		// user can retry.
		if(result.equals("success")){
			Toast.makeText(mContext, getString(R.string.set_nickname_success), Toast.LENGTH_SHORT).show();
			finish();
		}else{
			Toast.makeText(mContext, getString(R.string.set_nickname_failed), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void xmppPresenceOnline(String slaveId) {
		
	}

	@Override
	public void xmppPresenceOff(String slaveId) {
		
	}

	@Override
	public void userGps(ResponseGpsInfo result) {
		
	}

	@Override
	public void deviceListFinished() {
		
	}

	@Override
	public void ippDeviceRemove(String slaveId) {
		
	}
}
