/*
 * Lets the user send a Wi-Fi SSID and password to a smart socket, then reacts to whichever outcome
 * arrives first. After a Wi-Fi check, the confirm button fills ConfigWireless's static ssid and
 * key, with the SSID re-encoded as GBK bytes. It then restarts the broadcast, opens a modal
 * waiting dialog with a 60-second timer and starts a UDPServer that reports through UIHandler.
 * MES_UDP_LOGIN hands off to SmartSocketBindActivity, or in the settings path (the isSettingTurn
 * extra) just finishes; SOCKET_WIFI, raised from deviceIsOnline, also finishes; the timer tears
 * everything down and offers a retry. udpServer, timeOutTimer and mWaitingDialog are shared by all
 * these paths.
 */
package com.syvovio.aircontrol.smartsocket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.net.XmppManager;
import com.syvovio.aircontrol.smartbox.customdialog.DialogUtil;
import com.syvovio.aircontrol.smartsocket.udp.ConfigWireless;
import com.syvovio.aircontrol.smartsocket.udp.UDPServer;
import com.syvovio.aircontrol.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 配置智能插座WIFI
 */
public class SmartSocketWiFiConfigActivity extends Activity implements View.OnClickListener, SocketDeviceStatusListener {
    /**
     * Message codes handled by UIHandler: MES_UDP_LOGIN leads to the bind or finish step, and
     * SOCKET_WIFI, sent by deviceIsOnline, leads to an immediate finish.
     */
    public static final int MES_UDP_LOGIN = 0;
    public static final int SOCKET_WIFI = 1001;

    private Context mContext;

    private WifiManager mWifiManager;
    private ConnectivityManager mConnectivityManager;
    /**
     * Serial number from the "acsn" extra, null when that extra is absent; it is forwarded to
     * SmartSocketBindActivity and used by startAnalysisSmartSocket.
     */
    private String socketsn;

    private EditText mWifiNameEditText;
    private EditText mWifiPswEditText;
    private TextView mDevSnTextView;
    private TextView mBindFailNoticeTextView;
    private Button mEnsureButton;

    private Dialog mWaitingDialog;

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so its
     * messages are handled on that thread's Looper, the main thread for an activity.
     */
    private UIHandler mUihandler = new UIHandler();

    /**
     * Created lazily by startConfigSmartSocket and reused while non-null; each outcome closes it
     * and sets it back to null, so the next attempt builds a fresh one.
     */
    private UDPServer udpServer;
    /**
     * Shared by every configuration attempt; it is cancelled and nulled when one of the
     * UIHandler cases runs or when the timeout fires.
     */
    private Timer timeOutTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartsocket_wifiset);
        mContext = this;
        initTitleBar();
        initView();
    }

    private void initTitleBar(){
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.title)).setText("WIFI配置");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity each time it comes to the foreground, so online reports for the
        // socket reach deviceIsOnline.
        ChiqAcApplication.get().mAcOperation.setmDeviceStatusListener(this);
    }

    /**
     * Reached from the MES_UDP_LOGIN case after the server and timer are closed. In the settings
     * path it only shows a toast; otherwise it forwards the socket serial and the incoming
     * "verifycode" extra to SmartSocketBindActivity with isConfig set. Both branches finish this
     * activity.
     */
    public void showConfigFinish() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }

        if(getIntent().getBooleanExtra("isSettingTurn", false)){
            Toast("网络设置成功");
            finish();
        }else {
            Intent bindDev = new Intent();
            bindDev.setClass(this, SmartSocketBindActivity.class);
            bindDev.putExtra("acsn", socketsn);
            bindDev.putExtra("verifycode", getIntent().getStringExtra("verifycode"));
            bindDev.putExtra("isConfig", true);
            startActivity(bindDev);
            finish();
        }

    }

    /**
     * Asks the app-wide operation object to add the serial as an XMPP contact.
     */
    private void addFriend(String sn) {
        ChiqAcApplication.get().mAcOperation.addFriend(sn);
        Log.i("socketcfg","add the friend in xmpp " + sn);
    }

    private void initView() {
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        mWifiNameEditText = (EditText) findViewById(R.id.wifi_input);
        mWifiPswEditText = (EditText) findViewById(R.id.password_input);
        mDevSnTextView = (TextView) findViewById(R.id.device_sn_tv);

        // In the settings path the shown serial comes from the current device data, but a
        // non-empty "acsn" extra still replaces it below.
        if(getIntent().getBooleanExtra("isSettingTurn", false)){
            mDevSnTextView.setText(ChiqAcApplication.get().mAcOperation.getData().AcSn);
        }else {
            mDevSnTextView.setText(getIntent().getStringExtra("acsn"));
        }

        mBindFailNoticeTextView = (TextView) findViewById(R.id.bind_fail_notice_tv);
        mBindFailNoticeTextView.setOnClickListener(this);

        mEnsureButton = (Button) findViewById(R.id.ensure_btn);
        mEnsureButton.setOnClickListener(this);
        socketsn = getIntent().getStringExtra("acsn");
        if (!TextUtils.isEmpty(socketsn)) {
            mDevSnTextView.setText(socketsn);
        }

        checkWifi();
    }

    /**
     * Pre-fills the SSID field only when Wi-Fi is both enabled and connected; otherwise the user
     * has to type the name.
     */
    private void checkWifi() {
        if (mWifiManager.isWifiEnabled() == true) {
            NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo.isConnected() == true && mWifiManager.getWifiState() == 3) {
                // Android reports the SSID wrapped in double quotes, so the quotes are stripped
                // before the name fills the field and is later encoded.
                String localSSIDStr = mWifiManager.getConnectionInfo().getSSID().replace("\"", "").trim();
                Log.i("socketcfg","the localSSID is " + mWifiManager.getConnectionInfo().getSSID());
                mWifiNameEditText.setText(localSSIDStr);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bind_fail_notice_tv:
                showBindFailHelp();
                break;
            case R.id.ensure_btn:
                // Only the Wi-Fi connection state is checked here; an empty SSID is rejected
                // later, inside startConfigSmartSocket.
                if(isWifiConnected()){
                    startConfigSmartSocket();
                }else {
                    Toast("请先连接WIFI再配置");
                }
                break;
            default:
                break;
        }
    }

    private void startAnalysisSmartSocket() {
        addFriend(socketsn);
    }

    /**
     * Runs one configuration attempt, entered from the confirm button and from the retry button of
     * the failure dialog. In the settings path it first asks XMPP whether the current socket is
     * online, so an online report can end the attempt early through SOCKET_WIFI.
     */
    private void startConfigSmartSocket() {
        if(getIntent().getBooleanExtra("isSettingTurn",false)){
            checkSmartSocketWifiStatus(ChiqAcApplication.get().mAcOperation.getData().AcSn);
        }
        String ssid = mWifiNameEditText.getText().toString().trim();
        String password = mWifiPswEditText.getText().toString().trim();
        if (TextUtils.isEmpty(ssid)) {
            ToastUtil.longShow(this, "SSID不能为空");
        } else {
            // The password and the GBK-encoded SSID are stored in ConfigWireless's static fields
            // before its broadcast is restarted below.
            ConfigWireless.key = password;
            // This records the estimated length; chinaToGb sizes its output from the GBK bytes.
            CaculateLength(ssid);
            ConfigWireless.ssid = chinaToGb(ssid);
            printHexString(ConfigWireless.ssid);
            showWaitingDialog();
            // A broadcast left running by an earlier attempt is cancelled before sendFlag is set
            // and run() starts a new one.
            ConfigWireless.getInstance().cancel();
            ConfigWireless.sendFlag=true;
            ConfigWireless.getInstance().run();
            // The server is given mUihandler, whose MES_UDP_LOGIN case closes it and moves on to
            // the bind step.
            if(udpServer == null){
                udpServer = new UDPServer(60002, mUihandler);
            }
        }
    }

    /**
     * Shows the modal waiting dialog, building it only on first use, and arms the 60-second
     * timeout that ends the attempt if no outcome arrives.
     */
    private void showWaitingDialog() {
        // sendFlag still holds the value left from before this attempt, because
        // startConfigSmartSocket sets it to true only after this call; that value picks the toast
        // wording.
        if (ConfigWireless.sendFlag==false)
            Toast("重新广播发送SSID和KEY！");
        else
            Toast("开始广播发送SSID和KEY！");
        if (mWaitingDialog == null) {
            mWaitingDialog = new Dialog(this);
            mWaitingDialog.setContentView(R.layout.waiting_process_dialog);
            // The dialog consumes the menu and search keys, and setCancelable(false) also blocks
            // back, so it stays up until an outcome dismisses it.
            mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent keyEvent) {
                    if (KeyEvent.KEYCODE_MENU == keycode || KeyEvent.KEYCODE_SEARCH == keycode) {
                        return true;
                    }
                    return false;
                }
            });
            mWaitingDialog.setTitle(null);
            mWaitingDialog.setCancelable(false);
            // 去掉dialog边框
            mWaitingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            ((TextView) mWaitingDialog.findViewById(R.id.id_tv_loadingmsg)).setText("配置中...");
        }
        mWaitingDialog.show();
        // A new timer is created only after an earlier outcome has nulled the old one; if the old
        // one still exists, another task is scheduled on it.
        if(timeOutTimer == null){
            timeOutTimer = new Timer();
        }
        // TimerTask runs on the Timer's background thread, so the teardown is posted to the UI
        // thread, where the dialog can be dismissed and the failure dialog shown; 60 * 1000 ms is
        // 60 seconds.
        timeOutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((SmartSocketWiFiConfigActivity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                            mWaitingDialog.dismiss();
                        }
                        ConfigWireless.getInstance().cancel();
                        if(udpServer != null){
                            udpServer.CloseServer();
                            udpServer = null;
                        }
                        if(timeOutTimer != null) {
                            timeOutTimer.cancel();
                            timeOutTimer = null;
                        }
                        showConfigFail();
                    }
                });
            }
        },60 * 1000);
    }

    /**
     * Shows the help text for a failed binding; any exception from show() is printed instead of
     * thrown.
     */
    private void showBindFailHelp() {
        Dialog builder = DialogUtil.getSuccessDialog(
                mContext,
                getResources().getString(R.string.config_socket_help_title),
                getResources().getString(R.string.socket_config_help),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers a retry after a timeout. The first listener runs startConfigSmartSocket again, which
     * rebuilds the timer and server that the timeout nulled; the second only closes the dialog.
     * The dialog cannot be cancelled, so the user must press one of the two buttons.
     */
    private void showConfigFail() {
        Dialog builder = DialogUtil.getNotificationDialog(mContext, getString(R.string.config_socket_fail_title),
                getString(R.string.socket_config_fail),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startConfigSmartSocket();

                    }
                }, new DialogInterface.OnClickListener() {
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
     * Both cases stop the ConfigWireless broadcast, close the UDP server and the timer, and clear
     * isSocketWIFIConfigStatus; they differ only in how the activity ends.
     */
    class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MES_UDP_LOGIN:
                    ConfigWireless.getInstance().cancel();
                    if(udpServer != null){
                        udpServer.CloseServer();
                        udpServer = null;
                    }
                    if(timeOutTimer != null) {
                        timeOutTimer.cancel();
                        timeOutTimer = null;
                    }

                    ChiqAcApplication.get().mAcOperation.isSocketWIFIConfigStatus = false;
                    // 配网成功：匹配页向这个插座（acsn）发匹配命令，直到红码保存
                    ChiqAcApplication.get().mAcOperation.isSocketWIFIConfigFinish = true;

                    showConfigFinish();
                    break;
                // The socket was reported online already, so no binding step follows and the
                // activity simply closes.
                case SOCKET_WIFI:
                    ConfigWireless.getInstance().cancel();
                    if(udpServer != null){
                        udpServer.CloseServer();
                        udpServer = null;
                    }
                    if(timeOutTimer != null) {
                        timeOutTimer.cancel();
                        timeOutTimer = null;
                    }
                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }

                    Toast("设备已联网");
                    ChiqAcApplication.get().mAcOperation.isSocketWIFIConfigStatus = false;
                    finish();
                    break;
                default:
                    break;

            }
        }
    }

    private void Toast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Logs each byte on its own line as two uppercase hex digits. Masking with 0xFF turns a
     * negative byte such as -60 into 196, logged as "C4", and a single digit is padded, so 10 logs
     * as "0A".
     */
    public void printHexString(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            Log.i("socketcfg", "hex.toUpperCase() = " + hex.toUpperCase());
        }
    }

    /**
     * Estimate set by CaculateLength and read only by chinaToGb's first allocation, which is then
     * replaced.
     */
    private int length;

    /**
     * 对字符串的长度进行累计,中文长度为2
     *
     * @param text
     */
    public void CaculateLength(String text) {
        // Characters above 0x7F count 2 (GBK encodes them in two bytes) and ASCII counts 1. For
        // example, "WiFi家、" gives 4 + 2 + 2 = 8, its GBK byte count. chinaToGb allocates the
        // actual GBK byte count, which may be fewer.
        length = 0;
        for (int i = 0; i < text.length(); i++) {
            int chr1 = text.charAt(i);
            if (chr1 > 0x7F) {// 中文及全角字符按2计
                length = length + 2;// 累加
            } else {
                length++;
            }
        }
    }

    /**
     * Encodes to GBK, then copies each byte into buf through its two hex digits. For example, 0xC4
     * splits into 12 and 4, becomes "C4" and is parsed back to 0xC4. buf is sized to the GBK byte
     * count.
     */
    public byte[] chinaToGb(String str) {
        String result = null;
        byte[] buf = new byte[length];
        byte[] bytes = new byte[2];
        byte[] gbkbuf = null;
        try {
            gbkbuf = str.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        buf = new byte[gbkbuf.length];
        for (int i = 0, j = 0; i < gbkbuf.length; i++) {
            // Java bytes are signed, so adding 256 maps -128..-1 to 128..255; for example -60
            // becomes 196, and the same fix is applied to value before it keeps the low four bits.
            int key = gbkbuf[i];
            if (key < 0) {
                key += 256;
            }
            key = key >> 4;
            int value = gbkbuf[i];
            if (value < 0) value += 256;
            value = value & 0x0f;
            // Both nibbles always lie in 0..15, so getHexString always returns one digit and
            // tempString is always two characters long.
            String tempString = "" + getHexString(key) + getHexString(value);
            try {
                // bytes is reused on every pass; with a two-character string only its first
                // element is written, and that element is copied into buf.
                bytes = stringToByte(tempString, bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            buf[j++] = bytes[0];
            result += tempString;
        }
        printHexString(buf);
        return buf;
    }

    /**
     * Maps 0 to 9 to their digit and 10 to 15 to uppercase A to F; any other value gives an empty
     * string.
     */
    private static String getHexString(int decnum) {
        String RGBValue = "";
        if (decnum >= 0 && decnum <= 9) {
            RGBValue += decnum;
        } else if (decnum == 10) {
            RGBValue += "A";
        } else if (decnum == 11) {
            RGBValue += "B";
        } else if (decnum == 12) {
            RGBValue += "C";
        } else if (decnum == 13) {
            RGBValue += "D";
        } else if (decnum == 14) {
            RGBValue += "E";
        } else if (decnum == 15) {
            RGBValue += "F";
        }
        return RGBValue;
    }

    /**
     * 将十六进制字符串按每两个字符转换为一个字节写入b
     */
    public static byte[] stringToByte(String in, byte[] b) throws Exception {
        // Expects an even-length string of hex digits, because each step also reads charAt(i + 1).
        // Each pair is parsed in base 16, so "C4" gives 196, which is stored as the byte -60 in
        // b[j].
        if (b.length < in.length() / 2) {
            throw new Exception("byte array too small");
        }
        int j = 0;
        StringBuffer buf = new StringBuffer(2);
        for (int i = 0; i < in.length(); i++, j++) {
            buf.insert(0, in.charAt(i));
            buf.insert(1, in.charAt(i + 1));
            int t = Integer.parseInt(buf.toString(), 16);
            b[j] = (byte) t;
            // Together with the loop's own i++, this advances two characters for each byte
            // written.
            i++;
            // Clears the pair, so the next inserts at positions 0 and 1 build a fresh two-digit
            // string.
            buf.delete(0, 2);
        }
        return b;
    }

    /**
     * Sets isSocketWIFIConfigStatus before the query so the flag is on while an online report may
     * arrive. If no XmppManager exists the query is skipped, but the flag stays set until a
     * UIHandler case clears it.
     */
    private void checkSmartSocketWifiStatus(String userSn) {
        ChiqAcApplication.get().mAcOperation.isSocketWIFIConfigStatus = true;
        XmppManager xmppManager = ChiqAcApplication.get().mAcOperation.getXmppManager();
        if (xmppManager != null) {
            xmppManager.checkSocketOnlineInfo(userSn);
        }
    }


    /**
     * Ignores reports for any serial other than the current device's AcSn. The message goes
     * through a new UIHandler bound to the calling thread's Looper, so the caller's thread must
     * have one.
     */
    @Override
    public void deviceIsOnline(String sn) {
        if(TextUtils.equals(sn, ChiqAcApplication.get().mAcOperation.getData().AcSn)){
            Message msg = Message.obtain();
            msg.what = SOCKET_WIFI;
            UIHandler mHandler = new UIHandler();
            mHandler.sendMessage(msg);
        }

    }


    /*
    * 当前wifi是否已连接
    * */
    public boolean isWifiConnected() {
        // Reports only whether the Wi-Fi network is connected, not whether it reaches the
        // internet.
        ConnectivityManager connectityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo.isConnected();
    }
}
