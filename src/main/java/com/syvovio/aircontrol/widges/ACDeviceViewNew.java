/*
 * A custom LinearLayout that inflates an air conditioner control panel. It wires the temperature
 * dial, the wind speed slider and ten toggle boxes to commands on the application's mAcOperation.
 * Commands go out when the user acts, most of them on new background threads, while the state
 * shown on screen comes back only through updateData, which copies an ACDataPool into the widgets.
 * The pool stored there is what the listeners later consult, so before the first updateData call
 * the temperature and run-model handlers send nothing and no waiting dialog is shown.
 */
package com.syvovio.aircontrol.widges;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.activitys.ACMainActivity;
import com.syvovio.aircontrol.box.PropertyUtil;
import com.syvovio.aircontrol.data.center.AcRunModel;
import com.syvovio.aircontrol.data.center.AcType;
import com.syvovio.aircontrol.list.ACDataPool;
import com.syvovio.aircontrol.list.ACHandling;
import com.syvovio.aircontrol.tools.Logger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Both constructors go through init, so a panel built from XML and one built in code get the same
 * inflated layout and listeners.
 */
public class ACDeviceViewNew extends LinearLayout {

    public static final String TAG = "ACDeviceView";
    private TextView mTvTemperature, circle_temp_tvSettemperature, circle_temp_temperature;
    private TemperatureCircleView mSBTemperature;
    private SeekBar mSBWindSpeed;
    private SmartCheckBox mWindHorizontal, mWindVertical, mSWHeating, mSWSleep, mAirfresh,
            btnOneKey, btnRefri, btnHeating, btnHumid, btnWind;
    /**
     * True only while updateData is copying pool values into the widgets; onStopTrackingTouch
     * checks it and sends no wind command while it is set.
     */
    private boolean mUpdateData = false;// 是否自动更新数据的标志
    private CheckBox mCBOneKey;
    /**
     * The last pool passed to updateData, null until then; the listeners read it, and updateData
     * writes the clamped temperature back into it.
     */
    private ACDataPool mDataPool;
    private ChiqAcApplication mApp;
    /**
     * The run model picked by the last mode button, or null after the one-key button; the command
     * threads read this field when they run, not a copy taken at click time.
     */
    private AcRunModel mode;

    public ACDeviceViewNew(Context context) {
        super(context);
        init();
    }

    public ACDeviceViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The cast requires the application object to be a ChiqAcApplication; its mAcOperation
        // carries every command this panel sends.
        mApp = (ChiqAcApplication) getContext().getApplicationContext();
        // Inflating with this view as root attaches the layout's children first, which the
        // findViewById calls below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.ac_device_item_new, this);
        mTvTemperature = (TextView) findViewById(R.id.display_temp);
        mSBTemperature = (TemperatureCircleView) findViewById(R.id.tem_circle);
        circle_temp_tvSettemperature = (TextView) findViewById(R.id.circle_temp_tvSettemperature);
        circle_temp_temperature = (TextView) findViewById(R.id.circle_temp_temperature);
        mSBTemperature.setOnCircleSlidingListener(new TemperatureCircleView.OnCircleSlidingListener() {

            @Override
            public void onSliding(float temperature) {
                // While the finger is still on the dial only the label changes; no command is sent
                // until onSlide.
                mTvTemperature.setText(format(temperature));
            }

            @Override
            public void onSlide(float temperature) {
                // The checks run in this order: no pool does nothing, wind blowing mode rejects
                // the change, a target within 0.1 of the current setting is rejected as unchanged,
                // and a powered-off unit is rejected; only when all pass is a command sent.
                if (mDataPool != null) {
                    if (!mDataPool.isWindowBlow()) {
                        if (Math.abs(mDataPool.temperature
                                - temperature) > 0.1) {
                            if (mDataPool.AcPower > 0) {
                                showProcessingDialog();
                                // The value is passed through format and parsed back, so the unit
                                // receives it rounded to one decimal, for example 24.56 becomes
                                // "24.6" and then 24.6f.
                                mApp.mAcOperation.setTemputer(Float.parseFloat(format(temperature)));
                                // For a box-type unit the pool's box status is also saved under
                                // the unit's serial after the command.
                                if (mApp.mAcOperation.getData().isKzBox()) {
                                    PropertyUtil.saveCurrentProperty(mDataPool.sBoxStatus,
                                            mDataPool.AcSn);
                                }
                            } else {
                                Toast.makeText(getContext(),
                                        getContext().getText(R.string.air_off_cannot_operat), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(),
                                    getContext().getText(R.string.air_temprature_invalid), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(),
                                getContext().getText(R.string.mChangeTemp_btn_invalid), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        mSBWindSpeed = (SeekBar) findViewById(R.id.sbWindSpeed);
        mSBWindSpeed.setOnSeekBarChangeListener(mOnWindChangeListener);
        mWindHorizontal = (SmartCheckBox) findViewById(R.id.swHor);
        mWindVertical = (SmartCheckBox) findViewById(R.id.swVer);
        mSWHeating = (SmartCheckBox) findViewById(R.id.swHot);
        mSWSleep = (SmartCheckBox) findViewById(R.id.swSleep);
        mAirfresh = (SmartCheckBox) findViewById(R.id.afresh);
        mWindHorizontal.setOnClickListener(mClickListener);
        mWindVertical.setOnClickListener(mClickListener);
        mSWHeating.setOnClickListener(mClickListener);
        mSWSleep.setOnClickListener(mClickListener);
        mAirfresh.setOnClickListener(mClickListener);
        btnOneKey = (SmartCheckBox) findViewById(R.id.btnOneKey);
        btnRefri = (SmartCheckBox) findViewById(R.id.btnRefri);
        btnHeating = (SmartCheckBox) findViewById(R.id.btnHeating);
        btnHumid = (SmartCheckBox) findViewById(R.id.btnHumid);
        btnWind = (SmartCheckBox) findViewById(R.id.btnWind);
        btnOneKey.setOnClickListener(mClickListener);
        btnRefri.setOnClickListener(mClickListener);
        btnHeating.setOnClickListener(mClickListener);
        btnHumid.setOnClickListener(mClickListener);
        btnWind.setOnClickListener(mClickListener);

        // All toggles start with state change off; updateData switches it on only for the span in
        // which it sets them from pool data.
        mWindHorizontal.setStateChange(false);
        mWindVertical.setStateChange(false);
        mSWHeating.setStateChange(false);
        mSWSleep.setStateChange(false);
        mAirfresh.setStateChange(false);
        btnOneKey.setStateChange(false);
        btnRefri.setStateChange(false);
        btnHeating.setStateChange(false);
        btnHumid.setStateChange(false);
        btnWind.setStateChange(false);
    }

    /**
     * The pattern keeps at most one decimal and drops a trailing zero, so 24.0 gives "24" and
     * 24.25 gives "24.2" under the default half-even rounding. Fixing the symbols to Locale.US
     * keeps '.' as the separator, which Float.parseFloat and Float.valueOf elsewhere in this view
     * need.
     */
    private String format(double temperature) {
        DecimalFormat format = new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(temperature).trim();
    }

    private SeekBar.OnSeekBarChangeListener mOnWindChangeListener = new SeekBar.OnSeekBarChangeListener() {

        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Skipped while updateData is filling the widgets, so that span never turns into a
            // command.
            if (!mUpdateData) {
                showProcessingDialog();
                int progressmax = seekBar.getMax();
                // 风速
                int progress = seekBar.getProgress();

                Log.e("PH---", "progressmax=: " + progressmax + "   progress=: " + progress);
                // The raw position is bucketed into speed levels 0 to 5. With a max of 100: up to
                // 10 gives 0, 11 to 30 gives 1, 31 to 50 gives 2, 51 to 70 gives 3, 71 to 90 gives
                // 4, and above 90 gives 5. A position of 45 therefore becomes level 2.
                if (progress <= progressmax / 10) {
                    progress = 0;
                } else if (progress > progressmax / 10
                        && progress <= progressmax * 3 / 10) {
                    progress = 1;
                } else if (progress > progressmax * 3 / 10
                        && progress <= progressmax * 5 / 10) {
                    progress = 2;
                } else if (progress > progressmax * 5 / 10
                        && progress <= progressmax * 7 / 10) {
                    progress = 3;
                } else if (progress > progressmax * 7 / 10
                        && progress <= progressmax * 9 / 10) {
                    progress = 4;
                } else if (progress > progressmax * 9 / 10) {
                    progress = 5;
                } else {
                    progress = 0;

                }
                Log.i("PH---", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7 mDataPool.windSpeed=:"
                        + (mDataPool != null ? mDataPool.windSpeed : "null")
                        + "   \u951f\u65a4\u62f7\u951f\u8282\u7684\u51e4\u62f7\u951f\u65a4\u62f7progress=: " + progress);
                // A command goes out only when the level differs from the pool's; otherwise
                // nothing will answer the dialog opened above, so it is closed here.
                if (mDataPool != null && (mDataPool.windSpeed != progress)) {
                    mApp.mAcOperation.setWindSpeed(progress);
                    if (mApp.mAcOperation.getData().isKzBox()) {
                        PropertyUtil.saveCurrentProperty(mDataPool.sBoxStatus, mDataPool.AcSn);
                    }
                } else {
                    dissmissProcessDialog();
                }
                // The message is picked by adding the level to the resource id of m_wind_speed_1,
                // so the strings for levels 0 to 5 must have consecutive ids starting there. This
                // toast shows even when no command was sent.
                Toast.makeText(getContext(),
                        getContext().getString(R.string.m_wind_speed_1 +
                                progress), Toast.LENGTH_SHORT).show();
                // The thumb snaps to the level's fixed position, max times level over 5. With max
                // 100, level 2 moves a release at 45 to 40. updateData uses the same table.
                switch (progress) {
                    case 0:
                        progress = 0;
                        break;
                    case 1:
                        progress = progressmax / 5;
                        break;
                    case 2:
                        progress = progressmax * 2 / 5;
                        break;
                    case 3:
                        progress = progressmax * 3 / 5;
                        break;
                    case 4:
                        progress = progressmax * 4 / 5;
                        break;
                    case 5:
                        progress = progressmax;
                        break;
                }
                seekBar.setProgress(progress);
            }
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The value is final so the anonymous Runnable can capture it.
            final int value;
            boolean isChecked;
            switch (v.getId()) {
                case R.id.btnOneKey:
                    mode = null;
                    showProcessingDialog();
                    // The box is not flipped here. The command asks for the opposite of its
                    // current state: 1 if it is unchecked, 0 if it is checked. The box shows the
                    // new state only after updateData brings the unit's state back.
                    isChecked = ((SmartCheckBox) v).getCheckedStatus();
                    if (isChecked) {
                        isChecked = false;
                    } else {
                        isChecked = true;
                    }
                    value = isChecked == false ? 0 : 1;
                    // The command runs on its own thread, so the click returns at once while the
                    // dialog waits for the answer.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            mApp.mAcOperation.setAutoMode(value);
                        }
                    }).start();
                    break;
                case R.id.btnRefri:
                    mode = AcRunModel.Cold;
                    // A mode command is sent only when a pool is known and the unit is not already
                    // in that mode; otherwise the click does nothing.
                    if (mDataPool != null && mDataPool.AcCurrentRunModel != mode) {
                        showProcessingDialog();
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                mApp.mAcOperation.setRunModel(mode);
                            }
                        }).start();
                    }
                    break;
                case R.id.btnHeating:
                    mode = AcRunModel.Hot;
                    if (mDataPool != null && mDataPool.AcCurrentRunModel != mode) {
                        showProcessingDialog();
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                mApp.mAcOperation.setRunModel(mode);
                            }
                        }).start();
                    }
                    break;
                case R.id.btnHumid:
                    mode = AcRunModel.Dehumidify;
                    if (mDataPool != null && mDataPool.AcCurrentRunModel != mode) {
                        showProcessingDialog();
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                mApp.mAcOperation.setRunModel(mode);
                            }
                        }).start();
                    }
                    break;
                case R.id.btnWind:
                    mode = AcRunModel.WindBlowing;
                    if (mDataPool != null && mDataPool.AcCurrentRunModel != mode) {
                        showProcessingDialog();
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                mApp.mAcOperation.setRunModel(mode);
                            }
                        }).start();
                    }
                    break;
                case R.id.swHor:
                    showProcessingDialog();
                    isChecked = ((SmartCheckBox) v).getCheckedStatus();
                    if (isChecked) {
                        isChecked = false;
                    } else {
                        isChecked = true;
                    }
                    value = isChecked == false ? 0 : 1;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            mApp.mAcOperation.setHorizontalWind(value);
                        }
                    }).start();
                    break;
                case R.id.swVer:
                    showProcessingDialog();
                    isChecked = ((SmartCheckBox) v).getCheckedStatus();
                    if (isChecked) {
                        isChecked = false;
                    } else {
                        isChecked = true;
                    }
                    value = isChecked == false ? 0 : 1;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            mApp.mAcOperation.setVerticalWind(value);
                        }
                    }).start();
                    break;
                case R.id.swSleep:
                    showProcessingDialog();
                    isChecked = ((SmartCheckBox) v).getCheckedStatus();
                    if (isChecked) {
                        isChecked = false;
                    } else {
                        isChecked = true;
                    }
                    value = isChecked == false ? 0 : 1;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            mApp.mAcOperation.setSleep(value);
                        }
                    }).start();
                    break;
                case R.id.swHot:
                    // Electric heating can be toggled only when the current data reports hot mode;
                    // otherwise a fixed toast is shown and no dialog or command follows.
                    if (mApp.mAcOperation.getData().isHotMode()) {
                        showProcessingDialog();
                        isChecked = ((SmartCheckBox) v).getCheckedStatus();
                        if (isChecked) {
                            isChecked = false;
                        } else {
                            isChecked = true;
                        }
                        value = isChecked == false ? 0 : 1;
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                mApp.mAcOperation.setElectricityHeat(value);
                            }
                        }).start();
                    } else {
                        Toast.makeText(getContext(),
                                "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u6a21\u5f0f\u951f\u94f0\u8be7\u62f7\u951f\u6770\u6253\u5f00\u7889\u62f7\u951f\u65a4\u62f7\u951f\ufffd",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.afresh:
                    showProcessingDialog();
                    isChecked = ((SmartCheckBox) v).getCheckedStatus();
                    if (isChecked) {
                        isChecked = false;
                    } else {
                        isChecked = true;
                    }
                    value = isChecked == false ? 0 : 1;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            mApp.mAcOperation.setAirClean(value);
                        }
                    }).start();
                    break;
            }
        }
    };

    private void showProcessingDialog() {
        // The waiting dialog is shown only when the host context is ACMainActivity, a pool is
        // known, and the unit is not a box type.
        if (getContext() instanceof ACMainActivity && mDataPool != null && mDataPool.AcCurrentType != AcType.KZ_BOX) {
            ((ACMainActivity) getContext()).showWaitingDialog(R.string.order_setting, R.string.order_setting_timeout);
        }
    }

    private void dissmissProcessDialog() {
        // Uses the same conditions as showProcessingDialog, so a dismiss only happens in the cases
        // where a show could have happened.
        if (getContext() instanceof ACMainActivity && mDataPool != null && mDataPool.AcCurrentType != AcType.KZ_BOX) {
            ACMainActivity mainActivity = (ACMainActivity) getContext();
            mainActivity.dismissWaitingDialog();
        }
    }

    /**
     * Enables or disables the swing and fresh-air boxes from the model checks on mAcOperation's
     * data. The first model branch that matches wins, and models that match none of them get both
     * swing directions enabled.
     */
    private void display() {
        if (mApp.mAcOperation.getData().isQc()) {
            mAirfresh.setEnabled(false);
        } else {
            mAirfresh.setEnabled(true);
        }
        if (mApp.mAcOperation.getData().isQ1d()) {
            mWindVertical.setChecked(false);
            mWindVertical.setEnabled(false);
            mWindHorizontal.setEnabled(true);
        } else if (mApp.mAcOperation.getData().isQc() || mApp.mAcOperation.getData().isQ1bGua()) {
            mWindHorizontal.setChecked(false);
            mWindHorizontal.setEnabled(false);
            mWindVertical.setEnabled(true);
        } else if (mApp.mAcOperation.getData().isQ2C()) {
            mWindHorizontal.setChecked(false);
            mWindHorizontal.setEnabled(false);
            mWindVertical.setEnabled(true);
        }else if (mApp.mAcOperation.getData().isQ1N()) {
            // For this model the two characters at index 4 and 5 of the device type string taken
            // from the serial are read as a number. For example, "37" gives 37.
            try {
                // The serial is taken from the connected unit.
                String snStr = ACHandling.getDeviceTypeFromSn(mApp.mAcOperation.getData().AcSn);
                //截取第4位和第5位
                String str = snStr.substring(4, 6);
                int snNumber = Integer.parseInt(str);
                // Below 50 the horizontal swing is cleared and disabled. At 50 or above both
                // directions stay enabled.
                if (snNumber < 50) {
                    mWindHorizontal.setChecked(false);
                    mWindHorizontal.setEnabled(false);
                    mWindVertical.setEnabled(true);
                } else {
                    mWindVertical.setEnabled(true);
                    mWindHorizontal.setEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mWindVertical.setEnabled(true);
                mWindHorizontal.setEnabled(true);
            }
        } else {
            mWindVertical.setEnabled(true);
            mWindHorizontal.setEnabled(true);
        }
    }

    public void updateData(ACDataPool dataPool) {
        // A null pool is ignored, so the panel keeps showing the previous state.
        if (dataPool != null) {
            mDataPool = dataPool;
            mUpdateData = true;
            // Every toggle has state change switched on, and mUpdateData is set, for the whole
            // refresh; both are reset at the end of this method.
            mWindHorizontal.setStateChange(true);
            mWindVertical.setStateChange(true);
            mSWHeating.setStateChange(true);
            mSWSleep.setStateChange(true);
            mAirfresh.setStateChange(true);
            btnOneKey.setStateChange(true);
            btnRefri.setStateChange(true);
            btnHeating.setStateChange(true);
            btnHumid.setStateChange(true);
            btnWind.setStateChange(true);
            // display runs before the checked states below are set, so the check values taken from
            // the pool are applied after it.
            display();
            // All five mode buttons are cleared first, so at most the one matching the current run
            // model ends up checked. Any other run model leaves all of them clear.
            btnOneKey.setChecked(false);
            btnRefri.setChecked(false);
            btnHeating.setChecked(false);
            btnHumid.setChecked(false);
            btnWind.setChecked(false);
            // The mode buttons follow the run model in mAcOperation's data, while the visibility
            // check below reads the run model from mDataPool.
            switch (mApp.mAcOperation.getData().AcCurrentRunModel) {
                case Dehumidify:
                    btnHumid.setChecked(true);
                    break;
                case Hot:
                    btnHeating.setChecked(true);
                    break;
                case Cold:
                    btnRefri.setChecked(true);
                    break;
                case WindBlowing:
                    btnWind.setChecked(true);
                    break;
            }
            // The one-key button follows the pool's AcSmart flag and not the run model, so it can
            // be checked alongside a mode button.
            if (mDataPool.AcSmart > 0) {
                btnOneKey.setChecked(true);
            } else {
                btnOneKey.setChecked(false);
            }
            mWindHorizontal.setChecked(mDataPool.horizontalWind > 0);
            mWindVertical.setChecked(mDataPool.verticalWind > 0);
            mSWHeating.setChecked(mDataPool.electricalHeating > 0);
            mSWSleep.setChecked(mDataPool.sleep > 0);
            // In wind blowing mode all three temperature labels are hidden but keep their layout
            // space.
            if (mDataPool.AcCurrentRunModel == AcRunModel.WindBlowing) {
                // in wind mode the inner temperature is not shown
                mTvTemperature.setVisibility(View.INVISIBLE);
                circle_temp_temperature.setVisibility(View.INVISIBLE);
                circle_temp_tvSettemperature.setVisibility(View.INVISIBLE);
            } else {
                mTvTemperature.setVisibility(View.VISIBLE);
                circle_temp_temperature.setVisibility(View.VISIBLE);
                circle_temp_tvSettemperature.setVisibility(View.VISIBLE);
            }
            // Because && binds tighter than ||, the box-type test applies only to the Cold case.
            // Across all the branches, electric heating ends up enabled only when the run model is
            // Hot; in every other case it is disabled and cleared.
            if (mApp.mAcOperation.getData().AcCurrentRunModel == AcRunModel.WindBlowing
                    || mApp.mAcOperation.getData().AcCurrentRunModel == AcRunModel.Dehumidify
                    || mApp.mAcOperation.getData().AcCurrentRunModel == AcRunModel.Cold
                    && !mApp.mAcOperation.getData().isKzBox()) {
                mSWHeating.setEnabled(false);
                mSWHeating.setChecked(false);
            } else if (mApp.mAcOperation.getData().AcCurrentRunModel == AcRunModel.Hot) {
                mSWHeating.setEnabled(true);
            } else if (mDataPool.AcSmart > 0) {
                if (mApp.mAcOperation.getData().AcCurrentRunModel == AcRunModel.Hot) {
                    mSWHeating.setEnabled(true);
                } else {
                    mSWHeating.setEnabled(false);
                    mSWHeating.setChecked(false);
                }
            } else {
                mSWHeating.setEnabled(false);
                mSWHeating.setChecked(false);
            }
            Logger.d("THH", "ACDeviceView updateData mDataPool.temperature==" + mDataPool.temperature);
            // Readings above 32 are clamped in the shared pool itself, so later listener checks
            // also see at most 32.
            if (mDataPool.temperature > 32f) {
                mDataPool.temperature = 32f;
            }
            mTvTemperature.setText(format(mDataPool.temperature));
            try {
                // A formatted value above 320 or at or below -5000 shows as "--". If parsing
                // fails, the exception is swallowed and the text set just above stays.
                if (Float.valueOf(format(mDataPool.temperature)) > 320.0f
                        || Float.valueOf(format(mDataPool.temperature)) <= -5000.0f) {
                    mTvTemperature.setText("--");
                } else {
                    mTvTemperature.setText(format(mDataPool.temperature));
                }
            } catch (Exception e) {
            }
            // The dial gets the clamped pool temperature directly, not the rounded text.
            mSBTemperature.setProgress(mDataPool.temperature);
            mAirfresh.setChecked(mDataPool.airfresh > 0);
            // 换算风档
            int progress = mDataPool.windSpeed;
            int progressmax = mSBWindSpeed.getMax();
            // Maps the stored level back to a slider position with the same table as
            // onStopTrackingTouch. A level outside 0 to 5 is used as the raw progress unchanged.
            switch (mDataPool.windSpeed) {
                case 0:
                    progress = 0;
                    break;
                case 1:
                    progress = progressmax / 5;
                    break;
                case 2:
                    progress = progressmax * 2 / 5;
                    break;
                case 3:
                    progress = progressmax * 3 / 5;
                    break;
                case 4:
                    progress = progressmax * 4 / 5;
                    break;
                case 5:
                    progress = progressmax;
                    break;
            }
            mSBWindSpeed.setProgress(progress);

            // State change is switched back off for every toggle, mirroring the start of the
            // refresh.
            mWindHorizontal.setStateChange(false);
            mWindVertical.setStateChange(false);
            mSWHeating.setStateChange(false);
            mSWSleep.setStateChange(false);
            mAirfresh.setStateChange(false);
            btnOneKey.setStateChange(false);
            btnRefri.setStateChange(false);
            btnHeating.setStateChange(false);
            btnHumid.setStateChange(false);
            btnWind.setStateChange(false);
            // Cleared last, so slider releases are sent as commands again only after every widget
            // has been set.
            mUpdateData = false;
        }
    }

}
