/*
 * Lets the user pick an on or off action and a time for one socket timer, then sends it with
 * setSocketTimer under the tid received from the list screen. initView reads the intent extras,
 * showTimeDialog fills hour and minute from two wheels, and the title-bar button sends the timer
 * once a time is set and the tid is below 10. When parseCmd sees a "done" reply to cmd 5, mHandler
 * dismisses the waiting dialog and finishes, returning to the list, which requeries in its
 * onResume.
 */
package com.syvovio.aircontrol.smartsocket;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.activitys.ACActivity;
import com.syvovio.aircontrol.operation.SocketCmdListener;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.json.JSONObject;

/**
 * @Description 设置定时器
 */
public class SmartSocketTimerSetActivity extends ACActivity implements
		RadioGroup.OnCheckedChangeListener, SocketCmdListener {

	private TextView timeTv;
	private Context mContext;
	private Button okButton, cancelButton;
	private RadioGroup radioGroup;
	private RelativeLayout setTimeRl;
	private ImageView saveTimerIv;

	private WheelView hourView, minuteView;

	/**
	 * action mirrors the radio group (1 on, 2 off). hour and minute stay -1 until the dialog's OK
	 * button sets them, and -1 is how onClick tells that no time was picked.
	 */
	private int action = 1, timerID;
	/**
	 * Nothing in this class changes period, so every save sends 128.
	 */
	private int period = 128;
	private int hour = -1, minute = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smartsocket_set_timer);
		initTitleBar();
		initView();
	}

	private void initTitleBar() {
		setBackView(findViewById(R.id.ivBack));
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("定时设置");
	}

	public void initView() {
		mContext = this;
		setTimeRl = (RelativeLayout) findViewById(R.id.rlsettime);
		radioGroup = (RadioGroup) findViewById(R.id.screen_monitor_note_way);
		timeTv = (TextView) findViewById(R.id.time);
		saveTimerIv = (ImageView) findViewById(R.id.ivRight);
		saveTimerIv.setImageDrawable(getResources().getDrawable(
				R.drawable.ac_button_add));
		saveTimerIv.setVisibility(View.VISIBLE);
		saveTimerIv.setOnClickListener(this);

		// The listener is attached before check() so that checking timing_off also sets action to
		// 2 through onCheckedChanged; in the other order the field would stay 1.
		radioGroup.setOnCheckedChangeListener(this);
		if (getIntent().getIntExtra("action", 1) == 2)
			radioGroup.check(R.id.timing_off);

		// Without a tid extra, the timer is saved as tid 1.
		timerID = getIntent().getIntExtra("tid", 1);

		setTimeRl.setOnClickListener(this);
	}

	private void showTimeDialog() {
		Dialog dialog = new Dialog(mContext, R.style.my_dialog_theme);
		dialog.setContentView(R.layout.smartbox_time_set_power_on);
		dialog.show();
		String timeArr[] = { "30 min", "1 h", "1.5 h", "2 h", "2.5 h", "3 h",
				"3.5 h", "4 h", "4.5 h", "5 h", "6 h", "7 h", "8 h", "9 h",
				"10 h", "11 h", "12 h" };
		hourView = (WheelView) dialog.findViewById(R.id.hour);
		minuteView = (WheelView) dialog.findViewById(R.id.minute);
		okButton = (Button) dialog.findViewById(R.id.ok);
		cancelButton = (Button) dialog.findViewById(R.id.cancel);
		// Both adapters start at 0, so a wheel's current item index equals its value: index 7 on
		// the hour wheel is hour 7.
		hourView.setViewAdapter(new NumericWheelAdapter(mContext, 0, 23));
		hourView.setCurrentItem(0);
		hourView.setVisibleItems(3);
		hourView.setCyclic(true);
		minuteView.setVisibleItems(3);
		minuteView.setViewAdapter(new NumericWheelAdapter(mContext, 0, 59,
				"%02d"));
		// The wheels open at 0:01 each time, not at the last chosen time.
		minuteView.setCurrentItem(1);
		minuteView.setCyclic(true);

		ButtonClickListener buttonClickListener = new ButtonClickListener(
				dialog, timeArr);
		okButton.setOnClickListener(buttonClickListener);
		cancelButton.setOnClickListener(buttonClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册插座命令监听器
		ChiqAcApplication.get().mAcOperation.setSocketCmdListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ivRight:
			// The checks run in order: a missing time is reported first, then a tid of 10 or more,
			// which nextFreeTid on the list screen returns once tids 1 to 9 are all taken.
			if (hour == -1)
				Toast.makeText(getApplicationContext(), "请设置时间",
						Toast.LENGTH_SHORT).show();
			else if (timerID >= 10)
				Toast.makeText(getApplicationContext(), "最多设置9个定时器",
						Toast.LENGTH_SHORT).show();
			else {
				// The reply arrives in parseCmd, and the waiting dialog shown next is dismissed
				// there on "done".
				ChiqAcApplication.get().mAcOperation.setSocketTimer(timerID,
						action, period, hour, minute);
				showWaitingSocketControlDialog(R.string.order_setting,
						R.string.order_setting_timeout);
			}
			break;

		case R.id.rlsettime:
			showTimeDialog();
			break;

		default:
			break;
		}
	}

	class ButtonClickListener implements View.OnClickListener {
		Dialog dialog;
		private String[] setTimes;

		public ButtonClickListener(Dialog d, String[] timeArr) {
			dialog = d;
			setTimes = timeArr;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ok:
				dialog.dismiss();
				// Values are written only on OK; cancel leaves any earlier choice, or -1, in
				// place.
				hour = hourView.getCurrentItem();
				minute = minuteView.getCurrentItem();
				String mTime ;
				// Only the minute is padded: hour 8 and minute 5 show "8:05", and hour 14 and
				// minute 30 show "14:30".
				if (minute >= 0 && minute < 10)
					mTime = hour + ":" + "0" + minute;
				else
					mTime = hour + ":" + minute;
				timeTv.setText(mTime);
				break;
			case R.id.cancel:
				dialog.dismiss();
				break;

			default:
				break;
			}
		}

		private int getDelayMinute(byte hour, byte minute) {
			return hour * 60 + minute;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.timing_on)
			action = 1;// 开
		else if (checkedId == R.id.timing_off)
			action = 2;// 关
	}

	@Override
	public void parseCmd(JSONObject cmdData) {
		try {
			int cmd = cmdData.getInt("cmd");
			String mResult = cmdData.getString("result");
			// Any other cmd or result, or a reply missing cmd or result, is ignored through the
			// empty catch, and the screen stays open.
			if (cmd == 5 && mResult.toString().equals("done")) {
				Message msg = Message.obtain();
				msg.what = TIMER_SET_SUCESS;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
		}
	}

	public static final int TIMER_SET_SUCESS = 1001;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the activity has ended is dropped.
			if (isActivityEnd)
				return;
			switch (msg.what) {
			case TIMER_SET_SUCESS:
				dismissWaitingDialog();
				finish();
				break;

			default:
				break;
			}
		}
	};

}
