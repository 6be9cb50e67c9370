/*
 * Edits the Wi-Fi name and password that the air conditioner should join, and offers a reset back
 * to direct mode. When the remember box was checked last time, the fields are filled from
 * PreferencesService, and the check box writes its state to preferences as soon as it changes. OK
 * stores the name and password, passes them to mAcOperation.localSetWifiInfo and closes the
 * screen. Reset asks for confirmation in an ACDialog before it calls resetAc2Local.
 */
package com.syvovio.aircontrol.activitys;

import android.content.DialogInterface;
import android.os.Bundle;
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

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.tools.PreferencesService;

public class ACOtherNetActivity extends ACActivity implements TextWatcher {

    private EditText mEditNet, mEditPassword;
    private Button mBtnOK;
    private CheckBox mCBRemeber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_modify_net_activity);
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        setBackView(findViewById(R.id.ivBack));
        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText("网络设置");
    }

    private void initView() {
        mEditNet = (EditText) findViewById(R.id.etNetName);
        mEditPassword = (EditText) findViewById(R.id.etPassword);
        mBtnOK = (Button) findViewById(R.id.btnOK);
        mBtnOK.setOnClickListener(this);
        findViewById(R.id.btnReset).setOnClickListener(this);
        // The remember flag decides whether the saved name and password are restored, and it also
        // sets the starting state of the check box.
        boolean isCheck = PreferencesService.getBoolean("NetRemeber", false);
        if (isCheck) {
            String netName = PreferencesService.getString("NetName");
            mEditNet.setText(netName);
            String netPwd = PreferencesService.getString("NetPassword");
            mEditPassword.setText(netPwd);
        }

        // The watchers are attached after the restored text is set, so prefilling does not run
        // afterTextChanged. The OK button keeps its layout state until the user types.
        mEditNet.addTextChangedListener(this);
        mEditPassword.addTextChangedListener(this);

        mCBRemeber = (CheckBox) findViewById(R.id.cbRemeber);
        // The checked state is set before the listener is attached, so restoring it does not write
        // the preference back.
        mCBRemeber.setChecked(isCheck);
        mCBRemeber.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesService.putBoolean("NetRemeber", isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.btnOK:
                String netName = mEditNet.getText().toString();
                String netPwd = mEditPassword.getText().toString();
                // The name and password are saved on every OK click, whatever the remember box
                // says; the box only controls whether they are loaded next time.
                PreferencesService.setString("NetName", netName);
                PreferencesService.setString("NetPassword", netPwd);

                ChiqAcApplication app = ChiqAcApplication.get();
                app.mAcOperation.localSetWifiInfo(netName, netPwd);
                finish();
                break;
            case R.id.btnReset:
                // Only the right button is given mOnDialogClick, so only that button can start the
                // reset.
                new ACDialog(this, 2).setDialogTitle(R.string.reset_direct_mode)
                        .setDialogMessage(R.string.is_reset_direct_mode).setLeftButton(R.string.dialog_cancel, true)
                        .setRightButton(R.string.dialog_ok, mOnDialogClick).show();
                break;
            default:
                break;
        }
    }

    /**
     * Acts only when which equals BUTTON_NEUTRAL. It dismisses the dialog, shows the tip, asks
     * mAcOperation to reset to local mode and finishes the activity; every other value is ignored.
     */
    private DialogInterface.OnClickListener mOnDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEUTRAL:
                    dialog.dismiss();
                    Toast.makeText(ACOtherNetActivity.this, getString(R.string.reset_ac_direct_mode_tip), Toast.LENGTH_SHORT).show();
                    ChiqAcApplication.get().mAcOperation.resetAc2Local();
                    ACOtherNetActivity.this.finish();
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
        // OK is enabled only when both fields are non-empty. For example, a network name with an
        // empty password disables it.
        if (TextUtils.isEmpty(mEditNet.getText()) || TextUtils.isEmpty(mEditPassword.getText())) {
            mBtnOK.setEnabled(false);
        } else {
            mBtnOK.setEnabled(true);
        }

    }
}
