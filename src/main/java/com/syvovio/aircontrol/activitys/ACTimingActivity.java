/*
 * Lets the user enable scheduled power-on and power-off and pick their times, sends them to the
 * air conditioner through mApp.mAcOperation, and mirrors them in a four-row list. onCreate reads
 * the timer flags from the shared data pool and registers for data updates. Tapping row 1 or 3
 * opens a wheel dialog through showDialog, which records the timer kind in the type field for
 * onClick. On confirmation, onClick builds the command, saves the clock time in the "timer"
 * preferences keyed by serial number, and updates the pool, the list row and the adapter fields.
 */
package com.syvovio.aircontrol.activitys;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aiip.stack.AiipDdfTimeT;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.data.center.AcWorkModel;
import com.syvovio.aircontrol.list.ACHandling;
import com.syvovio.aircontrol.list.AcCode;
import com.syvovio.aircontrol.operation.AcDataObersver;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class ACTimingActivity extends ACActivity implements AdapterView.OnItemClickListener, AcDataObersver {
	private ListView timingListView;
	private TimingAdapter timingAdapter;
	private boolean isTimeSetOn = false; // 记录开机定时是否设置
	private boolean isTimeSetOff = false;// 记录关机定时是否设置
	private WheelView hourView;
	private WheelView minuteView;
	private Button okButton;
	private Button cancelButton;
	private Dialog dialog;
	/**
	 * Timer kind of the open dialog, set by showDialog and read by onClick: 0 means power-on, any
	 * other value power-off.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timing);
		initTitleBar();
		// The data pool is shared device state; the flags below and every timing change on this
		// screen are read from and written to it.
		mDataPool = mApp.mAcOperation.getData();

		// 初始化定时设置标志位
		isTimeSetOn = (mDataPool.timingOn == 1) ? true : false;
		isTimeSetOff = (mDataPool.timingOff == 1) ? true : false;

		timingListView = (ListView) findViewById(R.id.list);
		timingAdapter = new TimingAdapter(this);
		timingAdapter.setData(getData());
		timingListView.setAdapter(timingAdapter);
		timingListView.setOnItemClickListener(this);
		// Registers this activity so updateData refreshes the list when device data changes.
		mApp.mAcOperation.setDeviceDataObersver(this);
	}

	private void initTitleBar() {
		setBackView(findViewById(R.id.ivBack));
		((TextView) findViewById(R.id.title)).setText("定时设置");
	}

	/**
	 * 初始化listview数据
	 */
	private List<Map<String, Object>> getData() {
		// Rows are fixed by position: 0 power-on switch, 1 power-on time, 2 power-off switch, 3
		// power-off time. onItemClick and onClick address rows 1 and 3 by index, so reordering
		// here breaks them. "11:00" and "19:00" are only initial display text until a time is
		// confirmed.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String titleOpen = getResources()
				.getString(R.string.timinglistviewadapter_title_open);
		String infoOpen = getResources().getString(
				R.string.timinglistviewadapter_info_open);
		String openTime = getResources().getString(
				R.string.timinglistviewadapter_open_settime);
		String titleClose = getResources().getString(
				R.string.timinglistviewadapter_title_close);
		String infoClose = getResources().getString(
				R.string.timinglistviewadapter_info_close);
		String closeTime = getResources().getString(
				R.string.timinglistviewadapter_close_settime);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", titleOpen);
		map.put("info", infoOpen);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", openTime);
		map.put("info", "11:00");
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", titleClose);
		map.put("info", infoClose);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", closeTime);
		map.put("info", "19:00");
		list.add(map);
		return list;
	}

	/**
	 * 定时开机关机回调函数
	 * 
	 * @param set
	 *            开机与关机设置标志位
	 * @param value
	 *            设置情形
	 */
	public void timingSetCallBack(String set, boolean value) {
		// Any value other than "on" is treated as the power-off timer; set must not be null.
		if (set.equals("on")) {
			isTimeSetOn = value;
			// 设置开机标志位
			if (value) {
				mDataPool.timingOn = 1;
				// Enabling the power-on timer while AcPower is above zero only shows a toast; the
				// flag is still stored and sent.
				if (mDataPool.AcPower > 0) {
					Toast.makeText(this,
							getString(R.string.timer_already_poweron),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				mDataPool.timingOn = 0;
			}
			// 设置开机缓存标志位到设备
			mApp.mAcOperation.setPowerOnBuffer(mDataPool.timingOn);
		} else {
			isTimeSetOff = value;
			// 设置关机标志位
			if (value) {
				mDataPool.timingOff = 1;
				// Enabling the power-off timer while AcPower is 0 likewise only warns; the flag is
				// still stored and sent.
				if (mDataPool.AcPower == 0) {
					Toast.makeText(this,
							getString(R.string.timer_already_poweroff),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				mDataPool.timingOff = 0;
			}
			// 设置关机缓存标志位到设备
			mApp.mAcOperation.setPowerOffBuffer(mDataPool.timingOff);
		}
	}

	/**
	 * 设置定时开关机时间对话框
	 * 
	 * @param type
	 *            0为开机定时，其他为关机定时
	 */
	private void showDialog(int hour, int minute, int type) {
		// Stored before showing, so onClick knows which timer the confirmed time belongs to.
		this.type = type;
		// The dialog is created once and reused; setContentView runs on every call, so the wheels
		// and buttons are looked up again each time.
		if (dialog == null)
			dialog = new Dialog(this, R.style.my_dialog_theme);
		dialog.setContentView(R.layout.time_set_power_on);
		dialog.show();
		hourView = (WheelView) dialog.findViewById(R.id.hour);
		minuteView = (WheelView) dialog.findViewById(R.id.minute);
		okButton = (Button) dialog.findViewById(R.id.ok);
		cancelButton = (Button) dialog.findViewById(R.id.cancel);

		// Both adapters start at 0, so a wheel index equals the hour or minute value it shows.
		hourView.setViewAdapter(new NumericWheelAdapter(this, 0, 23));
		hourView.setCurrentItem(hour);
		hourView.setVisibleItems(3);
		hourView.setCyclic(true);
		minuteView.setVisibleItems(3);
		minuteView.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
		minuteView.setCurrentItem(minute);
		minuteView.setCyclic(true);
		// Both buttons are handled by this activity's onClick.
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// Wheel indices are the values themselves, at most 23 and 59, so the byte cast keeps
			// them intact.
			byte hour = (byte) hourView.getCurrentItem();
			byte minute = (byte) minuteView.getCurrentItem();
			String timePower = "";
			// Only the minute is padded: hour 8, minute 5 gives "8:05"; hour 14, minute 30 gives
			// "14:30".
			if (minute >= 0 && minute < 10) {
				timePower = String.valueOf(hour) + ":" + "0"
						+ String.valueOf(minute);
			} else {
				timePower = String.valueOf(hour) + ":" + String.valueOf(minute);
			}

			AiipDdfTimeT time = null;
			int differentHour = 0;
			int differtentMiniute = 0;
			/**************************** Q2L、Q2C系列 *********************************/
			if (TextUtils.equals(ACHandling.getDeviceTypeFromSn(mDataPool.AcSn),
					AcCode.AC_26GW_Q2L_type)
					|| TextUtils.equals(
							ACHandling.getDeviceTypeFromSn(mDataPool.AcSn),
							AcCode.AC_35GW_Q2L_type)
					|| TextUtils.equals(
							ACHandling.getDeviceTypeFromSn(mDataPool.AcSn),
							AcCode.AC_Q2L_SK_35G_type)
					|| TextUtils.equals(
							ACHandling.getDeviceTypeFromSn(mDataPool.AcSn),
							AcCode.AC_Q2C_26_type)
					|| TextUtils.equals(
							ACHandling.getDeviceTypeFromSn(mDataPool.AcSn),
							AcCode.AC_Q2C_35_type)) {
				if (mDataPool.mCurrentModel == AcWorkModel.Net
						|| mDataPool.mCurrentModel == AcWorkModel.Local) {
					// 首先计算从现在时间距离定时的时间段
					Date current = new Date();
					int setHour = Integer.parseInt(timePower.split(":")[0]);
					int setMiniute = Integer.parseInt(timePower.split(":")[1]);
					int currentHour = current.getHours();
					int currentMiniute = current.getMinutes();
					// Hours wrap past midnight, and a later current minute borrows one hour,
					// wrapping 0 to 23. Example: now 22:40, set 7:15 gives 24-22+7=9 hours, then
					// 15+60-40=35 minutes and 8 hours, so 8:35. Now 10:30, set 10:10 gives 0
					// hours, then 40 minutes and 23 hours. Equal times give 0:0.
					if (currentHour > setHour) {
						differentHour = 24 - currentHour + setHour;
					} else {
						differentHour = setHour - currentHour;
					}
					if (currentMiniute > setMiniute) {
						differtentMiniute = setMiniute + 60 - currentMiniute;
						if (differentHour == 0) {
							differentHour = 23;
						} else {
							--differentHour;
						}
					} else {
						differtentMiniute = setMiniute - currentMiniute;
					}
					// Q2C系列发送设定时间，其余发送时间差
					if (TextUtils.equals(
							ACHandling.getDeviceTypeFromSn(mDataPool.AcSn),
							AcCode.AC_Q2C_26_type)
							|| TextUtils.equals(
									ACHandling.getDeviceTypeFromSn(mDataPool.AcSn),
									AcCode.AC_Q2C_35_type)) {
						time = new AiipDdfTimeT(hour, minute);
					} else {
						time = new AiipDdfTimeT((byte) differentHour, (byte) differtentMiniute);
					}
				} else {
					// Other work modes, and every device type outside the listed series, send the
					// chosen clock time.
					time = new AiipDdfTimeT(hour, minute);
				}
			} else {
				time = new AiipDdfTimeT(hour, minute);
			}
			if (type == 0) {
				// 发送开机定时
				mDataPool.timingOnSetting = timePower;
				// timingOnSetting holds the clock time while the command is sent; for the listed
				// series in network or local mode it is replaced by the difference further down.
				mApp.mAcOperation.timingCommonOperation(time, true);
				// The clock time is saved under the serial number plus "poweron"; onItemClick
				// reads it back to seed the dialog once Q2COrQ2L_On is set.
				this.getSharedPreferences("timer", 0)
						.edit()
						.putString(mDataPool.AcSn + "poweron", timePower)
						.commit();
				// 设置listview的值
				((Map) timingAdapter.getItem(1)).put("info", timePower);
				// The adapter gets the setting strings as they stand now, before the difference
				// replaces timingOnSetting, so it keeps the clock time.
				timingAdapter.setTimeOn = mDataPool.timingOnSetting;
				timingAdapter.setTimeOff = mDataPool.timingOffSetting;
				// Set for every device type, so from here on onItemClick seeds the dialog from the
				// preference rather than the data pool.
				timingAdapter.Q2COrQ2L_On = true;
				// 对于Q2L、Q2C系列产品，保存距定时的时间差
				if (TextUtils.equals(
						ACHandling.getDeviceTypeFromSn(mDataPool.AcSn),
						AcCode.AC_26GW_Q2L_type)
						|| TextUtils.equals(
								ACHandling.getDeviceTypeFromSn(mDataPool.AcSn),
								AcCode.AC_35GW_Q2L_type)
						|| TextUtils.equals(
								ACHandling.getDeviceTypeFromSn(mDataPool.AcSn),
								AcCode.AC_Q2L_SK_35G_type)
						|| TextUtils.equals(
								ACHandling.getDeviceTypeFromSn(mDataPool.AcSn),
								AcCode.AC_Q2C_26_type)
						|| TextUtils.equals(
								ACHandling.getDeviceTypeFromSn(mDataPool.AcSn),
								AcCode.AC_Q2C_35_type)) {
					// 网络或局域网模式下做特殊处理
					if (mDataPool.mCurrentModel == AcWorkModel.Net
							|| mDataPool.mCurrentModel == AcWorkModel.Local) {
						// The difference is stored without padding, for example "8:5". onItemClick
						// seeds the dialog with the chosen time, stored above.
						mDataPool.timingOnSetting = "" + differentHour + ":"
								+ differtentMiniute;
					} else {
						mDataPool.timingOnSetting = timePower;
					}
				} else {
					mDataPool.timingOnSetting = timePower;
				}
			} else {
				// 发送关机定时
				mDataPool.timingOffSetting = timePower;
				mApp.mAcOperation.timingCommonOperation(time, false);
				// Same sequence as the power-on branch, with the "poweroff" key, list row 3 and
				// Q2COrQ2L_Off.
				this.getSharedPreferences("timer", 0)
						.edit()
						.putString(mDataPool.AcSn + "poweroff", timePower)
						.commit();
				// 设置listview的值
				((Map) timingAdapter.getItem(3)).put("info", timePower);
				timingAdapter.setTimeOn = mDataPool.timingOnSetting;
				timingAdapter.setTimeOff = mDataPool.timingOffSetting;
				timingAdapter.Q2COrQ2L_Off = true;
				// 对于Q2L、Q2C系列产品，保存距定时的时间差
				if (TextUtils.equals(
						ACHandling.getDeviceTypeFromSn(mDataPool.AcSn),
						AcCode.AC_26GW_Q2L_type)
						|| TextUtils.equals(
								ACHandling.getDeviceTypeFromSn(mDataPool.AcSn),
								AcCode.AC_35GW_Q2L_type)
						|| TextUtils.equals(
								ACHandling.getDeviceTypeFromSn(mDataPool.AcSn),
								AcCode.AC_Q2L_SK_35G_type)
						|| TextUtils.equals(
								ACHandling.getDeviceTypeFromSn(mDataPool.AcSn),
								AcCode.AC_Q2C_26_type)
						|| TextUtils.equals(
								ACHandling.getDeviceTypeFromSn(mDataPool.AcSn),
								AcCode.AC_Q2C_35_type)) {
					// 网络或局域网模式下做特殊处理
					if (mDataPool.mCurrentModel == AcWorkModel.Net
							|| mDataPool.mCurrentModel == AcWorkModel.Local) {
						mDataPool.timingOffSetting = "" + differentHour + ":"
								+ differtentMiniute;
					} else {
						mDataPool.timingOffSetting = timePower;
					}
				} else {
					mDataPool.timingOffSetting = timePower;
				}
			}
			dialog.dismiss();
			// Redraws the list so row 1 or 3 shows the new info value.
			timingAdapter.notifyDataSetChanged();
			break;
		case R.id.cancel:
			dialog.dismiss();
			break;
		default:
			break;
		}
		// Runs for every clicked view, ok and cancel included, so the base class also sees them.
		super.onClick(v);
	}

	/**
	 * listview点击监听事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String timePowerOn;
		String timePowerOff;
		switch (position) {
		case 1:
			// With the timer not enabled, a toast asks the user to enable it first instead of
			// opening the dialog.
			if (isTimeSetOn) {
				// Before any confirmation in this activity instance the flag is false, so the data
				// pool setting is used.
				timePowerOn = timingAdapter.Q2COrQ2L_On
						? getSharedPreferences("timer", 0).getString(mDataPool.AcSn + "poweron", "")
						: mDataPool.timingOnSetting;
				// An empty string opens no dialog; text that does not split into two integers
				// falls back to a dialog at 0:00.
				if (!TextUtils.isEmpty(timePowerOn)) {
					try {
						String[] timingStr = timePowerOn.split(":");
						int hourPref = Integer.parseInt(timingStr[0]);
						int minutePref = Integer.parseInt(timingStr[1]);
						showDialog(hourPref, minutePref, 0);
					} catch (Exception e) {
						showDialog(0, 0, 0);
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(this, getString(R.string.set_poweron_buffer),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			// Power-off row: same logic with the power-off flag, the "poweroff" preference and
			// type 1.
			if (isTimeSetOff) {
				timePowerOff = timingAdapter.Q2COrQ2L_Off
						? getSharedPreferences("timer", 0).getString(mDataPool.AcSn + "poweroff", "")
						: mDataPool.timingOffSetting;
				if (!TextUtils.isEmpty(timePowerOff)) {
					try {
						String[] timingStr = timePowerOff.split(":");
						int hourPref = Integer.parseInt(timingStr[0]);
						int minutePref = Integer.parseInt(timingStr[1]);
						showDialog(hourPref, minutePref, 1);
					} catch (Exception e) {
						showDialog(0, 0, 1);
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(this, getString(R.string.set_poweroff_buffer),
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 用于实现数据的自动更新刷新
	 */
	@Override
	public void updateData() {
		// Called on device data changes; redraws the list from the adapter's current rows and
		// fields.
		timingAdapter.notifyDataSetChanged();
	}
}
