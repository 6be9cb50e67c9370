/*
 * Renders the smart-control panel of the air-conditioner screen and links its toggles to commands
 * on mApp.mAcOperation. updateData stores the given ACDataPool and raises mUpdateData. It also
 * switches every SmartCheckBox to setStateChange(true) while updateOneKeySmart sets checked and
 * enabled states per model, then restores both. A tap goes through mClickListener, which either
 * opens another activity or shows a waiting dialog and sends a command for the inverse of the
 * box's current status. That command runs on a new thread that sleeps a fixed time and then asks
 * mAcOperation to refresh the smart state.
 */
package com.syvovio.aircontrol.widges;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.activitys.ACActivity;
import com.syvovio.aircontrol.activitys.ACAirFreshActivity;
import com.syvovio.aircontrol.activitys.ACDynamicRegion;
import com.syvovio.aircontrol.activitys.ACDynamicRegionHelper;
import com.syvovio.aircontrol.data.center.AcType;
import com.syvovio.aircontrol.list.ACDataPool;
import com.syvovio.aircontrol.tools.Logger;
import com.syvovio.aircontrol.tools.PreferencesService;

/**智能操控模块视图*/
public class ACSmartViewNew extends LinearLayout{
	
	/**
	 * Application object cast from the context's application context; every command and every
	 * device-type check on the click path goes through its mAcOperation.
	 */
	private ChiqAcApplication mApp;
	/**
	 * Null until the first non-null updateData call; updateOneKeySmart dereferences it, so that
	 * method must only be reached through updateData, which assigns it first.
	 */
	private ACDataPool mDataPool;
	private SmartCheckBox mAutoShutdown,mBtnReverse,mBtnFollow,mSleep,
	mChildProtect,mFamilyMeeting,mDynamicArea;
	private RelativeLayout mAirClean; //空气清新
	private boolean mUpdateData = false; //mUpdateData	标志状态是否为APP本地手动修改，还是AC上报数据改变
	private Context mContext;
	
	/**
	 * Stays null unless the hosting context is an ACActivity; click paths that call
	 * showWaitingDialog depend on it being set.
	 */
	private ACActivity mAcActivity;
	public ACSmartViewNew(Context context) {
		super(context);
		init();
		if (context instanceof ACActivity) {
			mAcActivity = (ACActivity) context;
		}
	}
	public ACSmartViewNew(Context context, AttributeSet attrs) {
		super(context,attrs);
		init();
		if (context instanceof ACActivity) {
			mAcActivity = (ACActivity) context;
		}
	}
	/**
	 * Runs from both constructors before mAcActivity is assigned, inflating the layout into this
	 * view so the findViewById lookups resolve against its own children. Each box starts with
	 * setStateChange(false), the same state updateData returns them to after every refresh.
	 */
	private void init(){
		this.mApp = (ChiqAcApplication) getContext().getApplicationContext();
		LayoutInflater.from(getContext()).inflate(R.layout.ac_smart_item_new, this);
		mBtnFollow = (SmartCheckBox) findViewById(R.id.btnFollow);
		mBtnReverse = (SmartCheckBox) findViewById(R.id.btnReverse);
		mAirClean = (RelativeLayout) findViewById(R.id.swClean);
		mSleep = (SmartCheckBox) findViewById(R.id.swSleep);
		mAutoShutdown = (SmartCheckBox) findViewById(R.id.swAutoShutdown);
		mDynamicArea = (SmartCheckBox) findViewById(R.id.btnDynamic);
		mChildProtect = (SmartCheckBox) findViewById(R.id.btnBaby);
		mFamilyMeeting = (SmartCheckBox) findViewById(R.id.btnFamily);
		
		//注册点击事件监听
		mAirClean.setOnClickListener(mClickListener);
		mDynamicArea.setOnClickListener(mClickListener);
		mBtnFollow.setOnClickListener(mClickListener);
		mBtnReverse.setOnClickListener(mClickListener);
		mDynamicArea.setOnClickListener(mClickListener);
		mChildProtect.setOnClickListener(mClickListener);
		mFamilyMeeting.setOnClickListener(mClickListener);
		mSleep.setOnClickListener(mClickListener);
		mAutoShutdown.setOnClickListener(mClickListener);
		mDynamicArea.setStateChange(false);
		mChildProtect.setStateChange(false);
		mBtnReverse.setStateChange(false);
		mFamilyMeeting.setStateChange(false);
		mBtnFollow.setStateChange(false);
		mAutoShutdown.setStateChange(false);
		mSleep.setStateChange(false);
	}
	
	/**
	 * Maps the pool's numeric flags to box states, treating any value above zero as on; the calls
	 * to enable, check or clear depend on the model reported by mDataPool.
	 */
	private void updateOneKeySmart() {    //按键初始化按钮选中状态
		Log.i("PH---", "mDataPool.windForHumanButton=:  " + mDataPool.windForHumanButton
				+ "mDataPool.windForHuman =: " + mDataPool.windForHuman
				+ "  mData.mChildProtect=: "
				+ mDataPool.childProtect + "   mDataPool.familyMeeting=: " + mDataPool.familyMeeting);

		// Only these four models get the one-key smart buttons enabled; every other model falls to
		// the else branch at the end.
		if(mDataPool.isQ1d() || mDataPool.isQ1vGua() || mDataPool.isQ1vGui() || mDataPool.isQ1L()){
			//新一级页面按键可操作性判定
			mDynamicArea.setEnabled(true);
			mChildProtect.setEnabled(true);
			mFamilyMeeting.setEnabled(true);
			mBtnFollow.setEnabled(true);
			mBtnReverse.setEnabled(true);
			//新一级页面按键状态切换
			if(mDataPool.dynamicArea > 0){
				mDynamicArea.setChecked(true);
			}else{
				mDynamicArea.setChecked(false);
			}
			// Family meeting, sleep and auto-shutdown are shown on only for a positive flag on a
			// model other than Q1L, so a Q1L always displays them unchecked even if the pool
			// reports them on.
			if(mDataPool.familyMeeting > 0 && mDataPool.AcCurrentType != AcType.Q1L){
				mFamilyMeeting.setChecked(true);
			}else{
				mFamilyMeeting.setChecked(false);
			}
			if(mDataPool.sleepForLight > 0 && mDataPool.AcCurrentType != AcType.Q1L){
				mSleep.setChecked(true);
			}else{
				mSleep.setChecked(false);
			}
			if(mDataPool.nobodyPowerOff > 0 && mDataPool.AcCurrentType != AcType.Q1L){
				mAutoShutdown.setChecked(true);
			}else{
				mAutoShutdown.setChecked(false);
			}
			// The follow/reverse pair is driven by two fields: windForHuman must be positive
			// before windForHumanButton is read. For example, windForHuman=1 with
			// windForHumanButton=2 checks reverse and clears follow, while windForHuman=0 clears
			// both whatever the button value.
			if(mDataPool.windForHuman > 0){
				//mDataPool.windForHumanButton == 1  ==== 跟随  mDataPool.windForHumanButton == 2  ==== 躲避
				if(mDataPool.windForHumanButton == 1){
					mBtnFollow.setChecked(true);
					mBtnReverse.setChecked(false);
				}else if(mDataPool.windForHumanButton == 2){
					mBtnFollow.setChecked(false);
					mBtnReverse.setChecked(true);
				}else{
					mBtnFollow.setChecked(false);
					mBtnReverse.setChecked(false);
				}

			}else{
				mBtnFollow.setChecked(false);
				mBtnReverse.setChecked(false);
			}
			// Child protection is shown checked only on the Q1V wall model, matching the click
			// path, which refuses the command on other models.
			if(mDataPool.childProtect > 0 && mDataPool.AcCurrentType == AcType.Q1V_gua){
				mChildProtect.setChecked(true);
			}else{
				mChildProtect.setChecked(false);
			}
		}else{   //其他机型无此功能
			// Unsupported models get dynamic area, child protection, family, follow and reverse
			// cleared, and family, follow and reverse disabled; sleep and auto-shutdown are not
			// touched in this branch.
			mDynamicArea.clearChecked();
			mChildProtect.setChecked(false);
			mFamilyMeeting.setEnabled(false);
			mFamilyMeeting.setChecked(false);
			mBtnFollow.setChecked(false);
			mBtnFollow.setEnabled(false);
			mBtnReverse.setChecked(false);
			mBtnReverse.setEnabled(false);
		}
	}
	/**
	 * Single handler for all the panel's clickable views, dispatched by view id; it runs on the UI
	 * thread, so blocking work is moved onto new threads.
	 */
	private OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v){
			switch (v.getId()) {
			// The air-clean row only navigates; Q1L is rejected with a toast instead of opening
			// the activity.
			case R.id.swClean:
				//跳转至空清模式
				if(mApp.mAcOperation.getDeviceType() == AcType.Q1L){
					Toast.makeText(mApp.getApplicationContext(), "该机型不支持该功能", Toast.LENGTH_SHORT).show();
				}else{
					getContext().startActivity(new Intent(getContext(),  ACAirFreshActivity.class));
				}
				break;
			case R.id.swSleep:
				// The target state is the inverse of the box's current status. For example, a box
				// reporting true gives isChecked0=false and value0=0, so setSleepForLight(0) is
				// sent.
				boolean isChecked0 = ((SmartCheckBox) v).getCheckedStatus();
				isChecked0 = !isChecked0;
				final int value0 = isChecked0?1:0;
				if(mApp.mAcOperation.getDeviceType() == AcType.Q1L){
					mSleep.setChecked(false);
					Toast.makeText(mApp.getApplicationContext(), "该机型不支持该功能", Toast.LENGTH_SHORT).show();
				}else {
					Logger.d("THH","ACSMartView onCheckedChanged swSleep value---->"+value0);

					mAcActivity.showWaitingDialog(R.string.order_setting, R.string.order_setting_timeout);
					// Sends the command off the UI thread, waits 2000 ms, then calls
					// updateSmartSelectState so the displayed state comes back through a later
					// refresh rather than from the tap.
					new Thread(new Runnable() {

						@Override
						public void run() {
							mApp.mAcOperation.setSleepForLight(value0);
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {

								e.printStackTrace();
							}
							mApp.mAcOperation.updateSmartSelectState();
						}
					}).start();
				}
				break;
			case R.id.btnFollow:
				// The waiting dialog is shown before the target state is computed and before the
				// worker starts; follow and reverse both write the same windForHuman setting.
				mAcActivity.showWaitingDialog(R.string.order_setting, R.string.order_setting_timeout);
				boolean isChecked4 = ((SmartCheckBox) v).getCheckedStatus();
				isChecked4 = !isChecked4;
				final boolean value4 = (isChecked4);
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (value4){
							Log.d("mw","ACSmartView btnFollow isChecked.......");
							// mUpdateData is raised while reverse is unchecked on the UI thread, so
							// that change counts as not made locally.
							post(new Runnable() {
								@Override
								public void run() {
									mUpdateData = true;
									mBtnReverse.setChecked(false);
									mUpdateData = false;
								}
							});
							// The posted runnable is only queued, so the command is sent from the
							// worker thread without waiting for the reverse box to be cleared on
							// screen.
							mApp.mAcOperation.setWindForHuman(1);//单独直吹

						}else{
							mApp.mAcOperation.setWindForHuman(0);//关闭直吹

						}
						try {
							// Follow and reverse wait 4000 ms before refreshing, twice as long as
							// sleep, family and auto-shutdown.
							Thread.sleep(4000);
						} catch (InterruptedException e) {

							e.printStackTrace();
						}
						mApp.mAcOperation.updateSmartSelectState();
					}
				}).start();

				break;
			case R.id.btnReverse:      //躲避 == 防直吹
				// Mirrors btnFollow with value 2 instead of 1 and clears follow instead of
				// reverse; unchecking either one sends 0, which turns the whole wind-for-human
				// setting off.
				mAcActivity.showWaitingDialog(R.string.order_setting, R.string.order_setting_timeout);
				boolean isChecked1 = ((SmartCheckBox) v).getCheckedStatus();
				isChecked1 = !isChecked1;
				final boolean value1 = (isChecked1);
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (value1){
							Log.d("mw","ACSmartView btnReverse isChecked.......");
							post(new Runnable() {
								@Override
								public void run() {
									mUpdateData = true;
									mBtnFollow.setChecked(false);
									mUpdateData = false;
								}
							});
							mApp.mAcOperation.setWindForHuman(2);//单独防直吹
						}else{
							mApp.mAcOperation.setWindForHuman(0);//关闭直吹
						}
						try {
							Thread.sleep(4000);
						} catch (InterruptedException e) {

							e.printStackTrace();
						}
						mApp.mAcOperation.updateSmartSelectState();
					}
				}).start();
				break;
			case R.id.btnDynamic:      //动态防直吹：首次进入时先显示引导页

				// The first tap opens the guide activity while the preference is false; once it is
				// true, taps open the region activity. This handler never writes the preference.
				if (PreferencesService.getBoolean("dynamic_displayed", false)){
					Log.e("PH---","ACSmartView data.mDynamicArea=: " + mDataPool.dynamicArea);
						getContext().startActivity(new Intent(getContext(), ACDynamicRegion.class));
				}else {
					getContext().startActivity(new Intent(getContext(), ACDynamicRegionHelper.class));
				}

				break;
			case R.id.btnBaby:

				boolean isChecked2 = ((SmartCheckBox) v).getCheckedStatus();
				isChecked2 = !isChecked2;
				final int value = isChecked2?1:0;
				Logger.println("儿童监护设置时间："+mApp.mAcOperation.getData().childProjectTime);
				// Only the Q1V wall model accepts child protection; on any other model the box is
				// forced unchecked and a toast is shown, and no command is sent.
				if(mApp.mAcOperation.getDeviceType() != AcType.Q1V_gua){
					mChildProtect.setChecked(false);
					Toast.makeText(mApp.getApplicationContext(), "该机型不支持该功能", Toast.LENGTH_SHORT).show();
				}else {
					// The command is sent only when a guard period exists: an empty
					// childProjectTime or exactly "00:00-00:00" counts as unset and shows a toast
					// asking the user to set it first.
					if(!TextUtils.isEmpty(mApp.mAcOperation.getData().childProjectTime)&&
							!TextUtils.equals("00:00-00:00", mApp.mAcOperation.getData().childProjectTime)) {
						Logger.e("THH","AcSmartView btnBaby value====="+value);
						mAcActivity.showWaitingDialog(R.string.order_setting, R.string.order_setting_timeout);

						new Thread(new Runnable() {
							@Override
							public void run() {
								mApp.mAcOperation.setChildProtect(value);
								try {
									// Child protection waits the longest, 7000 ms, before
									// requesting the state refresh.
									Thread.sleep(7000);
								} catch (InterruptedException e) {

									e.printStackTrace();
								}
								mApp.mAcOperation.updateSmartSelectState();
							}
						}).start();
					}else{
						Toast.makeText(getContext(),"当前未设置儿童监护时间，请到设置－>儿童监护提醒设置监护时间。",Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.btnFamily:
				boolean isChecked3 = ((SmartCheckBox) v).getCheckedStatus();
				isChecked3 = !isChecked3;
				final int value3 = isChecked3?1:0;
				// Family meeting is refused only on Q1L. Unlike the other commands, it refreshes
				// through updateSmartSelectStateForFa after its 2000 ms wait.
				if(mApp.mAcOperation.getDeviceType() == AcType.Q1L){
					mFamilyMeeting.setChecked(false);
					Toast.makeText(mApp.getApplicationContext(), "该机型不支持该功能", Toast.LENGTH_SHORT).show();
				}else {
					mAcActivity.showWaitingDialog(R.string.order_setting, R.string.order_setting_timeout);

					new Thread(new Runnable() {
						@Override
						public void run() {
							mApp.mAcOperation.setFamilyMeeting(value3);
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {

								e.printStackTrace();
							}
							mApp.mAcOperation.updateSmartSelectStateForFa();
						}
					}).start();
				}
				break;
			case R.id.swAutoShutdown:
				boolean isChecked = ((SmartCheckBox) v).getCheckedStatus();
				isChecked = !isChecked;
				final int value5 = isChecked?1:0;
				// Same pattern as sleep: Q1L is refused with the box forced off, other models send
				// 1 or 0 and refresh after 2000 ms.
				if(mApp.mAcOperation.getDeviceType() == AcType.Q1L){
					mAutoShutdown.setChecked(false);
					Toast.makeText(mApp.getApplicationContext(), "该机型不支持该功能", Toast.LENGTH_SHORT).show();
				}else {
					Log.d("mw","ACSmartView swAutoShutdown isChecked.......");
					mAcActivity.showWaitingDialog(R.string.order_setting, R.string.order_setting_timeout);

					new Thread(new Runnable() {
						@Override
						public void run() {
							mApp.mAcOperation.setNobodyPowerOff(value5);
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {

								e.printStackTrace();
							}
							mApp.mAcOperation.updateSmartSelectState();
						}
					}).start();
				}
				break;
			default:
				break;
			}
		}
	};
	
	//监听所有Checkbox事件
	private CompoundButton.OnCheckedChangeListener mOnOtherChange = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Log.d("THH","ACSmartView onCheckedChanged mUpdateData?"+mUpdateData);
			if (!mUpdateData) {
				int value = isChecked?1:0;
				switch (buttonView.getId()) {
				case R.id.swSleep:
					if(mApp.mAcOperation.getDeviceType() == AcType.Q1L){
						mSleep.setChecked(false);
						Toast.makeText(mApp.getApplicationContext(), "该机型不支持该功能", Toast.LENGTH_SHORT).show();
					}else {
						Logger.d("THH","ACSMartView onCheckedChanged swSleep value---->"+value);
						mApp.mAcOperation.setSleepForLight(value);
						if(mApp.mAcOperation.getDeviceType() != AcType.Q1L) {
							mApp.mAcOperation.updateSmartSelectState();
						}
					}
					break;
				case R.id.swAutoShutdown:
					if(mApp.mAcOperation.getDeviceType() == AcType.Q1L){
						mAutoShutdown.setChecked(false);
						Toast.makeText(mApp.getApplicationContext(), "该机型不支持该功能", Toast.LENGTH_SHORT).show();
					}else {
						Log.d("mw","ACSmartView swAutoShutdown isChecked.......");
						mApp.mAcOperation.setNobodyPowerOff(value);
						if(mApp.mAcOperation.getDeviceType() != AcType.Q1L) {
							mApp.mAcOperation.updateSmartSelectState();
						}
					}
					break;
				case R.id.btnFollow:
					mAcActivity.showWaitingDialog(R.string.order_setting, R.string.order_setting_timeout);
					if (isChecked){
						Log.d("mw","ACSmartView btnFollow isChecked.......");
						mUpdateData = true;
						mBtnReverse.setChecked(false);
						mUpdateData = false;
						mApp.mAcOperation.setWindForHuman(1);
					}else{
						mApp.mAcOperation.setWindForHuman(0);
					}
					if(mApp.mAcOperation.getDeviceType() != AcType.Q1L) {
						mApp.mAcOperation.updateSmartSelectState();
					}
					break;
				case R.id.btnReverse:
					mAcActivity.showWaitingDialog(R.string.order_setting, R.string.order_setting_timeout);
					if (isChecked){
						Log.d("mw","ACSmartView btnReverse isChecked.......");
						mUpdateData = true;
						mBtnFollow.setChecked(false);
						mUpdateData = false;
						mApp.mAcOperation.setWindForHuman(2);
					}else{
						mApp.mAcOperation.setWindForHuman(0);
					}
					if(mApp.mAcOperation.getDeviceType() != AcType.Q1L) {
						mApp.mAcOperation.updateSmartSelectState();
					}
					break;

				case R.id.btnBaby:
					mAcActivity.showWaitingDialog(R.string.order_setting, R.string.order_setting_timeout);

					Logger.println("儿童监护设置时间："+mApp.mAcOperation.getData().childProjectTime);
					if(mApp.mAcOperation.getDeviceType() != AcType.Q1V_gua){
						mChildProtect.setChecked(false);
						Toast.makeText(mApp.getApplicationContext(), "该机型不支持该功能", Toast.LENGTH_SHORT).show();
					}else {
						if(!TextUtils.isEmpty(mApp.mAcOperation.getData().childProjectTime)&&
								!TextUtils.equals("00:00-00:00", mApp.mAcOperation.getData().childProjectTime)) {
							Logger.e("THH","AcSmartView btnBaby value====="+value);
							mApp.mAcOperation.setChildProtect(value);
							if(mApp.mAcOperation.getDeviceType() != AcType.Q1L) {
								mApp.mAcOperation.updateSmartSelectState();
							}
						}else{
							Toast.makeText(getContext(),"当前未设置儿童监护时间，请到设置－>儿童监护提醒设置监护时间。",Toast.LENGTH_SHORT).show();
						}
					}

					break;
				case R.id.btnFamily:
					mAcActivity.showWaitingDialog(R.string.order_setting, R.string.order_setting_timeout);

					if(mApp.mAcOperation.getDeviceType() == AcType.Q1L){
						mFamilyMeeting.setChecked(false);
						Toast.makeText(mApp.getApplicationContext(), "该机型不支持该功能", Toast.LENGTH_SHORT).show();
					}else {
						mApp.mAcOperation.setFamilyMeeting(value);
						if(mApp.mAcOperation.getDeviceType() != AcType.Q1L) {
							mApp.mAcOperation.updateSmartSelectState();
						}
					}
					break;
				}
				mUpdateData = true;
				mUpdateData = false;
			}
		}
	};
	/**根据数据更新视图*/
	public void updateData(ACDataPool data) {
		
		// A null pool returns without touching the view, leaving the previous states and mDataPool
		// as they were.
		if (data != null) {
			Logger.println("mSmartView.updateData--------currentTime:"
					+ Long.toString(System.currentTimeMillis()));
			mDataPool = data;
			// Raised before any box is changed so that the programmatic setChecked calls below are
			// marked as data from the device rather than local edits.
			mUpdateData = true;

			mDynamicArea.setStateChange(true);
			mChildProtect.setStateChange(true);
			mBtnReverse.setStateChange(true);
			mFamilyMeeting.setStateChange(true);
			mBtnFollow.setStateChange(true);
			mAutoShutdown.setStateChange(true);
			mSleep.setStateChange(true);
			updateOneKeySmart(); //空调管家
			// Alpha only dims the boxes; enabled and checked states come from updateOneKeySmart
			// above. Child protection is dimmed for every model except the Q1V wall unit, and
			// family meeting only for Q1L.
			if (!data.isQ1vGua()){//只有Q1V挂机支持儿童守护，其他机型半透明显示
				mChildProtect.setAlpha(0.5f);
			}else {
				mChildProtect.setAlpha(1.0f);
			}
			//Q1L机型不支持该功能，半透明显示
			if(data.isQ1L()){
				mFamilyMeeting.setAlpha(0.5f);
			}else{
				mFamilyMeeting.setAlpha(1.0f);
			}

			// The flag and every box's state-change switch are restored only after all updates, so
			// a user tap handled later sees the same false state that init set.
			mUpdateData = false;
			mDynamicArea.setStateChange(false);
			mChildProtect.setStateChange(false);
			mBtnReverse.setStateChange(false);
			mFamilyMeeting.setStateChange(false);
			mBtnFollow.setStateChange(false);
			mAutoShutdown.setStateChange(false);
			mSleep.setStateChange(false);
		}
	}
}
