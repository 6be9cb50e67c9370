/*
 * Screen for entering a new device Wi-Fi password twice. One TextWatcher re-runs isValid after
 * every edit in either field and enables the confirm button only when the check passes. Confirm
 * sends the first field's text through mApp.mAcOperation.setAcWifi and closes the screen.
 */
package com.syvovio.aircontrol.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.widges.ACCustomEditText;

public class ACWifiPwdModifyActivity extends ACActivity implements View.OnClickListener{

    private ACCustomEditText mNewWifiPwd;
    private ACCustomEditText mWifiPwdRepeat;
    private Button mModifyConfirm;

    /**
     * Shared by both fields, so editing either one re-checks the pair.
     */
    private TextWatcher mWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void afterTextChanged(Editable s) {
            mModifyConfirm.setEnabled(isValid());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_wifi_modify);
        
        initTitleBar();
        
        mDataPool = mApp.mAcOperation.getData();

        initViews();
        initListener();
    }

    private void initViews() {

        mNewWifiPwd = (ACCustomEditText)findViewById(R.id.newPassword);
        mWifiPwdRepeat = (ACCustomEditText)findViewById(R.id.newPasswordRepeat);
        // isValid accepts only exactly 10 characters in each field, matching the limit passed
        // here.
        mNewWifiPwd.setUserNameMaxLength(10);
        mWifiPwdRepeat.setUserNameMaxLength(10);
        mModifyConfirm = (Button)findViewById(R.id.modifyConfirm);
    }

    private void initListener() {

        mNewWifiPwd.addTextChangedListener(mWatcher);
        mWifiPwdRepeat.addTextChangedListener(mWatcher);
        mModifyConfirm.setOnClickListener(this);
    }
    
    private void initTitleBar() {
    	
    	findViewById(R.id.ivBack).setOnClickListener(this);
    	((TextView)findViewById(R.id.title)).setText("设备密码");
    }

    /**
     * True only when both fields hold exactly 10 characters and match. For example, "abcdefghij"
     * typed twice passes. A mismatch at full length shows a toast on every such edit and returns
     * false.
     */
    private boolean isValid() {

        boolean isValid = false;

        Editable pwd = mNewWifiPwd.getText();

        if (!TextUtils.isEmpty(pwd) && (pwd.length() == 10)) {

            Editable pwdRepeat = mWifiPwdRepeat.getText();
            if (!TextUtils.isEmpty(pwdRepeat) && (pwdRepeat.length() == 10)) {

                if (!mNewWifiPwd.getText().toString().equals(mWifiPwdRepeat.getText().toString())) {
                    Toast.makeText(this, getString(R.string.twice_psw_differ), Toast.LENGTH_SHORT).show();
                } else {
                    isValid = true;
                }
            }
        }
        return isValid;
    }
    
    @Override
    public void onClick(View view) {
    	
    	switch (view.getId()) {
		
    	case R.id.ivBack:
			
			this.finish();
			break;
			
    	case R.id.modifyConfirm:

	        // The new password is sent in every case, but the success-and-reboot toast appears
	        // only when the data pool holds a non-empty AcSn. The screen closes either way.
	        mApp.mAcOperation.setAcWifi(mNewWifiPwd.getText().toString());
	        if (!TextUtils.isEmpty(mDataPool.AcSn)) {
	            Toast.makeText(this, getString(R.string.setting_success_and_reboot), Toast.LENGTH_SHORT).show();
	        }
	        this.finish();
	        break;

		default:
			break;
		}
    }

}
