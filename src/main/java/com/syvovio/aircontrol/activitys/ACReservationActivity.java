/*
 * Screen for reserving a delayed power-on of one air conditioner, identified by the serial passed
 * in the "Order_ArrAcsn" extra. onCreate, the 20-second refreshTime loop and the updateData
 * observer callback make the same choice when that serial matches the connected unit's AcSn: power
 * off leads to initUIDeviceClosed, which then depends on the timer state, and power on leads to
 * initUIDeviceOpened. Only onCreate shows the locked layout for a different unit. The arc sets the
 * delay in minutes, initBottomButtons rebinds the two bottom buttons for each state, and the click
 * listeners send commands through mAcOperation. The two click flags are set when a reservation or
 * cancel is sent, and the next redraw that sees the timer on or off consumes them.
 */
package com.syvovio.aircontrol.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.syvovio.aiip.stack.AiipDdfTimeT;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.list.ACLocalHandling;
import com.syvovio.aircontrol.operation.AcDataObersver;
import com.syvovio.aircontrol.tools.Log;
import com.syvovio.aircontrol.tools.TimeCompareUtil;
import com.syvovio.aircontrol.widges.SeekArc;
import com.syvovio.aircontrol.widges.SeekArc.OnSeekArcChangeListener;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ACReservationActivity extends ACActivity implements AcDataObersver {

	private SeekArc mSeekArc;
	private TextView mSeekTextView;
	private ToggleButton mIsenableSound;
	private Button mArrDeviceButtonLeft;
	private Button mArrDeviceButtonRight;
	private Button mArrDeviceButtonMiddle;
	private TextView text_noorder;
	private TextView text_hint;
	private TextView text_opened;
	private LinearLayout bottom_layout;
	private LinearLayout text_LinearLayout;
	private Context mContext;
	/**
	 * Delay chosen on the arc, in minutes; written only while power and timer are both reported
	 * off, and read when the reservation is sent.
	 */
	private int minutes = 0;
	private Handler mHandler = new Handler();
	/**
	 * Serial of the unit to reserve; compared case-insensitively with mDataPool.AcSn before every
	 * redraw.
	 */
	private String mOrderArrAcsn;
	/**
	 * Set when a reservation is sent; initUIDeviceTimeOpened clears it and shows the success toast
	 * once the timer is reported on.
	 */
	private boolean isOrderClickAction;
	/**
	 * Set when a cancel is sent; initUIDeviceTimeClosed clears it and shows the cancel toast once
	 * the timer is reported off.
	 */
	private boolean isCancelOrderClickAction;
	/**
	 * Parsed timer target and current clock, both in 24-hour form, refreshed on each
	 * initUIDeviceTimeOpened call.
	 */
	private int minute_set, hour_set, minute_now, hour_now;
	private String tag = "ACReservationActivity";

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// refreshTime reposts itself, so without this the handler would keep running it against
		// the finished activity.
		mHandler.removeCallbacks(refreshTime);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_device_reserve);
		mContext = this;
		Intent intent = getIntent();
		mDataPool = mApp.mAcOperation.getData();
		mOrderArrAcsn = intent.getStringExtra("Order_ArrAcsn");

		mSeekArc = (SeekArc) findViewById(R.id.seekArc);
		mSeekTextView = (TextView) findViewById(R.id.seekArcProgress);
		mIsenableSound = (ToggleButton) findViewById(R.id.enable_sound);
		mIsenableSound.setOnCheckedChangeListener(mOnOtherChange);
		mSeekArc.setOnSeekArcChangeListener(mSeekArcListener);

		mArrDeviceButtonLeft = (Button) findViewById(R.id.arr_right_now);
		mArrDeviceButtonRight = (Button) findViewById(R.id.arrcancel_right_now);
		mArrDeviceButtonMiddle = (Button) findViewById(R.id.arr_close_now);
		text_noorder = (TextView) findViewById(R.id.text_noorder);
		text_hint = (TextView) findViewById(R.id.texthint);
		text_opened = (TextView) findViewById(R.id.text_opened);
		text_LinearLayout = (LinearLayout) findViewById(R.id.text_LinearLayout);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);

		// Registers for updateData callbacks, which redraw the screen after each command result.
		mApp.mAcOperation.setDeviceDataObersver(this);
		initTitleBar();
		// First refresh after 20 s; refreshTime schedules the later ones itself.
		mHandler.postDelayed(refreshTime, 20 * 1000);
		Log.i(tag, "mOrderArrAcsn:" + mOrderArrAcsn);
		Log.i(tag, "AcDataEngine.AcSn:" + mDataPool.AcSn);
		// 根据status中的电源开关状态和定时器开关状态来初始化显示界面
		if (!TextUtils.isEmpty(mOrderArrAcsn)) {
			// Reached only with a non-empty serial; otherwise no init method runs and the inflated
			// layout stays as it is.
			if (mOrderArrAcsn.equalsIgnoreCase(mDataPool.AcSn)) {// 当前预约的空调就是连接的空调
				Log.d("PH---", "Time Array onCreat getStatus------>");

				if (mDataPool.AcPower == 0) {// 空调关闭状态,查询定时器状态
					initUIDeviceClosed();

				}
				else {
					initUIDeviceOpened();
				}
			}
			else// 预约的空调不是当前连接的空调
			{
				initOtherUIDeviceTimeClosed();
			}
		}

	}

	/**
	 * 当预约的空调就是连接的空调，并且是空调关闭状态
	 */
	public void initUIDeviceClosed() {
		mArrDeviceButtonMiddle.setVisibility(View.GONE);
		bottom_layout.setVisibility(View.VISIBLE);
		if (mDataPool.timingOn == 0) {// 关闭
			// From 15 minutes up the screen is left as it is, so a refresh keeps an arc selection
			// the user has made; below 15 it falls back to the no-reservation layout.
			if (minutes < 15) {
				initUIDeviceTimeClosed();
			}
		}
		else {// 开启后，计算时间差
			initUIDeviceTimeOpened();
		}

	}

	/**
	 * 当预约的空调就是连接的空调，并且是定时器关闭状态
	 */
	public void initUIDeviceTimeClosed() {
		text_LinearLayout.setVisibility(View.GONE);
		text_noorder.setVisibility(View.VISIBLE);
		text_opened.setVisibility(View.GONE);
		text_hint.setText(R.string.device_reservation_text3);
		// Reserve stays disabled until the arc passes 15 minutes, when mSeekArcListener enables
		// it.
		mArrDeviceButtonLeft.setEnabled(false);
		initBottomButtons(mOrdertDeviceListener, mOpenDeviceListener, getString(R.string.device_reservation_now),
				getString(R.string.device_open));
		// A pending cancel is confirmed here because the timer is now reported off.
		if (isCancelOrderClickAction) {
			mSeekArc.setProgress(0);
			isCancelOrderClickAction = false;
			Toast.makeText(mContext, R.string.subscribe_canceled, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 当预约的空调不是当前连接的空调，并且是定时器关闭状态
	 */
	public void initOtherUIDeviceTimeClosed() {
		mArrDeviceButtonMiddle.setVisibility(View.GONE);
		bottom_layout.setVisibility(View.VISIBLE);
		text_LinearLayout.setVisibility(View.GONE);
		text_noorder.setVisibility(View.VISIBLE);
		text_opened.setVisibility(View.GONE);
		text_hint.setText(R.string.device_reservation_text3);
		// Both buttons only show the switch_to_currentdc notice and send nothing, and both are
		// disabled below as well.
		initBottomButtons(mOrderForceListener, mOrderForceListener, getString(R.string.device_reservation_now),
				getString(R.string.device_open));
		mArrDeviceButtonLeft.setEnabled(false);
		mArrDeviceButtonRight.setEnabled(false);
	}

	/**
	 * 初始化定时器开启之后的空调界面---屏幕显示时间差
	 */
	public void initUIDeviceTimeOpened() {
		// A pending reservation is confirmed here because the timer is now reported on.
		if (isOrderClickAction) {
			mSeekArc.setProgress(0);
			minutes = 0; // the arc ignores the reset while the timer is on; the reservation is no longer pending
			isOrderClickAction = false;
			Toast.makeText(mContext, R.string.subscribe_success, Toast.LENGTH_SHORT).show();
		}
		mArrDeviceButtonLeft.setEnabled(true);
		text_LinearLayout.setVisibility(View.VISIBLE);
		text_noorder.setVisibility(View.GONE);
		text_opened.setVisibility(View.GONE);
		// timingOnSetting comes as "H:MM", as the system time format (maybe with AM/PM), or, from a
		// local device report, as the seconds left (no ':').
		String setTime = mDataPool.timingOnSetting.contains(":") ? mDataPool.timingOnSetting
				: ACLocalHandling.getTimingTime2(mDataPool.timingOnSetting);
		// Takes the first digits:digits pair; group() after an unmatched find() throws
		// IllegalStateException, so setTime must hold one.
		Matcher setTimeArgs = Pattern.compile("(\\d+):(\\d+)").matcher(setTime);
		setTimeArgs.find();
		// The locale's AM and PM markers, in that order.
		String[] amPm = new DateFormatSymbols().getAmPmStrings();
		// With a marker the hour is taken mod 12 and 12 is added for PM; without one it is taken
		// mod 24. For example "12:30 AM" gives 0, "12:30 PM" gives 12, "1:05 PM" gives 13 and
		// "23:10" gives 23.
		hour_set = Integer.parseInt(setTimeArgs.group(1)) % (setTime.contains(amPm[0]) || setTime.contains(amPm[1]) ? 12 : 24)
				+ (setTime.contains(amPm[1]) ? 12 : 0);
		minute_set = Integer.parseInt(setTimeArgs.group(2));
		Log.i("PH---", "hour_set:" + hour_set);
		Log.i("PH---", "minute_set:" + minute_set);
		Calendar calendar = Calendar.getInstance();
		minute_now = calendar.get(Calendar.MINUTE);
		// HOUR_OF_DAY keeps the current hour in the same 24-hour form as hour_set.
		hour_now = calendar.get(Calendar.HOUR_OF_DAY);
		Log.i("PH---", "minute_now:" + minute_now);
		Log.i("PH---", "hour_now:" + hour_now);
		TimeCompareUtil now = new TimeCompareUtil(hour_now, minute_now);
		TimeCompareUtil set = new TimeCompareUtil(hour_set, minute_set);
		TimeCompareUtil diff = set.subtractTime(now);
		Log.d("PH---", "Time Array diff.get(TimeCompareUtil.HOUR): " + diff.get(2) +
				"  diff.get(TimeCompareUtil.MINUTE)=: " + diff.get(1));
		// The two diff fields are combined as hours times 60 plus minutes: 1 and 25 give 85, while
		// 3 and 0 give 180, which is shown as ">150".
		int remindTime = diff.get(2) * 60 + diff.get(1);
		if (remindTime > 150) {
			mSeekTextView.setText(">150");
		}
		else {
			mSeekTextView.setText(remindTime + "");
		}
		// The hint repeats the sum without the 150 cap, so it shows the full minute count.
		text_hint.setText(new StringBuilder(getString(R.string.device_reservation_text1)).append(diff.get(2) * 60 + diff.get(1)).append(getString(R.string.device_reservation_text2)).toString());
		// With a timer set, the buttons switch to power on now and cancel the reservation.
		initBottomButtons(mOpenDeviceListener, mOrdertCanecleListener, getString(R.string.device_open_now),
				getString(R.string.device_reservation_cancel));
	}

	/**
	 * 空调开启状态下的ui
	 */
	public void initUIDeviceOpened() {
		mSeekArc.setProgress(0);
		// INVISIBLE rather than GONE keeps the bottom bar's space in the layout.
		bottom_layout.setVisibility(View.INVISIBLE);
		text_hint.setText(R.string.device_opened);
		text_LinearLayout.setVisibility(View.GONE);
		text_noorder.setVisibility(View.GONE);
		text_opened.setVisibility(View.VISIBLE);
		mArrDeviceButtonMiddle.setVisibility(View.VISIBLE);
		// The middle button is the only action in this state; it powers the unit off.
		mArrDeviceButtonMiddle.setOnClickListener(mOrderCloseListener);
	}

	public void initBottomButtons(OnClickListener left, OnClickListener right, String textLeft,
			String textRight) {
		// Rebinding both text and listener lets the same two buttons serve every screen state.
		mArrDeviceButtonLeft.setText(textLeft);
		mArrDeviceButtonLeft.setOnClickListener(left);
		mArrDeviceButtonRight.setText(textRight);
		mArrDeviceButtonRight.setOnClickListener(right);
	}

	private OnCheckedChangeListener mOnOtherChange = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Log.i(tag, "onCheckedChanged:" + isChecked);
			// Voice reminders are not supported, so any switch-on is undone; setChecked(false)
			// fires this listener again with false, which does nothing, so it does not loop.
			if (isChecked) {
				buttonView.setChecked(false);
				Toast.makeText(mContext, R.string.voiceReminder_NotSupport, Toast.LENGTH_SHORT)
						.show();
			}

		}
	};

	private void initTitleBar() {
		setBackView(findViewById(R.id.ivBack));
		((TextView) findViewById(R.id.title)).setText(R.string.reservation_title);
		ImageView ivRight = (ImageView) findViewById(R.id.ivRight);
		ivRight.setVisibility(View.VISIBLE);
		ivRight.setImageResource(R.drawable.location_icon);
		// The right icon simply closes the screen.
		ivRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 每20秒刷新一次界面，仅当预约的空调是当前连接的空调时继续刷新
	private Runnable refreshTime = new Runnable() {
		@Override
		public void run() {
			// Reposts only while the reserved unit is the connected one; once they differ, or with
			// no serial, the loop stops for good.
			if (!TextUtils.isEmpty(mOrderArrAcsn) &&
					mOrderArrAcsn.equalsIgnoreCase(mDataPool.AcSn)) {
				Log.e("PH---", "Time Array refreshTime------>");
				if (mDataPool.AcPower == 0) {// 关闭
					initUIDeviceClosed();
				}
				else {// 开启
					initUIDeviceOpened();
				}
				mHandler.postDelayed(this, 20 * 1000);
			}
		}
	};

	private OnSeekArcChangeListener mSeekArcListener = new OnSeekArcChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekArc seekArc) {
		}

		@Override
		public void onStartTrackingTouch(SeekArc seekArc) {
		}

		@Override
		public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
			// Arc moves count only while the unit is off with no timer; otherwise minutes and the
			// display are left untouched.
			if (mDataPool.timingOn == 0 && mDataPool.AcPower == 0) {
				minutes = progress;
				// Up to 15 minutes a reservation cannot be sent; from 16 the reserve button is
				// enabled.
				if (progress <= 15) {
					text_LinearLayout.setVisibility(View.GONE);
					text_noorder.setVisibility(View.VISIBLE);
					text_opened.setVisibility(View.GONE);
					mArrDeviceButtonLeft.setEnabled(false);
				}

				else {
					text_LinearLayout.setVisibility(View.VISIBLE);
					text_noorder.setVisibility(View.GONE);
					text_opened.setVisibility(View.GONE);
					mArrDeviceButtonLeft.setEnabled(true);
				}
				mSeekTextView.setText(String.valueOf(progress));
			}
		}
	};

	private OnClickListener mOpenDeviceListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Powers on only from the off state, then resets the arc to 0.
			if (mDataPool.AcPower == 0) {
				showWaitingDialog(R.string.waitting_setting,
						R.string.waitting_setting_timeout);
				mApp.mAcOperation.setPower(1);
				mSeekArc.setProgress(0);
			} else {
				Toast.makeText(mContext,
						getString(R.string.onitemclicklisnter_acwork_notice),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private OnClickListener mOrdertDeviceListener = new OnClickListener() {
		public void onClick(View v) {
			if (mDataPool.AcPower > 0) {
				Toast.makeText(mContext, getString(R.string.timer_already_poweron),
						Toast.LENGTH_SHORT).show();
			}
			else {
				showWaitingDialog(R.string.subscribe_running, R.string.subscribe_timeout);
				mApp.mAcOperation.setPowerOnBuffer(1);// 预约定时打开数据
				// The target is now plus the arc delay, and only hour and minute are sent. At
				// 23:50 with 30 minutes the unit gets 0:20, meaning the next day.
				long now = System.currentTimeMillis();
				long setTime = now + minutes * 60 * 1000;
				Date mDate = new Date(setTime);
				int minute = mDate.getMinutes();
				int hour = mDate.getHours();
				AiipDdfTimeT mAiipDdfTimeT = new AiipDdfTimeT((byte) hour, (byte) minute);
				mApp.mAcOperation.timingCommonOperation(mAiipDdfTimeT, true);
				// initUIDeviceTimeOpened consumes this flag when the device reports the timer on.
				isOrderClickAction = true;
			}
		}
	};

	private OnClickListener mOrdertCanecleListener = new OnClickListener() {
		public void onClick(View v) {
			showWaitingDialog(R.string.subscribe_cancel_running,
					R.string.subscribe_cancel_timeout);
			// Cancel only clears the power-on buffer; initUIDeviceTimeClosed consumes the flag
			// when the timer is reported off.
			mApp.mAcOperation.setPowerOnBuffer(0);
			isCancelOrderClickAction = true;

		}
	};

	private OnClickListener mOrderCloseListener = new OnClickListener() {
		public void onClick(View v) {
			// Sends power-off only when the reported power is exactly 1; any other value gets a
			// notice instead.
			if (mDataPool.AcPower == 1) {
				showWaitingDialog(R.string.waitting_setting,
						R.string.waitting_setting_timeout);
				mApp.mAcOperation.setPower(0);
				mSeekArc.setProgress(0);
			} else {
				Toast.makeText(mContext, R.string.device_reservation_text4,
						Toast.LENGTH_SHORT).show();
			}

		}
	};
	private OnClickListener mOrderForceListener = new OnClickListener() {
		public void onClick(View v) {
			Toast.makeText(mContext, R.string.switch_to_currentdc, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void updateData() {
		Log.i("PH---", "ACReservation updateData()    mDataPool.AcPower=: " + mDataPool.AcPower
				+ "   mDataPool.timingOn=: " + mDataPool.timingOn + "   mDataPool.AcSn=: " +
				mDataPool.AcSn);
		// The waiting dialog is closed on any update, even one for another unit, before the serial
		// check.
		dismissWaitingDialog();
		// Same redraw choice as refreshTime, but without rescheduling.
		if (!TextUtils.isEmpty(mOrderArrAcsn) &&
				mOrderArrAcsn.equalsIgnoreCase(mDataPool.AcSn)) {
			{
				if (mDataPool.AcPower == 0) {// 关闭
					initUIDeviceClosed();
				}
				else {// 开启
					initUIDeviceOpened();
				}
			}

		}
	}

}
