/*
 * Shows the filter-monitoring screen and sends the user's reminder settings for the filter. Two
 * kinds of device take different paths. For an air cleaner, the reminder choice goes to a server
 * through AsyncTaskManager and is cached in PreferencesService under "isNeedNotice". The status
 * line comes from the filter's used hours. For other devices, the reminder type and interval go
 * straight to mApp.mAcOperation, and the status comes from StrainerFilterState. Every server reply
 * arrives on freshHandler, which closes the waiting dialog and updates the radio group or the
 * cached preference.
 */
package com.syvovio.aircontrol.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.data.center.AcType;
import com.syvovio.aircontrol.data.center.AcWorkModel;
import com.syvovio.aircontrol.data.center.ModelType;
import com.syvovio.aircontrol.data.model.FileterNoticeWay;
import com.syvovio.aircontrol.data.model.SendNoticeWay;
import com.syvovio.aircontrol.list.ACHandling;
import com.syvovio.aircontrol.list.AcCode;
import com.syvovio.aircontrol.tools.PreferencesService;
import com.syvovio.aircontrol.tools.UtilTools;

public class ACFilterNetActivity extends ACActivity implements View.OnClickListener {
	private RadioGroup mRgRate;
	private TextView mTvStatus;
	private RadioGroup mRgStyle;
	private RadioButton appNotice,appNotNotice;
	private TextView noticeTitle;
	private View divideLine1,divideLine2,divideLine3;
	/**
	 * These two flags record which reminder choice was last sent for an air cleaner, so that the
	 * sendNoticeWay reply in freshHandler knows which value to store.
	 */
	private boolean mSetNoice;
	private boolean mSetNotNotice;
	/**
	 * While true, the rate listener ignores changes, so radio checks made in code during setup do
	 * not send a new interval to the device.
	 */
	private boolean mUpdateData = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_filter_net_activity);
		mDataPool = mApp.mAcOperation.getData();
		initTitleBar();
		initView();
	}

	private void initTitleBar() {
		findViewById(R.id.ivBack).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("滤网监测");
	}

	private void initView() {
		divideLine1 = findViewById(R.id.divideLine1);
		divideLine2 = findViewById(R.id.divideLine2);
		divideLine3 = findViewById(R.id.divideLine3);
		appNotice = (RadioButton) findViewById(R.id.rbNo);
		appNotNotice = (RadioButton) findViewById(R.id.rbApp);
		appNotice.setOnClickListener(this);
		appNotNotice.setOnClickListener(this);
		noticeTitle = (TextView) findViewById(R.id.noticeTitle);
		mTvStatus = (TextView) findViewById(R.id.tvStatus);
		mRgRate = (RadioGroup) findViewById(R.id.rgRate);
		// Maps the chosen rate to hours: day 24, week 168, month 720; an unknown id keeps the
		// default of 24.
		mRgRate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (!mUpdateData) {
					int time = 24;
					switch (checkedId) {
					case R.id.rbDay:
						time = 24;
						break;
					case R.id.rbWeek:
						time = 24 * 7;
						break;
					case R.id.rbMonth:
						time = 24 * 30;
						break;
					}

					mApp.mAcOperation.setStrainerNoticeTime(time);
				}
			}
		});
		mRgStyle = (RadioGroup) findViewById(R.id.rgStyle);

		// Set before restoring the saved settings and cleared after them, so the check() calls
		// below do not trigger setStrainerNoticeTime.
		mUpdateData = true;

		// For devices other than air cleaners, the reminder style is restored from
		// StrainerNoticeType: 0 selects rbNo and 1 selects rbApp; any other value leaves the group
		// unchanged.
		if ((mDataPool != null) && (!UtilTools.IsAirCleaner(mDataPool.AcSn))) {
			switch (mDataPool.StrainerNoticeType) {
				case 0:
					mRgStyle.check(R.id.rbNo);
					break;

				case 1:
					mRgStyle.check(R.id.rbApp);
					break;
			}
		}
		// A stored interval of 208 also selects the monthly option; any value not listed leaves
		// the rate group unchecked.
		switch (mDataPool.StrainerNoticeTime) {
			case 24:
				mRgRate.check(R.id.rbDay);
				break;

			case 24 * 7:
				mRgRate.check(R.id.rbWeek);
				break;

			case 208:
			case 24 * 30:
				mRgRate.check(R.id.rbMonth);
				break;
		}
		mUpdateData = false;
		if (mDataPool != null) {
			// Air cleaners hide the interval controls and take their reminder state from the
			// cached preference, since the server copy is only fetched in onResume.
			if (UtilTools.IsAirCleaner(mDataPool.AcSn)) {
				boolean isNeedNotice = PreferencesService
						.getBoolean("isNeedNotice", false);
				if (!isNeedNotice) {
					mRgStyle.check(R.id.rbNo);
				} else {
					mRgStyle.check(R.id.rbApp);
				}
				noticeTitle.setVisibility(View.GONE);
				mRgRate.setVisibility(View.GONE);
				divideLine1.setVisibility(View.GONE);
				divideLine2.setVisibility(View.GONE);
				divideLine3.setVisibility(View.GONE);
				mTvStatus.setText(getCleanliness(mDataPool.Ac_filterUsedTime));
			} else {
				noticeTitle.setVisibility(View.VISIBLE);
				mRgRate.setVisibility(View.VISIBLE);
				divideLine1.setVisibility(View.VISIBLE);
				divideLine2.setVisibility(View.VISIBLE);
				divideLine3.setVisibility(View.VISIBLE);
				mTvStatus
						.setText(getStrainerStatus(mDataPool.StrainerFilterState));
			}
		}
	}

	@SuppressLint("ShowToast")
	@Override
	protected void onResume() {
		super.onResume();
		if (mDataPool != null) {
			if (UtilTools.IsAirCleaner(mDataPool.AcSn)) {
				SendNoticeWay noticeWay = new SendNoticeWay();
				noticeWay.userid = PreferencesService.getInfo("username");
				// The server is only queried in remote work mode; otherwise the cached preference
				// set in initView stays shown and no dialog appears.
				if (AcWorkModel.Remote == mDataPool.AcCurrentWorkModel) {
					showWaitingDialog(R.string.getInfoFromServer,
								R.string.getInfoTimeOut);
					noticeWay.sn = mDataPool.AcSn;
					AsyncTaskManager.getInstance().getNoticeWay(
								ModelType.getNoticeWay, noticeWay,
								freshHandler);
				}
			}
		}
	}

	/**
	 * Every message closes the waiting dialog first, whether it reports a result or not.
	 */
	Handler freshHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissWaitingDialog();
			switch (msg.what) {
			case 0:
				boolean isNeedNotice = PreferencesService.getBoolean("isNeedNotice", false);
				if (!isNeedNotice) {
					mRgStyle.check(R.id.rbNo);
				} else {
					mRgStyle.check(R.id.rbApp);
				}
				break;
			// Stores the choice only after the server replies; if neither flag is set, nothing is
			// written.
			case ModelType.sendNoticeWay:
				if (mSetNoice) {
					PreferencesService.setBoolean("isNeedNotice", true);
				} else if (mSetNotNotice) {
					PreferencesService.setBoolean("isNeedNotice", false);
				}

				break;
			case ModelType.getNoticeWay:
				FileterNoticeWay notice = (FileterNoticeWay) msg.obj;
				com.syvovio.aircontrol.tools.Log.e("notice.noticeway", "notice.noticeway:" + notice.noticeway);
				// The server codes 1 (rbNo, no reminder) and 2 (rbApp, reminder) match the values
				// passed to sendNoticeWay; any other code changes neither the radios nor the
				// preference.
				switch (notice.noticeway) {
				case 1:
					mRgStyle.check(R.id.rbNo);
					PreferencesService.setBoolean("isNeedNotice", false);
					break;
				case 2:
					mRgStyle.check(R.id.rbApp);
					PreferencesService.setBoolean("isNeedNotice", true);
					break;
				}
				break;
			case 3:
				Log.e("hwj-filterActicity", "服务器还未存储过当前数据");
				break;

			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rbNo:
			// Calling check() in code does not fire these click listeners, so only a user tap
			// reaches this point.
			if (mDataPool.AcCurrentType == AcType.AIR_CLEANER) {
				mSetNoice = false;
				mSetNotNotice = true;
				sendNoticeWay(1);
			} else
				mApp.mAcOperation.setStrainerNoticeType(0);
			break;
		case R.id.rbApp:
			if (mDataPool.AcCurrentType == AcType.AIR_CLEANER) {
				mSetNoice = true;
				mSetNotNotice = false;
				sendNoticeWay(2);
			} else
				mApp.mAcOperation.setStrainerNoticeType(1);
			break;
		case R.id.ivBack:
			finish();
			break;
		}
	}

	private void sendNoticeWay(int value) {
		if (AcWorkModel.Remote == mDataPool.AcCurrentWorkModel) {
			FileterNoticeWay noticeWay = new FileterNoticeWay();
			noticeWay.noticeway = value;
			noticeWay.userid = PreferencesService.getInfo("username");
			noticeWay.sn = mDataPool.AcSn;
			
			// If the request times out, the radio group is moved back to the other option, so the
			// screen does not show a choice the server never confirmed.
			if(value == 0x01) {
				showWaitingDialog(R.string.waitting_setting,
						R.string.waitting_setting_timeout,
						Integer.parseInt(getResources().getString(
										R.string.opration_time_limite)),
						new OnFaileEvent() {
							@Override
							public void onFailed() {
								com.syvovio.aircontrol.tools.Log.i("ACFilterNetActivity",
										"onFailed: 设置超时失败");
								mRgStyle.check(R.id.rbApp);
							}
						});
			}else {
				showWaitingDialog(R.string.waitting_setting,
						R.string.waitting_setting_timeout,
						Integer.parseInt(getResources().getString(
								R.string.opration_time_limite)),
						new OnFaileEvent() {
					@Override
					public void onFailed() {
						com.syvovio.aircontrol.tools.Log.i("ACFilterNetActivity",
								"onFailed: 设置超时失败");
						mRgStyle.check(R.id.rbNo);
					}
				});
			}
			// The reply comes back on freshHandler as ModelType.sendNoticeWay, where the flags set
			// in onClick decide what is stored.
			AsyncTaskManager.getInstance().sendNoticeWay(ModelType.sendNoticeWay, noticeWay, freshHandler);
		} else
			Toast.makeText(this, getResources().getString(R.string.current_device_offLine), Toast.LENGTH_LONG).show();
	}

	/**
	 * Filter life is 3600 hours, or 1500 for the two listed B2M models. Example: 1000 used hours
	 * on a 1500-hour model is 66.7% with 500 hours left, giving "Fouling"; 1450 used hours leaves
	 * 50, giving "Pollution".
	 */
	private String getCleanliness(int useTime) {
		String AcModel = ACHandling.getDeviceTypeFromSn(mDataPool.AcSn);
		int totalUseTime = 3600;
		if (AcModel.equals(AcCode.AC_AIRCLEANER_B2M_type) || AcModel.equals(AcCode.AC_AIRCLEANER_KJ300F_B2M_type)) {
			totalUseTime = 1500;
		}

		float percent = 100f / (float) totalUseTime;
		float thisPercent = (float) (useTime) * percent;

		int restTime = totalUseTime - useTime;
		if (thisPercent < 50) {
			return getResources().getString(R.string.air_filter_clean);
		} else if (thisPercent >= 50 && restTime > 100) {
			return getResources().getString(R.string.air_filter_Fouling);
		} else if (restTime > 100 && useTime < totalUseTime) {
			return getResources().getString(R.string.air_filter_clean);
		} else {
			return getResources().getString(R.string.air_filter_Pollution);
		}
	}

	/**
	 * Any state other than 1 or 2 is shown the same as 0.
	 */
	private String getStrainerStatus(int strainerFilterState) {
		String filterText ;
			switch (strainerFilterState) {

			case 0:
				filterText = "洁净";
				break;
			case 1:
				filterText = "良好";
				break;
			case 2:
				filterText = "需清理";
				break;
			default:
				filterText = "洁净";
				break;
			}
		return filterText;
	}
}
