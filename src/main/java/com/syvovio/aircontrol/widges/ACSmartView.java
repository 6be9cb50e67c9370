/*
 * Builds a panel of smart-mode switches from the ac_smart_item layout and links them in both
 * directions with the device. User toggles go through one shared listener to the application's
 * mAcOperation commands. updateData copies device state from an ACDataPool back onto the switches.
 * While the view changes a switch itself, the mUpdateData flag is raised so the listener ignores
 * that change instead of sending it back as a command. The air-fresh row and the dynamic-area
 * button open other screens instead. mDataPool starts unset, so updateData must run before any
 * code that reads it.
 */
package com.syvovio.aircontrol.widges;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.activitys.ACActivity;
import com.syvovio.aircontrol.activitys.ACAirFreshActivity;
import com.syvovio.aircontrol.activitys.ACDynamicRegion;
import com.syvovio.aircontrol.activitys.ACDynamicRegionHelper;
import com.syvovio.aircontrol.data.center.AcType;
import com.syvovio.aircontrol.list.ACDataPool;
import com.syvovio.aircontrol.tools.Logger;
import com.syvovio.aircontrol.tools.PreferencesService;

public class ACSmartView extends LinearLayout {

    private Context mContext;

    private CheckBox mBtnFollow;

    private CheckBox mBtnReverse;

    private ToggleButton mSleep;

    private RelativeLayout mAirClean;

    private ToggleButton mAutoShutdown;

    private SmartCheckBox mDynamicArea;

    private CheckBox mChildProtect;

    private CheckBox mFamilyMeeting;


    private ACDataPool mDataPool;

    private ChiqAcApplication mApp;

    /**
     * Set only when the hosting context is an ACActivity; the toggle handlers use it to show the
     * waiting dialog before sending a command.
     */
    private ACActivity mAcActivity;

    /**
     * True while this view is writing switch states itself; the checked-change listener does
     * nothing while it is set, so synced or reverted states are never sent to the device.
     */
    private boolean mUpdateData = false;


    public ACSmartView(Context context) {
        super(context);
        init();

        // init() only inflates and wires listeners, so the activity reference can be captured
        // afterwards; it is first needed when the user toggles a switch.
        if (context instanceof ACActivity) {
            mAcActivity = (ACActivity) context;
        }
    }

    public ACSmartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        if (context instanceof ACActivity) {
            mAcActivity = (ACActivity) context;
        }
    }

    /**
     * Handles the two entries that open a screen rather than send a command: the air-fresh row and
     * the dynamic-area button.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.swClean:
                    // On the Q1L device type the air-fresh screen is not opened; a toast says this
                    // model does not support the feature.
                    if(mApp.mAcOperation.getDeviceType() == AcType.Q1L){
                        Toast.makeText(mApp.getApplicationContext(), "该机型不支持该功能", Toast.LENGTH_SHORT).show();
                    }else {
                        getContext().startActivity(new Intent(getContext(), ACAirFreshActivity.class));
                    }
                    break;
                case R.id.btnDynamic:

                    // The stored "dynamic_displayed" preference, false by default, chooses the
                    // screen: when true ACDynamicRegion opens directly, otherwise
                    // ACDynamicRegionHelper opens.
                    if (PreferencesService.getBoolean("dynamic_displayed", false)) {
                        Log.e("PH---", "ACSmartView data.mDynamicArea=: " + mDataPool.dynamicArea);
                        getContext().startActivity(new Intent(getContext(), ACDynamicRegion.class));
                    } else {
                        getContext().startActivity(new Intent(getContext(), ACDynamicRegionHelper.class));
                    }
            }
        }
    };

    /**
     * Shared by all six toggles; each case sends its command, and unsupported device types get the
     * switch reverted and a toast.
     */
    private CompoundButton.OnCheckedChangeListener mOnOtherChange = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                final boolean isChecked) {

            Log.d("THH", "ACSmartView onCheckedChanged mUpdateData?" + mUpdateData);
            if (!mUpdateData) {
                // Checked maps to 1 and unchecked to 0; for example, checking swSleep leads to
                // setSleepForLight(1).
                int value = isChecked ? 1 : 0;

                switch (buttonView.getId()) {
                    case R.id.btnBaby:
                        Logger.println("儿童监护设置时间：" + mApp.mAcOperation.getData().childProjectTime);
                        // Child protection is allowed only on Q1V_gua. Any other type unchecks the
                        // box with the flag raised, so the revert does not re-enter this handler,
                        // and then leaves the switch.
                        if (mApp.mAcOperation.getDeviceType() !=  AcType.Q1V_gua ) {
                            mUpdateData = true;
                            mChildProtect.setChecked(false);
                            mUpdateData = false;
                            Toast.makeText(mApp.getApplicationContext(), "该机型不支持该功能", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // The command is sent only when a child-protection time range is stored
                        // and is not "00:00-00:00"; otherwise a toast asks the user to set the
                        // time under settings first.
                        if (!TextUtils.isEmpty(mApp.mAcOperation.getData().childProjectTime)
                                && !TextUtils.equals("00:00-00:00", mApp.mAcOperation.getData().childProjectTime)) {
                            Logger.e("THH", "AcSmartView btnBaby value=====" + value);
                            mAcActivity.showWaitingDialog(R.string.order_setting, R.string.order_setting_timeout);
                            mApp.mAcOperation.setChildProtect(value);
                            if(mApp.mAcOperation.getDeviceType() != AcType.Q1L) {
                                mApp.mAcOperation.updateSmartSelectState();
                            }
                        } else {
                            Toast.makeText(getContext(), "当前未设置儿童监护时间，请到设置－>儿童监护提醒设置监护时间。", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    case R.id.btnFamily:

                        if (mApp.mAcOperation.getDeviceType() == AcType.Q1L) {
                            mUpdateData = true;
                            mFamilyMeeting.setChecked(false);
                            mUpdateData = false;
                            Toast.makeText(mApp.getApplicationContext(), "该机型不支持该功能", Toast.LENGTH_SHORT).show();
                        } else {
                            // The family command runs on a background thread: setFamilyMeeting, a
                            // 2-second sleep, then updateSmartSelectStateForFa, so the wait does
                            // not block the UI thread.
                            mAcActivity.showWaitingDialog(R.string.order_setting, R.string.order_setting_timeout);
                            // Copies value into a final local so the anonymous Runnable can
                            // capture it.
                            final int familyValue = value;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mApp.mAcOperation.setFamilyMeeting(familyValue);
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if(mApp.mAcOperation.getDeviceType() != AcType.Q1L) {
                                        mApp.mAcOperation.updateSmartSelectStateForFa();
                                    }
                                }
                            }).start();
                        }

                        break;
                    case R.id.swAutoShutdown:

                        // Same pattern as the sleep switch: Q1L reverts silently and shows a
                        // toast; other types send setNobodyPowerOff with 1 or 0.
                        if(mApp.mAcOperation.getDeviceType() == AcType.Q1L){
                            mUpdateData = true;
                            mAutoShutdown.setChecked(false);
                            mUpdateData = false;
                            Toast.makeText(mApp.getApplicationContext(), "该机型不支持该功能", Toast.LENGTH_SHORT).show();
                        }else {
                            Log.d("mw", "ACSmartView swAutoShutdown isChecked.......");
                            mApp.mAcOperation.setNobodyPowerOff(value);
                            if(mApp.mAcOperation.getDeviceType() != AcType.Q1L) {
                                mApp.mAcOperation.updateSmartSelectState();
                            }
                        }

                        break;
                    case R.id.swSleep:

                        if(mApp.mAcOperation.getDeviceType() == AcType.Q1L){
                            mUpdateData = true;
                            mSleep.setChecked(false);
                            mUpdateData = false;
                            Toast.makeText(mApp.getApplicationContext(), "该机型不支持该功能", Toast.LENGTH_SHORT).show();
                        }else {
                            Logger.d("THH", "ACSMartView onCheckedChanged swSleep value---->" + value);
                            mApp.mAcOperation.setSleepForLight(value);
                            if(mApp.mAcOperation.getDeviceType() != AcType.Q1L) {
                                mApp.mAcOperation.updateSmartSelectState();
                            }
                        }

                        break;
                    case R.id.btnFollow:
                        // Follow and reverse are exclusive modes of setWindForHuman: 1 is follow,
                        // 2 is reverse, 0 is neither. Checking one unchecks the other under the
                        // flag; without it, the other box's handler would send an extra
                        // setWindForHuman(0) and show a second dialog. For example, checking
                        // reverse while follow is on silently clears follow and sends 2.
                        mAcActivity.showWaitingDialog(R.string.order_setting, R.string.order_setting_timeout);
                        if (isChecked) {
                            Log.d("mw", "ACSmartView btnFollow isChecked.......");
                            mUpdateData = true;
                            mBtnReverse.setChecked(false);
                            mUpdateData = false;
                            mApp.mAcOperation.setWindForHuman(1);
                        } else {
                            mApp.mAcOperation.setWindForHuman(0);
                        }
                        if(mApp.mAcOperation.getDeviceType() != AcType.Q1L) {
                            mApp.mAcOperation.updateSmartSelectState();
                        }
                        break;
                    case R.id.btnReverse:
                        mAcActivity.showWaitingDialog(R.string.order_setting, R.string.order_setting_timeout);
                        if (isChecked) {
                            Log.d("mw", "ACSmartView btnReverse isChecked.......");
                            mUpdateData = true;
                            mBtnFollow.setChecked(false);
                            mUpdateData = false;
                            mApp.mAcOperation.setWindForHuman(2);
                        } else {
                            mApp.mAcOperation.setWindForHuman(0);
                        }
                        if(mApp.mAcOperation.getDeviceType() != AcType.Q1L) {
                            mApp.mAcOperation.updateSmartSelectState();
                        }
                        break;

                }
                mUpdateData = true;
                mUpdateData = false;
            }

        }
    };


    /**
     * 初始化各个选项菜单
     */

    private void init() {
        // The application object holds mAcOperation, which every command handler uses.
        mApp = (ChiqAcApplication) getContext().getApplicationContext();

        // Inflating with this as root attaches the layout, so the findViewById calls below search
        // this view's own children.
        LayoutInflater.from(getContext()).inflate(R.layout.ac_smart_item, this);
        mBtnFollow = (CheckBox) findViewById(R.id.btnFollow);
        mBtnFollow.setOnCheckedChangeListener(mOnOtherChange);

        mBtnReverse = (CheckBox) findViewById(R.id.btnReverse);
        mBtnReverse.setOnCheckedChangeListener(mOnOtherChange);

        mAirClean = (RelativeLayout) findViewById(R.id.swClean);

        mSleep = (ToggleButton) findViewById(R.id.swSleep);

        mAutoShutdown = (ToggleButton) findViewById(R.id.swAutoShutdown);

        // The dynamic-area box gets only a click listener below; its checked state is set by
        // updateOneKeySmart and never sent as a command from this view.
        mDynamicArea = (SmartCheckBox) findViewById(R.id.btnDynamic);

        mChildProtect = (CheckBox) findViewById(R.id.btnBaby);

        mFamilyMeeting = (CheckBox) findViewById(R.id.btnFamily);

        // The air-clean row and the dynamic-area box use the click handler; every other switch
        // uses the checked-change handler.
        mAirClean.setOnClickListener(mClickListener);

        mSleep.setOnCheckedChangeListener(mOnOtherChange);

        mAutoShutdown.setOnCheckedChangeListener(mOnOtherChange);

        mDynamicArea.setOnClickListener(mClickListener);

        mFamilyMeeting.setOnCheckedChangeListener(mOnOtherChange);

        mChildProtect.setOnCheckedChangeListener(mOnOtherChange);

    }

    // 同步数据
    private void updateOneKeySmart() {
        // Copies mDataPool onto the switches; updateData calls it after storing the pool and
        // raising mUpdateData, so none of these setChecked calls sends a command.
        Logger.d("liujin", "ACSmartView updateOneKeySmart："
                + mDataPool.windForHuman + "," + mDataPool.dynamicArea + ","
                + mDataPool.familyMeeting + "," + mDataPool.childProtect + ","
                + mDataPool.nobodyPowerOff + "," + mDataPool.sleepForLight);

        Log.d("THH", "ACSmartView updateOneKeySmart："
                + mDataPool.windForHuman + "," + mDataPool.dynamicArea + ","
                + mDataPool.familyMeeting + "," + mDataPool.childProtect + ","
                + mDataPool.nobodyPowerOff + "," + mDataPool.sleepForLight);

        Log.i("PH---", "mDataPool.windForHumanButton=:  " + mDataPool.windForHumanButton + "" +
                                "mDataPool.windForHuman =: " +
                mDataPool.windForHuman + "  mData.mChildProtect=: " +
                mDataPool.childProtect + "   mDataPool.familyMeeting=: " + mDataPool.familyMeeting);


        // For the Q1d, Q1vGua, Q1vGui and Q1L types, the switches are enabled and set from pool
        // values, where a value above 0 means on. All other types get every switch cleared, and
        // family, follow and reverse disabled.
        if (mDataPool.isQ1d() || mDataPool.isQ1vGua() || mDataPool.isQ1vGui() || mDataPool.isQ1L()) {

            mDynamicArea.setEnabled(true);
            mChildProtect.setEnabled(true);
            mFamilyMeeting.setEnabled(true);
            mBtnFollow.setEnabled(true);
            mBtnReverse.setEnabled(true);

            if (mDataPool.dynamicArea > 0) {
                mDynamicArea.setChecked(true);
            } else {
                mDynamicArea.setChecked(false);
            }

            // Family, sleep and auto-shutdown always show off on Q1L, whatever the pool holds,
            // matching the handlers that reject these on Q1L.
            if (mDataPool.familyMeeting > 0 && mDataPool.AcCurrentType!=AcType.Q1L) {

                mFamilyMeeting.setChecked(true);
            } else {
                mFamilyMeeting.setChecked(false);
            }

            if (mDataPool.sleepForLight > 0 && mDataPool.AcCurrentType!=AcType.Q1L) {
                mSleep.setChecked(true);
            } else {
                mSleep.setChecked(false);
            }

            if (mDataPool.nobodyPowerOff > 0 && mDataPool.AcCurrentType!=AcType.Q1L) {
                mAutoShutdown.setChecked(true);
            } else {
                mAutoShutdown.setChecked(false);
            }
            // windForHuman above 0 means the mode is active, and windForHumanButton picks the box:
            // 1 is follow, 2 is reverse, and anything else checks neither. For example,
            // windForHuman=1 and windForHumanButton=2 checks only reverse.
            if (mDataPool.windForHuman > 0) {
                if (mDataPool.windForHumanButton == 1) {
                    mBtnFollow.setChecked(true);
                    mBtnReverse.setChecked(false);
                } else if (mDataPool.windForHumanButton == 2) {
                    mBtnFollow.setChecked(false);
                    mBtnReverse.setChecked(true);
                } else {
                    mBtnFollow.setChecked(false);
                    mBtnReverse.setChecked(false);
                }
            } else {
                mBtnFollow.setChecked(false);
                mBtnReverse.setChecked(false);
            }

            // Child protection shows as on only for Q1V_gua, the one type whose handler accepts
            // it.
            if (mDataPool.childProtect > 0 &&mDataPool.AcCurrentType==AcType.Q1V_gua) {
                mChildProtect.setChecked(true);
            } else {
                mChildProtect.setChecked(false);
            }
        } else {
            mDynamicArea.clearChecked();
            mChildProtect.setChecked(false);
            mFamilyMeeting.setEnabled(false);
            mFamilyMeeting.setChecked(false);
            mBtnFollow.setChecked(false);
            mBtnFollow.setEnabled(false);
            mBtnReverse.setChecked(false);
            mBtnReverse.setEnabled(false);
            mSleep.setChecked(false);
            mAutoShutdown.setChecked(false);
        }

    }


    // 数据更新
    public void updateData(ACDataPool data) {
        // A null pool is ignored, leaving the switches and mDataPool unchanged.
        if (data != null) {
            Log.d("PH---", "更新智能控制的数据 ");
            Logger.println("mSmartView.updateData--------currentTime:" + Long.toString(System.currentTimeMillis()));
            mDataPool = data;
            // The flag and SmartCheckBox's state-change mode are raised around every write below
            // and both lowered at the end, so these writes are treated as a state sync rather than
            // user input.
            mUpdateData = true;

            mDynamicArea.setStateChange(true);

            updateOneKeySmart();
            // Non-Q1vGua devices always end with child protection unchecked, repeating the rule in
            // updateOneKeySmart.
            if (!data.isQ1vGua()) {
                mChildProtect.setChecked(false);
            } else {
                mChildProtect.setEnabled(true);
            }
            // On Q1L, child protection and family are drawn at half opacity but left enabled; taps
            // still reach the handlers, which revert them and show the unsupported toast.
            if(data.isQ1L()){
                mChildProtect.setAlpha(0.5f);
                mFamilyMeeting.setAlpha(0.5f);
            }else {
                mChildProtect.setAlpha(1f);
                mFamilyMeeting.setAlpha(1f);
            }

            mUpdateData = false;
            mDynamicArea.setStateChange(false);
        }


    }


}
