/*
 * Changes the user's login password. The OK button is enabled only when each of the three fields
 * holds at least 6 characters. On click, the new password must match its repeat and be at most 18
 * characters. UserUnit.changePassword then runs on a background thread, and its outcome is posted
 * to the mModifyPassword handler, which dismisses the waiting dialog shown before the thread
 * started and toasts the result.
 */
package com.syvovio.aircontrol.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.data.center.Constants;
import com.syvovio.ipp.chuser.exception.IPPUserException;
import com.syvovio.ipp.chuser.user.UserUnit;

public class ACModifyPasswordActivity extends ACActivity implements TextWatcher {
    
    private EditText mEditPwdOld;
    private EditText mEditPwdNew;
    private EditText mEditRePwdNew;
    private Button mButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_modify_password_activity);
        initTitleBar();
        initView();
    }
    private void initTitleBar() {
        // left back key
        setBackView(findViewById(R.id.ivBack));

        ((TextView)findViewById(R.id.title)).setText("修改登录密码");
    }
    private void initView(){
        mEditPwdOld = (EditText) findViewById(R.id.etPwdOld);
        mEditPwdNew = (EditText) findViewById(R.id.etPwdNew);
        mEditRePwdNew = (EditText) findViewById(R.id.etRePwdNew);
        mButton = (Button) findViewById(R.id.btnOK);
        mButton.setOnClickListener(this);
        
        mEditPwdOld.addTextChangedListener(this);
        mEditPwdNew.addTextChangedListener(this);
        mEditRePwdNew.addTextChangedListener(this);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnOK:
                String mReNewPassword = mEditRePwdNew.getText().toString();
                String mNewPassword = mEditPwdNew.getText().toString();
                // Empty or mismatched new passwords stop here with a toast and never reach the
                // server.
                if(TextUtils.isEmpty(mReNewPassword) || TextUtils.isEmpty(mNewPassword) || !TextUtils.equals(mReNewPassword, mNewPassword)){
                    Toast.makeText(getApplicationContext(), "新密码和重复新密码不一致，请重新输入", Toast.LENGTH_LONG).show();
                }else if(mNewPassword.length() > 18){
                    Message msg = Message.obtain();
                    msg.what = Constants.MODIFY_PWD_EXCEPTION;
                    msg.obj = "请输入有效密码(6-18位)";
                    mModifyPassword.sendMessage(msg);
                }else{
                    setNewPassword(mEditPwdOld.getText().toString(), mEditPwdNew.getText().toString());
                }
                break;
            default:
                break;
        }
        
    }
    private Handler mModifyPassword = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.MODIFY_PWD_SUCCESS:
                    // The Boolean returned by changePassword on the worker thread.
                    boolean result = (Boolean)msg.obj;
                    dismissWaitingDialog();
                    if(result){
                        Toast.makeText(ACModifyPasswordActivity.this, 
                                getString(R.string.user_info_update_success), 0).show();
                        finish();
                    }else{
                        Toast.makeText(ACModifyPasswordActivity.this, getString(R.string.psw_modify_failed), 0).show();
                    }
                    break;
                case Constants.MODIFY_PWD_EXCEPTION:
                    dismissWaitingDialog();
                    String content = (String)msg.obj;
                    // Rewrites the server's "password incorrect" message so the toast names the
                    // old password.
                    if(TextUtils.equals(content, "密码不正确")){
                        content = "原密码不正确";
                    }
                    Toast.makeText(ACModifyPasswordActivity.this, content, 0).show();
                    break;
                default:
                    break;
            }
        }
        
    };
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }
    @Override
    public void afterTextChanged(Editable s) {
        // Every edit in any of the three fields recomputes the button state from all three
        // lengths.
        mButton.setEnabled(isValid());
        
    }
    private boolean isValid(){
        return mEditPwdNew.getText().length()>=6 && mEditPwdOld.getText().length()>=6 && mEditRePwdNew.getText().length() >= 6;
    }
    /**
     * The finally block sends msg whether changePassword returns or throws IPPUserException, and
     * the handler delivers it on the main thread for the UI updates.
     */
    private void setNewPassword(final String oldPsw, final String newPsw){
        showWaitingDialog(R.string.waitting_setting, R.string.loading_time_out);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    UserUnit userunit = new UserUnit();
                    boolean result = userunit.changePassword(oldPsw, newPsw);
                    msg.what = Constants.MODIFY_PWD_SUCCESS;
                    msg.obj = result;
                } catch (IPPUserException e) {
                    e.printStackTrace();
                    msg.what = Constants.MODIFY_PWD_EXCEPTION;
                    msg.obj = e.getMessage();
                }finally{
                    mModifyPassword.sendMessage(msg);
                }
                
            }
        }).start();
    }

}
