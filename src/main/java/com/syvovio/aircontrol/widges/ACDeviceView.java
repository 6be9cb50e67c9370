/*
 * A compound air-conditioner control panel that inflates its own layout of a temperature dial, a
 * wind-speed seek bar, a mode radio group, swing, heating, sleep and fresh-air toggles and a
 * one-key checkbox. updateData pushes an ACDataPool snapshot into every widget, and the widget
 * listeners turn user gestures into commands on the application's shared mAcOperation. The flag
 * mUpdateData is raised while widgets are set from code, so the seek-bar, toggle and mode
 * listeners ignore those changes and only real user input reaches the device. Commands usually
 * open a waiting dialog first, and for devices whose data reports isKzBox the resulting state is
 * also saved through PropertyUtil.
 */
package com.syvovio.aircontrol.widges;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.activitys.ACMainActivity;
import com.syvovio.aircontrol.box.PropertyUtil;
import com.syvovio.aircontrol.data.center.AcRunModel;
import com.syvovio.aircontrol.data.center.AcType;
import com.syvovio.aircontrol.list.ACDataPool;
import com.syvovio.aircontrol.list.ACHandling;
import com.syvovio.aircontrol.list.AcCode;
import com.syvovio.aircontrol.tools.Logger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ACDeviceView extends LinearLayout {
	public static final String TAG = "ACDeviceView";

	private ToggleButton	mWindHorizontal, mWindVertical, mSWHeating, mSWSleep, mAirfresh;
	private CheckBox		mCBOneKey;
	private SeekBar			mSBWindSpeed;
	private RadioGroup		mRGMode;
	private TextView		mTvTemperature;
	private TemperatureCircleView mSBTemperature;
	private ChiqAcApplication mApp;
	private ACDataPool		mDataPool;
	/**
	 * Raised by updateData and around code-driven setChecked/check calls inside the listeners; the
	 * wind, toggle and mode listeners do nothing while it is true, which keeps programmatic
	 * updates from being sent back as commands. Every place that sets it resets it to false
	 * afterwards.
	 */
	private boolean			mUpdateData = false;
	private boolean			isSetControl = false;//记录用户是否进行过控制操作

	public ACDeviceView(Context context) {
		super(context);
		init();
	}

	public ACDeviceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Label for the sleep toggle, left public so callers can change its text.
	 */
	public TextView sleepName;

	/**
	 * Shared by both constructors. Inflating with this as root lets the findViewById calls below
	 * find children of this layout. mDataPool stays null until the first updateData, so a
	 * temperature slide before then sends nothing.
	 */
	private void init() {
		mApp = (ChiqAcApplication) getContext().getApplicationContext();
		LayoutInflater.from(getContext()).inflate(R.layout.ac_device_item,
				this);
		mTvTemperature = (TextView) findViewById(R.id.display_temp);
		mSBTemperature = (TemperatureCircleView) findViewById(R.id.tem_circle);
		sleepName = (TextView)findViewById(R.id.tv2);
		circle_temp_tvSettemperature = (TextView) findViewById(R.id.circle_temp_tvSettemperature);
		circle_temp_temperature = (TextView) findViewById(R.id.circle_temp_temperature);
		mSBTemperature
				.setOnCircleSlidingListener(new TemperatureCircleView.OnCircleSlidingListener() {

					@Override
					public void onSliding(float temperature) {
						// While dragging, only the label follows the finger; the command is sent
						// from onSlide.
						mTvTemperature.setText(format(temperature));
					}

					@Override
					public void onSlide(float temperature) {
						if(mDataPool!=null) { 
							if(!mDataPool.isWindowBlow()){//非送风状态
								// Changes of 0.1 or less count as no change, e.g. pool 26.0 and
								// slide 26.05 give 0.05, which shows the invalid-temperature toast
								// instead of a command.
								if(Math.abs(mDataPool.temperature - temperature) > 0.1) {
									if(mDataPool.AcPower > 0) {
										showProcessingDialog();
										isSetControl = true;
										// The slider value goes through format first, so it is
										// rounded to one decimal before parsing, e.g. 25.46
										// becomes "25.5" and then 25.5f.
										mApp.mAcOperation
										.setTemputer(Float.parseFloat(format(temperature)));
										//看是否是空调宝类型的设备，进行缓存设置
										if(mApp.mAcOperation.getData().isKzBox()){
											PropertyUtil.saveCurrentProperty(mDataPool.sBoxStatus, mDataPool.AcSn);
										}
									} else {
										Toast.makeText(getContext(),
												getContext().getText(R.string.air_off_cannot_operat),
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(getContext(),
											getContext().getText(R.string.air_temprature_invalid),
											Toast.LENGTH_SHORT).show();
								}
							}else {
								Toast.makeText(getContext(),
										getContext().getText(R.string.mChangeTemp_btn_invalid),
										Toast.LENGTH_SHORT).show();
							}
						} 
					}
				});

		mSBWindSpeed = (SeekBar) findViewById(R.id.sbWindSpeed);

		mSBWindSpeed.setOnSeekBarChangeListener(mOnWindChangeListener);

		mRGMode = (RadioGroup) findViewById(R.id.rgMode);
		mRGMode.setOnCheckedChangeListener(mOnModeChange);

		mWindHorizontal = (ToggleButton) findViewById(R.id.swHor);
		mWindVertical = (ToggleButton) findViewById(R.id.swVer);
		mSWHeating = (ToggleButton) findViewById(R.id.swHot);
		mSWSleep = (ToggleButton) findViewById(R.id.swSleep);
		mAirfresh = (ToggleButton) findViewById(R.id.afresh);

		
		mWindHorizontal.setOnCheckedChangeListener(mOnOtherChange);
		mWindVertical.setOnCheckedChangeListener(mOnOtherChange);
		mSWHeating.setOnCheckedChangeListener(mOnOtherChange);
		mSWSleep.setOnCheckedChangeListener(mOnOtherChange);
		mAirfresh.setOnCheckedChangeListener(mOnOtherChange);

		mCBOneKey = (CheckBox) findViewById(R.id.btnOneKey);

		mCBOneKey.setOnCheckedChangeListener(mOnOtherChange);
	}
	/**
	 * Labels around the dial; updateData hides them together with the temperature text when no
	 * temperature applies.
	 */
	private TextView circle_temp_tvSettemperature;
	private TextView circle_temp_temperature;
	
	private OnClickListener ClickListener = new OnClickListener() {
		boolean ifavailable = false;
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.swHor:
				if (!mWindHorizontal.isChecked() && !mWindHorizontal.isEnabled()) {
					ifavailable = ShowToast(1);
				}
				break;
			case R.id.swVer:
				if (!mWindVertical.isChecked() && !mWindVertical.isEnabled()) {
					ifavailable = ShowToast(2);
				}
				break;
			case R.id.afresh:
				if (!mAirfresh.isChecked() && !mAirfresh.isEnabled()) {
					ifavailable = ShowToast(3);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The US symbols force '.' as the decimal separator whatever the device locale, so
	 * Float.parseFloat and Float.valueOf can read the result back. The pattern keeps at most one
	 * decimal and drops a trailing zero, e.g. 26.0 gives "26" and 25.46 gives "25.5".
	 */
	private String format(double temperature) {
		DecimalFormat df = new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US));
		return df.format(temperature).trim();
	}

	/**
	 * The dialog is shown only when the host is ACMainActivity and a data pool is known whose type
	 * is not KZ_BOX, so KZ boxes and calls before the first updateData get no dialog.
	 */
	private void showProcessingDialog() {
		if (getContext() instanceof ACMainActivity) {
			if (mDataPool != null&& mDataPool.AcCurrentType != AcType.KZ_BOX)
				((ACMainActivity) getContext()).showWaitingDialog(R.string.order_setting, R.string.order_setting_timeout);
		}
	}
	/**
	 * Closes the dialog under the same conditions as showProcessingDialog; the wind listener calls
	 * it when no command is sent.
	 */
	private void dissmissProcessDialog(){
		if (getContext() instanceof ACMainActivity) {
			if (mDataPool != null&& mDataPool.AcCurrentType != AcType.KZ_BOX){
				ACMainActivity mainActivity = (ACMainActivity) getContext();
				mainActivity.dismissWaitingDialog();
			}
		}
	}
	/**
	 * 根据型号设置空清、水平风向、垂直风向按钮是否可用
	 */
	private void display() {
		// The model checks are tested in a fixed order: isQ1d, then isQc or isQ1bGua, then isQ2C,
		// then isQ1N. A device that matches several checks gets the first rule only. Disabling a
		// toggle also unchecks it.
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
		} else if(mApp.mAcOperation.getData().isQ1N()){
			try {
				// Characters 4 and 5 of the device type are read as a number, e.g. a type with
				// "35" there gives 35, which is below 50, so horizontal swing is turned off. Any
				// exception from the lookup, substring or parse falls back to both directions
				// enabled.
				String num = ACHandling.getDeviceTypeFromSn(mDataPool.AcSn).substring(4,6);
				if(Integer.parseInt(num)<50){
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

	/**
	 * flag 1 means horizontal swing, 2 vertical swing and 3 fresh air. Uses the same model order
	 * as display to toast and disable a button that the model lacks, and re-enables the others.
	 */
	private boolean ShowToast(int flag) {
		boolean ifAvailable = true;
		if (mApp.mAcOperation.getData().isQc()) {
			if (flag == 3) {
				Toast.makeText(getContext(), "该设备不支持空清功能",
						Toast.LENGTH_SHORT).show();
				mAirfresh.setEnabled(false);
				ifAvailable = false;
			}
		} else {
			mAirfresh.setEnabled(true);
			ifAvailable = true;
		}
		if (mApp.mAcOperation.getData().isQ1d()) {
			if (flag == 2) {
				Toast.makeText(getContext(), "该设备不支持垂直风向调节",
						Toast.LENGTH_SHORT).show();
				mWindVertical.setChecked(false);
				mWindVertical.setEnabled(false);
				ifAvailable = false;
			} else {
				mWindHorizontal.setEnabled(true);
				ifAvailable = true;
			}
		} else if (mApp.mAcOperation.getData().isQc() || mApp.mAcOperation.getData().isQ1bGua()) {
			if (flag == 1) {
				Toast.makeText(getContext(), "该设备不支持水平风向调节",
						Toast.LENGTH_SHORT).show();
				mWindHorizontal.setChecked(false);
				mWindHorizontal.setEnabled(false);
				ifAvailable = false;
			} else {
				mWindVertical.setEnabled(true);
				ifAvailable = true;
			}
		} else if (mApp.mAcOperation.getData().isQ2C()) {
			if (flag == 1) {
				Toast.makeText(getContext(), "该设备不支持水平风向调节",
						Toast.LENGTH_SHORT).show();
				mWindHorizontal.setChecked(false);
				mWindHorizontal.setEnabled(false);
				ifAvailable = false;
			} else {
				mWindVertical.setEnabled(true);
				ifAvailable = true;
			}
		} else if (mApp.mAcOperation.getData().isQ1N()) {
			try {
				String num = ACHandling.getDeviceTypeFromSn(mDataPool.AcSn).substring(4, 6);
				if (Integer.parseInt(num) < 50) {
					if (flag == 1) {
						Toast.makeText(getContext(), "设备不支持水平风向",
								Toast.LENGTH_SHORT).show();
						mWindHorizontal.setChecked(false);
						mWindHorizontal.setEnabled(false);
						ifAvailable = false;
					} else {
						mWindVertical.setEnabled(true);
						ifAvailable = true;
					}
				} else {
					mWindVertical.setEnabled(true);
					mWindHorizontal.setEnabled(true);
					ifAvailable = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				mWindVertical.setEnabled(true);
				mWindHorizontal.setEnabled(true);
			}
		} else {
			mWindVertical.setEnabled(true);
			mWindHorizontal.setEnabled(true);
			ifAvailable = true;
		}
		return ifAvailable;
	}

	/**
	 * A null pool is ignored. The pool is kept for the listeners, and mUpdateData stays raised
	 * until the end, so every widget change below is display only.
	 */
	public void updateData(ACDataPool dataPool) {
		if (dataPool != null) {
			Log.d("PH---", "ACDeviceView =: "+ dataPool.electricalHeating);
			mDataPool = dataPool;
			mUpdateData = true;
			
			// display runs before the checked states are applied, so the enabled flags it sets are
			// already in place for the clearing step further down.
			display();
			
			if (dataPool.AcSmart > 0) {
				mCBOneKey.setChecked(true);
			} else {
				mCBOneKey.setChecked(false);
			}

			mWindHorizontal.setChecked(dataPool.horizontalWind > 0);
			mWindVertical.setChecked(dataPool.verticalWind > 0);

			// The heating toggle reflects the device only in a known, non-automatic mode;
			// otherwise it is shown off.
			if (dataPool.AcCurrentRunModel!=AcRunModel.AUTOMATIC && dataPool.AcCurrentRunModel!=AcRunModel.UnKown) {
				mSWHeating.setChecked(dataPool.electricalHeating > 0);
			} else {
				mSWHeating.setChecked(false);
			}

			
			//不可用的按钮清除选中状态
				if (!mWindHorizontal.isEnabled()) {
					mWindHorizontal.setChecked(false);
				}
				if (!mWindVertical.isEnabled()) {
					mWindVertical.setChecked(false);
				}

			mSWSleep.setChecked(dataPool.sleep > 0);
			
			//送风模式，或空清时温度为-50，不显示温度
			
			if (dataPool.AcCurrentRunModel == AcRunModel.WindBlowing ||
					(dataPool.airfresh>0 && dataPool.temperature==-50)) {
				mTvTemperature.setVisibility(View.INVISIBLE);
				circle_temp_temperature.setVisibility(View.INVISIBLE);
				circle_temp_tvSettemperature.setVisibility(View.INVISIBLE);
			} else {
				mTvTemperature.setVisibility(View.VISIBLE);
				circle_temp_temperature.setVisibility(View.VISIBLE);
				circle_temp_tvSettemperature.setVisibility(View.VISIBLE);
			}
			// This reads the mode from mAcOperation's data rather than from the passed pool. In
			// wind, dehumidify or cold mode, heating is shown off for every device except a KZ
			// box.
			if((mApp.mAcOperation.getData().AcCurrentRunModel==AcRunModel.WindBlowing
					|| mApp.mAcOperation.getData().AcCurrentRunModel==AcRunModel.Dehumidify
					|| mApp.mAcOperation.getData().AcCurrentRunModel==AcRunModel.Cold) 
					&& !mApp.mAcOperation.getData().isKzBox()){
				
					mSWHeating.setChecked(false);
				
			}
			// Values above 32 are changed in the caller's pool itself. For the listed Q2L and Q2C
			// types they are scaled down by ten, e.g. 260 becomes 26; every other type is capped
			// at 32.
			if (dataPool.temperature>32) {
				//特殊判断
				String devicetype = ACHandling.getDeviceTypeFromSn(dataPool.AcSn);
				if(TextUtils.equals(devicetype,AcCode.AC_26GW_Q2L_type) || TextUtils.equals(devicetype,AcCode.AC_35GW_Q2L_type) || TextUtils.equals(devicetype,AcCode.AC_Q2C_26_type) || TextUtils.equals(devicetype, AcCode.AC_Q2C_35_type) || TextUtils.equals(devicetype, AcCode.AC_Q2L_SK_35G_type)){
					dataPool.temperature = dataPool.temperature/10;
				}else{
					//大于32的，一律赋予32度
					dataPool.temperature = 32; 
				}
			}
			
			mTvTemperature.setText(format(dataPool.temperature));
			//温度超出有效范围时显示--
			try {
				if (Float.valueOf(format(dataPool.temperature))>320 || Float.valueOf(format(dataPool.temperature)) <= -50) {
					mTvTemperature.setText("--");
				}else{
					mTvTemperature.setText(format(dataPool.temperature));
				}
			} catch (Exception e) {
				//不处理
			}
			
			mSBTemperature.setProgress(dataPool.temperature);
			mAirfresh.setChecked(dataPool.airfresh > 0);

			
			// Speeds 0 to 5 map to fifths of the bar, e.g. max 100 and speed 3 give 60. Any other
			// value is used as the raw progress.
			int progress = dataPool.windSpeed;

			//根据实时的风速值来确定当前的进度
			int progressmax = mSBWindSpeed.getMax();
			switch (dataPool.windSpeed) {
			case 0:
				progress = 0;
				break;
			case 1:
				progress = progressmax*1/5;
				break;
			case 2:
				progress = progressmax*2/5;
				break;
			case 3:
				progress = progressmax*3/5;
				break;
			case 4:
				progress = progressmax*4/5;
				break;
			case 5:
				progress= progressmax;
				break;
				
			default:
				break;
			}
			
			mSBWindSpeed.setProgress(progress);
			// Cold, Hot, Dehumidify and WindBlowing select their radio button. Every other mode
			// clears the group, and because mUpdateData is still raised this sends no command.
			int id = -1;
			switch (mApp.mAcOperation.getData().AcCurrentRunModel) {
			case Cold:
				id = R.id.btnRefri;
				break;
			case Hot:
				id = R.id.btnHeating;
				break;
			case Dehumidify:
				id = R.id.btnHumid;
				break;
			case WindBlowing:
				id = R.id.btnWind;
				break;
			default:
				break;
			}
			if(id!=-1)
				mRGMode.check(id);
			else
				mRGMode.clearCheck();
			mUpdateData = false;
		}
	}

	private SeekBar.OnSeekBarChangeListener mOnWindChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Skipped while updateData is moving the bar.
			if (!mUpdateData) {
				showProcessingDialog();
				int progressmax = seekBar.getMax();
				int progress = seekBar.getProgress();
				Log.e("PH---", "progressmax=: "+ progressmax + "   progress=: "+progress);
				// Quantises the drop point into six levels centred on the fifths. Integer division
				// sets the band edges, e.g. with max 100: up to 10 gives 0, 11 to 30 gives 1, 31
				// to 50 gives 2, 51 to 70 gives 3, 71 to 90 gives 4 and above 90 gives 5, so 42
				// gives level 2.
				if(progress<= progressmax/10){
					progress = 0;
				}else if(progress > progressmax/10 && progress <= progressmax*3/10){
					progress = 1;
				}else if(progress > progressmax*3/10 && progress <= progressmax*5/10){
					progress = 2;
				}else if(progress > progressmax*5/10 && progress <= progressmax*7/10){
					progress = 3;
				}else if(progress > progressmax*7/10 && progress <= progressmax*9/10){
					progress = 4;
				}else if(progress > progressmax*9/10){
					progress = 5;
				}else{
					progress = 0;
				}
				
				Log.i("PH---", "mDataPool.windSpeed=:"+ (mDataPool != null ? String.valueOf(mDataPool.windSpeed) : "null") +"gress=: " +progress);
				// A command is sent only for a known pool whose speed differs. Otherwise the
				// dialog opened above is closed at once.
				if (mDataPool != null&& mDataPool.windSpeed != progress) {
					isSetControl = true;
					mApp.mAcOperation.setWindSpeed(progress);
					//看是否是空调宝类型的设备，进行缓存设置
					if(mApp.mAcOperation.getData().isKzBox()){
						PropertyUtil.saveCurrentProperty(mDataPool.sBoxStatus, mDataPool.AcSn);
					}
				}else{
					dissmissProcessDialog();
				}
				//各档风速的提示文字资源按档位连续排列
				Toast.makeText(getContext(),
						getContext().getString((2131231194+progress)),
						Toast.LENGTH_SHORT).show();
				
				//实现将风速拖到正确的位置
				switch (progress) {
				case 0:
					progress = 0;
					break;
				case 1:
					progress = progressmax*1/5;
					break;
				case 2:
					progress = progressmax*2/5;
					break;
				case 3:
					progress = progressmax*3/5;
					break;
				case 4:
					progress = progressmax*4/5;
					break;
				case 5:
					progress= progressmax;
					break;
					
				default:
					break;
				}
				
				
				seekBar.setProgress(progress);
			}
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			
		}
	};

	/**
	 * Shared by the five toggles and the one-key checkbox, which it tells apart by view id. Each
	 * branch turns isChecked into 1 or 0 for the command.
	 */
	private CompoundButton.OnCheckedChangeListener mOnOtherChange = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (!mUpdateData) {
				//空调宝设备非制热模式下不允许开启电辅热
				if (mApp.mAcOperation.getData().isKzBox()&& buttonView.getId() == R.id.swHot && mApp.mAcOperation.getData().AcCurrentRunModel!=AcRunModel.Hot){
					Log.e("PH---", "");
					// The flag is raised around the uncheck so that the callback it fires back
					// into this listener is ignored.
					mUpdateData=true;
					mSWHeating.setChecked(false);
					mUpdateData = false;
				}else{
					isSetControl = true;
					int value = isChecked?1:0;
					
					switch (buttonView.getId()) {
					case R.id.swHor:
						showProcessingDialog();
						mApp.mAcOperation.setHorizontalWind(value);
						break;
					case R.id.swVer:
						showProcessingDialog();
						mApp.mAcOperation.setVerticalWind(value);
						break;
					case R.id.swHot:
						// Heating is refused unless the data reports hot mode or the run model is
						// AUTOMATIC or Hot. The toggle is then unchecked without echo and a toast
						// explains why.
						if(!mApp.mAcOperation.getData().isHotMode() && (mApp.mAcOperation.getData().AcCurrentRunModel!=AcRunModel.AUTOMATIC && 
								mApp.mAcOperation.getData().AcCurrentRunModel!=AcRunModel.Hot)){
							mUpdateData = true;
							if(mSWHeating.isChecked()){
								mSWHeating.setChecked(false);
							}
							if(!mSWHeating.isChecked()){
								Toast.makeText(getContext(), "该功能只在制热模式下支持", Toast.LENGTH_SHORT).show();
							}
							mUpdateData = false;
						}else{
							showProcessingDialog();
							mApp.mAcOperation.setElectricityHeat(value);
						}
						break;
					case R.id.swSleep:
						showProcessingDialog();
						Logger.d("ACDeviceView mOnOtherChange swSleep value=="+value);
						mApp.mAcOperation.setSleep(value);
						break;

					case R.id.afresh:
						showProcessingDialog();
						mApp.mAcOperation.setAirClean(value);
						break;

					// The auto-mode command always goes out. For a KZ box, turning it on also
					// marks the local model AUTOMATIC and switches heating off; the flag stops
					// those widget changes from sending more commands.
					case R.id.btnOneKey:
						showProcessingDialog();
						mode = null;
							mApp.mAcOperation.setAutoMode(value);
							Log.i("PH---", "value" + value);
							if(mApp.mAcOperation.getData().isKzBox()){
								mUpdateData = true; //仅更新界面状态，不触发监听
								if(value==1){
									mRGMode.check(R.id.btnOneKey);
									mApp.mAcOperation.getData().AcCurrentRunModel = AcRunModel.AUTOMATIC;
									mSWHeating.setChecked(false);
								}
								mUpdateData = false;
							}
						break;
					}
					//看是否是空调宝类型的设备，进行缓存设置
					if(mDataPool != null && mApp.mAcOperation.getData().isKzBox()){
						PropertyUtil.saveCurrentProperty(mDataPool.sBoxStatus, mDataPool.AcSn);
						
						Log.d("PH---", "mOnOtherChange "+ mDataPool.AcCurrentRunModel + "  " + mDataPool.verticalWind+ "=: "
								+mDataPool.horizontalWind + "=: "+ mDataPool.airfresh+ " "+ mDataPool.windSpeed);
					}
				}
				
			}
		}
	};

	/**
	 * Mode most recently picked in the radio group; the one-key branch clears it.
	 */
	private AcRunModel mode;

	private RadioGroup.OnCheckedChangeListener mOnModeChange = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Mode starts as Cold, so an id that matches no case is treated as cooling.
			if (!mUpdateData) {
				isSetControl = true;
				mode = AcRunModel.Cold;
				showProcessingDialog();
				switch (checkedId) {
				case R.id.btnRefri:
					mode = AcRunModel.Cold;
					break;
				case R.id.btnHumid:
					mode = AcRunModel.Dehumidify;
					break;
				case R.id.btnWind:
					mode = AcRunModel.WindBlowing;
					break;
				case R.id.btnHeating:
					mode = AcRunModel.Hot;
					break;
				}
				// 模式有变化时才下发
					if (mDataPool != null && mDataPool.AcCurrentRunModel != mode) {
						mApp.mAcOperation.setRunModel(mode);
						//空调宝设备在本地同步界面和缓存状态
						if(mApp.mAcOperation.getData().isKzBox()){
							
							// For a KZ box the one-key checkbox is cleared, and heating too unless
							// heating mode was chosen, without echo. The local model is then
							// updated to match before the state is saved.
							mUpdateData = true;
							mCBOneKey.setChecked(false);
							if(checkedId!=R.id.btnHeating){
								mSWHeating.setChecked(false);
							}
							mUpdateData = false;
							mApp.mAcOperation.getData().AcCurrentRunModel = mode;
							//看是否是空调宝类型的设备，进行缓存设置
							PropertyUtil.saveCurrentProperty(mDataPool.sBoxStatus, mDataPool.AcSn);
						}
					}
					
			}
		}
	};
}
