/*
 * Takes a new connection verification code twice and passes it to the air conditioner through the
 * application's mAcOperation.setAcWifi. The text watchers keep the OK button disabled until both
 * entries are long enough and match. A click then sends the first entry and shows a
 * success-and-reboot toast without closing the screen.
 */
package com.syvovio.aircontrol.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;

public class ACModifyVerifyCodeActivity extends ACActivity implements TextWatcher {
	/** 验证码编辑框 */
	private EditText mEditCode, mEditAgain;
	private Button mBtnOK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_modify_verify_code_activity);
		initTitleBar();
		initView();
	}

	private void initTitleBar() {
		setBackView(findViewById(R.id.ivBack));
		TextView mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("连接验证");
	}

	private void initView() {
		mEditCode = (EditText) findViewById(R.id.etCode);
		mEditAgain = (EditText) findViewById(R.id.etAgain);

		mEditCode.addTextChangedListener(this);
		mEditAgain.addTextChangedListener(this);

		mBtnOK = (Button) findViewById(R.id.btnOK);
		mBtnOK.setOnClickListener(this);
	}

	/**
	 * 按钮点击事件
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btnOK:
			ChiqAcApplication app = ChiqAcApplication.get();
			// Only the first field is sent; the second field is used only for the match check in
			// afterTextChanged.
			app.mAcOperation.setAcWifi(mEditCode.getText().toString());
			Toast.makeText(this, getString(R.string.setting_success_and_reboot), Toast.LENGTH_SHORT).show();
			break;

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
		// Both entries need at least 10 characters and must match, ignoring case. For example,
		// "ABCDEF1234" and "abcdef1234" enable the button, while a 9-character pair, or any
		// difference beyond letter case, disables it.
		if (mEditCode.getText().length() >= 10 && mEditAgain.getText().length() >= 10
				&& mEditCode.getText().toString().equalsIgnoreCase(mEditAgain.getText().toString())) {
			mBtnOK.setEnabled(true);
		} else {
			mBtnOK.setEnabled(false);
		}

	}
}
