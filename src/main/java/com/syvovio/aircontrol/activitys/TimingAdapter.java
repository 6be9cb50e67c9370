/*
 * Binds the four rows of the timing list in ACTimingActivity, reading timer state from
 * context.mDataPool. Rows 0 and 2 are switches for the power-on and power-off timers, and rows 1
 * and 3 show the resulting clock time. A time row turns its stored setting into a time of day in
 * one of three ways: a value without a colon counts as seconds from now, an hours:minutes value on
 * Q2L or Q2C devices counts as minutes from now, and any other value is shown as stored. The
 * switch listeners recolor the time row titles captured when rows 1 and 3 were bound, then report
 * the new state to timingSetCallBack.
 */
package com.syvovio.aircontrol.activitys;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.list.ACHandling;
import com.syvovio.aircontrol.list.ACHandlingOperation;
import com.syvovio.aircontrol.widges.CheckButton;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TimingAdapter extends BaseAdapter {
	private ACTimingActivity context;
	private LayoutInflater mInflater;
	/**
	 * Set through setData; while null the list shows zero rows.
	 */
	private List<Map<String, Object>> data;
	private TextView powerOnTextView;
	private TextView powerOffTextView;
	
	public TimingAdapter(ACTimingActivity context) {
		this.context = context; 
		mInflater = LayoutInflater.from(context);
	}
	private ACHandlingOperation mOperation;
	/**
	 * Public flags read in rows 1 and 3: on set without off makes row 1 show setTimeOn, and off
	 * set without on makes row 3 show setTimeOff.
	 */
	public boolean Q2COrQ2L_On = false;
	public boolean Q2COrQ2L_Off = false;
	/**
	 * Reset to "0:00" on every bind while the matching timer is not on.
	 */
	public String setTimeOn;
	public String setTimeOff;
	
	public void setData(List<Map<String, Object>> data) {
		this.data = data;
	}
	
	
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0; rows are told apart by position only.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView = convertView;
		ViewHolder holder = null;
		if (mView == null) {
			mView = mInflater.inflate(R.layout.timing_listview_item, null);
			
			holder = new ViewHolder();
			
			holder.timing_title = (TextView) mView.findViewById(R.id.timing_title);
			holder.timing_info = (TextView) mView.findViewById(R.id.timing_info);
			holder.check_button = (CheckButton) mView.findViewById(R.id.timing_check);
			
			mView.setTag(holder);
		}else {
			holder = (ViewHolder) mView.getTag();
		}
		// An exception thrown while binding, such as Integer.valueOf on a non-numeric setting, is
		// caught and dropped, so the row is returned as far as it was filled.
		try {
			Map<String, Object> itemMap = data.get(position);
			
			holder.timing_title.setText((String) itemMap.get("title"));
			holder.timing_info.setText((String) itemMap.get("info"));
			
			if (context.mDataPool.timingOn != 1) {
				this.setTimeOn="0:00";
			}
			if (context.mDataPool.timingOff !=1) {
				this.setTimeOff="0:00";
			}
			
			// Rows are recycled and rows 1 and 3 hide the button and can gray the title, so both
			// are reset before each bind.
			holder.check_button.setVisibility(View.VISIBLE);
			holder.timing_title.setTextColor(0xff000000);
			switch (position) {
			
			case 0: // 设置定时开机开关
				
				// Only timingOn equal to 1 counts as on; any other value shows the switch off.
				boolean isSwitchOn = context.mDataPool.timingOn == 1 ? true : false;
				holder.check_button.setCheckedStatus(isSwitchOn);
				Log.d("dbg", "TimingAdapter setCheckStatus isSwitchOn......");
				// A new listener is made on each bind with the state at that moment; it keeps
				// toggling its own copy until the row is bound again.
				holder.check_button.setOnClickListener(new TimingSetClickListener("on", isSwitchOn));
						
				break;
			case 2: // 设置定时关机开关
				
				boolean isSwitchOff = context.mDataPool.timingOff == 1 ? true : false;
				holder.check_button.setCheckedStatus(isSwitchOff);
				holder.check_button.setOnClickListener(new TimingSetClickListener("off", isSwitchOff));
						
				break;
				
			case 1: //设置定时开机的时间
				holder.check_button.setVisibility(View.GONE);
				boolean timeOnOff = context.mDataPool.timingOn == 1 ? true : false;
				// Kept so the row-0 switch listener can recolor this title when it is clicked.
				this.powerOnTextView = holder.timing_title;
				
				String timePowerOn = "0:00";
				
				if (!timeOnOff) {
					holder.timing_title.setTextColor(0xffadadad);
					// A disabled timer also resets the stored setting in the data pool to "0:00".
					context.mDataPool.timingOnSetting="0:00";
				}else {
					holder.timing_title.setTextColor(0xff000000);
					// In remote mode a colon-free value counts as seconds from now and any other
					// value is shown unchanged.
					if (context.mDataPool.remote()) {
						timePowerOn = context.mDataPool.timingOnSetting;
						if (!timePowerOn.contains(":")) {
							Date date = new Date();
							long nowtime = date.getTime();
							// For example "3600" gives now plus 3,600,000 ms, shown in the
							// device's time format one hour ahead.
							long result = nowtime + Integer.valueOf(timePowerOn) * 1000;
							date.setTime(result);
							DateFormat dFormat = android.text.format.DateFormat.getTimeFormat(context);
							timePowerOn = dFormat.format(date);
						}
					}else {
						
						if(!context.mDataPool.timingOnSetting.contains(":")){
							
							Date date = new Date();
							long nowtime = date.getTime();
							long result = nowtime + Integer.valueOf(context.mDataPool.timingOnSetting) * 1000;
							date.setTime(result);
							DateFormat dFormat = android.text.format.DateFormat.getTimeFormat(context);
							timePowerOn = dFormat.format(date);
							Log.i("TIME", "timePowerOn="+timePowerOn);
						}else {
							
							// Only device types from the serial that contain Q2L or Q2C turn an
							// hours:minutes setting into a time from now.
							if (ACHandling.getDeviceTypeFromSn(context.mDataPool.AcSn).contains("Q2L")||ACHandling.getDeviceTypeFromSn(context.mDataPool.AcSn).contains("Q2C")) {
								if(Q2COrQ2L_On  & !Q2COrQ2L_Off){
									timePowerOn=setTimeOn;
								}else{
									Log.i("TIME", "context.mDataPool.timingOnSetting="+context.mDataPool.timingOnSetting);									
									String [] tempTimelist= context.mDataPool.timingOnSetting.split(":");
									/*解析出设置定时的时间*/
									int tempSumTime=0;
									// For example "1:30" gives 1*60+30 = 90 minutes, then now plus
									// 5,400,000 ms; an hour part of 0 or less adds nothing.
									if(Integer.parseInt(tempTimelist[0])>0){
										tempSumTime=Integer.parseInt(tempTimelist[0])*60;
									}
									tempSumTime=tempSumTime+Integer.parseInt(tempTimelist[1]);
																
									Date date = new Date();
									long nowtime = date.getTime();
									long result = nowtime + Integer.valueOf(tempSumTime*60) * 1000;
									date.setTime(result);
									DateFormat dFormat = android.text.format.DateFormat.getTimeFormat(context);
									timePowerOn = dFormat.format(date);
									Log.i("TIME", "timePowerOn2="+timePowerOn);

								
								}
							}else {
								// For other devices the stored setting, which already has a colon,
								// is shown as it is.
								timePowerOn = context.mDataPool.timingOnSetting;
								Log.i("TIME", "timePowerOn2="+timePowerOn);
							}
							
						}
					}
					
				}
				holder.timing_info.setText(context.getString(R.string.time_set_on)+timePowerOn);
				
				break;
			// Mirrors row 1 for the power-off timer, using timingOff, timingOffSetting and
			// setTimeOff, with the flag test reversed.
			case 3: //设置定时关机的时间
				holder.check_button.setVisibility(View.GONE);
				this.powerOffTextView = holder.timing_title;
				boolean timeOffOff = context.mDataPool.timingOff == 1 ? true : false;
				String timePowerOff = "0:00";
				if (!timeOffOff) {
					holder.timing_title.setTextColor(0xffadadad);
					context.mDataPool.timingOffSetting="0:00";
				}
				else {
					holder.timing_title.setTextColor(0xff000000);
					if (context.mDataPool.remote()) {
						
						timePowerOff = context.mDataPool.timingOffSetting;
						Log.e("timing_debug", "the result before is "+timePowerOff);
						
						if (!timePowerOff.contains(":")) {
							Date date = new Date();
							long nowtime = date.getTime();
							long result = nowtime + Integer.valueOf(timePowerOff) * 1000;
							date.setTime(result);
							DateFormat dFormat = android.text.format.DateFormat.getTimeFormat(context);
							timePowerOff = dFormat.format(date);
						}
						
					}else {
						
						if(!context.mDataPool.timingOffSetting.contains(":")){
							
							Date date = new Date();
							long nowtime = date.getTime();
							long result = nowtime + Integer.valueOf(context.mDataPool.timingOffSetting) * 1000;
							date.setTime(result);
							DateFormat dFormat = android.text.format.DateFormat.getTimeFormat(context);
							timePowerOff = dFormat.format(date);
						}else{
							
							if (ACHandling.getDeviceTypeFromSn(context.mDataPool.AcSn).contains("Q2L")||ACHandling.getDeviceTypeFromSn(context.mDataPool.AcSn).contains("Q2C")) {
								
								// Off set without on selects the stored off time; in every other
								// case the time is worked out from timingOffSetting.
								if(Q2COrQ2L_Off & !Q2COrQ2L_On){
									timePowerOff=setTimeOff;
								}else{
									Log.i("TIME", "context.mDataPool.timingOffSetting="+context.mDataPool.timingOffSetting);									
									String [] tempTimelist= context.mDataPool.timingOffSetting.split(":");
									/*解析出设置定时的时间*/
									int tempSumTime=0;
									if(Integer.parseInt(tempTimelist[0])>0){
										tempSumTime=Integer.parseInt(tempTimelist[0])*60;
									}
									tempSumTime=tempSumTime+Integer.parseInt(tempTimelist[1]);
									
									
									/*根据设置定时的时间计算出系统开机或是关机的时间*/
									Date date = new Date();
									long nowtime = date.getTime();
									long result = nowtime + Integer.valueOf(tempSumTime*60) * 1000;
									date.setTime(result);
									DateFormat dFormat = android.text.format.DateFormat.getTimeFormat(context);
									timePowerOff = dFormat.format(date);
									Log.i("TIME", "timePowerOff="+timePowerOff);
								}
							
							
							}else{
							
								timePowerOff = context.mDataPool.timingOffSetting;
								Log.i("TIME", "timePowerOn2="+timePowerOff);
								}
							}
					}
				}
				// Shown as the power-off label followed by the computed or stored time.
				holder.timing_info.setText(context.getString(R.string.time_set_off)+timePowerOff);
				
				break;

			default:
				break;
			}
		} catch (Exception e) {
		}
		
		return mView;
	}

	class ViewHolder{
		CheckButton check_button;
		TextView timing_title;
		TextView timing_info;
	}
	
	/**
	 * Click handler for the two switch rows; set is "on" or "off" and chooses which time row title
	 * is recolored.
	 */
	private class TimingSetClickListener implements View.OnClickListener {

		private String set;
		private boolean flag;

		public TimingSetClickListener(String set, boolean flag) {
			this.set = set;
			this.flag = flag;
		}

		@Override
		public void onClick(View v) {
			if (context instanceof ACTimingActivity) {
				// The flag is flipped first, so both the title color and the callback see the
				// state after the click: black for enabled, gray for disabled.
				flag = !flag;
				ACTimingActivity time = context;
				/**
				 * 根据点击状态改变字体的颜色
				 */ 
				if ("on".equals(set)) {
					if (flag) {
						// Relies on row 1 having been bound, because that is where powerOnTextView
						// is captured.
						powerOnTextView.setTextColor(0xff000000);
					}else {
						powerOnTextView.setTextColor(0xffadadad);
					}
				}else {
					if (flag) {
						powerOffTextView.setTextColor(0xff000000);
					}else {
						powerOffTextView.setTextColor(0xffadadad);
					}
				}
				// Passes the new state to the activity for the timer named by set.
				time.timingSetCallBack(set, flag);
			}
			
		}

	}
	
	
	
	
}
