package com.syvovio.aircontrol.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.tools.UtilTools;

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
        mBtnOK.setOnClickListener(this);

        // All three fields share this watcher, so an edit in any one of them re-evaluates the OK
        // button through afterTextChanged.
        mEditTelNew.addTextChangedListener(this);
        mEditTelOld.addTextChangedListener(this);
        mEditVerifyCode.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        default:
            break;
        }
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
     * OK is enabled only when the verification code has at least 4 characters and both the new and
     * the old number pass UtilTools.isMobileNo. An empty field therefore keeps the button
     * disabled.
     */
    private boolean isValid() {
        return (mEditVerifyCode.getText().length() >= 4) && UtilTools.isMobileNo(mEditTelNew.getText().toString())
                && UtilTools.isMobileNo(mEditTelOld.getText().toString());
    }

}
