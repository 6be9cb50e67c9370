/*
 * Lets the user pick no timer, a delayed power-on or a delayed power-off for the current device,
 * choose the delay on hour and minute wheels in a dialog, and on confirm send the choice and
 * record it in the "timer" shared preferences. onCreate binds views; refreshPage reads the
 * device's timer status, expires timers whose stored fire time has passed, and checks the matching
 * radio button. The dialog writes the chosen delay only into the settimeTv label as "H:MM 后执行".
 * The confirm button later parses that label back in caculteTime to compute the absolute fire
 * time, so the label is the shared state between the two steps. Preference keys are prefixed with
 * the device serial so each device keeps its own values.
 */
package com.syvovio.aircontrol.smartbox;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aiip.stack.AiipDdfTimeT;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.activitys.ACActivity;
import com.syvovio.aircontrol.box.OperConstanByte;
import com.syvovio.aircontrol.box.SmartBoxUtil;
import com.syvovio.aircontrol.data.center.AcType;
import com.syvovio.aircontrol.widges.ViewScaleUtil;

import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class SmartBoxTimingActivity extends ACActivity{
	/**
	 * Layout-type codes handed to ViewScaleUtil.scaleProcessTextView; scaleView passes only the
	 * linear-layout code.
	 */
	public static final int LAYOUT_PARAMS_TYPE_FRAME_LAYOUT = 2;
	public static final int LAYOUT_PARAMS_TYPE_LINEAR_LAYOUT = 0;
	public static final int LAYOUT_PARAMS_TYPE_RELATIVE_LAYOUT = 1;
	private Context mContext;
	private TextView settimeTv;
	private LinearLayout settimeLY;
	private Button okButton,cancelButton;
	private WheelView hourView,minuteView;
	private ImageView view_disable_image;
	/**
	 * Last radio choice made by the user: 0 for none, 1 for power-on, 2 for power-off, set by the
	 * listeners in initListner.
	 */
	private int timingType =0;
	/**
	 * Device serial used as the prefix of the "boxpoweron"/"boxpoweroff" preference keys that hold
	 * the delay text.
	 */
	private String acsn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initial must run before refreshPage, because refreshPage uses mContext, mDataPool, acsn,
		// view_disable_image and settimeTv, which initial assigns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smartbox_timing_activity);
		initTitleBar();
		initial();
		refreshPage();
		scaleView();
		initListner();
	}
	
	private void initTitleBar (){
		setBackView(findViewById(R.id.ivBack));
		((TextView)findViewById(R.id.title)).setText("定时设置");
	}
	
	private void initial(){
		mContext = this;
		// refreshPage later overwrites many fields of this shared data pool with values from
		// OperConstanByte.
		mDataPool = mApp.mAcOperation.getData();
		acsn = mDataPool.AcSn;
		settimeTv = (TextView)findViewById(R.id.set_time);
		settimeLY = (LinearLayout)findViewById(R.id.set_time_layout);
		settimeLY.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showTimeDialog();
			}
		});
		view_disable_image = (ImageView)findViewById(R.id.view_disable_image);
		// The int form of setAlpha takes 0 to 255, so 192 leaves the overlay about three quarters
		// opaque over the time row.
		view_disable_image.setAlpha(192);
		// Swallows clicks while the time setting is disabled
		view_disable_image.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				
			}
		});
        
		Button setTimeConfirm = (Button)findViewById(R.id.settime_confirm);
		setTimeConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens on confirm unless remote() returns true, and the screen then
				// stays open.
				if(mDataPool.remote()){
					RadioButton timeOn = (RadioButton)findViewById(R.id.timing_on);
					RadioButton timeOff = (RadioButton)findViewById(R.id.timing_off);
					// type becomes 1 for a power-on timer, 2 for power-off, and stays 0 when the
					// "close" option is checked.
					int type = 0;
					if(timeOn.isChecked()){
						type = 1;
					}else if(timeOff.isChecked()){
						type = 2;
					}
					if(type != 0){
						if(type ==1){//ON
							SmartBoxUtil.setPower(0);
						}else if(type == 2){//OFF
							SmartBoxUtil.setPower(1);
						}
						// caculteTime reads the delay from settimeTv's text, so it depends on the
						// label still holding the "H:MM ..." form written by refreshPage, a radio
						// listener or the dialog.
						setTimingType(type);
						caculteTime(type);
						SmartBoxUtil.setXMPP(mDataPool);
						Toast.makeText(mContext, mContext.getResources().getString(R.string.ac_settime_success), Toast.LENGTH_SHORT).show();
						((SmartBoxTimingActivity)mContext).runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								((SmartBoxTimingActivity)mContext).finish();
							}
						});
					}else{
						// Close branch: clears both buffer flags, sends, and zeroes both stored
						// timer statuses so the next refreshPage selects "close".
						setTimingType(0);
						SmartBoxUtil.setXMPP(mDataPool);
						Toast.makeText(mContext, mContext.getResources().getString(R.string.ac_settime_success), Toast.LENGTH_SHORT).show();
						SmartBoxUtil.saveTimeOnStatus("on", 0);
		        		SmartBoxUtil.saveTimeOnStatus("off", 0);
						finish();
					}
				}
			}
		});	
	}
	
	/**
	 * Preselects the wheels from the stored delay of the checked radio; if neither timer radio is
	 * checked, the defaults "0:01" and type 1 are used. For "1:30" the wheels start at hour 1 and
	 * minute 30.
	 */
	protected void showTimeDialog() {
		try {
			RadioButton timeOn = (RadioButton)findViewById(R.id.timing_on);
			RadioButton timeOff = (RadioButton)findViewById(R.id.timing_off);	
			String time ="0:01";
			int type =1;
			if(timeOn.isChecked()){
				type =1;
				time = mContext.getSharedPreferences("timer", 0).getString(acsn+"boxpoweron", "0:01");
			}else if(timeOff.isChecked()){
				type =2;
				time = mContext.getSharedPreferences("timer", 0).getString(acsn+"boxpoweroff", "0:01");
			}
			// An empty stored string opens no dialog at all.
			if(!TextUtils.isEmpty(time)){
				try{
					String []timingStr = time.split(":");
					int hourPref = Integer.parseInt(timingStr[0]) ;
					int minutePref = Integer.parseInt(timingStr[1]) ;
					showDialog(hourPref,minutePref,type);
				}catch(Exception e){
					// On a malformed string the dialog opens at 0:00 with type 1, whichever radio
					// is checked.
					showDialog(0,0,1);
					e.printStackTrace();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void scaleView() {
		RadioButton child_notip = (RadioButton) findViewById(R.id.timing_close) ;
		ViewScaleUtil.scaleProcessTextView(child_notip, LAYOUT_PARAMS_TYPE_LINEAR_LAYOUT) ;

		RadioButton child_sms = (RadioButton) findViewById(R.id.timing_on) ;
		ViewScaleUtil.scaleProcessTextView(child_sms, LAYOUT_PARAMS_TYPE_LINEAR_LAYOUT) ;

		RadioButton child_app = (RadioButton) findViewById(R.id.timing_off) ;
		ViewScaleUtil.scaleProcessTextView(child_app, LAYOUT_PARAMS_TYPE_LINEAR_LAYOUT) ;		
	}
	/**
	 * Builds the mode from the two timer statuses. The power-off check runs second, so if both are
	 * 1 the mode is 2. In mode 0 the label shows the default "0:01".
	 */
	private void refreshPage(){
		int mode =0;
		// Copies the device state into the data pool. The two status helpers below read
		// OperConstanByte directly, not the pool.
		parseKZBOXProperty();
		int power_on = getTimePoerOn();
		int power_off =getTimePoerOff();
		if(power_on ==1){
			mode =1;
		}
		if(power_off ==1){
			mode =2;
		}		
		switch (mode) {
		case 0:
			RadioButton child_notip = (RadioButton) findViewById(R.id.timing_close) ;
			child_notip.setChecked(true);	
			view_disable_image.setVisibility(View.VISIBLE);
			break;
		case 1:
			RadioButton child_app = (RadioButton) findViewById(R.id.timing_on) ;
			child_app.setChecked(true);
			view_disable_image.setVisibility(View.GONE);
			break;
		case 2:
			RadioButton child_sms = (RadioButton) findViewById(R.id.timing_off) ;
			child_sms.setChecked(true);
			view_disable_image.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		String time = "0:01";
		if(mode ==1){
			time = mContext.getSharedPreferences("timer", 0).getString(acsn+"boxpoweron", "0:01");
		}else if(mode ==2){
			time = mContext.getSharedPreferences("timer", 0).getString(acsn+"boxpoweroff", "0:01");
		}
		// caculteTime splits this text on a space and uses only the first token, so the delay must
		// stay before the space.
		settimeTv.setText(time+" 后执行");
	}
	
	/**
	 * Fills each data pool field from the matching OperConstanByte getter and marks the pool
	 * initialized. Both heating fields take the same getElectricity value.
	 */
	public void parseKZBOXProperty() {
		mDataPool.AcPower = OperConstanByte.getPower();
		mDataPool.AcSmart = OperConstanByte.getAutoMode();
		mDataPool.electricalHeating = OperConstanByte.getElectricity();
		mDataPool.electricalHeatingReal = OperConstanByte.getElectricity();
		mDataPool.horizontalWind = OperConstanByte.getWindDiretion("Hor");
		mDataPool.verticalWind = OperConstanByte.getWindDiretion("Ver");
		mDataPool.sleep = OperConstanByte.getSleep();
		mDataPool.temperature = OperConstanByte.getTemp(mDataPool);
		mDataPool.windSpeed = OperConstanByte.getSpeed();
		mDataPool.initialized = true;
		mDataPool.airfresh = OperConstanByte.getAirClean();

		mDataPool.timingOn = OperConstanByte.getTimeOnStatus("on");
		Log.d("boxtimer","AnalyzeDeviceAllStatu AcDataEngine.timingOn:"+mDataPool.timingOn);
		mDataPool.timingOff = OperConstanByte.getTimeOnStatus("off");
		Log.d("boxtimer","AnalyzeDeviceAllStatu AcDataEngine.timingOff:"+mDataPool.timingOff);
	}
	/**
	 * If the stored status is 1, rebuilds the fire moment from the "powerondate" and "poweron"
	 * preferences. If that moment is already past, it resets the status to 0 and saves it. The
	 * ":59" seconds keeps a timer for 14:05 active until 14:05:59. If parsing throws, the status
	 * is returned as read.
	 */
	private int getTimePoerOn(){
		int timingPowerOn = OperConstanByte.getTimeOnStatus("on");
		if(timingPowerOn ==1){
			try{
				String powerOnTime = mContext.getSharedPreferences("timer", 0).getString(mDataPool.AcSn+"poweron", "00:00");
				String powerOnDate = mContext.getSharedPreferences("timer", 0).getString(mDataPool.AcSn+"powerondate", "00:00");
				Date setDate = Util.formatTime2Date(powerOnDate+" "+powerOnTime+":59");
		    	Date now =new Date();
		    	// The stored timer has already expired
		    	if(setDate.before(now)){
		    		timingPowerOn =0;
		    		SmartBoxUtil.saveTimeOnStatus("on", timingPowerOn);
		    	}
			}catch(Exception e){
				e.printStackTrace();
			}
		
		}
		return timingPowerOn;
	}
	/**
	 * Same expiry check as getTimePoerOn, using the "poweroffdate" and "poweroff" keys and the
	 * "off" status.
	 */
	private int getTimePoerOff(){
		int timingPowerOff = OperConstanByte.getTimeOnStatus("off");
		if(timingPowerOff ==1){
			try{
				String powerOffTime = mContext.getSharedPreferences("timer", 0).getString(mDataPool.AcSn+"poweroff", "00:00");
				String powerOffDate = mContext.getSharedPreferences("timer", 0).getString(mDataPool.AcSn+"poweroffdate", "00:00");
				Date setDate = Util.formatTime2Date(powerOffDate+" "+powerOffTime+":59");
				Date now =new Date();
				// The stored timer has already expired
				if(setDate.before(now)){
		    		timingPowerOff =0;
		    		SmartBoxUtil.saveTimeOnStatus("off", timingPowerOff);
		    	}				
			}catch(Exception e){
				e.printStackTrace();
			}
		
		}
		return timingPowerOff;
	}
	
	/**
	 * Each listener acts only when its button ends up checked. The on and off listeners reload
	 * that timer's stored delay into the label, so the label always matches the selected kind.
	 */
	private void initListner(){
		RadioButton timing_close = (RadioButton)findViewById(R.id.timing_close);
		RadioButton timing_on = (RadioButton)findViewById(R.id.timing_on);
		RadioButton timing_off = (RadioButton)findViewById(R.id.timing_off);
		timing_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RadioButton button = (RadioButton)v;	
				if(button.isChecked()){
					timingType = 0;
					view_disable_image.setVisibility(View.VISIBLE);
				}
			}
		});
		timing_on.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RadioButton button = (RadioButton)v;	
				if(button.isChecked()){
					timingType =1;
					view_disable_image.setVisibility(View.GONE);
					String time = mContext.getSharedPreferences("timer", 0).getString(acsn+"boxpoweron", "0:01");
					settimeTv.setText(time+" 后执行");
				}
			}
		});
		timing_off.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RadioButton button = (RadioButton)v;	
				if(button.isChecked()){
					timingType =2;
					view_disable_image.setVisibility(View.GONE);
					String time = mContext.getSharedPreferences("timer", 0).getString(acsn+"boxpoweroff", "0:01");
					settimeTv.setText(time+" 后执行");
				}
			}
		});		
	}
	
	/**
	 * Maps the type to the two buffer flags, with at most one of them set to 1. Values other than
	 * 0, 1 and 2 change neither flag.
	 */
	private void setTimingType(int timingType){
		switch(timingType){
		case 0://关闭
			mApp.mAcOperation.setPowerOnBuffer(0);
			mApp.mAcOperation.setPowerOffBuffer(0);
			break;
		case 1://开启定时
			mApp.mAcOperation.setPowerOnBuffer(1);
			mApp.mAcOperation.setPowerOffBuffer(0);
			break;
		case 2://关闭定时
			mApp.mAcOperation.setPowerOnBuffer(0);
			mApp.mAcOperation.setPowerOffBuffer(1);
			break;
		}
	}
	
	/**
	 * Each call creates a new dialog and reassigns the hourView and minuteView fields, which
	 * ButtonClickListener reads when OK is pressed.
	 */
	private void showDialog(int hourPref,int minutePref ,int type ){
		Dialog dialog =new Dialog(mContext,R.style.my_dialog_theme);
		dialog.setContentView(R.layout.smartbox_time_set_power_on);
		dialog.show();
		String[] setTimes = { "30 min", "1 h", "1.5 h", "2 h", "2.5 h", "3 h", "3.5 h", "4 h",
				"4.5 h", "5 h", "6 h", "7 h", "8 h", "9 h", "10 h", "11 h", "12 h" };
		hourView = (WheelView)dialog.findViewById(R.id.hour);
		minuteView = (WheelView)dialog.findViewById(R.id.minute);
		okButton =(Button)dialog.findViewById(R.id.ok);
		cancelButton =(Button)dialog.findViewById(R.id.cancel);
		
		hourView.setViewAdapter(new NumericWheelAdapter(mContext, 0, 23));
		// Both adapters start at 0, so the item index equals the value: a stored "2:05" selects
		// items 2 and 5.
		hourView.setCurrentItem(hourPref);
		hourView.setVisibleItems(3);
		hourView.setCyclic(true);
		
		minuteView.setVisibleItems(3);
		minuteView.setViewAdapter(new NumericWheelAdapter(mContext, 0, 59, "%02d"));
		minuteView.setCurrentItem(minutePref);
		minuteView.setCyclic(true);	
		ButtonClickListener listener = new ButtonClickListener(dialog,type,setTimes);
		okButton.setOnClickListener(listener);
		cancelButton.setOnClickListener(listener);	
	}
	
	/**
	 * Returns the index of the last entry whose text before the space equals timeHour, or 0 if
	 * none does. For example, "1.5" matches "1.5 h" at index 2.
	 */
	private int getSetTimeIndex(String[] settimes,String timeHour){
		int index = 0;
		int i =0;
		for(String str:settimes){
			try{
				String currentTime = str.split(" ")[0];
				if(timeHour.equals(currentTime)){
					index = i;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			++i;
		}
		return index;
	}
	
	/**
	 * Converts a label such as "1.5 h" to minutes: 1.5 * 60 = 90. "30" gives 30, and text that is
	 * not a number leaves the default of 30.
	 */
	public int getDelayMinute(String timeHour){
		int minute=30;
		try{
			String hourStr = timeHour.split(" ")[0];
			if(hourStr.equals("30")){
				minute = 30;
			}else{
				minute = (int) (Float.parseFloat(hourStr)*60);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return minute;
	}
	
	/**
	 * Parses the label's "H:MM" delay, rewrites the label with a zero-padded minute, and adds the
	 * delay to the current time. It then sends the resulting clock time to the device and stores
	 * the fire time and the delay under the serial-prefixed keys.
	 */
	private void caculteTime(int type){
		String timeStr =  settimeTv.getText().toString().trim();

		if(!TextUtils.isEmpty(timeStr)){
			String settime = timeStr.split(" ")[0];
			// Wheel values fit in a byte: hours 0 to 23 and minutes 0 to 59.
			byte hourDelay =(byte) Integer.parseInt(settime.substring(0, settime.indexOf(":")));
			byte minuteDelay =(byte) Integer.parseInt(settime.substring(settime.indexOf(":")+1));

			Calendar calendar =Calendar.getInstance();
			int hourNow=calendar.get(Calendar.HOUR_OF_DAY);
			int minNow=calendar.get(Calendar.MINUTE);
			int secondNow =calendar.get(Calendar.SECOND);
			String timeHour="";
			// Pads single-digit minutes, so a delay of 1 h 5 min reads "1:05".
			if(minuteDelay >=0 && minuteDelay <10){
				timeHour = hourDelay+":"+"0"+minuteDelay;
			}else{
				timeHour = hourDelay+":"+minuteDelay;
			}
			settimeTv.setText(timeHour+" 后执行");
			
			int delayMin = getDelayMinute(hourDelay,minuteDelay);
			
			// Calendar is lenient by default, so overflow rolls into hours and days. At 23:50:55
			// with a 0:20 delay, minute 70 and second 65 become 00:11:05 the next day.
			calendar.set(Calendar.MINUTE, minNow+delayMin);
			
			calendar.set(Calendar.SECOND, secondNow+10);
			
			byte hour = (byte)calendar.get(Calendar.HOUR_OF_DAY);
			byte minute = (byte)calendar.get(Calendar.MINUTE);
			AiipDdfTimeT time = new AiipDdfTimeT (hour,minute); 
			
			String timePower="";
			if(minute >=0 && minute <10){
				timePower = hour+":"+"0"+minute;
			}else{
				timePower = hour+":"+minute;
			}	
			String sn = mDataPool.AcSn;
			if(type ==1){
			    UtilLog.d("boxtimer", "timePowerOff:"+timePower);
                mApp.mAcOperation.setTimingPowerOn(time, 1);

				if (mDataPool.isKzBox()) {
					// Stores the date of the computed fire time, which may be the next day, so
					// getTimePoerOn can compare the full date and time with now.
					mContext.getSharedPreferences("timer", 0).edit().putString(sn + "powerondate", Util.getNowDateString(calendar.getTime())).commit();
				}
				mContext.getSharedPreferences("timer", 0).edit().putString(sn+"poweron" , timePower).commit();
				// "poweron" holds the absolute clock time of the fire moment, while "boxpoweron"
				// holds the delay text that the label and dialog show.
				mContext.getSharedPreferences("timer", 0).edit().putString(sn+"boxpoweron" , timeHour).commit();
			}else if(type ==2){
				UtilLog.d("boxtimer", "timePowerOn:"+timePower);
				mApp.mAcOperation.setTimingPowerOff(time, 1);
				if (mDataPool.AcCurrentType == AcType.KZ_BOX) {
					mContext.getSharedPreferences("timer", 0).edit().putString(sn + "poweroffdate", Util.getNowDateString(calendar.getTime())).commit();
				}
				mContext.getSharedPreferences("timer", 0).edit().putString(sn+"poweroff" , timePower).commit();
				mContext.getSharedPreferences("timer", 0).edit().putString(sn+"boxpoweroff" , timeHour).commit();
			}
		}	
	}
	
	/**
	 * Total delay in minutes, e.g. 1 h 30 min gives 1 * 60 + 30 = 90.
	 */
	private int getDelayMinute(byte hour, byte minute) {
		int scale = 60;
		return hour * scale + minute;
	}
	
	
	/**
	 * Handles the dialog's OK and Cancel buttons. OK only updates the label, and nothing reaches
	 * the device until the screen's confirm button is pressed.
	 */
	class ButtonClickListener implements View.OnClickListener{
		Dialog dialog;
		int type;
		private String[] setTimes;
		public ButtonClickListener(Dialog dialog,int type,String[] setTimes){
			this.dialog =dialog;
			this.type =type;
			this.setTimes=setTimes;
		}
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.ok:
				// The dialog is dismissed before validation, so a rejected 0:00 still closes it
				// and the user must reopen it.
				dialog.dismiss();
				
				byte hourDelay =(byte)hourView.getCurrentItem();
				byte minuteDelay =(byte)minuteView.getCurrentItem();
				// A zero delay shows an error toast and leaves the label unchanged.
				if(hourDelay == 0 && minuteDelay==0){
					Toast.makeText(mContext, getResources().getString(R.string.timing_delay_setting_time_err), Toast.LENGTH_SHORT).show();
					return;
					
				}
				
				Calendar calendar =Calendar.getInstance();
				int hourNow=calendar.get(Calendar.HOUR_OF_DAY);
				int minNow=calendar.get(Calendar.MINUTE);
				int secondNow =calendar.get(Calendar.SECOND);
				String timeHour="";
				if(minuteDelay >=0 && minuteDelay <10){
					timeHour = hourDelay+":"+"0"+minuteDelay;
				}else{
					timeHour = hourDelay+":"+minuteDelay;
				}
				settimeTv.setText(timeHour+" 后执行");
	

				break;
			case R.id.cancel:
				dialog.dismiss();
				break;
	
			default:
				break;
			}
		}
		
		/**
		 * Same hours * 60 + minutes formula as the outer helper.
		 */
		private int getDelayMinute(byte hour, byte minute) {
			int scale = 60;
			return hour * scale + minute;
		}
				
	}
	
	/**
	 * Wheel adapter that gives the item whose index equals the value passed to the constructor a
	 * different text color and a sans-serif typeface.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		 // Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;
	
		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			
			this.currentValue = current;
		}
	
		  @Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// currentItem is set by getItem just before it delegates to the superclass, and this
			// comparison uses it.
			if (currentItem == currentValue) {
				view.setTextColor(0xFFFEAC01);
			} else {
				view.setTextColor(0xFF101010);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}
		  
		  @Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Records the index before delegating, so any configureTextView call made during the
			// superclass's getItem sees the item being built.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
	
	
	
}
