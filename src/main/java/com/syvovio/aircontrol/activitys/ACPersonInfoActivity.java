/*
 * Shows and edits the signed-in user's nickname, real name and phone number, and links to the
 * password change, phone change and logout. onCreate starts getPrivateInfo, whose worker thread
 * fetches UserInfo and posts it to mHandler. mHandler is the single main-thread handler and also
 * receives update results, errors and the delayed logout. Tapping a row swaps it for an inline
 * editor via showEditView. The editor's IME action checks the input, copies it into mUserInfo and
 * sends the whole object with setNewUserInfo.
 */
package com.syvovio.aircontrol.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.data.center.AcWorkModel;
import com.syvovio.aircontrol.data.center.Constants;
import com.syvovio.aircontrol.list.ACHandling;
import com.syvovio.aircontrol.tools.PreferencesService;
import com.syvovio.aircontrol.tools.UtilTools;
import com.syvovio.ipp.chuser.exception.IPPUserException;
import com.syvovio.ipp.chuser.user.UserInfo;
import com.syvovio.ipp.chuser.user.UserUnit;

/**
 * 个人信息
 * 
 */
public class ACPersonInfoActivity extends ACActivity implements TextView.OnEditorActionListener {

    /**
     * These values select what showEditView shows; NONE hides every editor and shows all three
     * rows.
     */
    private static final int NONE = 0;
    /** 用户编辑昵称 */
    private static final int NICK = 1;
    /** 用户编辑名字 */
    private static final int NAME = 2;
    /** 用户编辑电话号码 */
    private static final int TEL = 3;

    private EditText mNickEdit;
    private UserUnit mUserUnit;
    private TextView mNickText;
    private View mNickView;
    private TextView mNameText;
    private View mNameView;
    private TextView mTelText;
    private View mTelView;
    private EditText mNameEdit;
    private EditText mTelEdit;
    /**
     * This is set only by the GET_USER_INFO message. While it is null, onEditorAction just closes
     * the editors, so no update can be sent before the fetch succeeds.
     */
    private UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_person_info_activity);
        initTitleBar();
        initView();
        getPrivateInfo();
    }

    private void initTitleBar() {
        setBackView(findViewById(R.id.ivBack));
        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText("个人信息");
    }

    private void initView() {

        mDataPool = mApp.mAcOperation.getData();

        mNickView = findViewById(R.id.rlNick);
        mNickEdit = (EditText) findViewById(R.id.etNick);
        mNickText = (TextView) findViewById(R.id.tvNick);
        mNickView.setOnClickListener(this);
        mNickEdit.setOnEditorActionListener(this);

        mNameView = findViewById(R.id.rlName);
        mNameEdit = (EditText) findViewById(R.id.etName);
        mNameText = (TextView) findViewById(R.id.tvName);
        mNameView.setOnClickListener(this);
        mNameEdit.setOnEditorActionListener(this);

        mTelView = findViewById(R.id.rlTel);
        mTelEdit = (EditText) findViewById(R.id.etTel);
        mTelText = (TextView) findViewById(R.id.tvTel);
        mTelView.setOnClickListener(this);
        mTelEdit.setOnEditorActionListener(this);

        findViewById(R.id.tvModifyPassword).setOnClickListener(this);
        findViewById(R.id.tvModifyTel).setOnClickListener(this);
        findViewById(R.id.btLogout).setOnClickListener(this);

        // One UserUnit instance serves both the fetch thread and the update threads.
        mUserUnit = new UserUnit();
    }

    /**
     * 按钮点击事件
     * @param v
     */
    @Override
    public void onClick(final View v) {
        super.onClick(v);
        // Views are compared by identity, so each of the three rows opens its own editor. Any
        // other click first closes an open editor without saving its text.
        if (mNickView == v) {
            showEditView(NICK);
        } else if (mNameView == v) {
            showEditView(NAME);
        } else if (mTelView == v) {
            showEditView(TEL);
        } else {
            showEditView(NONE);
            if (v.getId() == R.id.tvModifyPassword) {
                // 修改密码
                Intent intent = new Intent(this, ACModifyPasswordActivity.class);
                startActivity(intent);
            } else if (v.getId() == R.id.tvModifyTel) {
                // 修改手机号
                Intent intent = new Intent(this, ACModifyTelActivity.class);
                startActivity(intent);
            } else if (v.getId() == R.id.btLogout) {
                // Logout is refused while the mobile work mode is Local.
                if (ACHandling.currentWorkModel4Mobile == AcWorkModel.Local) {
                    Toast.makeText(this, R.string.do_not_support, Toast.LENGTH_SHORT).show();
                } else {
                    // 注销
                    showWaitingDialog("正在注销...", "注销超时");
                    // The application's service is unbound first. A worker thread then sleeps 5000
                    // ms before posting EXIT_UNLOGIN, so the rest of the logout runs on the main
                    // thread after that delay. An interrupt only ends the sleep early; the message
                    // is still sent.
                    mApp.unbindService();
                    // 等待5秒后处理登出
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // 处理登出事件
                            Message msg = Message.obtain();
                            msg.what = Constants.EXIT_UNLOGIN;
                            mHandler.sendMessage(msg);
                        }
                    }).start();

                }

            }
        }
    }

    /**
     * 显示编辑框
     * @param index
     */
    private void showEditView(int index) {
        // One row at a time swaps with its editor, and the other rows go back to display mode. For
        // example, NAME hides mNameView and shows mNameEdit, while the nick and tel rows stay
        // visible.
        mNickView.setVisibility(index == NICK ? View.GONE : View.VISIBLE);
        mNickEdit.setVisibility(index == NICK ? View.VISIBLE : View.GONE);
        mNameView.setVisibility(index == NAME ? View.GONE : View.VISIBLE);
        mNameEdit.setVisibility(index == NAME ? View.VISIBLE : View.GONE);
        mTelView.setVisibility(index == TEL ? View.GONE : View.VISIBLE);
        mTelEdit.setVisibility(index == TEL ? View.VISIBLE : View.GONE);

        // Each editor starts with the text currently shown in its row, not with the value in
        // mUserInfo.
        if (index == NICK) {
            mNickEdit.setText(mNickText.getText());
        }

        if (index == NAME) {
            mNameEdit.setText(mNameText.getText());
        }

        if (index == TEL) {
            mTelEdit.setText(mTelText.getText());
        }
    }

    /**
     * 输入法动作事件监听器
     * @param v
     * @param actionId
     * @param event
     * @return
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String telephone = mTelEdit.getText().toString();
        if (mUserInfo == null) {
            showEditView(NONE);
            return true;
        }
        // The value 0 (IME_ACTION_UNSPECIFIED) is also what an Enter key press reports, so both
        // Enter and Done submit the field. Other actions are consumed without any change.
        if ((actionId == EditorInfo.IME_ACTION_UNSPECIFIED) || actionId == EditorInfo.IME_ACTION_DONE) {
            if (v == mNickEdit) {
                // A nickname must be 2 to 20 characters long, inclusive. If the check fails, the
                // editor stays open and a toast explains why.
                if ((mNickEdit.length() >= 2) && (mNickEdit.length() <= 20)) {
                    mNickText.setText(mNickEdit.getText());
                    mUserInfo.setNickName(mNickEdit.getText().toString());
                    showEditView(NONE);
                    setNewUserInfo(mUserInfo);
                } else {
                    Toast.makeText(this, getString(R.string.input_valid_nickname), Toast.LENGTH_SHORT).show();
                }
            } else if (v == mNameEdit) {
                // A real name may have 2 to 10 characters. The text view is updated first and
                // setRealName then reads from it, so both hold the same value.
                if ((mNameEdit.length() >= 2) && (mNameEdit.length() <= 10)) {
                    mNameText.setText(mNameEdit.getText());
                    mUserInfo.setRealName(mNameText.getText().toString());
                    showEditView(NONE);
                    setNewUserInfo(mUserInfo);
                } else {
                    Toast.makeText(this, getString(R.string.input_valid_realname), Toast.LENGTH_SHORT).show();
                }
            } else if (v == mTelEdit) {
                // The number must pass isMobileNo and have exactly 11 characters. For example, a
                // 10-digit entry is rejected even if isMobileNo accepts it.
                if (UtilTools.isMobileNo(telephone) && (mTelEdit.length() == 11)) {
                    mTelText.setText(mTelEdit.getText());
                    mUserInfo.setPhoneNum(mTelEdit.getText().toString());
                    showEditView(NONE);
                    setNewUserInfo(mUserInfo);
                } else {
                    Toast.makeText(this, getString(R.string.input_valid_id), Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Every path returns true, so the editor action is always consumed.
        return true;
    }

    /**
     * 请求用户信息
     */
    private void getPrivateInfo() {
        showWaitingDialog(R.string.waitting_personal_info, R.string.loading_time_out);
        // 提交网络请求获取用户信息
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    UserInfo userInfo = mUserUnit.getUserInfo();
                    msg.what = Constants.GET_USER_INFO;
                    msg.obj = userInfo;
                } catch (IPPUserException e) {
                    e.printStackTrace();
                    msg.what = Constants.USER_ERROR;
                    msg.obj = e.getMessage();
                    // The exception id is parsed into arg1 so that the handler can pick out code
                    // 9026.
                    msg.arg1 = Integer.parseInt(e.getExceptionId());
                } finally {
                    // Sending from finally gives mHandler one message per fetch, so the waiting
                    // dialog is dismissed on success and on failure.
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * The handler is built with the activity on the main thread, so every case may update views,
     * and each of the four handled cases dismisses the waiting dialog. GET_USER_INFO fills the
     * rows only when the object is non-null. SET_USER_INFO shows a toast only on a true result.
     * USER_ERROR shows a not-logged-in message for 9026 and a generic failure text for any other
     * code.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.GET_USER_INFO:
                    mUserInfo = (UserInfo) msg.obj;
                    if (mUserInfo != null) {
                        mNickText.setText(mUserInfo.getNickName());
                        mNameText.setText(mUserInfo.getRealName());
                        mTelText.setText(mUserInfo.getPhoneNum());
                    }
                    dismissWaitingDialog();
                    break;
                case Constants.SET_USER_INFO:
                    boolean result = (Boolean) msg.obj;
                    if (result) {
                        Toast.makeText(ACPersonInfoActivity.this, getString(R.string.user_info_update_success),
                                Toast.LENGTH_SHORT).show();
                    }
                    dismissWaitingDialog();
                    break;
                case Constants.USER_ERROR:
                    dismissWaitingDialog();
                    if (msg.arg1 == 9026) {
                        Toast.makeText(ACPersonInfoActivity.this, getText(R.string.user_no_login), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ACPersonInfoActivity.this, "数据提交失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case Constants.EXIT_UNLOGIN:
                    dismissWaitingDialog();
                    // Logout runs in this order: broadcast the logout action, turn off auto login,
                    // tell the server unless the mode is Local (a failure there is only logged),
                    // then open the login screen.
                    sendBroadcast(new Intent("com.syvovio.aircontrol.LOGOUT"));
                    PreferencesService.setBoolean("autoLogin", false);
                    try {
                        // 远程退出登陆状态
                        if (ACHandling.currentWorkModel4Mobile != AcWorkModel.Local) {
                            new UserUnit().logout();
                        }
                    } catch (IPPUserException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(ACPersonInfoActivity.this, ACLoginActivity.class);
                    // NEW_TASK combined with CLEAR_TASK removes every existing activity in the
                    // task, so pressing back cannot return to the signed-in screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    System.gc();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 修改用户信息
     */
    private void setNewUserInfo(final UserInfo info) {
        // The whole UserInfo object is sent, already changed locally by onEditorAction. The result
        // reaches mHandler as SET_USER_INFO, or as USER_ERROR if the call throws.
        showWaitingDialog(R.string.waitting_setting, R.string.waitting_setting_timeout);

        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    boolean result = mUserUnit.setUserInfo(info);
                    msg.what = Constants.SET_USER_INFO;
                    msg.obj = result;
                } catch (IPPUserException e) {
                    e.printStackTrace();
                    msg.what = Constants.USER_ERROR;
                    msg.obj = e.getMessage();
                    msg.arg1 = Integer.parseInt(e.getExceptionId());
                } finally {
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }
}
