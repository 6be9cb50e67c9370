/*
 * Matches an air conditioner's IR code with a smart socket: it asks the socket over XMPP to
 * capture a remote-control code, compares the returned code with tables bundled as assets, then
 * writes the best match back to the socket. onResume either sends the match request at once
 * (isMainTurn) or first loads bound devices and groups, and the GroupUpdate message then sends it;
 * each request also starts a 20 s timer that posts TIMEOUT. parseCmd handles reply 1 (code
 * captured, so start Gsonresource) and reply 11 (code saved, so store it and finish). Gsonresource
 * fills the shared fields index and IRcode, which saveIRCode and the reply-11 branch read, and UI
 * changes are routed through mHandler.
 */
package com.syvovio.aircontrol.smartsocket;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.activitys.ACActivity;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.data.center.ModelType;
import com.syvovio.aircontrol.data.model.FetchBindDevices;
import com.syvovio.aircontrol.data.model.Groups;
import com.syvovio.aircontrol.data.model.RequestBindDevicesObject;
import com.syvovio.aircontrol.net.XmppManager;
import com.syvovio.aircontrol.operation.SocketCmdListener;
import com.syvovio.aircontrol.operation.SocketTimeOutListener;
import com.syvovio.aircontrol.smartbox.customdialog.DialogUtil;
import com.syvovio.aircontrol.tools.PreferencesService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartSocketAnalyzeActivity extends ACActivity implements
        SocketCmdListener, SocketTimeOutListener {
    /**
     * Message codes handled by mHandler; TIMEOUT stays private because only the timer and parseCmd
     * post it.
     */
    public static final int UPDATA_ANALYZE = 1001;
    public static final int SET_IRCODE = 1002;
    public static final int SAVE_IRCODE_TIMEOUT = 1003;
    private static final int TIMEOUT = 1100;
    private ChiqAcApplication mApp;
    // 云智能UI展示
    private LinearLayout mAnalysisLayout;
    private TextView mAnalysisNotice;
    private TextView mAnalysisPercent;
    private ProgressBar mAnalysisProgressBar;
    private ImageView mAnalysisImageView;
    /**
     * Raw hex code from the socket's cmd 1 reply; the Gsonresource constructor converts it, so it
     * must be set before a Gsonresource is created.
     */
    private String IR = "";

    /**
     * doInBackground picks a parser by comparing each name with these entries, so they must match
     * both the asset file names and this order.
     */
    private String[] jsonFileName = {"auto_match.json", "index_table.json",
            "ircode_table.json"};

    /**
     * Set at the end of a match: the first two hex characters give the code length and the rest is
     * the code itself.
     */
    private String IRcode;
    private int index;

    // 获取设备信息
    private Gson gson;
    private Gsonresource gsonresource;
    //当前分析的设备目标值
    private String mTarget = "";

    //判断当前的设备是否是主设备
    private boolean isMainTurn = false;

    /**
     * Non-null means a match request is still waiting; parseCmd only starts matching while it is
     * non-null, so a reply that arrives after a timeout is ignored.
     */
    private Timer timeOutTimer;
    private Dialog mTimeOutDialog;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (isActivityEnd) {
                // activity已经finish
                return;
            }

            switch (msg.what) {

                // Posted from onPreExecute: shows the progress area at 0% before matching runs.
                case UPDATA_ANALYZE:
                    mAnalysisLayout.setVisibility(View.VISIBLE);
                    mAnalysisPercent.setText("(匹配中) 0%");
                    mAnalysisNotice.setText("请不要断网断电\n请不要按空调遥控器");

                    mAnalysisImageView.setImageDrawable(getResources()
                            .getDrawable(R.drawable.socket_analysis_ing));
                    break;
                // Posted when the socket confirms the saved code (reply 11); closes the save
                // dialog and leaves.
                case SET_IRCODE:
                    dismissWaitingDialog();
                    Toast.makeText(SmartSocketAnalyzeActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;

                // Posted by timeOutCallBack. Retrying calls saveIRCode again with the index and
                // IRcode already found, so no new match is run.
                case SAVE_IRCODE_TIMEOUT:
                    Dialog saveIRCodeTimeoutDialog = DialogUtil.getNotificationDialog(
                            SmartSocketAnalyzeActivity.this,
                            getString(R.string.save_ircode_timeout),
                            getString(R.string.save_ircode_timeout_detail),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    saveIRCode();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }
                    );
                    saveIRCodeTimeoutDialog.setCancelable(false);
                    if (!saveIRCodeTimeoutDialog.isShowing()) {
                        // show() can throw when the activity window is no longer valid; the
                        // exception is printed and the dialog is skipped.
                        try {
                            saveIRCodeTimeoutDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case TIMEOUT:
                    Log.i("tag_epsilon", "recieve the msg");
                    // Nulling the timer makes parseCmd ignore a late capture reply; retryAnalyze
                    // sends a new request and starts a new timer.
                    if (timeOutTimer != null) {
                        timeOutTimer.cancel();
                        timeOutTimer = null;
                    }

                    // Created once and then reused for later timeouts, so repeated timeouts never
                    // stack dialogs.
                    if (mTimeOutDialog == null) {
                        mTimeOutDialog = DialogUtil.getNotificationDialog(SmartSocketAnalyzeActivity.this,
                                getString(R.string.socket_analyze_timeout),
                                getString(R.string.socket_analyze_timeout_detail),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        retryAnalyze();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }
                        );
                        mTimeOutDialog.setCancelable(false);
                    }
                    if (!mTimeOutDialog.isShowing()) {
                        try {
                            mTimeOutDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                // Reply to acquireRemoteDevices. An empty device list only shows a toast: the list
                // is still stored and group loading goes on.
                case ModelType.GetBindDevice:
                    FetchBindDevices temp = (FetchBindDevices) msg.obj;
                    if (temp != null) {
                        dismissWaitingDialog();
                        if (temp.server.result.acsArray == null || temp.server.result.acsArray.size() == 0) {
                            Toast.makeText(getApplicationContext(), R.string.no_dev_binded,
                                    Toast.LENGTH_SHORT).show();
                        }
                        mApp.mAcOperation.setRemoteDeviceList(temp.server.result.acsArray);

                        // 获取群组信息
                        alertWaitingDialog(getString(R.string.loding_all_group), getString(R.string.loding_all_group_timeout));
                        mApp.mAcOperation.getAllGroupInfo(ModelType.GroupUpdate, mHandler);
                    }
                    break;

                // On the non-main path the match request is sent only once groups are saved, the
                // same way the main path does it in onResume.
                case ModelType.GroupUpdate:
                    Groups groups = (Groups) msg.obj;
                    //保存群组信息
                    mApp.mAcOperation.setGroups(groups, true);
                    dismissWaitingDialog();


                    sendorder();
                    initTimer();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The launching intent must carry extras or getExtras() returns null; a missing isMainTurn key
     * reads as false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartsocket_analysis);

        initView();
        isMainTurn = getIntent().getExtras().getBoolean("isMainTurn");

    }

    /**
     * Listeners are registered again on every resume, and the match or device-list request is sent
     * again too, so coming back to this screen restarts the flow.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mApp.mAcOperation.setSocketCmdListener(this);
        setmSocketTimeOutListener(this);
        if (isMainTurn) {
            sendorder();
            initTimer();
        } else {
            acquireRemoteDevices();
        }

    }

    /**
     * 获取远程设备列表
     */
    private void acquireRemoteDevices() {
        // 获取设备列表
        if (PreferencesService.contains("username")) {
            // has login
            showWaitingDialog(R.string.loding_all_dev, R.string.loding_all_dev_timeout);

            // Reached only when a username is stored; otherwise this path sends nothing and
            // matching never starts. The reply comes back to mHandler as GetBindDevice.
            RequestBindDevicesObject object = new RequestBindDevicesObject();
            object.phone.userid = PreferencesService.getInfo("username");
            AsyncTaskManager.getInstance().getBindDevice(ModelType.GetBindDevice, object, mHandler);
        }
    }


    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending task from posting TIMEOUT after the activity is gone.
        super.onDestroy();
        if (timeOutTimer != null) {
            timeOutTimer.cancel();
            timeOutTimer = null;
        }
    }

    /**
     * 智能分析失败，点击重试按钮，然后执行下面的代码
     */
    private void retryAnalyze() {
        sendorder();
        initTimer();
    }


    /**
     * Reuses a live Timer or creates one, then schedules a one-shot task 20000 ms later. The task
     * runs on the Timer's own thread, so it only posts TIMEOUT to mHandler instead of touching
     * views.
     */
    private void initTimer() {
        if (timeOutTimer == null) {

            timeOutTimer = new Timer();
        }
        timeOutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(TIMEOUT);
                Log.i("tag_epsilon", "prepare to send the msg");
            }
        }, 20000);
    }

    private void sendorder() {
        // Right after socket Wi-Fi setup the target is the serial passed in as intent extra
        // "acsn"; otherwise it is the current device's AcSn.
        if (ChiqAcApplication.get().mAcOperation.isSocketWIFIConfigFinish) {
            mTarget = getIntent().getStringExtra("acsn");
        } else {
            mTarget = ChiqAcApplication.get().mAcOperation.getData().AcSn;
        }
        // With an empty target only a toast is shown, but callers still start the timer, so
        // TIMEOUT fires 20 s later. A null XmppManager also sends nothing without notice.
        if (TextUtils.isEmpty(mTarget)) {
            Toast.makeText(this, "当前设备号为空，无法匹配", Toast.LENGTH_SHORT).show();
        } else {
            XmppManager xmppManager = ChiqAcApplication.get().mAcOperation.getXmppManager();
            if (xmppManager != null) {
                xmppManager.requestSocketMatch(mTarget);
            }
        }
    }

    private void initView() {
        // mApp is set here in onCreate; onResume and the handler depend on it already being
        // present.
        mApp = ChiqAcApplication.get();

        // 云智能
        mAnalysisLayout = (LinearLayout) findViewById(R.id.analysis_process_group);
        mAnalysisNotice = (TextView) findViewById(R.id.analysis_notice_tv);
        mAnalysisPercent = (TextView) findViewById(R.id.analysis_percent);
        mAnalysisProgressBar = (ProgressBar) findViewById(R.id.analysis_progressbar);
        mAnalysisImageView = (ImageView) findViewById(R.id.analysis_notice_img);
        initTitleBar();
    }

    private void initTitleBar() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("云智能分析");
    }

    /**
     * @param hexString
     * @return 将十六进制转换为字节数组
     */
    public static byte[] str2Bytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Upper-casing lets lowercase input match the upper-case table in charToByte.
        hexString = hexString.toUpperCase(Locale.getDefault());
        // Two characters make one byte, and an odd trailing character is dropped. Example: "1aF0"
        // becomes "1AF0" and then {0x1A, (byte)0xF0 = -16}.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;

    }

    private static byte charToByte(char c) {
        // Gives the table position 0–15; a non-hex character returns -1, which sets every bit when
        // ORed in str2Bytes.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * @param source
     * @param target
     * @return 比较两个字节数组相似度
     */
    public static double dice(byte[] source, byte[] target) {
        // Rate = share of positions, over the shorter array, whose signed byte values differ by
        // less than 20. Example: {10, 50, -5} against {15, 80} gives len 2, differences 5 and 30,
        // count 1, so 0.5. Two empty arrays give 0/0 = NaN, which never passes the 0.85 test.
        double dice = 0.0;

        int len = 0;

        if (source.length > target.length) {
            len = target.length;
        } else {
            len = source.length;
        }
        int count = 0;
        for (int i = 0; i < len; i++) {
            // Bytes are signed, so 0x7F (127) and 0x80 (-128) count as 255 apart, not 1.
            float dis = (float) source[i] - 0 - ((float) target[i]) - 0;
            if (Math.abs(dis) < 20) {
                count++;
            }
        }
        dice = (double) count / len;
        return dice;
    }

    @Override
    public void parseCmd(JSONObject cmd) {
        try {
            Log.d("PH---", "智能分析");
            // A missing "cmd" or "result" key throws JSONException, which is caught below, so the
            // message is dropped.
            int cmdvalue = cmd.getInt("cmd");
            String result = cmd.getString("result");
            if (cmdvalue == 1) {
                if ("done".equals(result)) {
                    // IR must be assigned before the Gsonresource below is built, because its
                    // constructor reads IR.
                    IR = cmd.getString("code_value");

                    // Matching starts only while a request is still waiting; once TIMEOUT has
                    // nulled the timer, the captured code is kept in IR but not used.
                    if (timeOutTimer != null) {
                        timeOutTimer.cancel();
                        timeOutTimer = null;

                        gsonresource = new Gsonresource();
                        gsonresource.execute(jsonFileName);
                    }
                    return;
                } else {
                    Log.i("tag_epsilon", "recieve the timeout msg from device");
                    // Any cmd 1 result other than "done" shows the timeout dialog at once, without
                    // waiting for the timer.
                    mHandler.sendEmptyMessage(TIMEOUT);
                }


            }

            if (cmdvalue == 11) {
                if ("done".equals(result)) {
                    // Stores the code the same way saveIRCode splits it, e.g. IRcode "1FABCD"
                    // gives length 31 and code "ABCD".
                    mApp.mAcOperation.getData().ac_socSmartSocketStatus.init(index, Integer.parseInt(IRcode.substring(0, 2), 16),
                            IRcode.substring(2));
                    // Resetting this makes later sendorder calls target the current device's AcSn
                    // instead of the intent's "acsn".
                    mApp.mAcOperation.isSocketWIFIConfigFinish = false;

                    Message msg = Message.obtain();
                    msg.what = SET_IRCODE;
                    mHandler.sendMessage(msg);
                    return;
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveIRCode() {
        showWaitingSocketControlDialog(R.string.save_ircode, R.string.order_setting_timeout);
        // Relies on index and IRcode having been set by a finished Gsonresource. The code goes to the
        // socket that was matched (mTarget), which after socket Wi-Fi setup is not the current device.
        SocketOrderType.SetOrQueryIRCode m = new SocketOrderType.SetOrQueryIRCode();
        // Field values sent as command 11; the socket's confirmation comes back through parseCmd's
        // cmd 11 branch.
        m.type = 1;
        m.index = index;
        m.ircode_len = Integer.parseInt(IRcode.substring(0, 2), 16);
        m.ircode = IRcode.substring(2);
        // Depends on getXmppManager() being non-null, unlike sendorder, which checks it first.
        ChiqAcApplication.get().mAcOperation.getXmppManager().sendSocketCommand(11, m, mTarget);
    }

    @Override
    public void timeOutCallBack() {
        // Routed through mHandler so the retry dialog is built in handleMessage; the listener is
        // registered in onResume.
        Message msg = Message.obtain();
        msg.what = SAVE_IRCODE_TIMEOUT;
        mHandler.sendMessage(msg);
    }

    /**
     * Runs the match off the UI thread: loads the three asset tables, scores every auto-match
     * entry against the captured code, then follows the index tables to the stored code. Results
     * go into the activity's index and IRcode fields.
     */
    class Gsonresource extends AsyncTask<String, Integer, Void> {
        List<ACTypeList.ACType> aCTypes;
        List<ACIndexList.ACIndex> aCIndexs;
        List<ACIrcodeList.IRcode> IRcodes;
        /**
         * Stays 0 if no entry reaches the threshold, so in that case the first entry's brand and
         * id are used.
         */
        int targetAC;
        int brand;
        int id;

        double matchRate;

        byte[] source;
        byte[] target;
        double tempRate = 0;

        public Gsonresource() {
            super();
            targetAC = 0;
            // Converted on the thread that creates the task, from the IR value at that moment.
            source = str2Bytes(IR);
        }

        @Override
        protected Void doInBackground(String... param) {
            // A file that fails to open is skipped and its list stays null; the loop and lookups
            // below need all three lists.
            for (String json : param) {
                InputStream is = null;
                try {
                    is = getAssets().open(json);
                    InputStreamReader in = new InputStreamReader(is);
                    Gson gson = new Gson();
                    if (json.equals(jsonFileName[0])) {
                        Type type = new TypeToken<ACTypeList>() {
                        }.getType();
                        ACTypeList deviceInfoList = gson.fromJson(in, type);
                        aCTypes = deviceInfoList.getAutoMatchList();
                    } else if (json.equals(jsonFileName[1])) {
                        Type type = new TypeToken<ACIndexList>() {
                        }.getType();
                        ACIndexList deviceInfoList = gson.fromJson(in, type);
                        aCIndexs = deviceInfoList.getACIndexs();
                    } else if (json.equals(jsonFileName[2])) {
                        Type type = new TypeToken<ACIrcodeList>() {
                        }.getType();
                        ACIrcodeList deviceInfoList = gson.fromJson(in, type);
                        IRcodes = deviceInfoList.getIrcodes();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            for (int i = 0; i < aCTypes.size(); i++) {

                target = str2Bytes(aCTypes.get(i).getCode());

                matchRate = dice(source, target);

                Log.i("MHW", matchRate + "");

                // Keeps the highest rate of at least 0.85; strict > keeps the earlier entry on
                // ties, e.g. 0.9 at i=3 and 0.9 at i=7 pick 3.
                if (matchRate >= 0.85 && matchRate > tempRate) {

                    tempRate = matchRate;
                    targetAC = i;
                }

                // Reports every 300 entries, e.g. with 1200 entries i=600 gives 50%; the final
                // 100% is set in onPostExecute.
                if (i % 300 == 0) {
                    publishProgress((int) ((float) i / (float) aCTypes.size() * 100));
                }
            }
            // The lookup chain: brand is 1-based into aCIndexs, id selects an entry in that
            // brand's code list, and its value indexes IRcodes. Example: brand 3 and id 5 read
            // aCIndexs[2].code[5].value.
            brand = aCTypes.get(targetAC).getBrand();
            id = aCTypes.get(targetAC).getId();
            index = aCIndexs.get(brand - 1).getCode().get(id).getValue();
            IRcode = IRcodes.get(index).getCode();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Message msg = Message.obtain();
            msg.what = UPDATA_ANALYZE;
            // Sent through mHandler, which drops it if the activity has already ended.
            mHandler.sendMessage(msg);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread, so views can be updated directly here.
            mAnalysisProgressBar.setProgress(values[0]);
            mAnalysisPercent.setText("(匹配中) " + values[0] + "%");
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.i("tag_epsilon", "the match finished!");
            mAnalysisProgressBar.setProgress(100);
            mAnalysisPercent.setText("(匹配中) " + 100 + "%");
            Log.i("tag_epsilon", "IRcode= " + IRcode + "index = " + index + "-------");
            // Matching leads straight into saving: the found code is sent to mTarget without
            // asking the user.
            saveIRCode();

        }
    }
}
