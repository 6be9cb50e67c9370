/*
 * Lets the user pick or type a Wi-Fi SSID and password, joins the phone to that network, and then
 * hands the same credentials to UdpHelper so it can send them to a device over UDP. The first-time
 * flow goes from the confirm button through the length checks to connectWifi.
 * WifiAutoConnectManager then calls back into configSmartBox, which starts the UdpHelper thread
 * and a 90-second timeout, and UdpHelper calls success on this activity through IConfigObser. A
 * separate path runs from the search button through scanWifi, on a background thread, to
 * show_wifi_search, which fills the fields. All three phases share the single loginDialog field,
 * and the confirm button's label doubles as the configuration state.
 */
package com.syvovio.aircontrol.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.smartbox.BindSmartBoxActivity;
import com.syvovio.aircontrol.smartbox.PreferencesSBoxService;
import com.syvovio.aircontrol.smartbox.UdpHelper;
import com.syvovio.aircontrol.smartbox.UtilLog;
import com.syvovio.aircontrol.smartbox.WifiAutoConnectManager;
import com.syvovio.aircontrol.smartbox.customdialog.DialogUtil;
import com.syvovio.aircontrol.tools.Log;
import com.syvovio.aircontrol.tools.UsedConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements UdpHelper.IConfigObser so that configSmartBox can register this activity to receive
 * the success callback from the UDP sender thread.
 */
public class EvenFasterActivity extends Activity implements View.OnClickListener, UdpHelper.IConfigObser {
    private Context mContext;

    private WifiManager wifiManager;
    private ConnectivityManager connManager;
    private List<ScanResult> scanResultList;

    private ImageView backIm;
    private EditText ssidEt;
    private EditText pwEt;
    private TextView configHelpTv;
    private Button confirmBt;
    private Button searchBt;

    /**
     * Each phase (scan, connect, configure) builds this dialog only when the field is null and
     * sets it back to null after dismissing it, so the next phase creates a fresh dialog with its
     * own message and listeners.
     */
    private ProgressDialog loginDialog;

    /**
     * Created only in configSmartBox; it is cancelled on success, on user cancel, when it fires,
     * and in onDestroy.
     */
    private Timer timeOutTimer; // 超时定时器
    /**
     * Read from the launching intent's "acsn" extra and passed to UdpHelper.setAlgorithm before
     * each configuration run.
     */
    private String acsn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_evenfaster_layout);

        mContext = this;

        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer here stops the 90-second task from later touching views and showing
        // a dialog for an activity that is already destroyed.
        if (timeOutTimer != null) {
            timeOutTimer.cancel();
        }
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
            loginDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the same shared flag as the back image in onClick, so leaving by either route has
        // the same effect.
        UsedConstants.isDeviceActive = true;
    }

    private void initView() {
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        backIm = (ImageView) findViewById(R.id.back_image);
        ssidEt = (EditText) findViewById(R.id.et_ssid);
        pwEt = (EditText) findViewById(R.id.et_pw);
        configHelpTv = (TextView) findViewById(R.id.tv_config_help);
        searchBt = (Button) findViewById(R.id.bt_search_wifi);
        confirmBt = (Button) findViewById(R.id.bt_wifi_config);

        backIm.setOnClickListener(this);
        searchBt.setOnClickListener(this);
        confirmBt.setOnClickListener(this);
        configHelpTv.setOnClickListener(this);

        acsn = getIntent().getStringExtra("acsn");
        Log.d("lumo", "EnvenFasterActivity initView acsn....."+acsn);
        // Only a non-empty extra is written to preferences, so launching without "acsn" leaves any
        // previously stored value in place.
        if (!TextUtils.isEmpty(acsn)) {
            PreferencesSBoxService.setPreferences("acsn", acsn);
        }

        // Pre-fills the SSID field when the phone is already on Wi-Fi.
        checkWifi();
    }

    /**
     * 检查WIFI状态（如果WIFI已连接，则显示连接的账户名）
     */
    private void checkWifi() {

        // The field is filled only when Wi-Fi is switched on, the Wi-Fi network reports connected,
        // and the state equals WIFI_STATE_ENABLED; in every other case it stays empty.
        if (wifiManager.isWifiEnabled()) {// WIFI开关已打开
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWifi.isConnected()) {// WIFI已成功连接
                // 取值为3（WIFI_STATE_ENABLED）时WIFI处于开启状态
                int linkSSID = wifiManager.getWifiState();
                if (linkSSID == 3) {
                    // getSSID returns the name wrapped in double quotes, so the quotes are
                    // stripped to match the unquoted names from scan results, e.g. "\"Home\""
                    // becomes Home.
                    String localSSIDStr = wifiManager.getConnectionInfo().getSSID().replace("\"", "")
                            .trim();
                    ssidEt.setText(localSSIDStr);
                }
            }
        }
    }

    @Override
    public boolean success(final String mac) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Runs on the UI thread because it touches the toast, the button and the dialog.
                Toast.makeText(mContext, "配置成功", Toast.LENGTH_SHORT).show();
                ChiqAcApplication.get().setmIsConfigureSuccess(true);
                // The singleton is fetched so the socket can be closed once the UI has been
                // updated.
                UdpHelper udphelper = UdpHelper.getInstance(mContext);
                confirmBt.setText("配置成功");
                // The timeout timer is cancelled inside this branch, together with dismissing the
                // progress dialog.
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                    loginDialog = null;
                    if (timeOutTimer != null) {
                        timeOutTimer.cancel();
                    }
                }
                udphelper.closeSockt();
            }
        });
        EvenFasterActivity.this.finish();
        return false;
    }

    /**
     * 
     * @param mac 配置成功后提示进入绑定空气净化器列表界面
     */
    protected void configBoxDialog(final String mac) {
        // Shows a dialog the user cannot cancel; its only button dismisses it and opens the
        // binding screen for the given MAC.
        Dialog builder = DialogUtil.getSuccessDialog(
                mContext,
                getResources().getString(R.string.config_box_success_title),
                getResources().getString(R.string.box_config_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        bindBoxFunction(mac);
                    }
                });
        builder.setCancelable(false);
        // show() can throw when the activity's window is no longer valid, for example while
        // finishing; the exception is only printed.
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void bindBoxFunction(String mac) {

        Intent intent = new Intent();
        intent.setClass(mContext, BindSmartBoxActivity.class);
        // Forwards the acsn extra of this activity's own intent, which is the same value initView
        // read into the field.
        intent.putExtra("acsn", getIntent().getStringExtra("acsn"));
        intent.putExtra("mac", mac);
        startActivity(intent);

        // Finishing here means pressing back on the binding screen does not return to this
        // configuration screen.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                UsedConstants.isDeviceActive = true;
                this.finish();
                break;
            case R.id.bt_search_wifi:// 搜索WIFI
                scanWifi();
                break;
            case R.id.tv_config_help:// 向导说明
                help();
                break;
            case R.id.bt_wifi_config:// 确定按钮
                // Validation order: an empty SSID is rejected first, then an SSID longer than 24
                // characters, then a password longer than 64; all lengths are measured after
                // trimming, so a 25-character SSID shows ssid_too_long and stops here.
                if (TextUtils.isEmpty(ssidEt.getText().toString().trim())) {
                    Toast.makeText(mContext,
                            getResources().getString(R.string.ssid_err), Toast.LENGTH_SHORT)
                            .show();
                    return;
                } else {
                    String ssid=ssidEt.getText().toString().trim();
                    String password=pwEt.getText().toString().trim();
                    if(ssid.length() > 24){
                        Toast.makeText(this, getResources().getString(R.string.ssid_too_long), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if(password.length() > 64){
                        Toast.makeText(this, getResources().getString(R.string.password_too_long), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // connectWifi reads the fields again itself, so the trimmed values checked
                    // above are the ones used.
                    connectWifi();
                }
                break;
        }
    }

    /**
     * 帮助说明
     */
    private void help() {
        // Plain informational dialog that cannot be cancelled; its button only dismisses it.
        Dialog builder = DialogUtil.getSuccessDialog(mContext,
                getResources().getString(R.string.config_box_help_title),
                getResources().getString(R.string.box_config_help),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same three checks as checkWifi but returns true only when the connected SSID, with
     * quotes stripped, equals the trimmed text field, e.g. connected to "Home" with the field set
     * to Home gives true.
     */
    private boolean checkWiFi() {
        boolean isValid = false;
        if (wifiManager.isWifiEnabled()) {// WIFI开关已打开
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWifi.isConnected()) {// WIFI已成功连接
                // 取值为3（WIFI_STATE_ENABLED）时WIFI处于开启状态
                int linkSSID = wifiManager.getWifiState();
                if (linkSSID == 3) {
                    String localSSIDStr = wifiManager.getConnectionInfo().getSSID().replace("\"", "")
                            .trim();
                    if (localSSIDStr.equals(ssidEt.getText().toString().trim())) {
                        isValid = true;
                    }
                }
            }
        }
        return isValid;
    }

    /**
     * 扫描周边无线网络
     */
    private void scanWifi() {
        // Non-cancelable scanning dialog; it is built only when no other phase currently holds
        // loginDialog.
        if (loginDialog == null) {
            loginDialog = new ProgressDialog(this);
            loginDialog.setCanceledOnTouchOutside(false);
            loginDialog.setMessage(getString(R.string.scaning_wifi));
            loginDialog.setIndeterminate(false);
            loginDialog.setCancelable(false);
            loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    UtilLog.e("verin", "relese thread");
                }
            });
        }
        try {
            if (loginDialog != null && !isFinishing()) {
                loginDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The wait loop and sleeps run on a background thread so the UI thread is not blocked
        // while Wi-Fi turns on and scans.
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean opened = openWifi();
                UtilLog.d("wifi",
                        "before wifiManager.getWifiState() = " + wifiManager.getWifiState());
                // Polls every 100 ms while Wi-Fi is still enabling or disabled; if openWifi
                // reported failure the loop is skipped and a scan is started immediately.
                while (opened && (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING
                        || wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED)) {

                    try {
                        UtilLog.d("wifi",
                                "waiting wifiManager.getWifiState() = "
                                        + wifiManager.getWifiState());
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {

                    }
                }

                UtilLog.d("wifi",
                        "after wifiManager.getWifiState() = " + wifiManager.getWifiState());
                // The fixed one-second pause gives the scan time to run; getScanResults later
                // returns whatever results the system holds at that moment.
                wifiManager.startScan();

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();

                }

                // Switches back to the UI thread to clear the dialog and build the selection list.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (loginDialog != null && loginDialog.isShowing()) {
                            loginDialog.dismiss();
                            loginDialog = null;
                        }
                        show_wifi_search();
                    }
                });
            }
        }).start();
    }

    /**
     * Returns true when Wi-Fi is already on, otherwise the result of setWifiEnabled(true).
     */
    private boolean openWifi() {
        boolean bRet = true;
        if (!wifiManager.isWifiEnabled()) {
            // open the wifi
            UtilLog.d("wifi", "wifi is close");
            bRet = wifiManager.setWifiEnabled(true);
        } else {
            UtilLog.d("wifi", "wifi is open");
        }
        return bRet;
    }

    /**
     * 获取网络列表（忽略SSID为空的网络）
     */
    public String[] getNetWorkNames() {
        // Hidden networks with an empty SSID are dropped, while duplicates from several access
        // points are kept, e.g. results A, (empty), A give [A, A]; the logged index counts every
        // result, including skipped ones.
        String[] ss = new String[scanResultList.size()];
        List<String> ssidList = new ArrayList<String>();
        for (int i = 0; i < scanResultList.size(); i++) {
            String ssid = scanResultList.get(i).SSID;
            if (!TextUtils.isEmpty(ssid)) {
                Log.e("ssid", "ssid-" + (i + 1) + ":" + ssid);
                ssidList.add(ssid);
            }
        }

        String[] result = ssidList.toArray(new String[ssidList.size()]);
        return result;
    }

    /**
     * 搜索WIFI弹框
     */
    private void show_wifi_search() {
        // Must be refreshed before getNetWorkNames, which reads this field.
        scanResultList = wifiManager.getScanResults();
        // 查看获取的信息
        Log.e("scanResultList", "wifi个数：" + scanResultList.size());
        final String[] items = getNetWorkNames();
        AlertDialog.Builder builder = DialogUtil.getThemeDialogBuilder(this);
        builder.setTitle("请选择WIFI");
        // Item 0 is only highlighted; the fields change only when the user actually taps an item.
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String ssid=items[which];
                // SSIDs over 24 characters get the same limit as the confirm button and are not
                // copied into the field.
                if(ssid.length() > 24){
                    Toast.makeText(EvenFasterActivity.this, getResources().getString(R.string.ssid_length_limiting), Toast.LENGTH_LONG).show();
                } else {
                    ssidEt.setText(items[which]);
                    // Restores the password that connectWifi saved under the key "pw-" plus the
                    // SSID; when none is stored the field is cleared so another network's password
                    // is not carried over.
                    String wifiPw = PreferencesSBoxService.getInfo("pw-" + items[which]);
                    if (!TextUtils.isEmpty(wifiPw)) {
                        pwEt.setText(wifiPw);
                    } else {
                        pwEt.setText("");
                    }
                }
            }
        });

        // Both buttons only dismiss, because a tap on an item has already applied the choice.
        builder.setNegativeButton(getString(R.string.share_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        return;
                    }
                });

        builder.setPositiveButton(getString(R.string.share_confirm),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        return;
                    }
                });
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 配置空气净化盒
     */
    private void configSmartBox() {
        // The button label drives the state: the confirm label starts configuration, the
        // configuring label cancels it, and any other label, such as the success text, does
        // nothing.
        if (confirmBt.getText().toString().trim().equals("确定")) {// 开始配置
            // The dialog, timer and cancel listener are created together, only when loginDialog is
            // null; connectWifi nulls it just before calling here so that they are set up.
            if (loginDialog == null) {
                loginDialog = new ProgressDialog(this);
                loginDialog.setCanceledOnTouchOutside(false);
                loginDialog.setMessage(getString(R.string.config_air_cleaner));
                loginDialog.setIndeterminate(true);

                timeOutTimer = new Timer();
                // After 90 000 ms without success, the UI thread dismisses the dialog, closes the
                // UDP socket, restores the confirm label and shows the failure dialog.
                timeOutTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        ((EvenFasterActivity) mContext).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (loginDialog != null && loginDialog.isShowing()) {
                                    loginDialog.dismiss();
                                    loginDialog = null;
                                }
                                timeOutTimer.cancel();
                                UdpHelper.getInstance(mContext).closeSockt();// 关闭socket
                                confirmBt.setText("确定");
                                showFailDialog();
                            }
                        });
                    }
                }, 90 * 1000); // 设定指定的时间time,此处为90000毫秒

                // setCancelable is not set to false here, so back cancels this dialog; the
                // listener stops UdpHelper through isClosed and the socket, resets the label and
                // cancels the timer.
                loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        loginDialog = null;
                        UdpHelper.isClosed = true;
                        UdpHelper.getInstance(mContext).closeSockt();
                        confirmBt.setText("确定");
                        if (timeOutTimer != null) {
                            timeOutTimer.cancel();
                        }
                        UtilLog.e("verin", "relese thread");
                    }
                });
            }
            try {
                if (loginDialog != null && !isFinishing()) {
                    loginDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            confirmBt.setText("配置中...");
            // The flag is cleared, and the observer and acsn are set, before the thread starts, so
            // UdpHelper sees them when it runs.
            UdpHelper.isClosed = false;
            UdpHelper udphelper = UdpHelper.getInstance(this);
            udphelper.setIConfigObser(this);
            udphelper.setAlgorithm(acsn);
            Thread tSendUdp = new Thread(udphelper);
            tSendUdp.start();
        } else if (confirmBt.getText().toString().trim().equals("配置中...")) {// 取消配置
            confirmBt.setText("确定");
            // Setting the shared static flag is how this branch asks the running UdpHelper to
            // stop.
            UdpHelper.isClosed = true;
        }
    }

    /**
     * 配置失败框
     */
    protected void showFailDialog() {
        // Reached from the timeout task; it cannot be cancelled and its button only dismisses it.
        Dialog builder = DialogUtil.getSuccessDialog(mContext,
                getResources().getString(R.string.config_box_fail_title),
                getResources().getString(R.string.box_config_fail),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接WIFI
     */
    public void connectWifi() {

        // Both values are trimmed, matching the validation in onClick.
        final String wifiName = ssidEt.getText().toString().trim();
        final String wifiPw = pwEt.getText().toString().trim();
        if (loginDialog == null) {
            loginDialog = new ProgressDialog(this);
            loginDialog.setCanceledOnTouchOutside(false);
            // The SSID is formatted into the logining_wifi message.
            loginDialog.setMessage(getString(R.string.logining_wifi, wifiName));
            loginDialog.setIndeterminate(true);
            loginDialog.setCancelable(false);
            loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    UtilLog.e("verin", "relese thread");
                }
            });
        }
        try {
            if (loginDialog != null && !isFinishing()) {
                loginDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WifiAutoConnectManager manager = new WifiAutoConnectManager(wifiManager, connManager);

        // 默认WPA，无密码时使用NOPASS
        WifiAutoConnectManager.WifiCipherType wifiCipherType = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA;
        // WPA is the default and an empty password switches to NOPASS; no other cipher type is
        // chosen here.
        if (TextUtils.isEmpty(pwEt.getText().toString().trim())) {
            wifiCipherType = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS;
        }

        // Stored in static fields that UdpHelper and the failure toasts read later.
        UdpHelper.cSsid = wifiName;
        UdpHelper.cPwd = wifiPw;
        // Saved before the connection result is known, under the key show_wifi_search reads back.
        PreferencesSBoxService.setPreferences("pw-" + wifiName, wifiPw);

        // Both callbacks post their work with runOnUiThread so that the dialog and toasts are
        // handled on the UI thread.
        manager.connect(wifiName, wifiPw, wifiCipherType, new WifiAutoConnectManager.IObser() {

            @Override
            public boolean isConnected(final boolean isConnected) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Nulling loginDialog before calling configSmartBox is required; otherwise
                        // configSmartBox would reuse this dialog and skip creating its timeout
                        // timer and cancel listener.
                        if (loginDialog != null && loginDialog.isShowing()) {
                            loginDialog.dismiss();
                            loginDialog = null;
                        }

                        if (isConnected) {
                            // Only a successful join moves on to UDP configuration; a failure
                            // shows a toast and leaves the confirm label unchanged, so the user
                            // can retry.
                            configSmartBox();
                        } else {
                            Toast.makeText(mContext, UdpHelper.cSsid + "连接失败，请检查后重试",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                return false;
            }

            @Override
            public boolean isAvailableWifi(boolean isAvailable) {
                // Ignores its argument and always reports the network as unavailable.
                UtilLog.d("wifi", "指定WIFI不可用，请检查后再重试。");
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (loginDialog != null && loginDialog.isShowing()) {
                            loginDialog.dismiss();
                            loginDialog = null;
                        }
                        Toast.makeText(mContext, UdpHelper.cSsid + "不可用，请检查后再重试。",
                                Toast.LENGTH_SHORT).show();
                    }
                });
                return false;
            }
        });
    }

}
