/*
 * Shows and changes the air conditioner's voice prompt settings: an on/off toggle, a voice type
 * chosen from a popup list, and a volume. Controls are filled from the shared data pool on start.
 * Each user change shows a waiting dialog and sends one command through mApp.mAcOperation.
 * updateData, called when device data changes, dismisses the dialog and re-syncs every control
 * from the pool. The activity registers for updates in initListener and unregisters in onDestroy.
 */
package com.syvovio.aircontrol.activitys;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.data.center.Constants;
import com.syvovio.aircontrol.operation.AcDataObersver;

public class ACVoiceControlActivity extends ACActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		AdapterView.OnItemClickListener, AcDataObersver, CompoundButton.OnCheckedChangeListener {

	private LinearLayout voice_layout;
	private LinearLayout voice_switch_below;
	private ToggleButton mToggleButton;
	private TextView voiceType;
	private ImageView volume_silence;
	private ImageView volume_max;
	private SeekBar volume_seekbar;
	private RelativeLayout mRelativeVoiceType;
	private PopupWindow pop;
	private ArrayAdapter<String> mArrayAdapter;
	/**
	 * Last seek bar progress, sent only when the user lets go.
	 */
	private int volume;
	private LinearLayout voiceSwitch;

	/**
	 * Volume sent by the maximum-volume icon.
	 */
	private int max = 63; // 最大音量

	private String tag = "ACVoiceControlActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_voice_control);
		mDataPool = mApp.mAcOperation.getData();
		// initView must run before initListener, which attaches listeners to the views it looks
		// up.
		initView();
		initPop();
		initListener();
	}

	private void initListener() {
		mRelativeVoiceType.setOnClickListener(this);
		volume_silence.setOnClickListener(this);
		volume_max.setOnClickListener(this);

		volume_seekbar.setOnSeekBarChangeListener(this);

		mToggleButton.setOnCheckedChangeListener(this);
		mApp.mAcOperation.setDeviceDataObersver(this);
	}

	private void initView() {
		initTitleBar();
		voice_layout = (LinearLayout) findViewById(R.id.voice_layout);
		voice_switch_below = (LinearLayout) findViewById(R.id.voice_switch_below);
		mRelativeVoiceType = (RelativeLayout) voice_switch_below.findViewById(R.id.voice_type_layout);
		voiceType = (TextView) voice_switch_below.findViewById(R.id.voice_type);
		volume_silence = (ImageView) voice_switch_below.findViewById(R.id.volume_silence);
		volume_max = (ImageView) voice_switch_below.findViewById(R.id.volume_max);
		volume_seekbar = (SeekBar) voice_switch_below.findViewById(R.id.volume_seekbar);
		mToggleButton = (ToggleButton) findViewById(R.id.voice_switch);

		// The toggle is checked for any non-zero volumeSwitch; an unknown or null voice type shows
		// the first label, the same as "woman".
		mToggleButton.setChecked(mDataPool.volumeSwitch != 0);
		if ("woman".equalsIgnoreCase(mDataPool.volumeType)) {
			voiceType.setText(Constants.VOICE_TYPES_TEXT[0]);
		} else if ("child".equalsIgnoreCase(mDataPool.volumeType)) {
			voiceType.setText(Constants.VOICE_TYPES_TEXT[1]);
		} else {
			voiceType.setText(Constants.VOICE_TYPES_TEXT[0]);
		}
		volume_seekbar.setProgress(mDataPool.volumeNum);
		// The controls below the switch are shown only when volumeSwitch is exactly 1.
		if (mDataPool.volumeSwitch == 1) {
			voice_switch_below.setVisibility(View.VISIBLE);
		} else {
			voice_switch_below.setVisibility(View.GONE);
		}
	}

	private void initTitleBar() {
		setBackView(findViewById(R.id.ivBack));
		((TextView) findViewById(R.id.title)).setText(R.string.voice_text4);
		((ImageView) findViewById(R.id.ivRight)).setVisibility(View.GONE);
	}

	public void initPop() {
		final View contentView = LayoutInflater.from(this).inflate(R.layout.voice_popview, null);
		// Any touch on the popup content dismisses it; returning false still lets the list handle
		// the tap.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				pop.dismiss();
				return false;
			}
		});
		ListView mListView = (ListView) contentView.findViewById(R.id.voice_type_list);
		// List positions index Constants.VOICE_TYPES in onItemClick, so the two arrays must stay
		// in the same order.
		mArrayAdapter = new ArrayAdapter<String>(this, R.layout.voice_item_text, R.id.array_text, Constants.VOICE_TYPES_TEXT);
		mListView.setAdapter(mArrayAdapter);
		mListView.setOnItemClickListener(this);
		// Full-screen, focusable popup over a translucent dark backdrop.
		pop = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		pop.setAnimationStyle(R.style.PopupAnimation); // 设置动画效果
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		pop.setBackgroundDrawable(dw);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mRelativeVoiceType) {
			pop.showAtLocation(voice_layout, Gravity.BOTTOM, 0, 0);
		} else if (v == volume_silence) {
			setVolume(0);
		} else if (v == volume_max) {
			setVolume(max);
		} 
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		Log.i(tag, "onProgressChanged:" + progress);
		// Only records the value; dragging sends nothing until onStopTrackingTouch.
		volume = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		Log.i(tag, "onStartTrackingTouch");
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.i(tag, "onStopTrackingTouch");
		setVolume(volume);
	}

	public void setVolume(int volume) {
		// The waiting dialog stays up until updateData dismisses it or its timeout message
		// applies.
		showWaitingDialog(R.string.waitting_setting, R.string.waitting_setting_timeout);
		mApp.mAcOperation.setVoiceVolume(volume);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String content = (String) ((Adapter) parent.getAdapter()).getItem(position);
		voiceType.setText(content);
		// The pool is updated at once, before the device confirms.
		mDataPool.volumeType = Constants.VOICE_TYPES[position];
		pop.dismiss();
		showWaitingDialog(R.string.waitting_setting, R.string.waitting_setting_timeout);
		mApp.mAcOperation.setVoiceType(Constants.VOICE_TYPES[position]);
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// isPressed filters out setChecked calls from initView, updateData and onFailed, so only a
		// user tap sends a command.
		if (buttonView.isPressed()) {
			showWaitingDialog(R.string.waitting_setting, R.string.waitting_setting_timeout, new OnFaileEvent() {
				@Override
				public void onFailed() {
					// On failure the toggle is flipped back only if it still shows the requested
					// state; panel visibility follows the pool's volumeSwitch.
					if (mToggleButton.isChecked() == isChecked) {
						mToggleButton.setChecked(!isChecked);
						if (mDataPool.volumeSwitch == 1) {
							voice_switch_below.setVisibility(View.VISIBLE);
						} else {
							voice_switch_below.setVisibility(View.GONE);
						}
					}
				}
			});
			mApp.mAcOperation.setVoiceSwitch(isChecked ? 1 : 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so device updates stop reaching this destroyed activity.
		mApp.mAcOperation.setDeviceDataObersver(null);
	}

	@Override
	public void updateData() {
		Log.i(tag, "dataUpDate");
		dismissWaitingDialog();
		mToggleButton.setChecked(mDataPool.volumeSwitch != 0);
		if ("woman".equalsIgnoreCase(mDataPool.volumeType)) {
			voiceType.setText(Constants.VOICE_TYPES_TEXT[0]);
		} else if ("child".equalsIgnoreCase(mDataPool.volumeType)) {
			voiceType.setText(Constants.VOICE_TYPES_TEXT[1]);
		} else {
			voiceType.setText(Constants.VOICE_TYPES_TEXT[0]);
		}
		// setProgress triggers onProgressChanged, which updates volume but sends nothing.
		volume_seekbar.setProgress(mDataPool.volumeNum);
		if (mDataPool.volumeSwitch == 1) {
			voice_switch_below.setVisibility(View.VISIBLE);
		} else {
			voice_switch_below.setVisibility(View.GONE);
		}
	}
}
