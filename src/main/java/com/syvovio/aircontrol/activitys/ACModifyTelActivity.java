/*
 * Lets the user replace the security phone number bound to the account. Every change in any of the
 * three fields reruns isValid, which enables the OK button or disables it. A click sends only the
 * new number and the code to UserUnit.modifySecPhone on a worker thread. The outcome comes back
 * through mModifyTel, which closes the waiting dialog and then either finishes the screen or shows
 * the error text.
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
import com.syvovio.aircontrol.tools.UtilTools;
import com.syvovio.ipp.chuser.exception.IPPUserException;
import com.syvovio.ipp.chuser.user.UserUnit;

/**
 * 修改手机号
 * 
 */
public class ACModifyTelActivity extends ACActivity implements TextWatcher {

    private EditText mEditTelNew, mEditTelOld, mEditVerifyCode;
    private Button mBtnOK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_modify_tel_activity);
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        setBackView(findViewById(R.id.ivBack));
        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText("修改密保手机");
    }

    private void initView() {
        mEditTelNew = (EditText) findViewById(R.id.etTelNew);
        mEditTelOld = (EditText) findViewById(R.id.etTelOld);
        mEditVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
        mBtnOK = (Button) findViewById(R.id.btnOK);
        // The activity itself handles clicks; onClick passes each click to the parent before it
        // checks for the OK button.
        mBtnOK.setOnClickListener(this);

        mEditTelNew.addTextChangedListener(this);
        mEditTelOld.addTextChangedListener(this);
        mEditVerifyCode.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btnOK:
            modifyTel(mEditTelNew.getText().toString(), mEditVerifyCode.getText().toString());
            break;
        default:
            break;
        }
    }

    /**
     * The handler is built with the activity on the main thread, so handleMessage runs there and
     * may touch views. A what of 1 means success; any other value, including the default 0 left
     * after an exception, shows msg.obj as the message.
     */
    private Handler mModifyTel = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissWaitingDialog();
            if (msg.what == 1) {
                Toast.makeText(ACModifyTelActivity.this, getString(R.string.user_info_update_success), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(ACModifyTelActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void modifyTel(final String tel, final String code) {
        showWaitingDialog(R.string.waitting_setting, R.string.loading_time_out);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    // A true result maps to 1 and false maps to 0. If the call throws, what stays
                    // 0 and obj holds the exception message.
                    msg.what = new UserUnit().modifySecPhone(tel, code) ? 1 : 0;
                } catch (IPPUserException e) {
                    msg.obj = e.getMessage();
                } finally {
                    // The message is sent from finally so the handler gets a reply on both the
                    // result path and the exception path, and the waiting dialog is dismissed
                    // either way.
                    mModifyTel.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        mBtnOK.setEnabled(isValid());
    }

    /**
     * With code "1234" and two numbers that isMobileNo accepts, this returns true; a
     * three-character code gives false whatever the numbers are. The old number is only checked
     * here and is never sent.
     */
    private boolean isValid() {
        return (mEditVerifyCode.getText().length() >= 4) && UtilTools.isMobileNo(mEditTelNew.getText().toString())
                && UtilTools.isMobileNo(mEditTelOld.getText().toString());
    }

}
