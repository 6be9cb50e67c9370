/*
 * Lets the user ask for a lost password by entering a mobile number. The submit button is enabled
 * or disabled after each edit, based on UtilTools.isMobileNo. Tapping it shows a waiting dialog
 * and passes the number, a new UserUnit and mFetchPassword to AsyncTaskManager. The reply arrives
 * on mFetchPassword, which closes the dialog and shows the outcome.
 */
package com.syvovio.aircontrol.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.list.OperationType;
import com.syvovio.aircontrol.tools.Logger;
import com.syvovio.aircontrol.tools.UtilTools;
import com.syvovio.ipp.chuser.user.UserUnit;

/**
 * 获取密码页面
 */
public class ACGetPasswordActivity extends ACActivity {
    private Button mBtnGet;
    private EditText mEtTel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_get_password_activity);
        initTitleBar();
        initView();
    }

    private void initView() {
        mBtnGet = (Button) findViewById(R.id.submit);
        mBtnGet.setOnClickListener(this);
        mEtTel = (EditText) findViewById(R.id.etTel);
        mEtTel.addTextChangedListener(mTextWatcher);
    }
    private void initTitleBar() {
    	setBackView(findViewById(R.id.ivBack));
        ((TextView)findViewById(R.id.title)).setText("找回密码");
    }

	/**
	 * On success, the boolean in msg.obj decides the outcome: only true shows a toast and closes
	 * the screen, while false just closes the dialog. On failure, msg.obj holds the message text
	 * shown to the user.
	 */
	private Handler mFetchPassword = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OperationType.AC_FETCH_PASSWORD_SUCCESS:
				boolean result = (Boolean) msg.obj;
				dismissWaitingDialog();
				if (result) {
					Toast.makeText(ACGetPasswordActivity.this, getString(R.string.finding_psw_success), Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			case OperationType.AC_FETCH_PASSWORD_FAILED:
				Logger.d("THH", "ACGetPasswordActivity case AC_FETCH_PASSWORD_FAILED msg.obj=" + msg.obj.toString());
				dismissWaitingDialog();
				Toast.makeText(ACGetPasswordActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
    
    /**
     * Reads the current field text each time it is called, so the result always reflects the
     * latest edit.
     */
    private boolean isValid() {
        String telephone = mEtTel.getText().toString();
        if (!UtilTools.isMobileNo(telephone)) {
            Logger.d("THH", "ACGetPasswordActivity isValid return false------");
            return false;
        }
        
        return true;
    }
    
    private TextWatcher mTextWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // The button state is only refreshed after an edit, so its state before the first
            // keystroke comes from the layout.
            mBtnGet.setEnabled(isValid());
        }
    };
    
    @Override
    public void onClick(View v) {
        // The base class handles clicks first; only the submit id is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submit:
                String telephone = mEtTel.getText().toString();
                fetchPassword(telephone);
                break;

            default:
                break;
        }
    }
    
    private void fetchPassword(String secPhone) {
		showWaitingDialog(R.string.waitting_sending, R.string.waitting_sending_timeout);
		// The dialog is shown before the request starts, so a reply on mFetchPassword always has a
		// dialog to close.
		AsyncTaskManager.getInstance().fetchPassword(secPhone,new UserUnit(),mFetchPassword);
	}
    
}
