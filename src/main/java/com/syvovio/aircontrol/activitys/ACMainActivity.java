/*
 * Runs the main control screen for one selected device at a time. It shows that device in one of
 * three layouts (air conditioner pages, air cleaner panel or smart socket panel) and draws it from
 * the shared data pool returned by mApp.mAcOperation.getData(). onCreate builds the views,
 * registers a broadcast receiver and starts login. onResume registers this activity as listener
 * for data, device list, offline and socket events, so reports arrive as callbacks such as
 * updateData, presenceChanged, offLine and parseCmd. Worker threads and timers pass results back
 * through Handlers or runOnUiThread. onDestroy sets isActivityEnd so those Handlers ignore late
 * messages, then either kills the process or reinitialises the application after a logout.
 */
package com.syvovio.aircontrol.activitys;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.box.OperConstanByte;
import com.syvovio.aircontrol.box.PropertyUtil;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.data.center.AcRunModel;
import com.syvovio.aircontrol.data.center.AcSmartRunModel;
import com.syvovio.aircontrol.data.center.AcType;
import com.syvovio.aircontrol.data.center.AcWorkModel;
import com.syvovio.aircontrol.data.center.DeviceItem;
import com.syvovio.aircontrol.data.center.ModelType;
import com.syvovio.aircontrol.data.model.Acsn;
import com.syvovio.aircontrol.data.model.DateModel;
import com.syvovio.aircontrol.data.model.FileterNoticeWay;
import com.syvovio.aircontrol.data.model.GpsInfo;
import com.syvovio.aircontrol.data.model.PhoneData;
import com.syvovio.aircontrol.data.model.RequestBindDevicesObject;
import com.syvovio.aircontrol.data.model.ResponseGpsInfo;
import com.syvovio.aircontrol.data.model.SendNoticeWay;
import com.syvovio.aircontrol.data.model.UpdateReturn;
import com.syvovio.aircontrol.list.ACDataPool;
import com.syvovio.aircontrol.list.ACHandling;
import com.syvovio.aircontrol.list.AcCode;
import com.syvovio.aircontrol.list.NoAvailableDeviceObersver;
import com.syvovio.aircontrol.list.OperationType;
import com.syvovio.aircontrol.net.GpsService;
import com.syvovio.aircontrol.newversion.UpdateCheck;
import com.syvovio.aircontrol.operation.AcDataObersver;
import com.syvovio.aircontrol.operation.AcDeviceListObersver;
import com.syvovio.aircontrol.operation.AcDeviceOfflineObersver;
import com.syvovio.aircontrol.operation.AcRefreshUI;
import com.syvovio.aircontrol.operation.AcStatusObserver;
import com.syvovio.aircontrol.operation.DeviceModeChange;
import com.syvovio.aircontrol.operation.SocketCmdListener;
import com.syvovio.aircontrol.operation.SocketTimeOutListener;
import com.syvovio.aircontrol.operation.UserUnitObserver;
import com.syvovio.aircontrol.operation.WindSpeedOperation;
import com.syvovio.aircontrol.service.BindDeviceStatusService;
import com.syvovio.aircontrol.smartsocket.SmartSocketAnalyzeActivity;
import com.syvovio.aircontrol.tools.Logger;
import com.syvovio.aircontrol.tools.PreferencesService;
import com.syvovio.aircontrol.tools.UtilTools;
import com.syvovio.aircontrol.tools.XunFeiVoiceCloud;
import com.syvovio.aircontrol.version.UpdateManager;
import com.syvovio.aircontrol.widges.ACDeviceListView;
import com.syvovio.aircontrol.widges.ACDeviceView;
import com.syvovio.aircontrol.widges.ACSmartViewNew;
import com.syvovio.aircontrol.widges.CanotSlidingViewpager;
import com.syvovio.aircontrol.widges.ConflictScrollView;
import com.syvovio.aircontrol.widges.FilterNoticeDialog;
import com.syvovio.aircontrol.widges.SocketDeviceView;
import com.syvovio.aircontrol.widges.TemperatureView;
import com.syvovio.aircontrol.widges.TimePickDialog;
import com.syvovio.ipp.chuser.user.UserUnit;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.packet.Presence;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the observer and listener interfaces that initView and onResume hand to
 * mApp.mAcOperation, so the operation layer calls straight into this activity. One of those
 * callbacks, deviceListEmpty, may arrive on a scanning thread, so it posts its work to the UI
 * thread.
 */
public class ACMainActivity extends ACActivity implements AcDataObersver,
        AcStatusObserver, DeviceModeChange, AcDeviceListObersver, AcRefreshUI,
        UserUnitObserver, AdapterView.OnItemClickListener, AcDeviceOfflineObersver,
        NoAvailableDeviceObersver, WindSpeedOperation,SocketCmdListener,SocketTimeOutListener {

    // 温湿度视图
    private TextView mTvHumidity, mTvTemperatureIndoor, mTvTemperatureOutDoor,
            mTvMode, mSwitchOn, mTvControl, mTvDevice;

    /**
     * Open or closed state label of the smart socket panel; setSocketPowerUI, changeToSmartSocket
     * and socketOffLine write it.
     */
    private TextView mSocketModeState ;

    /**
     * Wind-speed dial of the air cleaner panel. updateWindSpeed turns it to 180, 270 or 360
     * degrees for low, middle and high, and it reports taps back through selectedLowSpeed,
     * selectedMiddleSpeed and selectedHighSpeed.
     */
    private TemperatureView speedBtn;

    /**
     * Cover over the air conditioner controls. It is shown while the selected conditioner is off,
     * offline or not yet loaded, and updatePower hides it only when AcPower is above zero.
     */
    private ImageView mDeviceCover;
    /**
     * Separate cover for the air cleaner panel, driven by RefreshAirCleanerUI, AirCleanerOffLine
     * and changeToExistDeviceStyle rather than by updatePower.
     */
    private ImageView mDevice_cover;

    /**
     * Container of the air cleaner layout. initView looks up its child views inside it, and the
     * changeTo* methods make it the only visible device layout when an air cleaner is selected.
     */
    private RelativeLayout air_cleaner_hole;

    /**
     * Top background of the air cleaner panel; RefreshAirCleanerUI swaps its drawable according to
     * Ac_plasmaPower.
     */
    private RelativeLayout topLayoutbg;

    private LinearLayout temperature_layuot;

    /**
     * Drop-down holding the grouped device list. While it is visible, the back key and the back
     * icon only hide it instead of opening the exit dialog.
     */
    private View mDeviceListcontainer;

    private ACDeviceListView mAcDeviceList;

    private CanotSlidingViewpager mViewPager;
    private ACSmartViewNew mSmartView;
    private ACDeviceView mDeviceView;
    private Button btnSwitch;
    private ImageView mAirQualityIcon;

    private RadioButton aircleaner_sw, air_footbar_fresh, air_footbar_sleep,
            air_footbar_auto, air_footbar_time;
    // 开机
    private TextView mAirAppointmentTime, mAirModeState;
    // 工作模式
    private TextView mAirMode;
    // 空气质量
    private TextView mAirQuality;

    // 室内温度
    private TextView mAirTemperatureIndoor;

    // 室内湿度
    private TextView mAirHumidityIndoor;

    // 滤网提醒
    private ProgressBar mFilter_notice;

    // 风速提醒
    private TextView mWindSpeedNotice;

    //语音
    private ImageView mVoiceIcon;

    // viewpager高度
    private int mDeviceViewHeight;
    /**
     * Natural heights of the two pager pages, measured once in initPager. The page-change listener
     * copies the matching height into the pager's layout height, so the pager fits the page it is
     * showing.
     */
    private int mSmartViewHeight;

    private ConflictScrollView mConflictScrollView;

    /**
     * Index 0 is the device-page tab and index 1 the smart-page tab. The order must match the
     * order in which pages are added to the pager adapter, because both listeners map between tabs
     * and pages by position.
     */
    private List<RadioButton> mButtons = new ArrayList<RadioButton>();

    /**
     * Device groups keyed by gid, cleared and refilled on every handleDevlistData call; all
     * non-remote devices share key -1.
     */
    private SparseArrayCompat<ArrayList<DeviceItem>> mDeviceListdata = new SparseArrayCompat<ArrayList<DeviceItem>>();

    /**
     * Flattened list last passed to the device list view, with a header row before each group.
     * hasDeviceItemsOnline and showOtherView read it instead of asking the operation layer again.
     */
    private List<DeviceItem> mDeviceItems;

    /**
     * Formats temperatures with at most one decimal and no trailing zero, e.g. 26.0 becomes "26"
     * and 25.46 becomes "25.5".
     */
    private DecimalFormat mTemperatureFormat = new DecimalFormat("##.#");


    /**
     * Message code that parseCmd posts to mHandler after a socket status report (cmd 6), so the
     * socket panel is redrawn on the UI thread.
     */
    public static final int UPDATE_DATA_VIEW = 100;

    /**
     * 登出Activity
     */
    private boolean isLogout, isLogin;

    /**
     * Receiver for the logout, roster-state and GPS-close broadcasts; it is registered in onCreate
     * and unregistered in onDestroy.
     */
    private DataChangedReceiver dataChangedReceiver;

    /**
     * Blocking dialog shown while the device is being reset to local mode or given new Wi-Fi
     * settings. mDialogHandler dismisses and nulls it after 30 seconds, and ippDeviceRemove does
     * the same when the device disappears.
     */
    private Dialog mNetModifyDialog;

    /**
     * Limits strainerNotice to one filter reminder per device selection; onItemClick clears it so
     * a newly chosen device can remind again.
     */
    private boolean isScreenMonitorTip = false;

    /**
     * When true, the power button shows an unbound-device toast instead of the power dialog;
     * updateData resets it to false on every accepted refresh.
     */
    private boolean isDeviceHasBeenUnbinded = false;

    /**
     * Waiting dialog that presenceChanged (local mode, device unavailable) and ippDeviceRemove
     * dismiss when it is showing.
     */
    private Dialog mWaitingForDev;

    /**
     * Remaining minutes of the air cleaner off-timer as a decimal string. RefreshAirCleanerUI,
     * aircleaner_minishutofftime, the TimeCutDown thread and notifyHandler case 45 all share it.
     * It must hold a number before any of them calls Integer.parseInt, because parsing the initial
     * empty string throws NumberFormatException.
     */
    private String mEndMin = "";

    /**
     * Run flag of the countdown thread. TimeCutDown starts a thread only while it is false, the
     * thread loops while it is true, and an Ac_miniShutoffPower of 0 or onDestroy clears it.
     */
    private boolean isStartTimeCutDown;

    /**
     * Filter reminder dialog; showNoticeDialog creates it on first use and reuses it for every
     * later message.
     */
    private FilterNoticeDialog fileterDialog;

    /**
     * Set once the replace-filter dialog has been shown, so a filter at full usage is announced
     * only once. It is cleared when the reported usage drops back to 0.
     */
    private boolean mFileterNoticed;

    /**
     * Kept so onDestroy stops the same service that onCreate started.
     */
    private Intent mBindDeviceStatusService = null;
    
    private boolean isShowDeviceList;
    
    /**
     * Cover over the smart socket controls. It is shown while the socket is off or offline, and
     * setSocketPowerUI hides it when AcPower is 1.
     */
    private Button ac_device_socket_cover;

    /**
     * Both callbacks are empty, so connecting or disconnecting through this object changes no
     * state in this activity.
     */
    public ServiceConnection connBindDeviceStatus = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView because every findViewById in initView depends on it.
        setContentView(R.layout.ac_main_activity_copy);
        // initView shows the loading dialog and wires all listeners first. The receiver is
        // registered next, then login starts, and its result comes back through onSuccess or
        // onFailed.
        initView();
        addBroadCastFilter();
        loginUserUnit();
        //region 启动服务
        mBindDeviceStatusService = new Intent(this, BindDeviceStatusService.class);
        // The status service runs for this activity's lifetime; onDestroy stops it with the same
        // intent.
        startService(mBindDeviceStatusService);
        //endregion
        //region 版本检测
        String mPkgName = "com.syvovio.aircontrol";
        String mSoftVersion = UpdateCheck.getVersion(ACMainActivity.this);
        String mDeviceType = "111";
        // Starts an application version check with this package name and the installed version
        // name; nothing in this method waits for its result.
        UpdateCheck.verCheck(ACMainActivity.this, mPkgName, mSoftVersion, null, null, mDeviceType, "1", true);
        //endregion
        isActivityEnd = false;
    }

    /**
     * 登录用户单元
     */
    private void loginUserUnit() {

        // Credentials come from the launching intent; onSuccess reads the same extras again to
        // persist them.
        String username = getIntent().getStringExtra("username");
        String password = getIntent().getStringExtra("password");
        // The observer is registered before the login request so onSuccess or onFailed can reach
        // this activity.
        mApp.mAcOperation.setUserUnitOberver(this);
        // No login is sent in the Local work model. In that case this method triggers neither
        // onSuccess nor onFailed.
        if (ACHandling.currentWorkModel4Mobile != AcWorkModel.Local) {
            AsyncTaskManager.getInstance().login(username, password,
                    new UserUnit(), mApp.mAcOperation.getHandler());
        }
    }

    /**
     * @function 获取当前用户的经纬度，绑定的交流者
     * @precondition 当前用户登录成功；登录成功后来到本页面。
     */
    private void getProperRemoteLists() {
        Logger.d("ACMainActivity getProperRemoteLists...");
        // Both requests are skipped unless ACHandling.isRequireRemoteDevices allows them. Because
        // onResume and onSuccess both call this method, the GPS and bound-device requests can go
        // out more than once per session.
        if (ACHandling.isRequireRemoteDevices()) {
            Logger.d("ACMainActivity getProperRemoteLists start...");
            // Both replies go to the operation layer's handler that the two request methods pass
            // along.
            acquireGps();
            acquireRemoteDevices();
        } else {
            Logger.d("ACMainActivity getProperRemoteLists not start...");
        }
    }

    /**
     * 注册广播事件
     */
    private void addBroadCastFilter() {
        // A new receiver is created per activity instance so onDestroy unregisters exactly this
        // object.
        this.dataChangedReceiver = new DataChangedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.syvovio.aircontrol.LOGOUT");
        intentFilter.addAction("com.syvovio.aircontrol.rosterstate");
        intentFilter.addAction("com.syvovio.gps.CLOSE");
        this.registerReceiver(this.dataChangedReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        // Each resume refreshes the labels and the device list and re-registers this activity as
        // listener. It then either shows the offline state or asks the operation layer to resume
        // status reporting for the selected device.
        super.onResume();
        getProperRemoteLists();
        // For a smart socket the nickname is written directly; setDevice a few lines later may
        // overwrite it using its own naming rules.
        if (ChiqAcApplication.get().mAcOperation.getData().AcCurrentType == AcType.SMART_SOCKET) {
            mTvDevice.setText(ChiqAcApplication.get().mAcOperation.getData().AcNickName);
        }
        com.syvovio.aircontrol.tools.Log.e("PH---", "ACmainActivity is onResume");

        setMode();
        setDevice();
        displayDevList();
        // Listeners are registered on every resume, before localAddDevice is called, so list
        // callbacks caused by that call are delivered here.
        mApp.mAcOperation.setDeviceListObersver(this);
        mApp.mAcOperation.setDeviceDataObersver(this);
        mApp.mAcOperation.setAcDeviceOfflineObserver(this);
        mApp.mAcOperation.setNoAvailableDeviceObersver(this);
        if (TextUtils.isEmpty(mDataPool.AcSn) && mApp.isDeviceAdd()) {
            // 启动页时已发现的局域网设备：本页注册后重新列出，列完（deviceListFinished）初始化第一台
            mApp.mAcOperation.localAddDevice();
        }
        mApp.mAcOperation.setSocketCmdListener(this);
        this.setmSocketTimeOutListener(this);
        Logger.d("ACMainActivity onRsume isCurrentAcOff:" + mDataPool.isCurrentAcOff);
        // isCurrentAcOff lives in the shared pool. A device that went offline while another screen
        // was in front therefore still shows its cover here, and a socket also shows the offline
        // label.
        if (mDataPool.isCurrentAcOff) {
            mDeviceCover.setVisibility(View.VISIBLE);
            if (ChiqAcApplication.get().mAcOperation.getData().AcCurrentType == AcType.SMART_SOCKET) {

                ac_device_socket_cover.setVisibility(View.VISIBLE);
                mTvControl.setText("离线");
            }
        } else {
            // While a reset to local mode or a Wi-Fi change is pending, the blocking dialog is
            // built once and then reused. When both flags are set, its text is the reset message.
            if (mDataPool.isReset2Local || mDataPool.isWifiSetting) {
                if (mNetModifyDialog == null) {
                    mNetModifyDialog = new Dialog(this,
                            R.style.waiting_progress_dialog);
                    mNetModifyDialog.setContentView(R.layout.waiting_process_dialog);
                    mNetModifyDialog.setTitle(null);
                    mNetModifyDialog.setCancelable(false);
                    mNetModifyDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    TextView msg = (TextView) mNetModifyDialog
                            .findViewById(R.id.id_tv_loadingmsg);
                    if (mDataPool.isReset2Local) {
                        msg.setText(getText(R.string.reset_to_local_and_waiting));
                    } else if (mDataPool.isWifiSetting) {
                    	msg.setText(getText(R.string.setting_to_connect_and_waiting));
                    }
                    mNetModifyDialog.show();
                } else if (mNetModifyDialog != null && !mNetModifyDialog.isShowing()) {
                    mNetModifyDialog.show();
                }
                // After 30000 ms a DIALOG_DISSMISS_FLAG message is sent. mDialogHandler then
                // closes the dialog only if a reset or Wi-Fi flag is still set, and it clears both
                // flags.
                mDialogHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        msg.what = DIALOG_DISSMISS_FLAG;
                        mDialogHandler.sendMessage(msg);
                    }
                }, 30000);
            }
            // Status is resumed only when a device is selected, it is not marked off, and no reset
            // or Wi-Fi change is pending; if any of these fails, nothing is sent.
            if (!TextUtils.isEmpty(mDataPool.AcSn)) {
                if (!mDataPool.isCurrentAcOff) {
                    if (!mDataPool.isReset2Local) {
                        if (!mDataPool.isWifiSetting) {
                            mApp.mAcOperation.onResume(ChiqAcApplication.get().mAcOperation.getData().AcSn);
                        }
                    }
                }
            }
            // updateSmartSelectState runs on a separate thread, off the UI thread, on every resume
            // that does not take the offline branch.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    mApp.mAcOperation.updateSmartSelectState();
                }
            }).start();
        }
    }

    /**
     * 获取经纬度
     */
    private void acquireGps() {
        // The request is built only after a username has been saved; the reply goes to the
        // operation layer's handler.
        if (PreferencesService.contains("username")) {
            GpsInfo info = new GpsInfo();
            PhoneData phone = new PhoneData();
            phone.phone = info;
            info.username = PreferencesService.getUser();
            AsyncTaskManager.getInstance().getUserGps(ModelType.GPS, phone,
                    mApp.mAcOperation.getHandler());
        }

    }


    /**
     * 获取绑定的远程设备
     */
    private void acquireRemoteDevices() {
        // Like acquireGps, this does nothing until a username is stored in preferences, and the
        // request's user id is that stored username.
        if (PreferencesService.contains("username")) {
            RequestBindDevicesObject object = new RequestBindDevicesObject();
            object.phone.userid = PreferencesService.getInfo("username");
            AsyncTaskManager.getInstance().getBindDevice(ModelType.GetBindDevice,
                    object, mApp.mAcOperation.getHandler());
            Logger.d("ACMainActivity acquireRemoteDevices end...");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("ACMainActivity onDestroy...");

        // isActivityEnd is set first so that notifyHandler, mDialogHandler, mHandler and the
        // netTimeOutHandle timer stop acting on messages that arrive during teardown.
        isActivityEnd = true;
        // Clearing the flag makes the countdown thread leave its loop after its current sleep.
        isStartTimeCutDown = false;
        stopService(mBindDeviceStatusService);
        try {
            // Box state is saved before AcSn is cleared just below, because it is stored under
            // that serial number.
            if (mDataPool != null && mDataPool.isKzBox()) {
                com.syvovio.aircontrol.tools.Log.d("PH---", "mainActivity is onDestroy 保存盒子状态");
                PropertyUtil.saveCurrentProperty(mDataPool.sBoxStatus,
                        mDataPool.AcSn);
            }
            mDataPool.AcSn = "";
            unregisterReceiver(this.dataChangedReceiver);
            mDataPool = null;
            mApp.mAcOperation.disconnXmpp();
            // A normal exit (isLogout false) broadcasts the stop action, destroys the operation
            // layer, unbinds its service, releases the map manager and kills the process. A logout
            // instead destroys the operation layer with false and calls mApp.init.
            if (!isLogout) {
                Intent it = new Intent("com.syvovio.aircontrol.stop");
                sendBroadcast(it);

                mApp.mAcOperation.destory(true);
                mApp.unbindService();
                mApp.mAcOperation = null;
                if (mApp.mBMapManager != null) {
                    mApp.mBMapManager.destroy();
                    mApp.mBMapManager = null;
                }

                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                mApp.mAcOperation.destory(false);
                mApp.init();
            }
        } catch (Exception e) {
            // Any exception during teardown is printed and swallowed so onDestroy returns
            // normally.
            e.printStackTrace();
        }

    }

    /**
     * @function 初始化View
     * @postcondition 完成页面的初始化
     */
    private void initView() {
        // The loading dialog appears before anything else and stays until updateData,
        // noDeviceAvailable or another callback dismisses it.
        showWaitingDialog(R.string.loading_data, R.string.loading_time_out);
        mConflictScrollView= (ConflictScrollView) findViewById(R.id.main_container);

        // number2 and number3 are value tiles of the conditioner layout. Here they get their icons
        // and captions; initShowingView adds their units and binds their value views.
        View v = findViewById(R.id.number2);
        ImageView iv = (ImageView) v.findViewById(R.id.ivIcon);
        iv.setImageResource(R.drawable.ac_temperature_2);
        TextView tv = (TextView) v.findViewById(R.id.tvShow);
        tv.setText("室内温度");

        mDeviceListcontainer = findViewById(R.id.device_list_container);

        mAcDeviceList = (ACDeviceListView) findViewById(R.id.ac_device_list);

        v = findViewById(R.id.number3);
        iv = (ImageView) v.findViewById(R.id.ivIcon);
        iv.setImageResource(R.drawable.ac_temperature_3);
        tv = (TextView) v.findViewById(R.id.tvShow);
        tv.setText("室外温度");

        // All header icons route to onClick, which switches on the view id.
        findViewById(R.id.ivSetting).setOnClickListener(this);

        findViewById(R.id.ivVoice).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivAddDevice).setOnClickListener(this);

        btnSwitch = (Button) findViewById(R.id.btnSwitch);
        btnSwitch.setOnClickListener(this);

        findViewById(R.id.device_select).setOnClickListener(this);

        findViewById(R.id.device_list_container).setOnClickListener(this);

        // Taps on device rows go to onItemClick.
        mAcDeviceList.setOnItemClickListener(this);

        // Registered once here in initView, unlike the listeners that onResume registers again on
        // every resume.
        mApp.mAcOperation.setSmartBoaxObersver(this);


        // isLogin stays true until isEmpty consumes it, so a freshly logged-in user without
        // devices is sent to device management only once.
        isLogin = getIntent().getBooleanExtra("isLogin", false);

        initShowingView();

        mDeviceCover = (ImageView) findViewById(R.id.device_cover);
        mDeviceCover.setOnClickListener(this);
        mTvDevice = (TextView) findViewById(R.id.tvDevice);
        mTvMode = (TextView) findViewById(R.id.tvMode);
        mSwitchOn = (TextView) findViewById(R.id.tvSwitchOn);
        mTvControl = (TextView) findViewById(R.id.tvControl);
        mApp.mAcOperation.setDeviceModeChangeListener(this);
        
        // mDataPool is the operation layer's data object; updateData reassigns it from getData()
        // at the start of every refresh.
        mDataPool = mApp.mAcOperation.getData();
        initPager();

        temperature_layuot = (LinearLayout) findViewById(R.id.temperature_layuot);

        mVoiceIcon = (ImageView) findViewById(R.id.ivVoice);

        // 空气净化器界面
        air_cleaner_hole = (RelativeLayout) findViewById(R.id.air_cleaner_layout);

        // Air cleaner views are looked up inside air_cleaner_hole, so their ids resolve within
        // that layout only.
        aircleaner_sw = (RadioButton) air_cleaner_hole
                .findViewById(R.id.aircleaner_sw);
        topLayoutbg = (RelativeLayout) air_cleaner_hole
                .findViewById(R.id.air_clear_one);
        mAirQualityIcon = (ImageView) topLayoutbg.findViewById(R.id.ac_quality_image);

        mDevice_cover = (ImageView) findViewById(R.id.ac_device_cover);
        // The cleaner cover starts visible until a status report processed by RefreshAirCleanerUI
        // hides it.
        mDevice_cover.setVisibility(View.VISIBLE);
        mAirHumidityIndoor = (TextView) air_cleaner_hole
                .findViewById(R.id.ac_humity);
        mAirTemperatureIndoor = (TextView) air_cleaner_hole
                .findViewById(R.id.ac_temperature);
        mAirMode = (TextView) air_cleaner_hole.findViewById(R.id.ac_mode_text);
        mAirModeState = (TextView) air_cleaner_hole.findViewById(R.id.ac_mode_sw);
        mAirQuality = (TextView) air_cleaner_hole.findViewById(R.id.ac_quality);
        mAirAppointmentTime = (TextView) air_cleaner_hole
                .findViewById(R.id.ac_one_time);

        speedBtn = (TemperatureView) air_cleaner_hole.findViewById(R.id.speedinstructions);

        mWindSpeedNotice = (TextView) air_cleaner_hole
                .findViewById(R.id.text_windspeed);
        // Dial taps come back to this activity's selected*Speed methods.
        speedBtn.setWindSpeedOperation(this);
        mFilter_notice = (ProgressBar) air_cleaner_hole
                .findViewById(R.id.filter_notice);

        air_footbar_fresh = (RadioButton) findViewById(R.id.air_footbar_fresh);
        air_footbar_sleep = (RadioButton) findViewById(R.id.air_footbar_sleep);
        air_footbar_auto = (RadioButton) findViewById(R.id.air_footbar_auto);
        air_footbar_time = (RadioButton) findViewById(R.id.air_footbar_time);

        initSocketView();
    }

    /**
     * Every lookup goes through mSocketLayout because the socket panel reuses ids such as
     * btnSwitch, tvMode and number1 to number3. An activity-wide findViewById could return the
     * conditioner's copy of those views instead.
     */
    private  void initSocketView(){
        mSocketModeState = (TextView) findViewById(R.id.modeState);
        ac_device_socket_cover = (Button) findViewById(R.id.ac_device_socket_cover);
        mSocketLayout = (ConflictScrollView)findViewById(R.id.smart_socket_layout);
        mSocketDeviceView = (SocketDeviceView) findViewById(R.id.mysocketdeviceview);
        //开关二合一按钮
        mSocketPowerBtn = (Button)mSocketLayout.findViewById(R.id.btnSwitch);
        mSocketPowerBtn.setOnClickListener(this);
        //模式Tv
        mSocketModeTv = (TextView)mSocketLayout.findViewById(R.id.tvMode);

        //室内温度
        View socketv_one = mSocketLayout.findViewById(R.id.number1);
        // The three tiles become room temperature in °C, humidity and light intensity; mHandler
        // fills their value views from ac_socSmartSocketStatus.
        mSocketTempTextView = (TextView)socketv_one.findViewById(R.id.tvValue);
        ((TextView)socketv_one.findViewById(R.id.tvShow)).setText("室内温度");
        ((ImageView)socketv_one.findViewById(R.id.ivIcon)).setImageResource(R.drawable.ac_temperature_2);
        ((TextView)socketv_one.findViewById(R.id.tvMark)).setText("°C");

        //室内湿度
        View socketv_two = mSocketLayout.findViewById(R.id.number2);
        mSocketHumiTextView = (TextView)socketv_two.findViewById(R.id.tvValue);
        ((TextView)socketv_two.findViewById(R.id.tvShow)).setText("室内湿度");


        //室内光照
        View socketv_three = mSocketLayout.findViewById(R.id.number3);
        mSocketLuxTextView = (TextView)socketv_three.findViewById(R.id.tvValue);
        ((TextView)socketv_three.findViewById(R.id.tvShow)).setText("室内光强");
        ((ImageView)socketv_three.findViewById(R.id.ivIcon)).setImageResource(R.drawable.ac_temperature_3);
        ((TextView)socketv_three.findViewById(R.id.tvMark)).setText("cd");
    }

    public ConflictScrollView getcoConflictScrollView(){
        return mConflictScrollView;
    }


    /**
     * 切换设备联网开关并等待结果
     */
    public void connected(View v, boolean on,String acsn,AcWorkModel workModel) {

        // v must be the toggle ImageView. Its icon switches immediately and the network flag 1 or
        // 0 is sent; netTimeOutHandle then waits for the device list to confirm the change or
        // reverts it.
        ImageView img = (ImageView) v;
        if (on) {
            img.setImageResource(R.drawable.aconline_on);
            mApp.mAcOperation.setNetConnected((byte) 1,acsn,workModel);
        } else {
            img.setImageResource(R.drawable.aconline_off);
            mApp.mAcOperation.setNetConnected((byte) 0,acsn,workModel);
        }

        netTimeOutHandle(on,acsn,workModel);
    }
    /**
     * Polls the available device list with a Timer: the first check comes after 10000 ms, then one
     * every 3000 ms. Each tick first looks for the device in the requested state. If tick 3 (16 s,
     * repeatTimes 3 > 2) still finds none, the failure path runs. repeatTimes is shared with
     * queryNetSwitchStatus, which also resets it.
     */
    public void netTimeOutHandle(final boolean on,final String acsn,final AcWorkModel workModel){
        showWaitingDialog("正在设置，请稍后。","联网设置超时");
        repeatTimes = 0;
        final Timer timeOutTimer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                repeatTimes++;
                // 界面已关闭，不再等待
                if (isFinishing() || isActivityEnd) {
                    timeOutTimer.cancel();
                    return;
                }
                // 设备已报告新的联网状态：设置成功，停止等待
                for (DeviceItem d : mApp.mAcOperation.getAvailableDeviceList()) {
                    // Serial numbers are compared case-insensitively. Success cancels the timer
                    // before the dialog is closed on the UI thread.
                    if (d.acsn.equalsIgnoreCase(acsn) && d.acConnectedNet == on) {
                        timeOutTimer.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissWaitingDialog();
                            }
                        });
                        return;
                    }
                }
                // On failure the opposite flag is sent, the list entry is set back to !on and the
                // list is redrawn, so the list shows the previous state along with a retry toast.
                if(repeatTimes > 2){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(timeOutTimer != null){
                                timeOutTimer.cancel();
                                dismissWaitingDialog();
                                Toast.makeText(ACMainActivity.this,"设置失败，请重试",Toast.LENGTH_SHORT).show();
                                if(!on){
                                    mApp.mAcOperation.setNetConnected((byte) 1,acsn,workModel);
                                }else {
                                    mApp.mAcOperation.setNetConnected((byte) 0,acsn,workModel);
                                }
                                List<DeviceItem> devicesList = mApp.mAcOperation.getAvailableDeviceList();
                                if (devicesList != null) {
                                    for (DeviceItem deviceItem:devicesList){
                                        if(deviceItem.acsn.equalsIgnoreCase(acsn)){
                                            deviceItem.acConnectedNet = !on;
                                            displayDevList();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }

            }
        };
        timeOutTimer.schedule(task, 10000, 3000);

    }

    /**
     * Derives the model from the selected serial number. The five listed model codes label the
     * sleep button of the device page as ECO; every other model shows the sleep text.
     */
    public void IsShowECO() {
        String currentDeviceType = ACHandling.getDeviceTypeFromSn(mDataPool.AcSn);
        if (TextUtils.equals(currentDeviceType, AcCode.AC_26GW_Q2L_type)
                || TextUtils.equals(currentDeviceType, AcCode.AC_35GW_Q2L_type)
                || TextUtils.equals(currentDeviceType, AcCode.AC_Q2C_26_type)
                || TextUtils.equals(currentDeviceType, AcCode.AC_Q2C_35_type)
                || TextUtils.equals(currentDeviceType, AcCode.AC_Q2L_SK_35G_type)) {
            mDeviceView.sleepName.setText("E    C    O");
        } else {
            mDeviceView.sleepName.setText("睡        眠");
        }
    }

    /**
     * 用于切换视图的按钮组
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // Only the newly checked tab acts. Together with onPageSelected, which checks the
            // matching tab, this forms a two-way link that stops after one round. Checking an
            // already checked button, or selecting the current page, does not fire the listener
            // again.
            if (isChecked) {
                if (buttonView == mButtons.get(0)) {
                    mViewPager.setCurrentItem(0);
                } else if (buttonView == mButtons.get(1)) {
                    mViewPager.setCurrentItem(1);
                }
            }

        }
    };

    private void initShowingView() {

        // number1 shows humidity without a unit mark, and number2 and number3 get a ℃ mark. The
        // unSupport* methods later look up the same tiles again to write "--".
        View v = findViewById(R.id.number1);
        mTvHumidity = (TextView) v.findViewById(R.id.tvValue);

        v = findViewById(R.id.number2);
        TextView tv = (TextView) v.findViewById(R.id.tvMark);
        tv.setText("℃");
        mTvTemperatureIndoor = (TextView) v.findViewById(R.id.tvValue);

        v = findViewById(R.id.number3);
        tv = (TextView) v.findViewById(R.id.tvMark);
        tv.setText("℃");
        mTvTemperatureOutDoor = (TextView) v.findViewById(R.id.tvValue);
    }

    private void initPager() {
        // The tab order fixes the page mapping used by both listeners: 0 is the device page, 1 the
        // smart page.
        mButtons.add((RadioButton) findViewById(R.id.rbDevice));
        mButtons.add((RadioButton) findViewById(R.id.rbSmart));

        mButtons.get(0).setOnCheckedChangeListener(this.mOnCheckedChangeListener);
        mButtons.get(1).setOnCheckedChangeListener(this.mOnCheckedChangeListener);


        mViewPager = (CanotSlidingViewpager) findViewById(R.id.viewPager);
        SimplePagerAdapter adapter = new SimplePagerAdapter();

        mDeviceView = new ACDeviceView(this);

        // The device view is added first so it becomes page 0, matching mButtons.get(0).
        adapter.addView(mDeviceView);

        mSmartView = new ACSmartViewNew(this);
        adapter.addView(mSmartView);

        // With FOCUS_BEFORE_DESCENDANTS, the pager takes focus before the children of its pages.
        mViewPager.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        mViewPager.setAdapter(adapter);
        // On each page change the matching tab is checked and the pager is resized to that page's
        // measured height; requestLayout then applies the new height.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mButtons.get(position).setChecked(true);
                if (position == 0) {
                    mViewPager.getLayoutParams().height = mDeviceViewHeight;

                } else {
                    mViewPager.getLayoutParams().height = mSmartViewHeight;

                }
                mViewPager.requestLayout();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Measuring with UNSPECIFIED specs gives each page's natural height whatever the pager's
        // current size; the pager starts sized for page 0.
        mDeviceView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mDeviceViewHeight = mDeviceView.getMeasuredHeight();

        mSmartView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mSmartViewHeight = mSmartView.getMeasuredHeight();

        mViewPager.getLayoutParams().height = mDeviceViewHeight;
    }

    /**
     * 使能智能功能
     */
    private void enableSmartFunction() {
        // updateData calls this only when code 1366 appears in the unsupported-function list and
        // the model is outside the five excluded ones. It re-enables the smart tab and swiping.
        mButtons.get(1).setEnabled(true);
        mButtons.get(1).setOnCheckedChangeListener(this.mOnCheckedChangeListener);
        mViewPager.setScrollble(true);
    }

    /**
     * 禁止智能功能
     */
    private void disableSmartFunction() {
        // If the smart page is showing, the pager jumps back to page 0 before swiping is turned
        // off.
        mButtons.get(1).setEnabled(false);
        if (mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(0);
        }
        mViewPager.setScrollble(false);
    }

    /**
     * 设置模式显示
     */
    private void setMode() {


        com.syvovio.aircontrol.tools.Log.i("PH---","mDataPool.mCurrentModel=: " + ChiqAcApplication.get().mAcOperation.getData().mCurrentModel);

        // Maps the pool's mCurrentModel to the control label: Remote to 远程模式, Local to 直连模式 and
        // Net to 本地模式. Any other value leaves the label unchanged.
        if (ChiqAcApplication.get().mAcOperation.getData().mCurrentModel == AcWorkModel.Remote) {
            mTvControl.setText("远程模式");

        } else if (ChiqAcApplication.get().mAcOperation.getData().mCurrentModel == AcWorkModel.Local) {
            mTvControl.setText("直连模式");
        }else if (ChiqAcApplication.get().mAcOperation.getData().mCurrentModel==AcWorkModel.Net) {
            mTvControl.setText("本地模式");
        }

    }

    private void setDevice() {
        // Without a nickname, the label shows the serial from index 20 onward. Remote devices show
        // the nickname unchanged. A local 10-character nickname drops its character at index 5,
        // e.g. "ABCDE-FGHI" becomes "ABCDEFGHI".
        if (TextUtils.isEmpty(mDataPool.AcNickName)) {
            if (!TextUtils.isEmpty(mDataPool.AcSn)) {
                mTvDevice.setText(mDataPool.AcSn.substring(20));
            }
        } else {
            if (mApp.mAcOperation.getData().remote()) {
                mTvDevice.setText(mDataPool.AcNickName);
                com.syvovio.aircontrol.tools.Log.e("PH---", "远程模式，打印出设备");
            } else {
                if (mDataPool.AcNickName.length() == 10) {
                    String DeleteG = mDataPool.AcNickName.substring(0, 5) + mDataPool.AcNickName.substring(6, 10);
                    mTvDevice.setText(DeleteG);
                    com.syvovio.aircontrol.tools.Log.d("PH---", "DeleteG ------> " + DeleteG);
                } else {
                    mTvDevice.setText(mDataPool.AcNickName);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first, then the view id selects the action; ids not listed here do
        // nothing in this method.
        switch (v.getId()) {

            case R.id.ivBack:
                // Back first closes the device list if it is open; only when the list is hidden
                // does it start the exit flow.
                if (mDeviceListcontainer.getVisibility() != View.GONE) {
                    mDeviceListcontainer.setVisibility(View.GONE);
                } else {
                    exit();
                }
                break;

            case R.id.ivSetting:
                Intent intent = new Intent(ACMainActivity.this,
                        ACSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.ivVoice:

                // Voice control needs a mobile network, a device that is not a control box, and a
                // selected serial number. With a box selected, nothing happens.
                if (!ACHandling.isMobileNeted()) {
                    Toast.makeText(this, getString(R.string.do_not_support_local), Toast.LENGTH_LONG).show();
                } else if (mDataPool != null && !mDataPool.isKzBox()) {
                    if (mDataPool != null && !TextUtils.isEmpty(mDataPool.AcSn)) {
                        XunFeiVoiceCloud xunFeiVoiceCloud = new XunFeiVoiceCloud(this, mApp.mAcOperation, notifyHandler);
                        xunFeiVoiceCloud.onStart();
                    } else {
                        Toast.makeText(this, getString(R.string.no__dev_initlized), Toast.LENGTH_LONG).show();
                    }
                }

                break;
            case R.id.device_select:
                if (mDeviceListcontainer.getVisibility() != View.GONE) {
                    mDeviceListcontainer.setVisibility(View.GONE);
                    Logger.d("ACMainActivity onClick device_select gone...");
                } else {
                    displayDevList();
                    mDeviceListcontainer.setVisibility(View.VISIBLE);
                    Logger.d("ACMainActivity onClick device_select visible...");
                }
                break;
            case R.id.btnSwitch:
                // An empty selected serial stops here with a toast, before any dialog is built.
                if(ChiqAcApplication.get().mAcOperation.getData()!=null){
                    if("".equals(ChiqAcApplication.get().mAcOperation.getData().AcSn)){
                        Toast.makeText(this, R.string.no__dev_initlized, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (!isDeviceHasBeenUnbinded) {
                    ACDialog dialog = new ACDialog(this, 2);
                    // The dialog asks to shut down when AcPower is above zero and to turn on
                    // otherwise. Both buttons use mOnDialogClick, which performs the actual
                    // toggle.
                    if (ChiqAcApplication.get().mAcOperation.getData() != null &&
                            ChiqAcApplication.get().mAcOperation.getData().AcPower > 0) {
                        dialog.setDialogTitle(R.string.dialog_shutdow)
                                .setDialogMessage(R.string.dialog_shutdow_query)
                                .setLeftButton(R.string.dialog_cancel,
                                        mOnDialogClick)
                                .setRightButton(R.string.dialog_ok,
                                        mOnDialogClick);

                    } else {
                        dialog.setDialogTitle(R.string.dialog_turnon)
                                .setDialogMessage(R.string.dialog_turnon_query)
                                .setLeftButton(R.string.dialog_cancel,
                                        mOnDialogClick)
                                .setRightButton(R.string.dialog_ok,
                                        mOnDialogClick);
                    }
                    dialog.show();
                } else {
                    Toast.makeText(this,
                            mDataPool.AcSn + getString(R.string.device_already_unbind),
                            Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ivAddDevice:
                // Device management opens only after a successful login. Otherwise the toast says
                // whether the Local work model or the missing login is the reason.
                if (mApp.isLoginSuccess()) {
                    Intent manageIntent=new Intent();
                    manageIntent.putExtra("main",true);
                    manageIntent.setClass(this, ACDeviceManageActivity.class);
                    startActivity(manageIntent);
                } else {
                    if (AcWorkModel.Local == ACHandling.currentWorkModel4Mobile) {
                        Toast.makeText(this, "直连模式不支持该功能", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "请登录后再添加设备", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void displayDevList() {

        // The current serial is passed to the list view before the data, which handleDevlistData
        // rebuilds on every call.
        String currentacsn = mApp.mAcOperation.getData().AcSn;
        if(currentacsn != null && !TextUtils.isEmpty(currentacsn)){
            mAcDeviceList.setAcSn(currentacsn);
        }
        mDeviceItems = handleDevlistData();
        mAcDeviceList.updateList(mDeviceItems);
    }

    private void exit() {
        // With no pending GpsService.acsns, the plain exit dialog appears. Otherwise a dialog
        // offers to keep those tasks running in the background or to cancel them, and neither of
        // its buttons finishes the activity.
        if (GpsService.acsns.isEmpty()) {
            new ACDialog(this, 2)
                    .setDialogTitle(R.string.dialog_title)
                    .setDialogMessage(R.string.dialog_exit_query)
                    .setLeftButton(R.string.dialog_cancel, true)
                    .setRightButton(R.string.dialog_ok, mOnDialogExitClick)
                    .show();
        } else {
            new ACDialog(this, 2)
                    .setDialogTitle(R.string.arrtask_title)
                    .setDialogMessage(R.string.arrtask_content)
                    .setLeftButton(R.string.arrtask_keep,
                            mOnDialogArrLeftExitClick)
                    .setRightButton(R.string.arrtask_cancel,
                            mOnDialogArrRightExitClick).show();
        }


    }

    @Override
    public void onBackPressed() {
        // Behaves the same as the back icon in onClick.
        if (mDeviceListcontainer.getVisibility() != View.GONE) {
            mDeviceListcontainer.setVisibility(View.GONE);
        } else {
            exit();
        }

    }


    private List<DeviceItem> handleDevlistData() {
        // Groups the available devices: remote ones by gid, all others under key -1 named 本地默认分组.
        // For each group, in ascending key order, the output holds a header item with type 1
        // followed by that group's devices. Example: remote A (gid 5), local B, remote C (gid 5)
        // give [header -1, B, header 5, A, C].
        List<DeviceItem> list = mApp.mAcOperation.getAvailableDeviceList();
        if (mDeviceListdata != null && mDeviceListdata.size() > 0) {
            mDeviceListdata.clear();
        }
        SparseArrayCompat<String> groupNames = new SparseArrayCompat<String>();

        if (list != null && list.size() > 0) {

            for (DeviceItem item : list) {

                if (item.workModel == AcWorkModel.Remote) {
                    //若有gid添加进map中
                    if (mDeviceListdata != null) {
                        ArrayList<DeviceItem> mDevices;
                        // A group list is created for the first device of a gid and reused for
                        // later ones; put then stores the same list again.
                        if (mDeviceListdata.get(item.gid) == null) {
                            mDevices = new ArrayList<DeviceItem>();
                        } else {
                            mDevices = mDeviceListdata.get(item.gid);
                        }
                        if (mDevices != null) {
                            mDevices.add(item);
                        }
                        mDeviceListdata.put(item.gid, mDevices);
                        // If devices of one gid carry different group names, the name of the last
                        // one seen is kept.
                        groupNames.put(item.gid, item.groupName);
                    }
                } else {
                    //非远程设备以-1作为本地默认分组
                    if (mDeviceListdata != null) {
                        ArrayList<DeviceItem> mDevices;
                        if (mDeviceListdata.get(-1) == null) {
                            mDevices = new ArrayList<DeviceItem>();
                        } else {
                            mDevices = mDeviceListdata.get(-1);
                        }
                        if (mDevices != null) {
                            mDevices.add(item);
                        }
                        mDeviceListdata.put(-1, mDevices);
                        groupNames.put(-1, "本地默认分组");
                    }
                }
            }
        }
        List<DeviceItem> data = new ArrayList<DeviceItem>();
        // SparseArrayCompat iterates keys in ascending order, so the local group -1 comes before
        // any group with a non-negative gid.
        for (int i = 0; i < mDeviceListdata.size(); i++) {
            DeviceItem item = new DeviceItem();
            item.type = 1;
            item.gid = mDeviceListdata.keyAt(i);
            item.groupName = groupNames.get(item.gid);
            data.add(item);
            data.addAll(mDeviceListdata.get(item.gid));
        }
        return data;
    }

    /**
     * 不支持室内湿度
     */
    private void unSupportHumilityIndoor(){
        // Re-binds mTvHumidity from the number1 tile and blanks it; updateData calls this for
        // unsupported code 1300.
        View v = findViewById(R.id.number1);
        mTvHumidity = (TextView) v.findViewById(R.id.tvValue);
        mTvHumidity.setText("--");
    }

    /**
     * 不支持室内温度
     */

    private void unSupportTemperatureIndoor(){
        // Re-binds mTvTemperatureIndoor from the number2 tile and blanks it; updateData calls this
        // for unsupported code 1296.
        View v = findViewById(R.id.number2);
        mTvTemperatureIndoor = (TextView) v.findViewById(R.id.tvValue);
        mTvTemperatureIndoor.setText("--");
    }

    /**
     * 不支持室外温度
     */

    private void unSupportTemperatureOutdoor(){
        // Re-binds mTvTemperatureOutDoor from the number3 tile and blanks it; updateData calls
        // this for unsupported code 1304.
        View v = findViewById(R.id.number3);
        mTvTemperatureOutDoor = (TextView) v.findViewById(R.id.tvValue);
        mTvTemperatureOutDoor.setText("--");
    }




    /**
     * 更新电源
     */
    private void updatePower() {
        // AcPower above zero counts as on: the cover is hidden and the mode label shown, but a
        // control box shows "--" and hides the switch-on label. At zero or below, the cover is
        // shown and both labels are hidden.
        if (mDataPool.AcPower > 0) {
            mDeviceCover.setVisibility(View.INVISIBLE);
            if (mDataPool.AcCurrentType == AcType.KZ_BOX) {
                mTvMode.setText("--");
                mTvMode.setVisibility(View.VISIBLE);
                mSwitchOn.setVisibility(View.INVISIBLE);
            } else {
                mTvMode.setVisibility(View.VISIBLE);
                mSwitchOn.setVisibility(View.VISIBLE);
                mTvMode.setText(getModeText2());

            }
            Logger.println("模式：" + getModeText2());
        } else {
            mDeviceCover.setVisibility(View.VISIBLE);
            mSwitchOn.setVisibility(View.INVISIBLE);
            mTvMode.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 滤网提醒
     */
    private void strainerNotice() {
        // Sends at most one reminder per selection, only when the notice type is 1 and the filter
        // state is non-zero. The state travels as arg1 of an AC_STRAINER_NOTICE message to the
        // operation layer's handler.
        if (!isScreenMonitorTip
                && mDataPool.StrainerNoticeType == 1
                && mDataPool.StrainerFilterState != 0) {
            Message msg = Message.obtain();
            msg.what = OperationType.AC_STRAINER_NOTICE;
            msg.arg1 = mDataPool.StrainerFilterState;
            mApp.mAcOperation.getHandler().sendMessage(msg);
            isScreenMonitorTip = true;
        }
    }

    /**
     * 更新温湿度
     */
    private void updateTemperatureAndHumidity() {
        // && binds tighter than ||, so the readings branch runs when all three values differ from
        // -5000 or when no serial is selected; otherwise the selected device is treated as
        // offline.
        if (mDataPool.humidityIndoor != -5000
                && mDataPool.temperatureIndoor != -5000
                && mDataPool.temperatureOutdoor != -5000 || mDataPool.AcSn.equalsIgnoreCase("")) {
            // Humidity is shown only for Q1V_gua, Q1V_gui and Q1D, and only when it is
            // non-negative. Q1L, Q1N and all other types show "--". E.g. Q1D with 55 shows "55",
            // and Q1D with -1 shows "--".
            if (mApp.mAcOperation.getDeviceType() != AcType.Q1L && mApp.mAcOperation.getDeviceType() != AcType.Q1N) {
                if(mApp.mAcOperation.getDeviceType() != AcType.Q1V_gua && mApp.mAcOperation.getDeviceType() != AcType.Q1V_gui && mApp.mAcOperation.getDeviceType() != AcType.Q1D){
                    mTvHumidity.setText("--");
                }else{
                    if(mDataPool.humidityIndoor < 0){
                        mTvHumidity.setText("--");
                    }else{
                        mTvHumidity.setText(String.valueOf(mDataPool.humidityIndoor));
                    }
                }

            }else{
                mTvHumidity.setText("--");
            }

            // Indoor readings outside -40 to 50 are shown divided by ten for the five listed model
            // codes and as "--" for all others; in-range values go through mTemperatureFormat.
            if ((mDataPool.temperatureIndoor < -40)
                    || (mDataPool.temperatureIndoor > 50)) {
                if (TextUtils.equals(mDataPool.DeviceType, AcCode.AC_26GW_Q2L_type)
                        || TextUtils.equals(mDataPool.DeviceType, AcCode.AC_35GW_Q2L_type)
                        || TextUtils.equals(mDataPool.DeviceType, AcCode.AC_Q2C_26_type)
                        || TextUtils.equals(mDataPool.DeviceType, AcCode.AC_Q2C_35_type)
                        || TextUtils.equals(mDataPool.DeviceType, AcCode.AC_Q2L_SK_35G_type)) {
                    mTvTemperatureIndoor.setText(""+mDataPool.temperatureIndoor / 10);
                } else {
                    mTvTemperatureIndoor.setText("--");
                }
            } else {
               mTvTemperatureIndoor.setText(mTemperatureFormat.format(mDataPool.temperatureIndoor).trim());
            }
            // Outdoor readings outside -49 to 60 are shown as "--".
            if ((mDataPool.temperatureOutdoor < -49)
                    || (mDataPool.temperatureOutdoor > 60)) {
                mTvTemperatureOutDoor.setText("--");
            } else {
                mTvTemperatureOutDoor.setText(mTemperatureFormat.format(mDataPool.temperatureOutdoor).trim());
            }


            // A control box blanks all three readings, whatever was written above.
            if (mDataPool.isKzBox()) {
                mTvTemperatureOutDoor.setText("--");
                mTvTemperatureIndoor.setText("--");
                mTvHumidity.setText("--");
            }
        }else{
            currentControlingDeviceOffline(mDataPool.AcSn);
        }
    }
    /**
     * 由空调产生主动上报的事件时，需要根据相应的数据信息或者操作返回信息来重新更新界面；
     * 如果当前在手机控制界面来控制空调，AcOperation应该会采取相应的反馈信息以供分析处理，
     * 如果处于语音控制，手机拔插等操作，则将通过推送信息来更新空调的相关状态，文本框中的相关内容
     */
    @Override
    public void updateData() {
        // Reloads the pool from the operation layer and redraws everything for the selected
        // device. It does nothing when the pool is null or not yet initialized.
        Log.e("xiaoyifu", "refresh the datapool");
        this.mDataPool = mApp.mAcOperation.getData();
        if (null == this.mDataPool) {
            Logger.d("ACMainActivity updateData.." +
                    "..mDataPool == null??" + (mDataPool == null));
            return;
        }
        if (!this.mDataPool.initialized) {
            Logger.d("ACMainActivity updateData.." +
                    "..mDataPool is initialized??" + this.mDataPool.initialized);
            return;
        }
        Logger.d("ACMainActivity updateData start....");
        // isSmart stays false unless code 1366 is reported for a model outside the five excluded
        // ones; when it stays false, the smart page is disabled below.
        boolean isSmart = false;
        btnSwitch.setClickable(true);
        // A refresh that passes the checks above clears the reset, off and offline flags and the
        // unbound flag. It also makes the power button clickable again.
        mDataPool.isReset2Local = false;
        mDataPool.isCurrentAcOff = false;
        mDataPool.currentAcOffLine=false;
        isDeviceHasBeenUnbinded = false;
        // 隐藏数据加载进度框
        dismissWaitingDialog();
        Logger.println("dismissWaitingDialog------currentTime:" + Long.toString(System.currentTimeMillis()));

        setMode();
        setDevice();
        // The conditioner tiles, filter reminder, power state and pages are updated only for types
        // other than air cleaner and smart socket.
        if (this.mDataPool.AcCurrentType != AcType.AIR_CLEANER && mDataPool.AcCurrentType != AcType.SMART_SOCKET) {
            updateTemperatureAndHumidity();
            strainerNotice();

            // 电源状态
            updatePower();
            // 更新显示空调的信息
			mDeviceView.updateData(mDataPool);

            // Each code in the unsupported-function list affects one feature: 1296 blanks indoor
            // temperature, 1300 blanks humidity, 1304 blanks outdoor temperature, and 1366 decides
            // whether the smart page is enabled.
            List<Integer> unsupportCode=mApp.mAcOperation.getUnsupportFunction();
            Logger.d("ACMainActivity updateData instance type:" +
                    mApp.mAcOperation.getAcHandling().getClass().getSimpleName());
            Logger.d("ACMainActivity updateData unsupportCode:" + unsupportCode);
            if(unsupportCode!=null&&unsupportCode.size()>0)
            {
                for(Integer code:unsupportCode)
                {
                    switch(code)
			   		{
					    case 1296:
					    	unSupportTemperatureIndoor();
					        break;
					   case 1300:
						   unSupportHumilityIndoor();
						    break;
					   case 1304:
						   unSupportTemperatureOutdoor();
						    break;
			           case 1366:
							com.syvovio.aircontrol.tools.Log.i("PH---","mainAcTivity 0x0556");
			                if (TextUtils.equals(mDataPool.DeviceType, AcCode.AC_Q2L_SK_35G_type)
			                        || TextUtils.equals(mDataPool.DeviceType, AcCode.AC_26GW_Q2L_type)
			                        || TextUtils.equals(mDataPool.DeviceType, AcCode.AC_35GW_Q2L_type)
			                        || TextUtils.equals(mDataPool.DeviceType, AcCode.AC_Q2C_26_type)
			                        || TextUtils.equals(mDataPool.DeviceType, AcCode.AC_Q2C_35_type)) {
			                    isSmart = false;
			                } else {
			    				mSmartView.updateData(mDataPool);
			                    enableSmartFunction();
			                    isSmart = true;
			                }
			                break;
			            default:
						    break;
			   		}
                }
            }

            if (!isSmart) {
                disableSmartFunction();

            }
        }


        /** 更新设备列表状态 */
        mApp.mAcOperation.updateDeviceListStatus(this.mDataPool.AcSn, true);
        // Just above, the selected device is marked online in the list; here its power state is
        // copied in, and then the list is redrawn.
        mApp.mAcOperation.updateDeviceListPowerStatus(this.mDataPool.AcSn,mDataPool.AcPower);
        displayDevList();
        // Every type other than air cleaner, smart socket included, takes the conditioner branch
        // here, which also sets the ECO or sleep label.
        if (this.mDataPool.AcCurrentType == AcType.AIR_CLEANER) {
            changeToAirCleaner();
            RefreshAirCleanerUI(mDataPool);
        } else {
            changeToAirCondition();
            updatePower();
            IsShowECO();

        }

        Logger.e("ACMainActivity dataUpdate end!");

    }

    /**
     * 查询滤网提醒方式
     */
    private void getIsNeedNotice() {
        // The reply arrives in notifyHandler under ModelType.getNoticeWay and sets the
        // isNeedNotice preference. Non-remote devices get only an offline toast.
        SendNoticeWay noticeWay = new SendNoticeWay();
        noticeWay.userid = PreferencesService.getInfo("username");
        if (AcWorkModel.Remote == mDataPool.AcCurrentWorkModel) {
            noticeWay.sn = mDataPool.AcSn;
            AsyncTaskManager.getInstance().getNoticeWay(ModelType.getNoticeWay, noticeWay, notifyHandler);
        } else {
            Toast.makeText(this, getResources().getString(R.string.current_device_offLine),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Ignores all messages once onDestroy has run. After handling any message, it also re-reads a
     * control box's power from OperConstanByte and refreshes through updateData.
     */
    Handler notifyHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (isActivityEnd) {
                return;
            }

            switch (msg.what) {
                //查询是否提醒过滤网
                case 3:
                    Log.e("hwj-filterActicity", "服务器还未存储过当前数据");
                    break;

                case 45:
                    // Countdown tick from TimeCutDown; redraws the remaining time from mEndMin.
                    showTimeCutDown(Integer.parseInt(mEndMin));
                    break;
                case 47:
                    // Result of the time picker. 00:00 is rejected with a toast, and that early
                    // return also skips the box refresh at the end. Otherwise setTimingPowerOn is
                    // sent with 1 and the off-timer is set to hour*60+minute minutes, e.g. 01:30
                    // gives 90.
                    DateModel dateModel = (DateModel) msg.obj;
                    if (TextUtils.equals(dateModel.hour, "00")
                            && TextUtils.equals(dateModel.minute, "00")) {
                        Toast.makeText(ACMainActivity.this,
                                getResources().getString(R.string.time_set_limite),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showWaitingDialog(R.string.waitting_setting,
                            R.string.waitting_setting_timeout);
                    mApp.mAcOperation.setTimingPowerOn(null, 1);
                    aircleaner_minishutofftime(
                            Integer.parseInt(dateModel.hour),
                            Integer.parseInt(dateModel.minute));
                    break;

                case ModelType.getNoticeWay:
                    FileterNoticeWay notice = (FileterNoticeWay) msg.obj;
                    // noticeway 1 turns filter reminders off and 2 turns them on; any other value
                    // leaves the stored preference as it was.
                    switch (notice.noticeway) {
                        case 1:
                            PreferencesService.setBoolean("isNeedNotice", false);
                            break;
                        case 2:
                            PreferencesService.setBoolean("isNeedNotice", true);
                            break;
                        default:
                            break;
                    }
                    break;
            }
            if (mDataPool.AcCurrentType == AcType.KZ_BOX) {
                mDataPool.AcPower = OperConstanByte.getPower();
                Logger.println("notifyHandler-------updateData");
                updateData();
            }

        }

    };

    @Override
    public void presenceChanged(Presence p) {

        // A null presence is rejected with IllegalArgumentException.
        if (null == p) {
            throw new IllegalArgumentException("ACMainActivity presenceChanged " +
                    "IllegalArgumentException");
        }
        boolean available = p.isAvailable();
        Logger.d("ACMainActvity presenceChanged available:" + available);
        Logger.d("ACMainActvity presenceChanged workModel:" +
                mDataPool.AcCurrentWorkModel.name());

        String unavailableAcsn;
        // In local mode the sender is a device id that is mapped to a serial; in other modes the
        // sender itself is used as the serial.
        if (mDataPool.local()) {
            if (!available) {
                String devId = p.getFrom();
                unavailableAcsn = mApp.mAcOperation.getAcsnFromDeviceId(devId);
                Logger.d("PresencenceChange !remote time:" +
                        System.currentTimeMillis());
                if (mWaitingForDev != null && mWaitingForDev.isShowing()) {
                    mWaitingForDev.dismiss();
                }
            } else {
                unavailableAcsn = mApp.mAcOperation.getAcsnFromDeviceId(p.getFrom());
            }
        } else {
            unavailableAcsn = p.getFrom();
        }

        // Only the selected device changes the screen, but every presence updates its list entry
        // further down.
        if ((!TextUtils.isEmpty(unavailableAcsn))
                && unavailableAcsn.equalsIgnoreCase(mDataPool.AcSn)){
            // When the device goes away, readings are blanked, the power button is disabled, the
            // reset and Wi-Fi flags are cleared and the offline flags set. An air cleaner or
            // socket then gets its own offline treatment.
            if(!available){
                Logger.d("THH", "AcMainActivity presenceChanged unavailableAcsn");
                mDeviceCover.setVisibility(View.VISIBLE);
                Toast.makeText(ACMainActivity.this, getString(R.string.dev_offline),
                        Toast.LENGTH_SHORT).show();
                mSwitchOn.setVisibility(View.INVISIBLE);
                mTvMode.setVisibility(View.INVISIBLE);
                mTvHumidity.setText("--");
                mTvTemperatureIndoor.setText("--");
                mTvTemperatureOutDoor.setText("--");
                btnSwitch.setClickable(false);

                mDataPool.isReset2Local = false;
                mDataPool.isWifiSetting = false;
                mDataPool.isCurrentAcOff = true;
                mDataPool.currentAcOffLine=true;
                if (mDataPool.AcCurrentType == AcType.AIR_CLEANER) {
                    AirCleanerOffLine();
                }
                if (mDataPool.AcCurrentType== AcType.SMART_SOCKET){
                    socketOffLine(unavailableAcsn);
                }
            }else {
                // When the device comes back, the offline flags are cleared and the operation
                // layer is asked to resume status for that serial.
                mDataPool.isCurrentAcOff = false;
                mDataPool.currentAcOffLine=false;
                btnSwitch.setClickable(true);
                mApp.mAcOperation.onResume(unavailableAcsn);
            }
        }

        mApp.mAcOperation.updateDeviceListStatus(unavailableAcsn, available);
        displayDevList();
    }

    @Override
    public void showWarnDialog(String sn) {

    }

    /**
     * 获取当前运行模式的显示文字
     */
    public String getModeText2() {
        // AcSmart == 1 replaces the run model with the auto label, and any unlisted run model,
        // UnKown included, also gives auto. A non-empty smart label is appended after " + ", e.g.
        // Cold with SleepForLight gives the cool-mode string, " + " and the light-sensation
        // string.
        AcRunModel mode = mDataPool.AcCurrentRunModel;
        Logger.println("mDataPool====" + mDataPool.toString());
        String modeStr;
        if (mDataPool.AcSmart == 1) {
            modeStr = getString(R.string.auto_mode);
        } else {
            switch (mode) {
                case Dehumidify:
                    modeStr = getString(R.string.wet_mode);
                    break;
                case Hot:
                    modeStr = getString(R.string.warm_mode);
                    break;
                case Cold:
                    modeStr = getString(R.string.cool_mode);
                    break;
                case WindBlowing:
                    modeStr = getString(R.string.wind_mode);
                    break;
                default:
                    modeStr = getString(R.string.auto_mode);
                    break;
            }
        }
        String smart = fetchSmartRunModel(mDataPool.AcCurrentSmartRunModel);
        if (!TextUtils.isEmpty(smart)) {
            modeStr = modeStr + " + " + smart;
        }
        return modeStr;
    }

    private String fetchSmartRunModel(AcSmartRunModel mCurrentModel) {
        String ret = "";
        // WindForHuman yields a label only when windForHumanButton is 1 or 2. Any other value,
        // like any unlisted smart model, returns "", and getModeText2 then appends nothing.
        switch (mCurrentModel) {
            case NoBodyPowerOff:
                ret = getString(R.string.smartcontrol_nopeople);
                break;
            case SleepForLight:
                ret = getString(R.string.smartcontrol_light_sensation);
                break;
            case WindForHuman:
                if (mDataPool.windForHumanButton == 1) {
                    ret = getString(R.string.smart_control_list_item_title5);
                } else if (mDataPool.windForHumanButton == 2) {
                    ret = getString(R.string.smart_control_list_item_title6);
                }
                break;
            case DynamicArea:
                ret = getString(R.string.smartcontrol_discern);
                break;
            case FamilyMeeting:
                ret = getString(R.string.smartcontrol_meeting);
                break;
            case ChildMonitor:
                ret = getString(R.string.smartcontrol_child_project);
                break;
            case DynamicAreaAndSleepForLight:
                ret = getString(R.string.dicern_and_light);
                break;
            case ChildMonitorAndSleepForLight:
                ret = getString(R.string.child_project_and_light);
                break;
            default:
                ret = "";
                break;
        }
        return ret;
    }

    /**
     * Compares two version strings segment by segment and returns a negative, zero or positive
     * value. A null sorts before any string, and two nulls are equal.
     */
    public static int compareVersion(String mVersionString1, String mVersionString2) {
        if (mVersionString1 == null && mVersionString2 == null) {
            return 0;
        } else if (mVersionString1 == null) {
            return -1;
        } else if (mVersionString2 == null) {
            return 1;
        }

        // Any run of non-alphanumeric characters separates segments, so "1.2-3" gives 1, 2, 3.
        // Because '-' is a separator, no segment parses to a negative number.
        String[] arr1 = mVersionString1.split("[^a-zA-Z0-9]+");
        String[] arr2 = mVersionString2.split("[^a-zA-Z0-9]+");
        int max = Math.min(arr1.length, arr2.length);

        // The loop runs to the shorter length inclusive so that the end of the shorter array is
        // detected: "1.2" vs "1.2.0" gives -1 at index 2, and arrays of equal length that match
        // give 0.
        for (int index = 0; index <= max; index++) {
            if (index == arr1.length) {
                return (index == arr2.length ? 0 : -1);
            } else if (index == arr2.length) {
                return 1;
            }

            // A segment that is not a plain integer counts as Integer.MAX_VALUE, so "1.2a" ranks
            // above "1.2" (2 minus MAX_VALUE is negative). The subtraction cannot overflow because
            // both values lie between 0 and MAX_VALUE.
            Integer mIntNumber1 = Integer.MAX_VALUE;
            try {
                mIntNumber1 = Integer.parseInt(arr1[index]);
            } catch (Exception e) {
            }

            Integer mIntNumber2 = Integer.MAX_VALUE;
            try {
                mIntNumber2 = Integer.parseInt(arr2[index]);
            } catch (Exception e) {
            }

            if (!mIntNumber1.equals(mIntNumber2)) {
                return mIntNumber1 - mIntNumber2;
            }

            // Equal numbers with different text fall back to string order: "01" vs "1" gives '0'
            // minus '1', which is -1.
            int mIntNumber3 = arr1[index].compareTo(arr2[index]);
            if (mIntNumber3 != 0) {
                return mIntNumber3;
            }
        }
        return 0;
    }

    /**
     * 设备返回用户列表完成
     */
    @Override
    public void deviceListFinished() {
        // 显示加载的列表，降低等待时间
        displayDevList();

        //在点击绑定设备时重新刷新界面
        if (TextUtils.isEmpty(ChiqAcApplication.get().mAcOperation.getData().AcSn)) {
            // This runs only when no device is selected yet. If devices are available, a worker
            // thread initialises the first one after a 2000 ms pause and the loading dialog is
            // shown; if there are none, the cover is shown.
            com.syvovio.aircontrol.tools.Log.e("PH---", "第一次加载设备开始");
            if (mApp.mAcOperation.getAvailableDeviceList().size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            // 等待期间其他列表回调可能已加载了设备
                            if (TextUtils.isEmpty(ChiqAcApplication.get().mAcOperation.getData().AcSn)) {
                                mApp.mAcOperation.initialAcStatus();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                showWaitingDialog(R.string.loading_data,
                        R.string.loading_time_out);
            } else {
                mDeviceCover.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void init(String acsn) {
        // Local mode re-initialises the operation layer's status. Otherwise a status resume for
        // acsn is sent only if a device is already selected, so a non-local call with no selection
        // does nothing.
        if (mDataPool.local()) {
            mApp.mAcOperation.initialAcStatus();
            showWaitingDialog(R.string.loading_data,
                    R.string.loading_time_out);
        } else if (!TextUtils.isEmpty(mDataPool.AcSn)) {
            mApp.mAcOperation.onResume(acsn);
            showWaitingDialog(R.string.loading_data,
                    R.string.loading_time_out);
        }
    }

    public void arrDevice(String sn, boolean power) {
        // ACArroutActivity opens with the serial and power extras only once the pool holds
        // initialized data; otherwise a cannot-control toast is shown.
        if (this.mDataPool.initialized) {
            Intent intent = new Intent(ACMainActivity.this,
                    ACArroutActivity.class);
            intent.putExtra("arr_device_sn", sn);
            intent.putExtra("arr_device_power", power);
            startActivity(intent);
        } else {
            Toast.makeText(ACMainActivity.this,
                    getText(R.string.ac_offline_cannot_control), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public void checkDevice(DeviceItem dev) {
        // The list closes and the operation layer switches device. After 1000 ms,
        // checkDeviceUpdate runs an update check for the selected device, while setDevice changes
        // the label and layout right away.
        if (mDeviceListcontainer.getVisibility() != View.GONE) {
            mDeviceListcontainer.setVisibility(View.GONE);
        }
        showWaitingDialog(R.string.loading_data, R.string.loading_time_out);
        mApp.mAcOperation.onCheckDevice(dev);
        Handler nHandler=new Handler();
        nHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ACMainActivity.this.checkDeviceUpdate();
            }
        },1000);
        setDevice(dev);
    }


    private void setDevice(DeviceItem dev) {

        // Uses the same naming rule as setDevice(): acid from index 20 when there is no nickname,
        // the remote nickname unchanged, and a 10-character local nickname without its character
        // at index 5.
        if (TextUtils.isEmpty(dev.acnickname)) {
            if (!TextUtils.isEmpty(dev.acid)) {
                mTvDevice.setText(dev.acid.substring(20));
            }
        } else {
            if (dev.workModel == AcWorkModel.Remote) {
                mTvDevice.setText(dev.acnickname);
            } else {

                if (dev.getAcnickname().length() == 10) {
                    String DeleteG = dev.getAcnickname().substring(0, 5) + dev.getAcnickname().substring(6, 10);
                    mTvDevice.setText(DeleteG);
                } else {
                    mTvDevice.setText(dev.acnickname);
                }
            }
        }
        // changeValues updates mDataPool from the item unless a smart socket is the current type.
        changeValues(dev);
        setMode();

        // Air cleaners are recognised by the item's serial and sockets by the pool type;
        // everything else gets the conditioner layout.
        if (UtilTools.IsAirCleaner(dev.acsn)) {
            this.changeToAirCleaner();
        } else if (ChiqAcApplication.get().mAcOperation.getData().AcCurrentType==AcType.SMART_SOCKET){
            this.changeToSmartSocket();
        }else {
            this.changeToAirCondition();
        }

    }

    @Override
    public void userGps(ResponseGpsInfo info) {

        // resultcode is a comma-separated string whose fields 1 and 2 are stored as latitude and
        // longitude in millionths of a degree, e.g. 31.5 becomes 31500000. Both are parsed before
        // either is stored, and parse errors are printed.
        if (info != null && info.server != null && info.server.resultcode != null) {

            try {
                String[] result = info.server.resultcode.split(",");
                if (result.length > 1) {
                    float latitude = Float.parseFloat(result[1]);
                    float longtitude = Float.parseFloat(result[2]);
                    PreferencesService.setInt("lat",
                            (int) (latitude * 1e6));
                    PreferencesService.setInt("lng",
                            (int) (longtitude * 1e6));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private DialogInterface.OnClickListener mOnDialogClick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The negative button only closes the dialog; the neutral button value performs the
            // power toggle for the current device type and then closes it.
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                //盒子开关合而为一
                int i = ChiqAcApplication.get().mAcOperation.getData().AcPower;
                if (ChiqAcApplication.get().mAcOperation.getData().isKzBox()) {
                    mApp.mAcOperation.setPower(i == 1 ? 0 : 1);
                    ChiqAcApplication.get().mAcOperation.getData().AcPower = OperConstanByte.getPower();
                    PropertyUtil.saveCurrentProperty(ChiqAcApplication.get().mAcOperation.getData().sBoxStatus, ChiqAcApplication.get().mAcOperation.getData().AcSn);
                    updateData();
                }
                //插座状态
                else if (ChiqAcApplication.get().mAcOperation.getData().AcCurrentType == AcType.SMART_SOCKET) {

                    // A socket accepts power commands only when isInitIR is 2: it sends "01" when
                    // off and "00" when on, then queries its status after 1000 ms on a worker
                    // thread. isInitIR 1 asks the user to match an air conditioner, and any other
                    // value reports a load failure.
                    if (ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.isInitIR == 2) {


                        if (ChiqAcApplication.get().mAcOperation.getData().AcPower == 0) {

                            ChiqAcApplication.get().mAcOperation.setSocketPower("01");
                        } else {

                            ChiqAcApplication.get().mAcOperation.setSocketPower("00");
                        }

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                    ChiqAcApplication.get().mAcOperation.querySocketStatus();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                        showWaitingDialog(R.string.order_setting, R.string.order_setting_timeout);
                    } else if (ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.isInitIR == 1) {
                        Toast.makeText(ACMainActivity.this, "请匹配空调", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ACMainActivity.this, "设备加载失败，请重新选择", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //其他设备
                    mApp.mAcOperation.setPower(mDataPool.AcPower == 1 ? 0 : 1);

                    // Other devices get 0 when AcPower is 1 and 1 for any other value, including
                    // 0; the waiting dialog stays up while the command is pending.
                    showWaitingDialog(R.string.order_setting,
                            R.string.order_setting_timeout);
                }

                dialog.dismiss();
            }
        }
    };

    /**
     * Message code the exit thread uses to finish the activity on the UI thread.
     */
    private final static int EXIT_FLAG = 10;

    Handler mExitHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case EXIT_FLAG:
                    // isLogout is forced to false so onDestroy takes the full shutdown path that
                    // ends the process.
                    dismissWaitingDialog();
                    isLogout = false;
                    PreferencesService.getBoolean("autoLogin", false);
                    finish();
                    break;

                default:
                    break;
            }

        }

    };

    private DialogInterface.OnClickListener mOnDialogExitClick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // A worker thread sends the offline command to all devices and waits 1000 ms before
            // asking mExitHandler to finish the activity.
            dialog.dismiss();
            showWaitingDialog("正在退出", "1000");
            new Thread(new Runnable() {

                @Override
                public void run() {
                    ChiqAcApplication.get().mAcOperation
                            .getXmppManager().sendAllOfflineCommand();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = Message.obtain();
                    msg.what = EXIT_FLAG;
                    mExitHandler.sendMessage(msg);

                }
            }).start();

        }
    };

    private DialogInterface.OnClickListener mOnDialogArrRightExitClick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Cancels the pending GpsService tasks and keeps the activity open; a later exit shows
            // the plain dialog because the list is now empty.
            dialog.dismiss();
            GpsService.acsns.clear();
        }
    };

    private DialogInterface.OnClickListener mOnDialogArrLeftExitClick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Keeps the tasks: GpsService.isAppLogout is set and the task moves to the background
            // instead of finishing.
            dialog.dismiss();
            GpsService.isAppLogout = true;
            moveTaskToBack(false);
            Toast.makeText(ACMainActivity.this, getString(R.string.backgrounf_running_for_arr),
                    Toast.LENGTH_SHORT).show();
        }
    };

    private DialogInterface.OnClickListener mOnDialogDeviceEmptyLeftClick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Opens device management without the "main" extra that onClick adds for the same
            // screen.
            Intent intent = new Intent(ACMainActivity.this, ACDeviceManageActivity.class);
            startActivity(intent);
        }
    };

    private DialogInterface.OnClickListener mOnDialogDeviceEmptyRightClick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    public class DataChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // LOGOUT sets isLogout before finishing, so onDestroy takes the logout path. GPS CLOSE
            // finishes with isLogout unchanged. Roster-state only logs the current serial.
            String actionString = intent.getAction();
            if ("com.syvovio.aircontrol.LOGOUT".equals(actionString)) {
                isLogout = true;
                finish();
            } else if ("com.syvovio.aircontrol.rosterstate"
                    .equalsIgnoreCase(actionString)) {
                com.syvovio.aircontrol.tools.Log
                        .d("ACMainActivity", "AcDataEngine.AcSn:" +
                                ACMainActivity.this.mDataPool.AcSn);
            } else if ("com.syvovio.gps.CLOSE".equals(actionString)) {
                Logger.d("ACMainActivity com.syvovio.gps.CLOSE");
                finish();
            }
        }
    }

    private void changeToAirCondition() {
        // Shows the conditioner layout and voice icon and turns the cover on; updatePower hides
        // the cover again when the device is on.
        air_cleaner_hole.setVisibility(View.GONE);
        this.mSocketLayout.setVisibility(View.GONE);
        this.mConflictScrollView.setVisibility(View.VISIBLE);
        mVoiceIcon.setVisibility(View.VISIBLE);
        mDeviceCover.setVisibility(View.VISIBLE);
    }

    private void changeToExistDeviceStyle(String AcSn) {
        // An empty serial shows the no-device label with the local-mode text. Otherwise, if the
        // serial is not in the available list, the first listed device is shown instead, with the
        // cleaner cover if it is an offline air cleaner. An empty list clears the pool's serial.
        if(TextUtils.isEmpty(AcSn)){
            mTvDevice.setText("无设备");
            mTvControl.setText("本地模式");

        }else{
            List<DeviceItem> devicelist = mApp.mAcOperation.getAvailableDeviceList();
            boolean isNoCurrentDevice = false;
            if (devicelist != null) {
                if (devicelist.size() > 0) {
                    for (int i = 0; i < devicelist.size(); i++) {
                        // isNoCurrentDevice becomes true when the serial is found; the fallback to
                        // the first device runs only while it stays false.
                        if (TextUtils.equals(AcSn, devicelist.get(i).acsn)) {
                            isNoCurrentDevice = true;
                        }
                    }
                    if (isNoCurrentDevice == false) {
                        if (UtilTools.IsAirCleaner(devicelist.get(0).acsn)) {
                            if (!devicelist.get(0).acConnectedNet) {
                                mDevice_cover.setVisibility(View.VISIBLE);
                                setViewClickeable(false);
                            }
                            this.changeToAirCleaner();
                            ChiqAcApplication.offlineDeviceType = AcType.AIR_CLEANER;
                            this.changeValues(devicelist.get(0));
                            setMode();
                            setDevice();
                        } else {
							this.changeToAirCondition();
                            this.changeValues(devicelist.get(0));
                            setMode();
                            setDevice();
                        }
                    }
                }else {
                    mDeviceCover.setVisibility(View.VISIBLE);
                    changeToAirCondition();
                    if(mDataPool != null){
                        mDataPool.AcSn = "";
                    }
                    mTvDevice.setText("无设备");
                    mTvControl.setText("本地模式");
                }
            }
        }
    }

    private void changeToAirCleaner() {
        // Shows the cleaner panel with its cover on and hides the conditioner container, the
        // socket panel and the voice icon.
        this.mSocketLayout.setVisibility(View.GONE);
        air_cleaner_hole.setVisibility(View.VISIBLE);
        mDevice_cover.setVisibility(View.VISIBLE);
        mConflictScrollView.setVisibility(View.GONE);
        mVoiceIcon.setVisibility(View.GONE);
    }

    private void changeToSmartSocket() {
        // Shows the socket panel in its closed state; setSocketPowerUI later sets the cover and
        // label from the reported power.
        this.mSocketLayout.setVisibility(View.VISIBLE);
        air_cleaner_hole.setVisibility(View.GONE);
        ac_device_socket_cover.setVisibility(View.VISIBLE);
        mSocketModeState.setText("已关闭");
        this.mConflictScrollView.setVisibility(View.GONE);
        mVoiceIcon.setVisibility(View.GONE);
    }

    private void RefreshAirCleanerUI(ACDataPool dataPool) {

        // Later switches override earlier ones. A filter-open value of 1 turns the cover on, but a
        // following Ac_airPower of 1 hides it and re-enables the controls, while 0 keeps the cover
        // on.
        switch (dataPool.Ac_whetherFilterIsOpen) {
            case 0:
                mDevice_cover.setVisibility(View.INVISIBLE);
                break;

            case 1:
                mDevice_cover.setVisibility(View.VISIBLE);
                setViewClickeable(false);
                break;

        }
        switch (dataPool.Ac_airPower) {
            case 0:
                aircleaner_sw.setChecked(false);
                mDevice_cover.setVisibility(View.VISIBLE);
                setViewClickeable(false);
                break;
            case 1:

                aircleaner_sw.setChecked(true);
                mDevice_cover.setVisibility(View.GONE);
                setViewClickeable(true);
                break;
            default:
                break;
        }

        switch (dataPool.Ac_plasmaPower) {
            case 0:
                air_footbar_fresh.setChecked(false);
                topLayoutbg.setBackgroundResource(R.drawable.cleaner_bgnor);
                break;
            case 1:
                air_footbar_fresh.setChecked(true);
                topLayoutbg.setBackgroundResource(R.drawable.cleaner_bg);
                break;
            default:
                break;
        }
        switch (dataPool.Ac_humidifyPower) {
            case 0:

                break;
            case 1:

                break;
            default:
                break;
        }
        switch (dataPool.Ac_uvSterilizersPower) {
            case 0:

                break;
            case 1:

                break;
            default:
                break;
        }
        switch (dataPool.Ac_autoModePower) {
            case 0:
                air_footbar_auto.setChecked(false);
                break;
            case 1:
                air_footbar_auto.setChecked(true);
                break;
            default:
                break;
        }
        switch (dataPool.Ac_sleepModePower) {
            case 0:
                air_footbar_sleep.setChecked(false);
                break;
            case 1:
                air_footbar_sleep.setChecked(true);
                break;
            default:
                break;
        }
        switch (dataPool.Ac_miniShutoffPower) {
            case 0:
                air_footbar_time.setChecked(false);
                mAirAppointmentTime.setVisibility(View.INVISIBLE);
                isStartTimeCutDown = false;
                break;
            // With the off-timer on, the device's remaining minutes replace mEndMin and are shown
            // at once, and the countdown thread starts if it is not already running.
            case 1:
                mAirAppointmentTime.setVisibility(View.VISIBLE);
                air_footbar_time.setChecked(true);
                mEndMin = String.valueOf(dataPool.Ac_miniShutoffTime);
                com.syvovio.aircontrol.tools.Log.e("time", "设备端返回的时间：" + mEndMin);
                showTimeCutDown(Integer.parseInt(mEndMin));
                TimeCutDown();
                break;
            default:
                break;
        }
        // Mode labels and wind speed are drawn after all the switches above.
        showMod(dataPool);
        updateWindSpeed(dataPool);

    }

    /**
     * 滤网，舒适，风速，预约开机，是否可操作
     */

    private void setViewClickeable(boolean isClickAble) {
        // Enables or disables the wind dial and the four footbar buttons together; the power
        // switch is not affected.
        speedBtn.setOperationOrNot(isClickAble);
        air_footbar_fresh.setClickable(isClickAble);
        air_footbar_sleep.setClickable(isClickAble);
        air_footbar_auto.setClickable(isClickAble);
        air_footbar_time.setClickable(isClickAble);
    }

    /**
     * Formats minutes as HH:MM with zero padding: 125 gives "02:05", 600 gives "10:00", 45 gives
     * "00:45" and 7 gives "00:07", and zero or negative values give "00:00". Hours above 99 print
     * all their digits.
     */
    private void showTimeCutDown(int totalMin) {

        int restMin;
        if (totalMin >= 60) {
            int restHour = totalMin / 60;
            restMin = totalMin % 60;
            if (restHour >= 10) {
                if (restMin >= 10) {
                    mAirAppointmentTime.setText(String.valueOf(restHour) + ":"
                            + restMin);
                } else {
                    mAirAppointmentTime.setText(String.valueOf(restHour) + ":0"
                            + restMin);
                }
            } else {
                if (restMin >= 10) {
                    mAirAppointmentTime.setText("0" + String.valueOf(restHour)
                            + ":" + restMin);
                } else {
                    mAirAppointmentTime.setText("0" + String.valueOf(restHour)
                            + ":0" + restMin);
                }
            }

        } else {
            if (totalMin >= 10) {
                mAirAppointmentTime.setText("00:" + totalMin);
            } else {
                if (totalMin <= 0) {
                    totalMin = 0;
                }
                mAirAppointmentTime.setText("00:0" + totalMin);
            }
        }
    }

    /**
     * Starts at most one countdown thread. It stops at 0 minutes or when isStartTimeCutDown is
     * cleared, but the flag is read only at the top of the loop, so clearing it takes effect after
     * the current 60000 ms sleep.
     */
    private void TimeCutDown() {
        if (isStartTimeCutDown == false) {
            isStartTimeCutDown = true;
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isStartTimeCutDown) {
                        // Trace with mEndMin "2": sleep, write "1", send 45; sleep, write "0",
                        // send 45; the next pass sees 0 and returns. mEndMin is read again after
                        // each sleep, so a value set meanwhile by a device report or the picker is
                        // used.
                        int restMin = Integer.parseInt(mEndMin);
                        if (restMin <= 0) {
                            return;
                        }
                        try {
                            Thread.sleep(60000);
                            restMin = Integer.parseInt(mEndMin);
                            restMin = restMin - 1;
                            com.syvovio.aircontrol.tools.Log.e("restMin", "restMin：" + restMin);
                            mEndMin = String.valueOf(restMin);
                            Message msg = new Message();
                            msg.what = 45;
                            notifyHandler.sendMessage(msg);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    com.syvovio.aircontrol.tools.Log.e("timeCutDown", "倒计时线程停止");
                }
            });
            thread.start();
        }
    }

    private void showMod(ACDataPool dataPool) {
        com.syvovio.aircontrol.tools.Log.e("progress", "AirDataEngine.filterUsedTime:"
                + dataPool.Ac_filterUsedTime);
        // Filter usage becomes a progress percentage. KJ320F-B2M models hide the temperature row
        // and show "--" for the indoor values.
        mFilter_notice.setProgress(countFilterUsePercent(dataPool.Ac_filterUsedTime));

        String typeName = ACHandling.getDeviceTypeFromSn(dataPool.AcSn);
        if (typeName != null && typeName.contains("KJ320F-B2M")) {
            temperature_layuot.setVisibility(View.INVISIBLE);
        } else {
            temperature_layuot.setVisibility(View.VISIBLE);
        }


        if (typeName != null && typeName.contains("KJ320F-B2M")) {
            mAirHumidityIndoor.setText("--");
            mAirTemperatureIndoor.setText("--");


        } else {
            mAirHumidityIndoor.setText(dataPool.Ac_humidityIndoor + "");
            mAirTemperatureIndoor.setText(parseTemperature(String.valueOf(dataPool.Ac_temperatureIndoor)));
        }


        mAirQuality
                .setText(getAirQualityLevel(dataPool.Ac_airquality));
        // Mode labels are hidden when all four features are 0 and shown when any of them is 1. The
        // text follows the priority timer, auto, sleep, plasma.
        if (dataPool.Ac_sleepModePower == 0 && dataPool.Ac_autoModePower == 0
                && dataPool.Ac_plasmaPower == 0
                && dataPool.Ac_miniShutoffPower == 0) {
            mAirMode.setVisibility(View.INVISIBLE);
            mAirModeState.setVisibility(View.INVISIBLE);
        } else {
            if (dataPool.Ac_sleepModePower == 1
                    || dataPool.Ac_autoModePower == 1
                    || dataPool.Ac_plasmaPower == 1
                    || dataPool.Ac_miniShutoffPower == 1) {
                mAirMode.setVisibility(View.VISIBLE);
                mAirModeState.setVisibility(View.VISIBLE);
            }
        }
        if (dataPool.Ac_miniShutoffPower == 1) {
            mAirMode.setText(getResources().getString(R.string.timingmode));
        } else if (dataPool.Ac_autoModePower == 1) {
            mAirMode.setText(getResources().getString(R.string.automode));
        } else if (dataPool.Ac_sleepModePower == 1) {
            mAirMode.setText(getResources().getString(R.string.sleepmode));
        } else if (dataPool.Ac_plasmaPower == 1) {
            mAirMode.setText(getResources().getString(R.string.plasmamode));
        }
    }

    /**
     * 滤网使用百分比
     *
     * @param useTime
     * @return userTime 百分比
     */
    private int countFilterUsePercent(int useTime) {
        // Total filter life is 1500 for the three listed cleaner models and 3600 otherwise, in the
        // same unit as useTime; the result scales useTime to 0 to 100.
        int totalUseTime;
        String AcModel = ACHandling.getDeviceTypeFromSn(mDataPool.AcSn);
        if (AcModel.equals(AcCode.AC_AIRCLEANER_B2M_type)
                || AcModel.equals(AcCode.AC_AIRCLEANER_KJ300F_B2M_type)
                || AcModel.equals(AcCode.AC_AIRCLEANER_KJ360F_B2N_type)) {
            totalUseTime = 1500;
        } else {
            totalUseTime = 3600;
        }
        float percent = 100 / (float) totalUseTime;
        float thisPercent = percent * useTime;
        com.syvovio.aircontrol.tools.Log.e("useTime", "滤网使用时间：" + useTime);
        // Zero usage resets all three reminders, so a fresh filter can trigger them again.
        if (useTime == 0) {
            mFileterNoticed = false;
            PreferencesService.setBoolean("halfNotice", true);
            PreferencesService.setBoolean("lastHundred", true);
        }
        // false 代表不需要提醒
        boolean isNeedNotice = PreferencesService.getBoolean("isNeedNotice",
                false);
        // Worked example with a total of 1500: useTime 1500 or more gives 100 and the replace
        // dialog once. 750 to 1399 may show the half-life reminder. 1400 to 1499 may also show the
        // last-hundred reminder and uses the full drawable. The half-life and last-hundred
        // reminders need isNeedNotice to be true.
        if (useTime >= totalUseTime) {
            thisPercent = 100;
            Drawable draw = getResources().getDrawable(
                    R.drawable.ac_filter_progress_full);
            mFilter_notice.setProgressDrawable(draw);
            if (!mFileterNoticed) {
                mFileterNoticed = true;
                showNoticeDialog(getResources().getString(
                        R.string.replace_filter));
            }
        } else {
            if (useTime >= totalUseTime / 2 && useTime < totalUseTime) {
                if (isNeedNotice) {
                    boolean isNoticeHalfLife = PreferencesService.getBoolean(
                            "halfNotice", true);
                    if (isNoticeHalfLife) {
                        isNoticeHalfLife = false;
                        showNoticeDialog(getResources().getString(
                                R.string.has_used_halfLife));
                        PreferencesService.setBoolean("halfNotice",
                                isNoticeHalfLife);
                    }

                    Log.e("useTime", "剩余时间：" + (totalUseTime - useTime));
                    if (useTime >= totalUseTime - 100
                            && useTime < totalUseTime) {
                        boolean isNeedNoticeLastHundred = PreferencesService
                                .getBoolean("lastHundred", true);
                        Log.e("useTime", "剩余时间：是否需要提醒还剩100小时："
                                + isNeedNoticeLastHundred);
                        if (isNeedNoticeLastHundred) {
                            isNeedNoticeLastHundred = false;
                            showNoticeDialog(getResources().getString(
                                    R.string.has_last_hundred));
                            PreferencesService.setBoolean("lastHundred",
                                    isNeedNoticeLastHundred);
                        }

                    }
                }
            } else {
                // Below half life, thisPercent is less than percent only when useTime is below 1,
                // which gives 0. A fraction under 1 is raised to 1, e.g. 10 of 3600 is about 0.28
                // and shows as 1.
                if (thisPercent < percent) {
                    thisPercent = 0;
                } else if (thisPercent > 0 && thisPercent < 1) {
                    thisPercent = 1;
                }
            }
            // The last 100 units before the limit use the full drawable even when no reminder is
            // shown.
            if (useTime >= totalUseTime - 100 && useTime < totalUseTime) {
                Drawable draw = getResources().getDrawable(
                        R.drawable.ac_filter_progress_full);
                mFilter_notice.setProgressDrawable(draw);
            } else {
                Drawable draw = getResources().getDrawable(
                        R.drawable.ac_filter_notice_progress);
                mFilter_notice.setProgressDrawable(draw);
            }
        }

        // The float is truncated, so 1499 of 1500 gives 99.
        return (int) thisPercent;
    }

    private void showNoticeDialog(String info) {

        // One dialog is reused; if it is already showing it is dismissed first, then shown again
        // with the new message.
        if (fileterDialog == null) {
            fileterDialog = new FilterNoticeDialog(ACMainActivity.this,
                    R.style.filterNoticeStyle);
        }

        if (fileterDialog.isShowing()) {
            fileterDialog.dismiss();
        }
        fileterDialog.setNoticeMessage(info);
        fileterDialog.show();
    }

    private String parseTemperature(String Temperature) {
        // Inserts a decimal point before the last character: "256" gives "25.6", "-35" gives
        // "-3.5", and a single digit "5" gives ".5".
        String headStr = Temperature.substring(0, Temperature.length() - 1);
        String endStr = Temperature.substring(Temperature.length() - 1,
                Temperature.length());
        com.syvovio.aircontrol.tools.Log.e("Temperature", "Temperature:" + headStr + "." + endStr);
        return headStr + "." + endStr;
    }

    private String getAirQualityLevel(int Quality) {
        String level;
        // The thresholds come from string resources and must parse as integers. Below poor gives
        // the excellent label with the blue icon, poor up to middle gives not-bad, and middle or
        // above gives the poor label, so the last two branches give the same result.
        int poorVlaue = Integer.parseInt(getResources().getString(
                R.string.air_poor_value));
        int middleVlaue = Integer.parseInt(getResources().getString(
                R.string.air_middle_value));
        int excllentVlaue = Integer.parseInt(getResources().getString(
                R.string.air_excellent_value));
        String devicetype = ACHandling.getDeviceTypeFromSn(mDataPool.AcSn);
        if (Quality < poorVlaue) {
            mAirQualityIcon.setImageResource(R.drawable.cleaner_qa_blue);
            level = getResources().getString(R.string.air_level_excellent);
        } else if (Quality >= poorVlaue && Quality < middleVlaue) {
            mAirQualityIcon.setImageResource(R.drawable.cleaner_qa_excellent);
            level = getResources().getString(R.string.air_level_notbad);
        } else if (Quality >= middleVlaue && Quality <= excllentVlaue) {
            mAirQualityIcon.setImageResource(R.drawable.cleaner_qa_bad);
            level = getResources().getString(R.string.air_level_poor);
        } else {
            mAirQualityIcon.setImageResource(R.drawable.cleaner_qa_bad);
            level = getResources().getString(R.string.air_level_poor);

        }
        return level;
    }

    private void updateWindSpeed(ACDataPool dataPool) {
        // Speeds 0 and 1 both show low at 180 degrees, 2 shows middle at 270 and 3 shows high at
        // 360; other values leave the dial unchanged.
        switch (dataPool.Ac_windSpeed) {
            case 0:
                mWindSpeedNotice.setText("低");
                speedBtn.setDegree(180);
                break;
            case 1:
                mWindSpeedNotice.setText("低");
                speedBtn.setDegree(180);
                break;
            case 2:
                mWindSpeedNotice.setText("中");
                speedBtn.setDegree(270);
                break;
            case 3:
                mWindSpeedNotice.setText("高");
                speedBtn.setDegree(360);
                break;
            default:
                break;
        }
    }

    public void aircleaner_sw(View view) {
        // The power switch acts only when the device is not marked off and some list entry is
        // online. A filter-open value of 1 shows the missing-filter notice instead. Otherwise the
        // command sent is the opposite of Ac_airPower, and the waiting dialog's failure callback
        // flips the switch back.
        if (mDataPool.isCurrentAcOff) {
            Toast.makeText(this,getResources().getString(R.string.dev_offline),Toast.LENGTH_LONG).show();
            return;
        }
        if (hasDeviceItemsOnline()) {
            if (mDataPool.Ac_whetherFilterIsOpen == 1) {
                showNoticeDialog(getResources().getString(
                        R.string.has_no_filter));
            } else {
                showWaitingDialog(R.string.waitting_setting,
                        R.string.waitting_setting_timeout,
                        new ACActivity.OnFaileEvent() {

                            @Override
                            public void onFailed() {
                                com.syvovio.aircontrol.tools.Log.i("AcMainActivity", "onFailed:"
                                        + aircleaner_sw.isChecked());
                                aircleaner_sw
                                        .setChecked(!aircleaner_sw.isChecked());
                            }
                        });
                switch (mDataPool.Ac_airPower) {
                    case 0: {
                        mApp.mAcOperation.setPower(1);
                    }
                    break;
                    case 1: {
                        mApp.mAcOperation.setPower(0);
                    }
                    break;
                    default:
                        break;
                }
            }
        } else {
            Toast.makeText(mApp, R.string.nodevice_online, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public void aircleaner_minishutoff(View view) {
        // With the timer off, the picker opens and the button stays unchecked until a report with
        // the timer on arrives. With the timer on, setTimingPowerOn is sent with 0 while the
        // waiting dialog shows.
        switch (mDataPool.Ac_miniShutoffPower) {
            case 0:
                // 弹出倒计时
                createTimePickerDialog();
                air_footbar_time.setChecked(false);
                air_footbar_time.setChecked(false);
                break;
            case 1:
                showWaitingDialog(R.string.waitting_setting,
                        R.string.waitting_setting_timeout);
                mApp.mAcOperation.setTimingPowerOn(null, 0);
                break;
            default:
                break;
        }
    }

    public void aircleaner_automode(View view) {
        // Auto, sleep and plasma each send the opposite of the current pool value; their buttons
        // are redrawn only when RefreshAirCleanerUI handles the next report.
        showWaitingDialog(R.string.waitting_setting,
                R.string.waitting_setting_timeout);
        switch (mDataPool.Ac_autoModePower) {
            case 0:
                mApp.mAcOperation.setAutoMode(1);
                break;
            case 1:
                mApp.mAcOperation.setAutoMode(0);
                break;
            default:
                break;
        }
    }

    public void aircleaner_sleepmode(View view) {
        showWaitingDialog(R.string.waitting_setting,
                R.string.waitting_setting_timeout);
        switch (mDataPool.Ac_sleepModePower) {
            case 0:
                mApp.mAcOperation.setSleep(1);
                break;
            case 1:
                mApp.mAcOperation.setSleep(0);
                break;
            default:
                break;
        }
    }

    public void aircleaner_plasmasw(View view) {
        showWaitingDialog(R.string.waitting_setting,
                R.string.waitting_setting_timeout);
        switch (mDataPool.Ac_plasmaPower) {
            case 0:
                air_footbar_fresh.setChecked(false);
                air_footbar_fresh.setChecked(false);
                mApp.mAcOperation.setAirClean(1);
                break;
            case 1:
                mApp.mAcOperation.setAirClean(0);
                break;
            default:
                break;
        }
    }

    private void showStyleDependeDeviceType(DeviceItem item) {

        // Writes the item's work model and serial into the pool and picks the cleaner or
        // conditioner layout from the serial alone.
        mDataPool.mCurrentModel = item.workModel;
        mDataPool.AcSn = item.acsn;

        if (UtilTools.IsAirCleaner(item.acsn)) {
            changeToAirCleaner();
        } else {
            com.syvovio.aircontrol.tools.Log.e("type", "不是空气净化器");
            changeToAirCondition();
        }
    }

    /**
     * Covers the cleaner panel and disables its controls.
     */
    private void AirCleanerOffLine() {
        mDevice_cover.setVisibility(View.VISIBLE);
        setViewClickeable(false);
    }
    
    private void socketOffLine(String acsn){
        // Acts only the first time the selected socket goes offline. It disables the power button,
        // sets the offline flags on both pool references, shows the cover and sets the labels to
        // offline and closed. The list is redrawn in every case.
        if(!TextUtils.isEmpty(acsn) && acsn.equalsIgnoreCase(ChiqAcApplication.get().mAcOperation.getData().AcSn)){
            
            if (!mDataPool.isCurrentAcOff){
                Toast.makeText(this, getString(R.string.dev_offline),Toast.LENGTH_SHORT).show();
                mSocketPowerBtn.setClickable(false);
                mDataPool.isCurrentAcOff = true;
                mDataPool.currentAcOffLine=true;
                ChiqAcApplication.get().mAcOperation.getData().isCurrentAcOff = true;
                ChiqAcApplication.get().mAcOperation.getData().currentAcOffLine=true;
                ac_device_socket_cover.setVisibility(View.VISIBLE);
                mTvControl.setText("离线");
                mSocketModeState.setText("已关闭");
            }

        }
        displayDevList();
    }

    private void showOtherView() {
        // With no online entries, the layout follows the first device row at index 1, because
        // index 0 of mDeviceItems is a group header; otherwise it follows the pool's current type.
        if (!hasDeviceItemsOnline()) {
            if (mDeviceItems != null && mDeviceItems.size() > 1) {
                if (UtilTools.IsAirCleaner(mDeviceItems.get(1).acsn)) {
                    changeToAirCleaner();
                } else {
                    changeToAirCondition();
                }
            }
        } else {
            if (mDataPool.AcCurrentType == AcType.AIR_CLEANER) {
                changeToAirCleaner();
            } else {
                changeToAirCondition();
            }
        }
    }

    private boolean hasDeviceItemsOnline() {
        // Returns true as soon as any entry, header rows included, has status set; a null or empty
        // list gives false.
        if (mDeviceItems != null && mDeviceItems.size() > 0) {
            for (DeviceItem mDeviceItem : mDeviceItems) {
                if (mDeviceItem.status) {
                    return true;
                }
            }
        }
        return false;
    }

    public void createTimePickerDialog() {
        // notifyHandler's case 47 expects a DateModel from this picker. The picker's window is
        // stretched to full width and anchored to the bottom of the screen.
        TimePickDialog dialog = new TimePickDialog(this, notifyHandler, mDataPool.AcSn);
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.dateDialogAnimation);
        dialog.show();
    }

    public void aircleaner_minishutofftime(int hour, int min) {
        showWaitingDialog(R.string.waitting_setting,
                R.string.waitting_setting_timeout);
        // The total stored in mEndMin feeds the countdown, e.g. hour 2 and min 5 give "125".
        mEndMin = ((hour * 60) + min) + "";
        mApp.mAcOperation.setTimingPowerOff(null, (hour * 60) + min);
    }

    /**
     * 设置端切换用户，主界面立即更新
     *
     * @param item
     */
    public void changeValues(DeviceItem item) {
                // Skipped while the current type is a smart socket; otherwise the pool takes the
                // item's device type, work model, serial and nickname.
                if (ChiqAcApplication.get().mAcOperation.getData().AcCurrentType!=AcType.SMART_SOCKET){
                    mDataPool.AcCurrentType = ACHandling.getDeviceType(item.acmodel);
                    com.syvovio.aircontrol.tools.Log.d("PH---","mDataPool.AcCurrentType-----> : "+ mDataPool.AcCurrentType);
                    mDataPool.mCurrentModel = item.workModel;
                    mDataPool.AcSn = item.acsn;
                    mDataPool.AcNickName = item.acnickname;
                }
    }

    @Override
    public void selectedLowSpeed() {
        com.syvovio.aircontrol.tools.Log.e("low", "低速");
        // The command is sent only when the requested speed differs from the pool's Ac_windSpeed.
        // The label changes at once, and updateWindSpeed redraws from the next report.
        if (mDataPool.Ac_windSpeed != 1) {
            showWaitingDialog(R.string.waitting_setting,
                    R.string.waitting_setting_timeout);
            mApp.mAcOperation.setWindSpeed(1);
            mWindSpeedNotice.setText("低");
        }

    }

    @Override
    public void selectedMiddleSpeed() {
        if (mDataPool.Ac_windSpeed != 2) {
            showWaitingDialog(R.string.waitting_setting,
                    R.string.waitting_setting_timeout);
            mApp.mAcOperation.setWindSpeed(2);
            mWindSpeedNotice.setText("中");
        }

    }

    @Override
    public void selectedHighSpeed() {
        if (mDataPool.Ac_windSpeed != 3) {
            showWaitingDialog(R.string.waitting_setting,
                    R.string.waitting_setting_timeout);
            mApp.mAcOperation.setWindSpeed(3);
            mWindSpeedNotice.setText("高");
        }
    }

    @Override
    public void noDeviceAvailable() {
        // Closes the loading dialog when the operation layer reports that no device can be used.
        dismissWaitingDialog();
    }

    @Override
    public void deviceListEmpty() {
        // 可能在扫描线程里被调用，对话框要在主线程上建
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
        // The empty-list dialog appears only for a logged-in user with neither local nor remote
        // devices.
        if (mApp.mAcOperation.getLocalDeviceList().size() == 0
                && mApp.mAcOperation.getRemoteDeviceList().size() == 0
                && mApp.isLoginSuccess()) {
            dismissWaitingDialog();
            new ACDialog(ACMainActivity.this, 2)
                    .setDialogTitle(R.string.devicelistempty_title)
                    .setDialogMessage(R.string.devicelistempty_content)
                    .setLeftButton(R.string.devicelistempty_keep,
                            mOnDialogDeviceEmptyLeftClick)
                    .setRightButton(R.string.devicelistempty_cancle,
                            mOnDialogDeviceEmptyRightClick).show();
            Toast.makeText(getApplicationContext(), "设备绑定列表为空", Toast.LENGTH_SHORT).show();
        }
            }
        });
    }

    /**
     * Message code for mDialogHandler, posted 30 s after onResume shows the reset or Wi-Fi dialog.
     */
    private final int DIALOG_DISSMISS_FLAG = 0;

    private Handler mDialogHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isActivityEnd) {
                return;
            }
            switch (msg.what) {

                case DIALOG_DISSMISS_FLAG:

                    // The dialog closes only if it is still showing and a reset or Wi-Fi flag is
                    // still set. Both flags are then cleared and the reference dropped, so the
                    // next onResume builds a new dialog.
                    if (mNetModifyDialog != null) {
                        if (mNetModifyDialog.isShowing()) {
                            if (mDataPool != null) {

                                if (mDataPool.isReset2Local || mDataPool.isWifiSetting) {
                                    mNetModifyDialog.dismiss();
                                    mDataPool.isReset2Local = false;
                                    mDataPool.isWifiSetting = false;
                                    mNetModifyDialog = null;
                                }
                            }
                        }
                    }
                    break;
            }

        }
    };

    private void checkDeviceUpdate() {
        // Runs only for remote devices, and only when the binding list contains the selected
        // serial; results arrive in mHandler as ModelType.Device_Update.
        if (mApp.mAcOperation.getData().remote()) {
            try {
                List<DeviceItem> itemList = ChiqAcApplication.get().mAcOperation.getBindingList();
                DeviceItem nDeviceItem = null;
                for (int i = 0; i < itemList.size(); i++) {
                    if (TextUtils.equals(itemList.get(i).acsn, mApp.mAcOperation.getData().AcSn)) {
                        nDeviceItem = itemList.get(i);
                        break;
                    }
                }
                if(nDeviceItem == null){
                    return;
                }
                String mPkgName = ChiqAcApplication.get().getPackageName();
                String mHardversion = nDeviceItem.acdeviceversion;
                int mSlaveNum = nDeviceItem.socType;
                String mAcsn = mApp.mAcOperation.getData().AcSn;
                String mUpdateHWVersion = nDeviceItem.mUpdateHWVersion;
                String mDevicetype = mApp.mAcOperation.getData().DeviceType;
                String versionName = ChiqAcApplication.get().getPackageManager()
                        .getPackageInfo(ChiqAcApplication.get().getPackageName(), 0).versionName;
                // 空气净化器
                if (UtilTools.IsAirCleaner(mAcsn)) {
                    String mDevtype = "121";
                    String deviceTypeName= "";
                    // The substring checks go from specific to general: "320F-B2M" before "B2M",
                    // and "E2M(高效)" before "E2M", so a 320F-B2M serial is not classed as
                    // KJ360F_B2M. No match leaves the name empty.
                    if(ACHandling.getDeviceTypeFromSn(mAcsn).contains("320F-B2M")){
                        deviceTypeName = "KJ320F_B2M";
                    }else if(ACHandling.getDeviceTypeFromSn(mAcsn).contains("B2M")){
                        deviceTypeName = "KJ360F_B2M";
                    }else if(ACHandling.getDeviceTypeFromSn(mAcsn).contains("B2N")){
                        deviceTypeName = "KJ360F_B2N";
                    }else if(ACHandling.getDeviceTypeFromSn(mAcsn).contains("E2M(高效)")){
                        deviceTypeName = "KJ320F_E2M(高效)";
                    }else if(ACHandling.getDeviceTypeFromSn(mAcsn).contains("E2M")){
                        deviceTypeName = "KJ320F_E2M";
                    }
                    
                    UpdateManager.DeviceUpdate(mPkgName, mHardversion, "1.0.2", mAcsn, mSlaveNum, mDevtype,deviceTypeName,"0", mHandler);
                } else {
                    String mDeviceType = "100";
                    // Without an update hardware version on the item, the check uses "1.0".
                    if (TextUtils.isEmpty(mUpdateHWVersion)) {
                        UpdateManager.DeviceUpdate(mPkgName, mHardversion, "1.0", mAcsn, mSlaveNum, mDeviceType,mDevicetype,"0",mHandler);
                    } else {
                        UpdateManager.DeviceUpdate(mPkgName, mHardversion, mUpdateHWVersion, mAcsn, mSlaveNum, mDeviceType,mDevicetype,"0", mHandler);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Download address from the last update reply; mOnDialogUpdateClick sends it to the device
     * when the user confirms.
     */
    private String URL;
    private DialogInterface.OnClickListener mOnDialogUpdateClick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            ChiqAcApplication.get().mAcOperation.sendDeviceUpdateURL(URL);
        }
    };

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (isActivityEnd) {
                return;
            }
            switch (msg.what) {
                case UPDATE_DATA_VIEW:
                    com.syvovio.aircontrol.tools.Log.d("PH---", "刷新插座界面并更新数据");
                    // The socket panel is shown only while Wi-Fi configuration is not finished. If
                    // its IR code is not matched (isInitIR not 2), the user is told once, tracked
                    // by isMatchNotice, and sent to SmartSocketAnalyzeActivity.
                    if (ChiqAcApplication.get().mAcOperation.getData().AcCurrentType == AcType.SMART_SOCKET
                            && !ChiqAcApplication.get().mAcOperation.isSocketWIFIConfigFinish) {
                        changeToSmartSocket();
                        if (ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.isInitIR != 2) {
                            if (ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.isMatchNotice == false) {
                                ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.isMatchNotice = true;
                                Toast.makeText(ACMainActivity.this, "当前插座未匹配红外码，无法控制哦", Toast.LENGTH_SHORT).show();
                                dismissWaitingDialog();
                                Intent intent = new Intent();
                                intent.setClass(ACMainActivity.this, SmartSocketAnalyzeActivity.class);
                                intent.putExtra("isMainTurn", true);
                                startActivity(intent);
                            }
                        }
                    }
                    setMode();
                    setSocketPowerUI();
                    // The label takes the nickname of the remote entry whose serial matches the
                    // current one.
                    List<DeviceItem> list = ChiqAcApplication.get().mAcOperation.getRemoteDeviceList();
                    for (DeviceItem item : list) {
                        if (TextUtils.equals(item.acsn, ChiqAcApplication.get().mAcOperation.getData().AcSn)) {
                            mTvDevice.setText(item.acnickname);
                        }
                    }


                    /**
                     * 插座
                     */

                    mSocketDeviceView.upateData();

                    // Sensor strings are shown exactly as stored from the cmd 6 report.
                    mSocketTempTextView.setText(ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.temp);
                    mSocketHumiTextView.setText(ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.humi);
                    mSocketLuxTextView.setText(ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.lux);
                    break;
                case ModelType.Device_Update:
                    UpdateReturn infomation = (UpdateReturn) msg.obj;

                    // Two reply codes end the handling without a dialog. upgradeType "1" gives the
                    // two-button dialog, and any other value gives the single-button one. Errors
                    // while reading the reply are swallowed.
                    if (infomation.code.equalsIgnoreCase("0x00010")
                            || infomation.code.equalsIgnoreCase("0x00016")) {
                        return;
                    }
                    try{
                        if(infomation.data != null){
                            String devicesoftversion = infomation.data.softVersion;
                            URL = infomation.data.fileURL;
                            if (infomation.data.upgradeType
                                    .equalsIgnoreCase("1")) {
                                showDownloadDialog(URL);
                            } else {
                                showDownloadDialog2(URL);

                        }
                          }
                    }catch (Exception e){

                    }

                    break;


                // Message 0 shows a network error toast.
                case 0:
                    Toast.makeText(ChiqAcApplication.get(),"网络异常",Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    /**
     * Offers cancel or confirm; confirming sends the URL field, which mHandler set before showing
     * this dialog.
     */
    public void showDownloadDialog(String url) {
        new ACDialog(this, 2)
                .setDialogTitle(R.string.dialog_title)
                .setDialogMessage(R.string.is_device_update)
                .setLeftButton(R.string.dialog_cancel, true)
                .setRightButton(R.string.dialog_ok, mOnDialogUpdateClick).show();
    }

    private void setSocketPowerUI(){
        com.syvovio.aircontrol.tools.Log.e("PH---","插座的开机状态=："+ChiqAcApplication.get().mAcOperation.getData().AcPower);
        // AcPower 1 means on; every other value shows the cover and the closed label.
        if(ChiqAcApplication.get().mAcOperation.getData().AcPower==1) {

            ac_device_socket_cover.setVisibility(View.GONE);
            mSocketModeState.setText("已开启");
        }
        else {

            ac_device_socket_cover.setVisibility(View.VISIBLE);
            mSocketModeState.setText("已关闭");
        }
    }

    public void showDownloadDialog2(String url) {
        // Has a single button, so the dialog can only be confirmed.
        new ACDialog(this, 1)
                .setDialogTitle(R.string.dialog_title)
                .setDialogMessage(R.string.is_device_update)
                .setButton(R.string.dialog_ok, mOnDialogUpdateClick).show();
    }

    @Override
    public void refreshUI() {
        // Box values are parsed into the pool first, so updateData sees initialized data with the
        // Remote work model. mDeviceView is drawn twice, here and again inside updateData.
        parseKZBOXProperty(mDataPool);
        Logger.d("ACMainActivity refreshUI");
        mDeviceView.updateData(mDataPool);
        updateData();
    }

    @Override
    public void refreshAcName(String name){

    }

    /**
     * 解析盒子数据值
     *
     * @param data
     */
    public void parseKZBOXProperty(ACDataPool data) {

        // Fills the pool from OperConstanByte getters and always sets the work model to Remote and
        // initialized to true; the data argument is used only by getTemp.
        mDataPool.AcPower = OperConstanByte.getPower();
        mDataPool.AcCurrentWorkModel = AcWorkModel.Remote;
        mDataPool.AcSmart = OperConstanByte.getAutoMode();
        mDataPool.electricalHeating = OperConstanByte.getElectricity();
        mDataPool.electricalHeatingReal = OperConstanByte.getElectricity();
        mDataPool.horizontalWind = OperConstanByte.getWindDiretion("Hor");
        mDataPool.verticalWind = OperConstanByte.getWindDiretion("Ver");
        mDataPool.sleep = OperConstanByte.getSleep();
        mDataPool.temperature = OperConstanByte.getTemp(data);
        mDataPool.windSpeed = OperConstanByte.getSpeed();
        mDataPool.initialized = true;
        mDataPool.airfresh = OperConstanByte.getAirClean();
        mDataPool.timingOn = OperConstanByte.getTimeOnStatus("on");
        mDataPool.timingOff = OperConstanByte.getTimeOnStatus("off");
        mDataPool.AcCurrentRunModel = getCurrentRunModel(OperConstanByte
                .getMode());
    }

    /**
     * 获得当前工作模式
     *
     * @param value
     * @return mode 当前运行模式
     */
    private AcRunModel getCurrentRunModel(int value) {
        AcRunModel model;
        // 1 is Hot, 2 Cold, 3 Dehumidify and 4 WindBlowing; any other value gives UnKown, which
        // getModeText2 shows as auto.
        switch (value) {
            case 1:
                model = AcRunModel.Hot;
                break;
            case 2:
                model = AcRunModel.Cold;
                break;
            case 3:
                model = AcRunModel.Dehumidify;
                break;
            case 4:
                model = AcRunModel.WindBlowing;
                break;
            default:
                model = AcRunModel.UnKown;
                break;
        }
        return model;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ACDeviceListView.DeviceListAdapter adapter = this.mAcDeviceList.getAdapter();
        // 列表末尾的分隔行不是设备
        DeviceItem item = position < adapter.getCount() ? adapter.getItem(position) : null;
        if (item != null) {
            // Offline entries only show a toast. For an online entry the list closes, the cover
            // stays on until data arrives, the strainer reminder is re-armed, and the operation
            // layer loads that device's status.
            if (!item.status) {
                Toast.makeText(this,getText(R.string.ac_offline_cannot_control),
                        Toast.LENGTH_SHORT).show();
            } else {
                mDeviceListcontainer.setVisibility(View.GONE);
                mDeviceCover.setVisibility(View.VISIBLE);
                isScreenMonitorTip = false;
                showRoasterWaitingDialog(R.string.loading_data,
                        R.string.loading_time_out);
                mApp.mAcOperation.initialCertainAcStatus(item);
                setDevice(item);
            }
        } else {
            Logger.d("ACMainActivity onItemClick item null!!!");
        }
    }


    /**
     * Starts cls with a left-push transition.
     */
    private void open(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void isEmpty() {
        // Runs once after login: it reports that no devices are bound and opens device management,
        // then clears isLogin so later empty reports do nothing here.
        if (isLogin) {
            dismissWaitingDialog();
            Toast.makeText(this,getText(R.string.no_binding_devices),
                    Toast.LENGTH_SHORT).show();
            open(ACDeviceManageActivity.class);
            isLogin = false;
        }
    }

    private int repeatTimes;
    /**
     * Polls the server rather than the device list: the first tick comes after 10000 ms, then one
     * every 3000 ms. Ticks 1 and 2 query the net-switch status synchronously on the timer thread;
     * tick 3 gives up and reverts like netTimeOutHandle.
     */
    public void queryNetSwitchStatus(final boolean on, final String sn) {
        showWaitingDialog("正在设置，请稍后。","联网设置超时");
        repeatTimes = 0;
        final Timer queryTimer = new Timer();
        TimerTask task = new TimerTask() {
            public synchronized void run() {
                repeatTimes++;
                if(repeatTimes > 2){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if(queryTimer != null){
                                queryTimer.cancel();
                                Toast.makeText(ACMainActivity.this,"设置失败，请重试",Toast.LENGTH_SHORT).show();
                                if(!on){
                                    mApp.mAcOperation.setConnected((byte) 1,sn);
                                }else {
                                    mApp.mAcOperation.setConnected((byte) 0,sn);
                                }
                                List<DeviceItem> devicesList = mApp.mAcOperation.getAvailableDeviceList();
                                if (devicesList != null) {
                                    for (DeviceItem deviceItem:devicesList){
                                        if(deviceItem.acsn.equalsIgnoreCase(sn)){
                                            deviceItem.acConnectedNet = !on ;
                                            displayDevList();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }else{
                    Acsn acsn = new Acsn();
                    acsn.sn = sn.toUpperCase();
                    // Only a reply containing "done" is parsed. server.netswitch must be 1 for on
                    // or 0 for off to count as success, which cancels the timer and resets
                    // repeatTimes.
                    String ret = AsyncTaskManager.getInstance().queryOnlineStatus(ModelType.Getnet_SwitchUrl, acsn,
                            mApp.mAcOperation.getHandler());
                    if (!TextUtils.isEmpty(ret) && ret.contains("done")) {
                        try {
                            JSONObject jObj = new JSONObject(ret).getJSONObject("server");
                            int result = jObj.getInt("netswitch");
                            if(result == (on?1:0)){

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if(queryTimer != null){
                                            queryTimer.cancel();
                                            repeatTimes = 0;
                                            Toast.makeText(ACMainActivity.this,"设置成功",Toast.LENGTH_LONG).show();
                                            dismissWaitingDialog();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        queryTimer.schedule(task, 10000, 3000);
    }
    @Override
    public void xmppPresenceOff(String acsn) {
        // Sockets take the socket offline path; other devices react only in remote mode.
        if (mDataPool != null && ChiqAcApplication.get().mAcOperation.getData().AcCurrentType==AcType.SMART_SOCKET){
            socketOffLine(acsn);
        }else if (mDataPool != null && mDataPool.remote()) {
            currentControlingDeviceOffline(acsn);
        }
    }

    @Override
    public void xmppPresenceOnline(String acsn) {
        // A socket that is current and marked off is restored and its status resumed. Otherwise a
        // current remote device marked off is brought back online. An online report for any other
        // serial is ignored.
        if (!TextUtils.isEmpty(acsn) && acsn.equalsIgnoreCase(ChiqAcApplication.get().mAcOperation.getData().AcSn) && ChiqAcApplication.get().mAcOperation.getData().AcCurrentType==AcType.SMART_SOCKET
                 &&mDataPool != null && mDataPool.isCurrentAcOff ) {
            mSocketPowerBtn.setClickable(true);
            mDataPool.isCurrentAcOff=false;
            mDataPool.currentAcOffLine=false;
            ChiqAcApplication.get().mAcOperation.getData().isCurrentAcOff = false;
            ChiqAcApplication.get().mAcOperation.getData().currentAcOffLine=false;
            mApp.mAcOperation.onResume(acsn);
        } else if (!TextUtils.isEmpty(acsn)
                && acsn.equalsIgnoreCase(mDataPool.AcSn)
                && mDataPool.isCurrentAcOff
                && mDataPool.remote()) {
            this.currentControllingDeviceOnline(acsn);
            mDataPool.currentAcOffLine=false;
            btnSwitch.setClickable(true);
            mApp.mAcOperation.onResume(acsn);
        }
    }

    @Override
    public void ippDeviceRemove(String acsn) {
        if (!TextUtils.isEmpty(acsn)) {
            // For the selected device, open dialogs close and the reset and Wi-Fi flags are
            // cleared. The offline handler is then called for any non-empty serial and checks the
            // selection itself.
            if (acsn.equalsIgnoreCase(mDataPool.AcSn)) {
                if(mWaitingForDev!=null&&mWaitingForDev.isShowing()){
                    mWaitingForDev.dismiss();
                }
                Toast.makeText(this, getString(R.string.dev_offline),
                        Toast.LENGTH_SHORT).show();
                if (mDataPool.isReset2Local) {
                	mDataPool.isReset2Local = false;
                }
                if (mDataPool.isWifiSetting) {
                	mDataPool.isWifiSetting = false;
                }
                if (mNetModifyDialog != null && mNetModifyDialog.isShowing()) {
                	mNetModifyDialog.dismiss();
                	mNetModifyDialog = null;
                }
            }
            currentControlingDeviceOffline(acsn);
        }
    }

    @Override
    public void onSuccess() {
        // Marks login success, stores the intent credentials and the login flag in preferences,
        // then requests GPS and bound devices.
        ChiqAcApplication.get().setIsLoginSuccess(true);
        Logger.d("ACMainActivity login userUnit onSuccess");
        String username = getIntent().getStringExtra("username");
        String password = getIntent().getStringExtra("password");
        PreferencesService.setPreferences("username", username);
        PreferencesService.setPreferences("password", password);
        PreferencesService.setBoolean("login", true);

        getProperRemoteLists();
    }

    @Override
    public void onFailed(String error) {
        // Marks login failure and turns off auto-login. A non-empty error is shown, and the
        // operation layer falls back to initialAcStatus.
        ChiqAcApplication.get().setIsLoginSuccess(false);
        PreferencesService.putBoolean("autoLogin", false);
        Logger.d("ACMainActivity login userUnit onFailed");
        PreferencesService.setBoolean("login", false);
        com.syvovio.aircontrol.tools.Log.e("PH---","Login" + PreferencesService.getBoolean("login", true));
        if (!TextUtils.isEmpty(error)) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
        mApp.mAcOperation.initialAcStatus();

    }

    /**
     * 设备下线
     */
    private void currentControlingDeviceOffline(String acsn) {
        // Applies the offline treatment once per transition: the !isCurrentAcOff guard skips a
        // device already marked off, and only the selected serial counts. The list is redrawn in
        // every case.
        if (!TextUtils.isEmpty(acsn) && acsn.equalsIgnoreCase(mDataPool.AcSn) && !mDataPool.isCurrentAcOff) {
            mDeviceCover.setVisibility(View.VISIBLE);
            Toast.makeText(ACMainActivity.this, getString(R.string.dev_offline),Toast.LENGTH_SHORT).show();
            mSwitchOn.setVisibility(View.INVISIBLE);
            mTvMode.setVisibility(View.INVISIBLE);
            mTvHumidity.setText("--");
            mTvTemperatureIndoor.setText("--");
            mTvTemperatureOutDoor.setText("--");
            btnSwitch.setClickable(false);
            mDataPool.isReset2Local = false;
            mDataPool.isWifiSetting = false;
            mDataPool.isCurrentAcOff = true;
            if (mDataPool.AcCurrentType == AcType.AIR_CLEANER) {
                AirCleanerOffLine();
            }
            mDataPool.currentAcOffLine=true;
        }
        displayDevList();
    }

    private void currentControllingDeviceOnline(String acsn) {
        // Clears the offline flags only for the selected serial.
        if (!TextUtils.isEmpty(acsn) && acsn.equalsIgnoreCase(mDataPool.AcSn)) {
            mDataPool.isCurrentAcOff = false;
            mDataPool.currentAcOffLine=false;
        }
    }

    @Override
    public void offLine(String sn) {
        com.syvovio.aircontrol.tools.Log.e("huihui", "offLine");
        // Chooses the socket or general offline path from the current device type.
        if (mDataPool != null && ChiqAcApplication.get().mAcOperation.getData().AcCurrentType==AcType.SMART_SOCKET){
            socketOffLine(sn);
        }else {
            currentControlingDeviceOffline(sn);
        }

    }
    /**
     * cmd返回解析
     */
    @Override
    public void parseCmd(JSONObject jsonObject) {
        try {
            // Handles socket replies by cmd: 3 and 12 confirm a command, 6 carries full status and
            // 9 the hardware version; other cmds are ignored. A missing key throws JSONException,
            // which skips the rest of that case, e.g. a cmd 6 reply without "lux" sets no later
            // fields and sends no redraw.
            int cmd = jsonObject.getInt("cmd");
            switch(cmd){
                case 3:
                    // On "done", the current temperature, wind speed, wind direction and mode are
                    // copied into the *Temp fields, which timeOutCallBack copies back.
                    if (jsonObject.getString("result").equals("done")) {
                        ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.temperatureTemp = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.temperature;
                        ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.windSpeedTemp = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.windSpeed;
                        ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.manualWindDirectionTemp = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.manualWindDirection;
                        ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.modelTemp = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.model;
                    }
                    // The waiting dialog closes 200 ms later whether or not the result was "done".
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissWaitingDialog();
                        }
                    }, 200);
                    break;
                case 6:
                    ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.temp = jsonObject.getString("temp");
                    ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.humi = jsonObject.getString("humi");
                    ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.lux = jsonObject.getString("lux");
                    ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.vol = jsonObject.getString("vol");
                    ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.cur = jsonObject.getString("cur");
                    ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.power = jsonObject.getString("power");
                    ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.kwh = jsonObject.getString("kwh");
                    ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.ac_state = jsonObject.getString("ac_state");
                    ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.setSocketStatus();
                    // After the readings, the status object runs setSocketStatus, init with index,
                    // IR code length and IR code, and getLedMode; UPDATE_DATA_VIEW then redraws
                    // the panel.
                    ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.init(jsonObject.getInt("index"),jsonObject.getInt("ircode_len"),jsonObject.getString("ircode"));
                    ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.getLedMode(jsonObject.getInt("led_mode"));
                    Message msg = Message.obtain();
                    msg.what = UPDATE_DATA_VIEW;
                    mHandler.sendMessage(msg);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissWaitingDialog();
                        }
                    }, 200);
                    break;
                case 9:
                    ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.hw_ver = jsonObject.getString("hw_ver");
                    break;
                case 12:
                    if (jsonObject.getString("result").equals("done")) {
                        // A confirmed LED command stores mledMode as the new fallback value.
                        ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.mledModeTemp = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.mledMode;
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissWaitingDialog();
                        }
                    }, 200);
                    break;

            }

        } catch (JSONException e) {
            e.printStackTrace();
            com.syvovio.aircontrol.tools.Log.d("PH---",""+e.toString());

        }
    }

    @Override
    public void timeOutCallBack() {
        // Rolls the socket settings, LED mode included, back to the last confirmed *Temp values
        // and redraws the socket view.
        ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.temperature = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.temperatureTemp;
        ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.windSpeed = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.windSpeedTemp;
        ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.manualWindDirection = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.manualWindDirectionTemp;
        ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.model = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.modelTemp;
        ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.mledMode = ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.mledModeTemp;
        mSocketDeviceView.upateData();
    }

    // 房间信息
    private ConflictScrollView mSocketLayout;

    // 房间温度
    private TextView mSocketTempTextView;

    // 房间湿度
    private TextView mSocketHumiTextView;

    // 房间光照
    private TextView mSocketLuxTextView;

    /**
     * Socket control view that mHandler and timeOutCallBack redraw through upateData.
     */
    private SocketDeviceView mSocketDeviceView;

    /**
     * Power button inside the socket panel; socketOffLine disables it and xmppPresenceOnline
     * enables it again.
     */
    private Button mSocketPowerBtn;
    /**
     * Mode label of the socket panel, bound in initSocketView.
     */
    private TextView mSocketModeTv;
}
