/*
 * Lets the user pick a reminder type and a daily start–end time window for child protection. The
 * stored window and type come from `mApp.mAcOperation.getData()` and are shown when the activity
 * opens. Choosing a radio button saves the type to preferences and sends it through
 * `mAcOperation`. Tapping a time opens a wheel dialog seeded from the current start or end string.
 * Its OK button runs `childConfirm`, which validates the window and saves and sends it only when
 * start is before end.
 */
package com.syvovio.aircontrol.activitys;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.tools.Logger;
import com.syvovio.aircontrol.tools.PreferencesService;
import com.syvovio.aircontrol.widges.CheckButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 儿童监护设置
 */
public class ACChildProtectionActivity extends ACActivity implements View.OnClickListener {

	/**
	 * Set true while `initViews` checks the stored reminder button, so the change listener skips
	 * writing that same value back to preferences and the device.
	 */
	private boolean mUpdateData = false;
	private TextView mChildProtectStarting, mChildProtectEnding;
	private RadioGroup mGroup;
	/**
	 * Created on the first click in `onClick` and kept for the activity's life; holds the start
	 * and end strings, which end is being edited, and the hour/minute the wheels last reported.
	 */
	private ChildViewsAndProperties childProtect;
	/**
	 * Reused holder whose view references are replaced every time `showChildTimeDialog` builds a
	 * dialog; `childConfirm` and the cancel branch act on whichever dialog was built last.
	 */
	private ChildTimeDialog childProtectDialog;
	/**
	 * Dismisses the dialog it is attached to, then closes this activity.
	 */
	private DialogInterface.OnClickListener mOnDialogRightClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_child_protection);
		initTitleBar();
		initViews();
		initListeners();
	}
	
	private void initTitleBar(){
		findViewById(R.id.ivBack).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("儿童监护");
	}
	
	private void initViews(){
		mChildProtectStarting = (TextView) findViewById(R.id.starting_setting);
		mChildProtectEnding = (TextView) findViewById(R.id.ending_setting);
		mGroup = (RadioGroup) findViewById(R.id.child_protection_remind);
		mDataPool = mApp.mAcOperation.getData();
		mUpdateData = true;
		// Maps the stored type to a button: 0 no reminder, 1 app, 2 message; any other value
		// checks nothing here.
		switch (mDataPool.childProtectNoteType) {
		case 0:
			mGroup.check(R.id.child_no_remind);
			break;
			
		case 1:
			mGroup.check(R.id.child_app_remind);
			break;
			
		case 2:
			mGroup.check(R.id.child_msg_remind);
			break;
		}
		mUpdateData = false;
		// A stored window such as "16:00-18:00" splits into two parts shown as start and end; any
		// other shape leaves both texts as laid out.
		String[] childTimes = mDataPool.childProjectTime.split("-");
		if (childTimes.length == 2) {
			mChildProtectStarting.setText(childTimes[0]);
			mChildProtectEnding.setText(childTimes[1]);
		}
	}
	
	private void initListeners() {
		mChildProtectStarting.setOnClickListener(this);
		mChildProtectEnding.setOnClickListener(this);
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Outside remote mode the choice is refused and the group forced back to no
				// reminder; that `check` call can fire this listener again.
				if (!mApp.mAcOperation.getData().remote()) {
					Toast.makeText(ACChildProtectionActivity.this, "非远程模式下选择无效", Toast.LENGTH_SHORT).show();
					mGroup.check(R.id.child_no_remind);
				} else if (!mUpdateData) {
					// Same button-to-type mapping as `initViews`; the new type is saved under
					// "childProtectNoteType" and then sent to the device.
					switch (checkedId) {
					case R.id.child_no_remind:
						mDataPool.childProtectNoteType = 0;
						break;
						
					case R.id.child_msg_remind:
						mDataPool.childProtectNoteType = 2;
						break;
						
					case R.id.child_app_remind:
						mDataPool.childProtectNoteType = 1;
						break;
					}
					
					PreferencesService.setInt("childProtectNoteType", mDataPool.childProtectNoteType);
					mApp.mAcOperation.setChildProtectNoteType(mDataPool.childProtectNoteType);
				}
			}
		});
	}
	
	 public void onClick(View v) {
		 // Because of this lazy creation, the field initializers of `ChildViewsAndProperties` read
		 // the start and end texts as they stand at the first click.
		 if(childProtect == null){
			 childProtect = new ChildViewsAndProperties();
		 }
		 switch(v.getId()){
		       case R.id.ok:
		    	  childConfirm();
		    	  break;
		    	  
		      // Resets `type` but keeps any hour/minute scrolled; the next dialog reloads them
		      // from the stored string.
		      case R.id.cancel:
		    	  childProtectDialog.dialog.dismiss();
		    	  childProtect.type = 0;
		    	  break;
		    	  
		      // `type` records which end of the window the dialog edits; `childConfirm` reads it
		      // back through `updateScrollValue`.
		      case R.id.starting_setting:
		    	  childProtect.type = 0;
		    	  showChildTimeDialog(childProtect.type, "开始时间");
		    	  break;
		    	  
		      case R.id.ending_setting:
		    	  childProtect.type = 1;
		    	  showChildTimeDialog(childProtect.type, "结束时间");
		    	    
		    	  break;
	
		      case R.id.ivBack:
		    	  finish();
		    	  break;
		 }	 
	 }
	 
	 
	/**
	 * Writes the wheel time into `start_time` or `end_time`, then accepts the window only if start
	 * is strictly before end. For example, 16:00 and 18:00 give "16:00-18:00", which is sent,
	 * saved under "ChildProtect" and copied into `mDataPool`, while 18:00 and 18:00 are rejected.
	 * On rejection the edited value stays in `childProtect`, so the next dialog opens with it.
	 */
	private void childConfirm() {
		updateScrollValue(childProtect.type); 
		 try {
			 SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
			 Date date1 = dateFormat.parse(childProtect.start_time);
			 Date date2 = dateFormat.parse(childProtect.end_time);
			 Log.i("acdebug", "ACChildProtectionActivity childConfirm date1=" + date1+";date2="+date2);
			 if (date1.before(date2)) {
				// The parentheses make each text seven characters long, which the length check in
				// `ChildViewsAndProperties` treats as unusable and replaces with the defaults.
				mChildProtectStarting.setText("(" + childProtect.start_time + ")");
				mChildProtectEnding.setText("("+ childProtect.end_time +")");
				mApp.mAcOperation.setChildProjectTime("" +childProtect.start_time + "-" + childProtect.end_time);
				PreferencesService.setString("ChildProtect","" +childProtect.start_time + "-" + childProtect.end_time);
				childProtect.type = 0;
				mDataPool.childProjectTime = "" + childProtect.start_time + "-" + childProtect.end_time;
				Log.i("acdebug","ACChildProtectionActivity childConfirm mDataPool.childProjectTime="+ mDataPool.childProjectTime);
			} else {
				Toast.makeText(this,
						getString(R.string.end_time_earlier_than_start_time), 0)
						.show();
			}
		} catch (ParseException e) {
			Toast.makeText(this, getString(R.string.child_project_error), 0)
					.show();
			e.printStackTrace();
		} finally {
			// Runs on success, rejection and parse failure alike, so the picker closes after every
			// OK.
			if (childProtectDialog.dialog.isShowing()) {
				childProtectDialog.dialog.dismiss();
			}
		}

	}
	
	   /**
	    * The wheel adapters start at 0, so the index equals the hour or minute. `hour` and
	    * `minute` are synced too, so confirming without scrolling keeps the shown time. A
	    * non-numeric part makes `parseInt` throw `NumberFormatException`.
	    */
	   private void initStartTimeWheel(String timePower, WheelView hourWheel, WheelView minuteWheel) {
		   String [] temTimes = timePower.split(":");
		   Logger.d("ACChildProtectionActivity initStartTimeWheel time:"+timePower);
		   if ( temTimes!= null && temTimes.length == 2) {
				hourWheel.setCurrentItem(Integer.parseInt(temTimes[0]));
				minuteWheel.setCurrentItem(Integer.parseInt(temTimes[1]));
				childProtect.minute = Integer.parseInt(temTimes[1]);
				childProtect.hour = Integer.parseInt(temTimes[0]);
		   }
	    }
	   
	   /**
	    * 构造时间字符串,格式HH:mm
	    */
	   private String construcFromWheel(int hour,int minute){
		   // Pads single digits with a leading zero: hour 7 and minute 5 give "07:05", 16 and 0
		   // give "16:00". Negative values are appended unpadded.
		   StringBuffer timePower = new StringBuffer();
		   if (hour >=0 && hour <10) {
			   timePower.append("0").append(hour).append(":");
		   }else {
			   timePower.append(hour).append(":");
		   }
		   if(minute >=0 && minute <10) {
			   timePower.append("0").append(minute);
		   }else {
			   timePower.append(minute);
		   }
		   return timePower.toString();
	   } 
	   
	   /**
	    * `type` 0 writes `start_time`, 1 writes `end_time`, and the preview text follows; other
	    * values change nothing.
	    */
	   private void updateScrollValue(int type){
		   if (type == 0){
			   childProtect.start_time = construcFromWheel(childProtect.hour, childProtect.minute);
			   childProtectDialog.child_timer.setText(childProtect.start_time);
		   }else if(type == 1){
			   childProtect.end_time = construcFromWheel(childProtect.hour, childProtect.minute);
			   childProtectDialog.child_timer.setText(childProtect.end_time);
		   }
	   }
	   
	   private  class ChildViewsAndProperties {
		  private CheckButton switcher_child;
		  private ImageView set_child_time;
		  /**
		   * Empty text, or text longer than five characters such as "(16:00)" after a confirm,
		   * falls back to "16:00"; the end time falls back to "18:00" the same way.
		   */
		  private String start_time = TextUtils.isEmpty(mChildProtectStarting.getText().toString()) || 
				  ((!TextUtils.isEmpty(mChildProtectStarting.getText().toString())) && mChildProtectStarting.getText().toString().length() > 5) ?
				   "16:00" : mChildProtectStarting.getText().toString();
		  private String end_time =  TextUtils.isEmpty(mChildProtectEnding.getText().toString()) || 
				   ( (!TextUtils.isEmpty(mChildProtectEnding.getText().toString())) && mChildProtectEnding.getText().toString().length() > 5) ?
				   "18:00":  mChildProtectEnding.getText().toString();
		  private int type = 0;
		  private int minute = 0;
		  /**
		   * 16:00 matches the start fallback; `initStartTimeWheel` overwrites both fields when a
		   * dialog opens.
		   */
		  private int hour = 16;
	   }
	   
	   private  class ChildTimeDialog{	   
		  private Dialog dialog;
		  private WheelView hourView;
		  private WheelView minuteView;
		  private Button cancelButton;
		  private Button okButton;
		  private TextView childDesc;
		  private TextView child_timer;
	  }
	   
	   private   void showChildTimeDialog(int type,String content) {
	   	   // A new `Dialog` is built and shown on every call, while the `ChildTimeDialog` holder
	   	   // is reused.
	   	   Dialog childProtectTimer = new Dialog(this,R.style.my_dialog_theme);
		   childProtectTimer.setContentView(R.layout.ac_child_protect_timer);
		   childProtectTimer.show();
	       if(childProtectDialog == null){
	    	   childProtectDialog = new ChildTimeDialog();
		   }
	       childProtectDialog.dialog = childProtectTimer;
		   childProtectDialog.hourView = (WheelView) childProtectTimer.findViewById(R.id.hour);
		   childProtectDialog.minuteView = (WheelView) childProtectTimer.findViewById(R.id.minute);
		   childProtectDialog.cancelButton = (Button) childProtectTimer.findViewById(R.id.cancel);
		   childProtectDialog.okButton = (Button) childProtectTimer.findViewById(R.id.ok);
		   childProtectDialog.childDesc = (TextView) childProtectTimer.findViewById(R.id.child_desc);
		   childProtectDialog.child_timer = (TextView) childProtectTimer.findViewById(R.id.child_timer);
		   
		   childProtectDialog.childDesc.setText(content);
		   
	       // Hours run 0–23 and minutes 0–59 with two-digit labels; both wheels are cyclic, so
	       // scrolling past either end wraps around.
	       childProtectDialog.hourView.setViewAdapter(new NumericWheelAdapter(this, 0, 23));
		   childProtectDialog.hourView.setVisibleItems(3);
		   childProtectDialog.hourView.setCyclic(true);
		   
		   childProtectDialog.minuteView.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
		   childProtectDialog.minuteView.setCyclic(true);
	 
		   // The ok and cancel ids route to this activity's `onClick` through its `R.id.ok` and
		   // `R.id.cancel` cases.
		   childProtectDialog.cancelButton.setOnClickListener(this);
		   childProtectDialog.okButton.setOnClickListener(this);
		   	   
		   // When scrolling stops, the wheel index becomes the minute and the preview is rebuilt
		   // from the current hour and minute; the hour listener below does the same for the hour.
		   childProtectDialog.minuteView.addScrollingListener(new OnWheelScrollListener(){
				@Override
				public void onScrollingFinished(WheelView arg0) {
						   childProtect.minute  = arg0.getCurrentItem();
						   childProtectDialog.child_timer.setText(construcFromWheel(childProtect.hour, childProtect.minute));
				}

				@Override
				public void onScrollingStarted(WheelView arg0) {	
				}	   
		   });
		   childProtectDialog.hourView.addScrollingListener(new OnWheelScrollListener() {
					@Override
					public void onScrollingFinished(WheelView arg0) {
						childProtect.hour =  arg0.getCurrentItem();
						childProtectDialog.child_timer.setText(construcFromWheel(childProtect.hour, childProtect.minute));

					}

			@Override
			public void onScrollingStarted(WheelView arg0) {
			}
		   });
		   
		   // `type` 0 loads the start time into the preview and wheels; any other value loads the
		   // end time.
		   if(type == 0){
			   childProtectDialog.child_timer.setText(childProtect.start_time);
			   initStartTimeWheel(childProtect.start_time, childProtectDialog.hourView, childProtectDialog.minuteView);
		   }else{
			   childProtectDialog.child_timer.setText(childProtect.end_time);
			   initStartTimeWheel(childProtect.end_time, childProtectDialog.hourView, childProtectDialog.minuteView);
		   }
	   } 
}
