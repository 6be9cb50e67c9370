/*
 * Builds a panel that turns taps on a temperature dial, mode, wind-speed and wind-direction radio
 * groups and an LED toggle into smart-socket commands sent through
 * ChiqAcApplication.get().mAcOperation. For a user change, the flow is listener, then the isInitIR
 * check, then the waiting dialog, then a setSocket* call. In the other direction, upateData reads
 * ac_socSmartSocketStatus and pushes each value into the views through the set*View methods. While
 * it does so, mUpdateData is raised so that the listeners fired by check() and setChecked() send
 * nothing. Modes, speeds and directions travel as two-digit string codes, and the same codes are
 * mapped both ways.
 */
package com.syvovio.aircontrol.widges;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.activitys.ACMainActivity;
import com.syvovio.aircontrol.data.center.AcRunModel;
import com.syvovio.aircontrol.data.center.AcType;

import java.text.DecimalFormat;

public class SocketDeviceView extends LinearLayout  implements View.OnClickListener {
    public final static String TAG = "ACDeviceView";
    private RadioGroup mRGMode;
    private ToggleButton mLedControl;
    private RadioGroup mRGWindSpeed;
    private RadioGroup mRGWindDerection;
    private RelativeLayout relativeLayout_circle_temp;
    private TextView mTvTemperature;
    private TextView circle_temp_temperature;
    private TextView circle_temp_tvSettemperature;
    private SocketTemperatureCircleView mSBTemperature;
    private ChiqAcApplication mApp;
    private AcRunModel mode;
    // true while the views are refreshed from the device state, so the listeners send no commands
    private boolean mUpdateData = false;

    public SocketDeviceView(Context context) {
        super(context);
        init();
    }


    /**
     * Inflating with this as root adds the layout's children to this view, so the findViewById
     * calls below find them. The listener fields are already assigned here, because instance
     * initializers run before the constructor body calls init().
     */
    private void init() {
        mApp = (ChiqAcApplication) getContext().getApplicationContext();
        LayoutInflater.from(getContext()).inflate(R.layout.socket_device_item, this);
        mTvTemperature = (TextView) findViewById(R.id.display_temp);
        mSBTemperature = (SocketTemperatureCircleView) findViewById(R.id.tem_circle);
        relativeLayout_circle_temp = (RelativeLayout) findViewById(R.id.circle_temp);
        circle_temp_tvSettemperature = (TextView) findViewById(R.id.circle_temp_tvSettemperature);
        circle_temp_temperature = (TextView) findViewById(R.id.circle_temp_temperature);
        mSBTemperature.setOnCircleSlidingListener(mOnSlidingListener);
        mRGMode = (RadioGroup) findViewById(R.id.rgMode);
        mRGMode.setOnCheckedChangeListener(mOnModeChange);


        mRGWindSpeed = (RadioGroup) findViewById(R.id.socket_windspeed_rg);
        mRGWindSpeed.setOnCheckedChangeListener(mWindSpeedChangeListener);

        mRGWindDerection = (RadioGroup) findViewById(R.id.socket_windderection_rg);
        mRGWindDerection.setOnCheckedChangeListener(mWindDerectionChangeListener);
        mLedControl = (ToggleButton) findViewById(R.id.led);
        // The default is set before the listener is attached, so it does not fire a command during
        // construction.
        mLedControl.setChecked(true);
        mLedControl.setOnCheckedChangeListener(mOnOtherChange);
    }

    /**
     * Dragging only refreshes the label through onSliding, and only onSlide sends a command.
     */
    private OnCircleSlidingListener mOnSlidingListener = new OnCircleSlidingListener() {


        @Override
        public void onSliding(float temperature) {
            mTvTemperature.setText(format(temperature));
        }

        @Override
        public void onSlide(float temperature) {
            if (!mUpdateData) {
                // A command goes out only when isInitIR equals 0x2. If isSocketWindBlowing() is
                // true, the dial is disabled and a toast is shown instead of sending the
                // temperature.
                if (ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.isInitIR == 0x2) {
                    if (!ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.isSocketWindBlowing()) {
                        showProcessingDialog();
                        ChiqAcApplication.get().mAcOperation.setSocketTemp(temperature);
                    } else {
                        mSBTemperature.setActive(false);
                        Toast.makeText(getContext(), getContext().getText(R.string.mChangeTemp_btn_invalid), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "请匹配空调", Toast.LENGTH_SHORT).show();
                }
            }

        }

    };
    /**
     * The LED code is written into the shared status before sending: 5 when checked, 4 when not.
     * These are the same codes setLedView reads back, so a later upateData keeps the toggle in
     * step.
     */
    private CompoundButton.OnCheckedChangeListener mOnOtherChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!mUpdateData) {
                showProcessingDialog();
                if (isChecked) {
                    ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.mledMode = 5;
                } else {
                    ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.mledMode = 4;
                }
                ChiqAcApplication.get().mAcOperation.setSocketLed(isChecked);
            }

        }
    };

    /**
     * Maps the checked button to a mode code: btnOneKey is "01", btnRefri "02", btnHumid "03",
     * btnWind "04" and btnHeating "05". setModelView uses the inverse of this map, and an
     * unmatched id leaves the empty string.
     */
    private RadioGroup.OnCheckedChangeListener mOnModeChange = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Log.e("xiaoyifu", "send the model order");
            if (!mUpdateData) {
                String model = "";
                switch (checkedId) {
                    case R.id.btnOneKey:
                        model = "01";
                        break;
                    case R.id.btnRefri:
                        model = "02";
                        break;
                    case R.id.btnHeating:
                        model = "05";
                        break;
                    case R.id.btnHumid:
                        model = "03";
                        break;
                    case R.id.btnWind:
                        model = "04";
                        break;
                }


                // no temperature setting in wind mode
                if (model.equals("04") ) {
                    mSBTemperature.setActive(false);
                    mTvTemperature.setVisibility(View.INVISIBLE);
                    circle_temp_temperature.setVisibility(View.INVISIBLE);
                    circle_temp_tvSettemperature.setVisibility(View.INVISIBLE);
                } else {
                    mSBTemperature.setActive(true);
                    mTvTemperature.setVisibility(VISIBLE);
                    circle_temp_temperature.setVisibility(VISIBLE);
                    circle_temp_tvSettemperature.setVisibility(VISIBLE);
                }


                Log.e("xiaoyifu", "running here ");
                // The dial and labels have already been shown or hidden above, so they change even
                // when this check fails and only the toast appears.
                if (ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.isInitIR == 0x2) {
                            showProcessingDialog();
                            ChiqAcApplication.get().mAcOperation.setSocketModel(model);
                } else {
                    Toast.makeText(getContext(), "请匹配空调", Toast.LENGTH_SHORT).show();
                }

            }
        }
    };
    /**
     * Speed codes are low "02", middle "03" and high "04". These match what setSocketWindSpeedView
     * reads back.
     */
    private RadioGroup.OnCheckedChangeListener mWindSpeedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            if (!mUpdateData) {
                String windSpeed = "";
                switch (checkedId) {
                    case R.id.socket_low_windspeed_rb:
                        windSpeed = "02";
                        break;
                    case R.id.socket_middle_windspeed_rb:
                        windSpeed = "03";
                        break;
                    case R.id.socket_high_windspeed_rb:
                        windSpeed = "04";
                        break;
                }

                if (ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.isInitIR == 0x2) {
                    showProcessingDialog();
                    ChiqAcApplication.get().mAcOperation.setSocketWindSpeed(windSpeed);
                } else {
                    Toast.makeText(getContext(), "请匹配空调", Toast.LENGTH_SHORT).show();
                }

            }
        }
    };

    /**
     * Direction codes run in reverse button order: low is "03", middle "02" and high "01".
     * setSocketManualWindDirectionView uses the same pairs.
     */
    private RadioGroup.OnCheckedChangeListener mWindDerectionChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            if (!mUpdateData) {
                String windDerection = "";

                switch (checkedId) {
                    case R.id.socket_low_windderection_rb:
                        windDerection = "03";
                        break;
                    case R.id.socket_middle_windderection_rb:
                        windDerection = "02";
                        break;
                    case R.id.socket_high_windderection_rb:
                        windDerection = "01";
                        break;
                }
                if (ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.isInitIR == 0x2) {
                    showProcessingDialog();
                    ChiqAcApplication.get().mAcOperation.setSocketManualWindDirection(windDerection);
                } else {
                    Toast.makeText(getContext(), "请匹配空调", Toast.LENGTH_SHORT).show();
                }

            }
        }
    };



    /**
     * Gives one decimal place and an optional integer part, so 22.5 becomes "22.5", 24 becomes
     * "24.0" and 0.5 becomes ".5".
     */
    private String format(double temperature) {
        DecimalFormat format = new DecimalFormat("##.0");
        return format.format(temperature);
    }
    /**
     * Does nothing unless the host context is ACMainActivity and the current type is not KZ_BOX.
     * Callers still send their command either way.
     */
    private void showProcessingDialog() {
        if (getContext() instanceof ACMainActivity && ChiqAcApplication.get().mAcOperation.getData().AcCurrentType != AcType.KZ_BOX)
            ((ACMainActivity) getContext()).showWaitingSocketControlDialog(R.string.order_setting, R.string.order_setting_timeout);
    }

    /**
     * Uses the same conditions as showProcessingDialog, so it only dismisses a dialog that method
     * could have opened.
     */
    private void dissmissProcessDialog() {
        if (getContext() instanceof ACMainActivity && ChiqAcApplication.get().mAcOperation.getData().AcCurrentType != AcType.KZ_BOX) {
            ACMainActivity activity = (ACMainActivity) getContext();
            activity.dismissWaitingDialog();
        }
    }

    public SocketDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The flag is set first and cleared last, so the radio checks and toggle changes made in
     * between reach the listeners with mUpdateData true. No command is echoed back. Each view is
     * fed from the same status object that the LED listener writes to.
     */
    public void upateData() {
        mUpdateData = true;
        Log.i("PH---", "temp = " + ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.temperature + "mode = " + Integer.valueOf(ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.model) + "manualWindDirection = " + ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.manualWindDirection + "windSpeed = " + ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.windSpeed);
        setTempView(ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.temperature);
        setModelView(Integer.valueOf(ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.model));
        setSocketManualWindDirectionView(ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.manualWindDirection,ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.autoWindDirection);
        setSocketWindSpeedView(ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.windSpeed);
        setLedView(ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.mledMode);
        mUpdateData = false;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Code 4 clears the toggle and 5 sets it. Any other value leaves the toggle unchanged.
     */
    public void setLedView(int ledMode) {
        switch (ledMode) {
            case 0x4:
                mLedControl.setChecked(false);
                break;
            case 0x5:
                mLedControl.setChecked(true);
                break;
        }
    }
    /**
     * The label is always updated, but the dial ignores values outside 17–30. For example, 16
     * changes the text while the arc keeps its old position.
     */
    public void setTempView(float temp) {
        mTvTemperature.setText(format(temp));
        mSBTemperature.setProgress(temp);
    }

    /**
     * Whether the dial is enabled follows isSocketWindBlowing() in the status, not the model
     * argument. Mode codes 1–5 select their button, and any other value falls back to btnOneKey.
     */
    public void setModelView(int model) {
        if (ChiqAcApplication.get().mAcOperation.getData().ac_socSmartSocketStatus.isSocketWindBlowing()==true) {
            mSBTemperature.setActive(false);
            mTvTemperature.setVisibility(View.INVISIBLE);
            circle_temp_temperature.setVisibility(View.INVISIBLE);
            circle_temp_tvSettemperature.setVisibility(View.INVISIBLE);
        } else {
            mSBTemperature.setActive(true);
            mTvTemperature.setVisibility(VISIBLE);
            circle_temp_temperature.setVisibility(VISIBLE);
            circle_temp_tvSettemperature.setVisibility(VISIBLE);
        }

        int id = R.id.btnOneKey;
        switch (model) {
            case 0x01:
                id = R.id.btnOneKey;
                break;

            case 0x02:
                id = R.id.btnRefri;
                break;

            case 0x03:
                id = R.id.btnHumid;
                break;

            case 0x04:
                id = R.id.btnWind;
                break;

            case 0x05:
                id = R.id.btnHeating;
                break;
        }
        mRGMode.check(id);
    }

    /**
     * "02", "03" and "04" select low, middle and high. Any other string, such as "05", selects
     * middle. A null argument throws at equals().
     */
    public void setSocketWindSpeedView(String windSpeed) {
        int id = R.id.socket_middle_windspeed_rb;
        if (windSpeed.equals("02")) {
            id = R.id.socket_low_windspeed_rb;
        } else if (windSpeed.equals("03")) {
            id = R.id.socket_middle_windspeed_rb;
        } else if (windSpeed.equals("04")) {
            id = R.id.socket_high_windspeed_rb;
        }
        mRGWindSpeed.check(id);

    }

    /**
     * "01" selects high, "03" low and "02" middle. Any other code leaves the middle button
     * checked.
     */
    public void setSocketManualWindDirectionView(String ManualWindDirection,String autoWindDirection) {
        int id = R.id.socket_middle_windderection_rb;
        if (ManualWindDirection.equals("01")) {
            id = R.id.socket_high_windderection_rb;
        } else if (ManualWindDirection.equals("03")) {
            id = R.id.socket_low_windderection_rb;
        } else if (ManualWindDirection.equals("02")) {
            id = R.id.socket_middle_windderection_rb;
        }

        mRGWindDerection.check(id);
    }
}
