/*
 * Shows the dynamic-zone screen for the air conditioner: a switch that turns the zone on or off, a
 * round view that plots scanned targets and lets the user pick a point, and a seek bar plus add
 * and reduce buttons that send step commands for that point. updateData, the device observer
 * callback, starts or stops a polling loop. The loop fetches target data on a worker thread every
 * four seconds and hands it to mHandle on the main thread for drawing. In remote mode a separate
 * loop sends a people-adjust command every ten seconds. isActivityEnd and mCanScan, both set in
 * onDestroy, stop the handlers and loops.
 */
package com.syvovio.aircontrol.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.data.center.AcWorkModel;
import com.syvovio.aircontrol.list.ACHandling;
import com.syvovio.aircontrol.operation.AcDataObersver;
import com.syvovio.aircontrol.tools.DiscernTargetInfo;
import com.syvovio.aircontrol.tools.JsonHelper;
import com.syvovio.aircontrol.tools.Logger;
import com.syvovio.aircontrol.widges.DynamicAreaRoundView;
import com.syvovio.aircontrol.widges.SmartCheckBox;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("WrongViewCast")
public class ACDynamicRegion extends ACActivity implements View.OnClickListener, AcDataObersver {

    private DynamicAreaRoundView mDiscernTouchRoundView = null;

    /**
     * Seek bar progress units per step, so a progress of 48 is step 6.
     */
    private static final int stepOffset = 8;//动态区域进度条的步长
    private Boolean mCanScan = false;
    private SeekBar mTempSeekBar;
    private View mDynamicCover;
    /**
     * Step index last sent to the device; setDynamicAreaStep sends only the difference between
     * this and the new step.
     */
    private int step = 6;
    /**
     * Point last picked on the round view; every step command is sent for this point.
     */
    private float angle, distance;
    private TextView mShowState;
    /**
     * While false the cover overlay stays visible and blocks the controls; it is reset whenever
     * the targets are cleared.
     */
    private boolean isUserSelectPosition = false;// 是否被选中过点
    private final int OPEN_FLAG = 0;
    private final int CLOSE_FLAG = 1;
    /**
     * OPEN_FLAG starts the scan loop 500 ms later on the round view. CLOSE_FLAG clears the plotted
     * targets, drops the user's selection and shows the cover again.
     */
    private Handler mControlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isActivityEnd)
                return;
            switch (msg.what) {
                case OPEN_FLAG:
                    mDiscernTouchRoundView.postDelayed(mScanRunnable, 500);
                    break;
                case CLOSE_FLAG:
                    mDiscernTouchRoundView.setClear(true);
                    mDiscernTouchRoundView.setScanTartgetInfo(new ArrayList<DiscernTargetInfo>());
                    isUserSelectPosition = false;
                    cover();
                    break;
            }
        }
    };
    // Handler start

    private final int SCAN_DATA_FLAG = 100;
    private final int UPDATE_PEOPLE_VIEW_FLAG = 101;
    /**
     * Main-thread side of the scan loop: SCAN_DATA_FLAG draws the targets parsed from msg.obj, and
     * UPDATE_PEOPLE_VIEW_FLAG clears them just as CLOSE_FLAG does.
     */
    private Handler mHandle = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (isActivityEnd)
                return;
            switch (msg.what) {
                case SCAN_DATA_FLAG:
                    // An exception in this case is dropped, and the next poll is already scheduled
                    // by mScanRunnable.
                    try {
                        String ret = (String) msg.obj;
                        mDiscernTouchRoundView.setClear(false);
                        mDiscernTouchRoundView.setScanTartgetInfo(getData(ret));
                    } catch (Exception e) {
                    }
                    break;
                case UPDATE_PEOPLE_VIEW_FLAG:
                    mDiscernTouchRoundView.setClear(true);
                    mDiscernTouchRoundView.setScanTartgetInfo(new ArrayList<DiscernTargetInfo>());
                    isUserSelectPosition = false;
                    cover();
                    break;
            }
        }
    };

    /**
     * Each run fetches on a new thread so the data call stays off the UI thread, and passes the
     * result back through mHandle.
     */
    private Runnable mScanRunnable = new Runnable() {
        @Override
        public void run() {


            new Thread(new Runnable() {
                @Override
                public void run() {

                    if (mCanScan) {
                        Logger.d("ACDynamicRegion Runnable....");
                        Message msg = Message.obtain();
                        Log.d("PH---", "DynamicRegion is runningModel =： " + mDataPool.dynamicArea + mDataPool.AcCurrentSmartRunModel);
                        // Local or network mode asks the operation object for scan data; remote
                        // mode reads the cached dynamicAreaTargetInfos. Either source is used only
                        // while dynamicArea is above zero; otherwise the view is cleared.
                        if ((AcWorkModel.Local == ACHandling.currentWorkModel4Mobile || AcWorkModel.Net == ACHandling.currentWorkModel4Mobile) && mDataPool.dynamicArea > 0) {
                            msg.what = SCAN_DATA_FLAG;
                            msg.obj = mApp.mAcOperation.getScanPeopleData();
                            mHandle.sendMessage(msg);
                        } else {
                            if (ChiqAcApplication.get().mAcOperation.getData().remote() && mDataPool.dynamicArea > 0) {
                                msg.what = SCAN_DATA_FLAG;
                                msg.obj = mApp.mAcOperation.getData().dynamicAreaTargetInfos;
                                mHandle.sendMessage(msg);
                            } else {
                                msg.what = UPDATE_PEOPLE_VIEW_FLAG;
                                mHandle.sendMessage(msg);
                            }
                        }
                        // Reposts itself every 4000 ms while mCanScan holds; updateData and
                        // onDestroy remove it from mHandle to stop the loop.
                        mHandle.postDelayed(mScanRunnable, 4000);
                    }
                }
            }).start();
        }
    };
    private boolean isActivityEnd = false;
    private final int SEND_PEOPLEJUST_FLAG = 100;
    /**
     * On SEND_PEOPLEJUST_FLAG it reschedules mSendPeopleadjust on mHandle. This is why onDestroy
     * removes that runnable from mHandle rather than from this handler.
     */
    private Handler mSendHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isActivityEnd)
                return;
            switch (msg.what) {
                case SEND_PEOPLEJUST_FLAG:
                    // Next people-adjust command in 10 s; the first one is scheduled by checkNet
                    // after 5 s.
                    mHandle.postDelayed(mSendPeopleadjust, 10000);
                    break;
                case UPDATE_PEOPLE_VIEW_FLAG:
                    mDiscernTouchRoundView.setClear(true);
                    mDiscernTouchRoundView.setScanTartgetInfo(new ArrayList<DiscernTargetInfo>());
                    isUserSelectPosition = false;
                    cover();
                    break;
            }
        }
    };

    private Runnable mSendPeopleadjust = new Runnable() {
        @Override
        public void run() {
            ChiqAcApplication.get().mAcOperation.getXmppManager().sendPeopleadjustCommand();
            Log.e("PH---", "ACDynamicRegion mSendPeopleadjust");
            Message msg = Message.obtain();
            msg.what = SEND_PEOPLEJUST_FLAG;
            mSendHandler.sendMessage(msg);
        }
    };

    // Handler end

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mDataPool must be set before initView, which reads dynamicArea and the AC type from it.
        mDataPool = mApp.mAcOperation.getData();
        setContentView(R.layout.ac_dynamic_region_activity);
        initTitleBar();
        initView();
        checkNet();// 远程模式下定时发送人员调整命令
    }

    /**
     * Converts a progress value to a step and sends one command per step of difference, 1 to
     * increase and 2 to decrease. Example: with step 6, a release at progress 64 gives step 8 and
     * sends two increase commands; a later release at 24 gives step 3 and sends five decrease
     * commands.
     */
    private void setDynamicAreaStep(int progress) {
        int currentStep = progress / stepOffset;
        int stepInterval;
        // 1 对应增加, 2 对应减小
        if (currentStep >= step) {
            stepInterval = currentStep - step;
            for (int i = 0; i < stepInterval; i++) {
                mApp.mAcOperation.setDynamicAreaPoint(angle, distance, 1);
            }
        } else {
            stepInterval = step - currentStep;
            for (int i = 0; i < stepInterval; i++) {
                mApp.mAcOperation.setDynamicAreaPoint(angle, distance, 2);
            }
        }
        // Saving the new step makes the next drag send only its own difference.
        step = currentStep;
    }

    private void initTitleBar() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("动态分区");
    }

    private void cover() {
        if (isUserSelectPosition) {
            mDynamicCover.setVisibility(View.INVISIBLE);
        } else {
            mDynamicCover.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        mTempSeekBar = (SeekBar) this.findViewById(R.id.sbDegree);
        mTempSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setDynamicAreaStep(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });
        mDynamicCover = findViewById(R.id.dynamic_cover);
        cover();
        // The empty listener makes the cover clickable, so it takes touches meant for the controls
        // under it until the user selects a point.
        mDynamicCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mDiscernTouchRoundView = (DynamicAreaRoundView) findViewById(R.id.discen_people);
        mDiscernTouchRoundView.setIonTouchPoint(new DynamicAreaRoundView.IonTouchPoint() {

            @Override
            public void showPopPoint(float x, float y) {
                // A pick only unlocks the controls while the dynamic zone is on.
                if (mDataPool.dynamicArea != 0) {
                    isUserSelectPosition = true;
                    cover();
                }
            }

            @Override
            public void point(String sRet, String sDistance) {
                // For this AC type the angle is mirrored against 104, so an sRet of "30" gives 74.
                if (mDataPool.isQ1vGua()) {
                    angle = 104.0F - Float.parseFloat(sRet);
                } else {
                    angle = Float.parseFloat(sRet);
                }
                distance = Float.parseFloat(sDistance);
            }
        });
        mDiscernTouchRoundView.setACType(mDataPool.AcCurrentType);
        findViewById(R.id.ivReduce).setOnClickListener(this);
        findViewById(R.id.ivAdd).setOnClickListener(this);

        mShowState = (TextView) findViewById(R.id.show_state);
        // Registers this activity so device data changes call updateData.
        mApp.mAcOperation.setDeviceDataObersver(this);
        // Initial label only; updateData at the end of initView overwrites it from mCanScan.
        if (mDataPool.dynamicArea == 1) {
            mShowState.setText("正在扫描");
        } else {
            mShowState.setText("请打开动态分区");
        }
        SmartCheckBox onOff = (SmartCheckBox) findViewById(R.id.swOpen);
        onOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the device is marked offline, no command is sent.
                if (ChiqAcApplication.get().mAcOperation.getData().isCurrentAcOff) {
                    Toast.makeText(ACDynamicRegion.this, "设备已掉线", Toast.LENGTH_SHORT).show();
                } else if (v instanceof SmartCheckBox) {
                    final boolean value = ((SmartCheckBox) v).isChecked();
                    showWaitingDialog(R.string.order_setting, R.string.order_setting_timeout);
                    new Thread(new Runnable() {
                        public void run() {
                            // A checked box sends 0 and an unchecked one sends 1. The waiting
                            // dialog stays up until updateData dismisses it.
                            mApp.mAcOperation.setDynamicArea(value ? 0 : 1);
                            try {
                                // Waits 2 s before refreshing the state, still on this worker
                                // thread.
                                Thread.sleep(2000L);
                                mApp.mAcOperation.updateSmartSelectState();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }//更新设备在“服务器”上上传的最新数据。
                        }
                    }).start();
                }
            }
        });
        onOff.setStateChange(true);
        onOff.setChecked(mDataPool.dynamicArea > 0);
        onOff.setStateChange(false);
        // Syncs the switch, and starts scanning at once if the zone is already on.
        updateData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivReduce:
                // Moves the bar one step and sends one decrease command. It then resyncs step from
                // the bar's actual progress so a later drag is measured from here.
                mTempSeekBar.setProgress(mTempSeekBar.getProgress() - stepOffset);
                mApp.mAcOperation.setDynamicAreaPoint(angle, distance, 2);
                step = mTempSeekBar.getProgress() / stepOffset;
                break;
            // Mirror of ivReduce: one step up and a single increase command.
            case R.id.ivAdd:
                mTempSeekBar.setProgress(mTempSeekBar.getProgress() + stepOffset);
                mApp.mAcOperation.setDynamicAreaPoint(angle, distance, 1);
                step = mTempSeekBar.getProgress() / stepOffset;
                break;
        }
    }

    /**
     * 从扫描结果中取出 JSON 数组并解析为目标列表
     */
    private List<DiscernTargetInfo> getData(String str) {
        List<DiscernTargetInfo> list = new ArrayList<DiscernTargetInfo>();
        try {
            // Keeps the text from the first '[' to the first ']', so {"d":[{..}]} becomes [{..}].
            // With no '[' or a null string, the exception is caught and an empty list is returned.
            str = str.substring(str.indexOf("["), str.indexOf("]") + 1);
            list = JsonHelper.getDiscernInfos(str);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Handlers check this flag and skip queued messages; clearing mCanScan stops later scan
        // runs from fetching or reposting.
        isActivityEnd = true;
        mCanScan = false;
        mDiscernTouchRoundView.removeCallbacks(mScanRunnable);
        mHandle.removeCallbacks(mScanRunnable);
        mHandle.removeCallbacks(mSendPeopleadjust);
        mDiscernTouchRoundView.dissmiss();
    }


    /**
     * Only in remote mode with the zone on: starts the people-adjust loop after 5 s, and it then
     * repeats every 10 s.
     */
    private void checkNet() {
        if (ChiqAcApplication.get().mAcOperation.getData().remote() && mDataPool.dynamicArea > 0) {
            mHandle.postDelayed(mSendPeopleadjust, 5000);
        }
    }

    @Override
    public void updateData() {
        // Runs on every device update and closes the dialog opened by the switch handler.
        dismissWaitingDialog();
        SmartCheckBox onOff = (SmartCheckBox) findViewById(R.id.swOpen);
        onOff.setStateChange(true);
        onOff.setChecked(mDataPool.dynamicArea > 0);
        onOff.setStateChange(false);
        // Acts only on a change between mCanScan and dynamicArea. Turning off removes pending
        // scans and sends CLOSE_FLAG; turning on sends OPEN_FLAG. Repeated updates in the same
        // state never start a second loop.
        if (mCanScan && ChiqAcApplication.get().mAcOperation.getData().dynamicArea <= 0) {
            mCanScan = false;
            mHandle.removeCallbacks(mScanRunnable);
            mDiscernTouchRoundView.removeCallbacks(mScanRunnable);
            Message msg = Message.obtain();
            msg.what = CLOSE_FLAG;
            mControlHandler.sendMessage(msg);
        } else if (!mCanScan && ChiqAcApplication.get().mAcOperation.getData().dynamicArea > 0) {
            mCanScan = true;
            Message msg = Message.obtain();
            msg.what = OPEN_FLAG;
            mControlHandler.sendMessage(msg);
        }
        // The label follows the scan state, not the switch.
        if (mCanScan) {
            mShowState.setText("正在扫描");
        } else {
            mShowState.setText("请打开动态分区");
        }
    }
}
