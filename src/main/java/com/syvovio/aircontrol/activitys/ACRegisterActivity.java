/*
 * Drives a phone-number sign-up screen. Typing a valid mobile number starts an asynchronous check
 * for an existing account, tapping mTvGet requests an SMS code, and submit sends the number, code
 * and password for registration. Each request goes through AsyncTaskManager with one lazily
 * created UserUnit and reports back as a message to mRegisterHandler, which toggles mTvGet and
 * shows toasts. The submit button tracks isValid(), which is re-evaluated whenever any of the
 * three fields or the agreement box changes.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.data.center.Constants;
import com.syvovio.aircontrol.list.OperationType;
import com.syvovio.aircontrol.tools.UtilTools;
import com.syvovio.ipp.chuser.user.UserInfo;
import com.syvovio.ipp.chuser.user.UserUnit;

public class ACRegisterActivity extends ACActivity{

    private EditText mEtTel;
    private EditText mEtVerifyCode;
    private EditText mEtPwd;
    private Button mBtnRegister;
    private CheckBox mCbAgreement;
    private TextView mTvGet;
    private UserUnit mUserUnit;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so results
     * arrive on the UI thread. msg.obj holds a Boolean for the success and fail cases and a String
     * for the exception case, and the casts rely on that.
     */
    private Handler mRegisterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OperationType.AC_IS_USER_EXIST_SUCCESS:
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        // An existing account blocks code requests. mTvGet stays disabled until an
                        // exception message, the delay message or an AC_IS_USER_EXIST_FAIL
                        // carrying false enables it again.
                        mTvGet.setEnabled(false);
                        Toast.makeText(ACRegisterActivity.this, getString(R.string.user_already_exist),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case OperationType.AC_USER_REGISTER_SUCCESS:

                    boolean result1 = (boolean) msg.obj;
                    if (result1) {
                        Toast.makeText(ACRegisterActivity.this,
                                getString(R.string.register_success), Toast.LENGTH_SHORT)
                                .show();
                        // The screen closes only on a true result; a false result leaves the
                        // filled form in place.
                        finish();
                    }
                    break;
                case OperationType.AC_USER_UNIT_EXCEPTION:
                    // Only this exact error text maps to the localized wrong-code message; any
                    // other error text is shown to the user as it arrived.
                    if (TextUtils.equals((String)msg.obj,"error：smsauth code not found") ){
                        Toast.makeText(ACRegisterActivity.this,
                                getResources().getString(R.string.Verification_wrong), Toast.LENGTH_SHORT)
                                .show();
                    }else {
                        Toast.makeText(ACRegisterActivity.this, (String) msg.obj, Toast.LENGTH_SHORT)
                                .show();
                    }
                    // Every error re-enables the code button so the user can request a new code.
                    mTvGet.setEnabled(true);
                    break;
                case OperationType.AC_USER_GET_SMS_SUCCESS:
                    boolean reslt = (boolean)msg.obj;
                    if (reslt){
                        mTvGet.setEnabled(false);
                        // re-enable the "get code" button after one minute
                        mRegisterHandler.sendEmptyMessageDelayed(Constants.VERCODE_DELAY, 60 * 1000);
                        Toast.makeText(ACRegisterActivity.this, getString(R.string.get_veri_code_twice),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Arrives 60 * 1000 = 60000 ms after a successful SMS request, posted by the
                // delayed send above.
                case Constants.VERCODE_DELAY:
                    mTvGet.setEnabled(true);
                    break;
                case OperationType.AC_IS_USER_EXIST_FAIL:
                    boolean result2 = (boolean)msg.obj;
                    // Only a false result changes state; a true result leaves mTvGet as it was.
                    if (!result2){
                        mTvGet.setEnabled(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Watches only the phone field and does more than mWatcher: every edit whose result passes
     * isMobileNo sends a new existence check.
     */
    private TextWatcher mTelWatcher = new TextWatcher(){

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Validity is updated before the existence request is queued, so the button reflects
            // the new text at once.
            mBtnRegister.setEnabled(isValid());
            if (UtilTools.isMobileNo(s.toString())){
                checkUserExist(s.toString());
            }
        }
    };

    /**
     * Shared by the verification-code and password fields, which only affect whether submit is
     * enabled.
     */
    private TextWatcher mWatcher = new TextWatcher(){

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mBtnRegister.setEnabled(isValid());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_register_activity);
        initTitleBar();
        initView();
    }

    private void initView() {
        mEtTel = (EditText)findViewById(R.id.etTel);
        mEtVerifyCode = (EditText)findViewById(R.id.etVerifyCode);
        mEtPwd = (EditText)findViewById(R.id.etPassword);
        mBtnRegister = (Button)findViewById(R.id.submit);
        mCbAgreement = (CheckBox)findViewById(R.id.cbAgree);

        mTvGet = (TextView)findViewById(R.id.tvGet);
        // Clicks on mTvGet, the agreement link and submit are all routed to onClick below and
        // dispatched by view id.
        mTvGet.setOnClickListener(this);

        findViewById(R.id.tvAgreement).setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mEtTel.addTextChangedListener(mTelWatcher);
        mEtPwd.addTextChangedListener(mWatcher);
        mEtVerifyCode.addTextChangedListener(mWatcher);
        // The agreement box is part of isValid(), so toggling it must also re-evaluate the submit
        // button.
        mCbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                mBtnRegister.setEnabled(isValid());
            }
        });
    }

    private void initTitleBar() {
        setBackView(findViewById(R.id.ivBack));
    }

    /**
     * The number is checked locally first; an invalid number only produces a toast and sends no
     * request.
     */
    private void getVerifyCode() {
        String telephone = mEtTel.getText().toString();
        if (!UtilTools.isMobileNo(telephone)) {
            Toast.makeText(this, getString(R.string.input_valid_id), Toast.LENGTH_SHORT).show();
        } else {
            // The UserUnit is created on first use and shared by the SMS, existence and
            // registration requests.
            if (mUserUnit == null) {
                mUserUnit = new UserUnit();
            }
            AsyncTaskManager.getInstance().getSms(telephone, mUserUnit, mRegisterHandler);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submit:
                registerUser();
                break;
            case R.id.tvGet:
                getVerifyCode();
                break;
            case R.id.tvAgreement:
                Intent intent = new Intent(this, ACAgreementActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void checkUserExist(String username) {

        if (mUserUnit == null) {
            mUserUnit = new UserUnit();
        }
        AsyncTaskManager.getInstance().checkUserExist(username, mUserUnit, mRegisterHandler);
    }

    /**
     * With the box checked, a number passing isMobileNo, code "1234" (4 chars) and password
     * "abc123" (6 chars) give true. Code "123" gives false, and an unchecked box gives false
     * whatever the fields hold.
     */
    private boolean isValid() {
        if (mCbAgreement.isChecked()) {
            String telephone = mEtTel.getText().toString();
            return UtilTools.isMobileNo(telephone) &&
                    !TextUtils.isEmpty(mEtVerifyCode.getText()) && mEtVerifyCode.getText().length()>=4 &&
                    !TextUtils.isEmpty(mEtPwd.getText()) && mEtPwd.getText().length()>=6;
        }
        return false;
    }

    private void registerUser() {
        if (mUserUnit == null) {
            mUserUnit = new UserUnit();
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setUserName(mEtTel.getText().toString().trim());
        // The code and password are trimmed here, while isValid() measured their untrimmed
        // lengths. The result arrives as AC_USER_REGISTER_SUCCESS or AC_USER_UNIT_EXCEPTION on
        // mRegisterHandler.
        AsyncTaskManager.getInstance().registerByPhone(mEtVerifyCode.getText().toString().trim(),
                mEtPwd.getText().toString().trim(), userInfo,
                mUserUnit, mRegisterHandler);
    }

}
