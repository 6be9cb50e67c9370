/*
 * Shows the system settings screen: a ListView whose rows are loaded from a JSON asset chosen by
 * the current device type. Each tapped row is routed by its key either to another screen or to a
 * toast saying why it is unavailable. onCreate first takes the shared data pool from
 * mApp.mAcOperation and replaces a NONE device type with the offline type, and only then builds
 * the adapter, because the adapter picks its asset from that type. For each key, row clicks check
 * some of these in a set order: the offline flag, login state, the phone's work model (Local or
 * Remote), and whether an AcSn is set. A receiver registered in onCreate closes the screen when a
 * logout broadcast arrives, and onDestroy unregisters it.
 */
package com.syvovio.aircontrol.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.box.PropertyUtil;
import com.syvovio.aircontrol.box.SmartBoxUtil;
import com.syvovio.aircontrol.data.center.AcType;
import com.syvovio.aircontrol.data.center.AcWorkModel;
import com.syvovio.aircontrol.list.ACHandling;
import com.syvovio.aircontrol.smartbox.SmartBoxTimingActivity;
import com.syvovio.aircontrol.smartsocket.SmartSocketAnalyzeActivity;
import com.syvovio.aircontrol.smartsocket.SmartSocketDeviceInfoActivity;
import com.syvovio.aircontrol.smartsocket.SmartSocketFAQActivity;
import com.syvovio.aircontrol.smartsocket.SmartSocketModifyNamePwdActivity;
import com.syvovio.aircontrol.smartsocket.SmartSocketTimerListActivity;
import com.syvovio.aircontrol.smartsocket.SmartSocketWiFiConfigActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ACSettingActivity extends ACActivity implements OnClickListener {
	private ListView mListView;
	/**
	 * Rows shown by the list. getRes replaces this list wholesale with the list parsed from the
	 * asset, and both the adapter and the click listener index it by position.
	 */
	private List<Item> mDatas = new ArrayList<ACSettingActivity.Item>();
	/**
	 * Created and registered in addBroadCastFilter and unregistered in onDestroy, so its
	 * registration lasts as long as the activity.
	 */
	private DataChangedReceiver dataChangedReceiver;
	/**
	 * Holds this activity so resetDevice can build its toast and look up its string.
	 */
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_setting_activity);
		// The data pool must be set before initView, because the adapter constructor reads its
		// AcCurrentType to choose the settings asset.
		mDataPool = mApp.mAcOperation.getData();
		mContext = this;
		initTitleBar();
		initView();
		addBroadCastFilter();
		getDeviceType();
	}
	/**
	 * 注册广播
	 */
	private void addBroadCastFilter(){
		// Only the logout action is added to the filter, so this registration delivers no other
		// broadcasts to the receiver.
		dataChangedReceiver = new DataChangedReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.syvovio.aircontrol.LOGOUT");  //增加一个注销登录的动作
		registerReceiver(dataChangedReceiver, intentFilter);
	}
	
	private void initView() {
		mDataPool = mApp.mAcOperation.getData();
		// Runs before the adapter is built, so a NONE device type has already been replaced by
		// ChiqAcApplication.offlineDeviceType when initData picks the JSON asset.
		getDeviceType();
		findViewById(R.id.btnCitySet).setOnClickListener(this);
		findViewById(R.id.btnAirCleanSet).setOnClickListener(this);
		// The adapter constructor fills mDatas synchronously, so the list has its rows as soon as
		// the adapter is attached.
		SettingAdapter adapter = new SettingAdapter();
		mListView = ((ListView) findViewById(R.id.lvMain));
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
	}

	private void initTitleBar() {
		findViewById(R.id.ivBack).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("系统设置");
	}

	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes mDatas directly, which is the same list the adapter draws, so
			// the tapped row and the handled row match.
			Item item = mDatas.get(position);

			// Section headers are only labels, so a click on one does nothing.
			if (item.type != Item.SECTION) {
				// Offline counts as false when the data pool is null.
				boolean isDeviceOffLine = false;
				if (mDataPool != null) {
					if (mDataPool.currentAcOffLine) {
						isDeviceOffLine = true;
					}
				}
				// Keys come from the JSON asset. A key that matches no branch below is ignored
				// without any message.
				if (item.key.equals("idPrivate")) {  //个人信息
					if(ChiqAcApplication.get().isLoginSuccess()){
						if (AcWorkModel.Local == ACHandling.currentWorkModel4Mobile) {
							showLocalNotSupported();
						} else {
							open(ACPersonInfoActivity.class);
						}
					}else{
						Toast.makeText(ACSettingActivity.this, R.string.try_later_after_logedin, Toast.LENGTH_SHORT).show();
					}

				} else if (item.key.equals("idLocation")) {

					// Q1L devices get an unsupported-model toast instead of the family location
					// screen.
					if(mApp.mAcOperation.getDeviceType()==AcType.Q1L){
						Toast.makeText(mApp.getApplicationContext(),
								"该机型不支持该功能",Toast.LENGTH_SHORT).show();
					}else{
						familyLocation();
					}

				} else if (item.key.equals("idNetworkSet")) {

					// For idNetworkSet the checks run in a fixed order: offline first, then Remote
					// mode, then a missing AcSn. For example, an offline device in Remote mode
					// shows only the offline toast.
					if (isDeviceOffLine) {
						Toast.makeText(ACSettingActivity.this,
								getString(R.string.dev_offline),
								Toast.LENGTH_SHORT).show();
					} else if (AcWorkModel.Remote == ACHandling.currentWorkModel4Mobile) {
						showRemoteNotSupported();
					} else if (!TextUtils.isEmpty(mDataPool.AcSn)) {
						open(ACModifyNetActivity.class);
					}else{
						noDeviceInialized();
					}

				} else if (item.key.equals("idDeviceManager")) {
					if(ChiqAcApplication.get().isLoginSuccess()){
						if (ACHandling.currentWorkModel4Mobile == AcWorkModel.Local) {
							showLocalNotSupported();
						} else {
							open(ACDeviceManageActivity.class);
						}
					}else{
						Toast.makeText(ACSettingActivity.this, R.string.try_later_after_logedin, Toast.LENGTH_SHORT).show();
					}
					

				} else if (item.key.equals("idHotSet")) {  //安全设置
					if (isDeviceOffLine) {
						Toast.makeText(ACSettingActivity.this,
								getString(R.string.dev_offline),
								Toast.LENGTH_SHORT).show();
					} else if (AcWorkModel.Remote == ACHandling.currentWorkModel4Mobile) {
						showRemoteNotSupported();
					} else if (!TextUtils.isEmpty(mDataPool.AcSn)) {
						open(ACWifiPwdModifyActivity.class);
					} else {
						noDeviceInialized();
					}

				} else if (item.key.equals("idCitySet")) {  //修改城市
					// For idCitySet, Local mode is rejected first, then a missing AcSn, and only
					// then is the Q1L model checked.
					if (ACHandling.currentWorkModel4Mobile == AcWorkModel.Local) {
						showLocalNotSupported();
					} else {
						if (!TextUtils.isEmpty(mDataPool.AcSn)) {

							if(mApp.mAcOperation.getDeviceType()==AcType.Q1L){
								Toast.makeText(mApp.getApplicationContext(),
										"该机型不支持该功能",Toast.LENGTH_SHORT).show();
							}else{
								open(ACCityActivity.class);
							}

						} else {
							noDeviceInialized();
						}
					}

				} else if (item.key.equals("idChildprotect")) {  //童锁设置
					if (isDeviceOffLine) {
						Toast.makeText(ACSettingActivity.this,
								getString(R.string.dev_offline),
								Toast.LENGTH_SHORT).show();
					} else {
						if (!TextUtils.isEmpty(mDataPool.AcSn)) {
							// Child protection opens only when childProjectTime differs from this
							// exact fixed text. When the two are equal, a toast is shown instead.
							if(TextUtils.equals(ChiqAcApplication.get().mAcOperation.getData().childProjectTime, "12:14370-12:14370")){
								Toast.makeText(mApp.getApplicationContext(),
										"非远程模式下，此设备不支持该功能！",Toast.LENGTH_SHORT).show();
							}else{
								open(ACChildProtectionActivity.class);
							}	
						}else{
							noDeviceInialized();
						}
					}

				} else if (item.key.equals("idFilterCheck")) {  //滤网管理

					// The Q1L check comes before the offline check, so a Q1L device gets the
					// unsupported-model toast even while it is offline.
					if (mApp.mAcOperation.getDeviceType() == AcType.Q1L) {
						Toast.makeText(mApp.getApplicationContext(),
								"该机型不支持该功能", Toast.LENGTH_SHORT).show();
					}else if (isDeviceOffLine) {
						Toast.makeText(ACSettingActivity.this,
								getString(R.string.dev_offline),
								Toast.LENGTH_SHORT).show();
					} else {
						if (!TextUtils.isEmpty(mDataPool.AcSn)) {
							open(ACFilterNetActivity.class);
						} else {
							noDeviceInialized();
						}

					}

				} else if (item.key.equals("idInfoCenter")) {  //信息中心
					// Here a missing AcSn is checked before the work model, which is the reverse
					// of the order used for idCitySet.
					if (!TextUtils.isEmpty(mDataPool.AcSn)) {  //id不为空的时候
						if (ACHandling.currentWorkModel4Mobile != AcWorkModel.Local) {  //本地模式不支持
							open(ACInfoCenterActivity.class);
						} else {
							showLocalNotSupported();
						}

					} else {
						noDeviceInialized();
					}

				} else if (item.key.equals("idSystemInfo")) {  //系统信息
					open(ACSystemInfoActivity.class);
				} else if (item.key.equals("reset")) {  //恢复出厂设置
					// Reset is offered only while the device is online. When it is offline, the
					// tap does nothing and no toast is shown.
					if (!mDataPool.currentAcOffLine) {
						showResetDialog();
					}
				} else  if (item.key.equals("idVoiceControl")) {  //语音控制
					if (isDeviceOffLine) {
						Toast.makeText(ACSettingActivity.this,
								getString(R.string.dev_offline),
								Toast.LENGTH_SHORT).show();
					} else {
						open(ACVoiceControlActivity.class);
					}
			    }else if(item.key.equals("idFeedBack")){
			    	open(AcFeedBackActivity.class);           //问题反馈
			    }else if(item.key.equals("idFastConnect")){
			    	open(FastConnectListActivity.class);      //快捷连接
			    }else if(item.key.equals("Timer")){
			    	if(isDeviceOffLine){
			    		Toast.makeText(ACSettingActivity.this,
								getString(R.string.dev_offline),
								Toast.LENGTH_SHORT).show();
			    	}else{
			    		// Timer opens a different screen for a KZ box than for other devices. In
			    		// both cases a missing AcSn gives a long toast, not the short one from
			    		// noDeviceInialized.
			    		if(mDataPool.isKzBox()){   //KZ box
				    		 if (!TextUtils.isEmpty(mDataPool.AcSn)) {
				    			    open(SmartBoxTimingActivity.class);
				    		 }else{
				    			    Toast.makeText(ACSettingActivity.this,getString(R.string.no__dev_initlized),
				    							   Toast.LENGTH_LONG).show();
				    			}
				    	 }else{
				    		   if(!TextUtils.isEmpty(mDataPool.AcSn)){  //设备id不为空的时候
				    			     open(ACTimingActivity.class);
				    		   }else{
								    Toast.makeText(ACSettingActivity.this,getString(R.string.no__dev_initlized),Toast.LENGTH_LONG).show();
				    		   }	
				    	   }
			    	}
			    	 
			    }
			    //智慧插座一键配置WiFi
			    else if(item.key.equals("idOneKeyNetworkSet")){
			    	// Opens Wi-Fi configuration with no offline or AcSn check and without the
			    	// slide animation that open adds. The isSettingTurn extra marks that the
			    	// screen was started from settings.
			    	Intent intent = new Intent(ACSettingActivity.this,SmartSocketWiFiConfigActivity.class);
			    	intent.putExtra("isSettingTurn", true);
					startActivity(intent);
			    }
			    //智慧插座一键配对
			    else if(item.key.equals("idMatchAC")){
			    	if(isDeviceOffLine){
			    		Toast.makeText(ACSettingActivity.this,getString(R.string.dev_offline),Toast.LENGTH_SHORT).show();
			    	}else{
			    		if(!TextUtils.isEmpty(mDataPool.AcSn)){
			    			 // The socket's Wi-Fi-config-finished flag is cleared before the
			    			 // analyze screen starts. That screen receives the isMainTurn extra
			    			 // set to true.
			    			 ChiqAcApplication.get().mAcOperation.isSocketWIFIConfigFinish=false;
			    			 Intent intent = new Intent(ACSettingActivity.this,SmartSocketAnalyzeActivity.class);
						     intent.putExtra("isMainTurn", true);
						     startActivity(intent);
						     ACSettingActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			    		}else{
			    			noDeviceInialized();
			    		}
			    	}  
			    	
			    }
			    //智慧插座修改密码
			    else if(item.key.equals("idModifyDeviceNamePwd")){
			    	if(isDeviceOffLine){
			    		Toast.makeText(ACSettingActivity.this,getString(R.string.dev_offline),Toast.LENGTH_SHORT).show();
			    	}else{  
			    		if(!TextUtils.isEmpty(mDataPool.AcSn)){
			    			open(SmartSocketModifyNamePwdActivity.class);
			    		}else{
			    			noDeviceInialized();
			    		}
			    	}
			    	 
			    }
			    //智慧插座设备信息
			    else if(item.key.equals("idDeviceInfo")){
			    	if(isDeviceOffLine){
			    		Toast.makeText(ACSettingActivity.this,getString(R.string.dev_offline),Toast.LENGTH_SHORT).show();
			    	}else{
			    		if(!TextUtils.isEmpty(mDataPool.AcSn)){
			    			open(SmartSocketDeviceInfoActivity.class);
				    	}else{
				    		noDeviceInialized();
				    	}
			    	}
			    	  
			    }
			    //智慧插座定时
			    else if(item.key.equals("idTimer")){
			    	if(isDeviceOffLine){
			    		Toast.makeText(ACSettingActivity.this,getString(R.string.dev_offline),Toast.LENGTH_SHORT).show();
			    	}else{
			    		if(!TextUtils.isEmpty(mDataPool.AcSn)){
				    		open(SmartSocketTimerListActivity.class);  //智慧插座的定时器
				    	}else{
				    		noDeviceInialized();
				    	}
			    	}
			    	 
			    }
			    //智慧插座FAQ
			    else if(item.key.equals("idFAQ")){
			    	open(SmartSocketFAQActivity.class);
			    }
			    
			}

		}
	};
	

	/**
	 * One row of the settings list, filled in by Gson from the asset JSON. A type of SECTION marks
	 * a header row and ITEM a tappable row, and key selects the click branch.
	 */
	public class Item {
		public static final int SECTION = 0;
		public static final int ITEM = 1;

		public String key;
		public String text1;
		public String text2;
		/**
		 * Defaults to ITEM for rows built with the no-argument constructor.
		 */
		public int type = ITEM;

		public Item(int type, String text1) {
			this.type = type;
			this.text1 = text1;
		}

		public Item() {
		}

	}

	private class SettingAdapter extends BaseAdapter {

		public SettingAdapter() {
			initData();
		}

		/**
		 * Parses the named asset as a JSON array of Item and replaces mDatas with the result. On
		 * an IOException the exception is only printed, and mDatas keeps its previous contents,
		 * which is the empty initial list on first load.
		 */
		private void getRes(String name) {
			InputStream in = null;
			try {
				in = getAssets().open(name);
				InputStreamReader reader = new InputStreamReader(in);
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<Item>>() {
				}.getType();
				mDatas = gson.fromJson(reader, type);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closes the asset stream in finally, so it is released whether parsing succeeded
				// or threw.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

		/**
		 * Picks the asset by device type, with a different set of choices depending on whether the
		 * operation object has an AcHandling. For example, a Q1L device with a handling loads
		 * q1l_setting.json, but with no handling it falls through to qg_setting.json. When there
		 * is a handling, types not listed here use the asset name that the handling returns.
		 */
		private void initData() {
			Log.d("mw","Actype....."+mApp.mAcOperation.getData().AcCurrentType);
			if (mApp.mAcOperation.getAcHandling() == null) {

				if (mDataPool.AcCurrentType == AcType.AIR_CLEANER) {
					getRes("airclean.json");
				} else if(mDataPool.AcCurrentType==AcType.Q1M){
					getRes("q1m_setting.json");
				}else if (mApp.mAcOperation.getData().AcCurrentType == AcType.KZ_BOX) {
					getRes("kzbox_setting.json");
				} else {
					getRes("qg_setting.json");
				}

			}else{

				if (mDataPool.AcCurrentType == AcType.AIR_CLEANER) {
					getRes("airclean.json");
				} else if (mDataPool.AcCurrentType == AcType.Q1M) {
					getRes("q1m_setting.json");
				} else if(mDataPool.AcCurrentType == AcType.Q1L) {
					getRes("q1l_setting.json");
				} else if(mDataPool.AcCurrentType == AcType.SMART_SOCKET){
					getRes("smartsocket_setting.json");
				} else {
					getRes(mApp.mAcOperation.getAcHandling().getSystemSettingJson());
				}
			}

		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {

			// Falls back to 0, the SECTION value, if the lookup throws, for example for a position
			// outside mDatas.
			int type = 0;
			try {
				type = mDatas.get(position).type == Item.SECTION ? Item.SECTION
						: Item.ITEM;

			} catch (Exception e) {
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types match SECTION (0) and ITEM (1), so the ListView only passes back a
			// recycled view that was inflated for the same kind of row.
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			Item item = mDatas.get(position);
			// A layout is inflated only when there is no recycled view. Text is then bound below
			// for new and recycled views alike.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent
						.getContext());
				Log.d("mw","ACsettingActivity getView item...."+item);
				if (item.type == Item.SECTION) {
					v = inflater.inflate(R.layout.ac_item_section, null);
				} else {

					v = inflater.inflate(R.layout.ac_setting_item, null);
				}
			} else {
				v = convertView;
			}
			if (item.type == Item.SECTION) {
				TextView tv = (TextView) v.findViewById(R.id.tvSection);
				tv.setText(item.text1);

			} else {

				// Item rows have two text fields: text1 goes in tv1 and text2 in tv2.
				TextView tv = (TextView) v.findViewById(R.id.tv1);
				tv.setText(item.text1);
				tv = (TextView) v.findViewById(R.id.tv2);
				tv.setText(item.text2);
			}
			return v;

		}

	}

	private void showResetDialog() {
		new ACDialog(ACSettingActivity.this, 2)
				.setDialogTitle(R.string.box_reset_dialog_title)
				.setDialogMessage(R.string.box_reset_dialog_content)
				.setLeftButton(R.string.box_reset_dialog_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The reset runs only after the confirm button dismisses the
								// dialog, while the other button just closes it.
								resetDevice();
							}
						})
				.setRightButton(R.string.box_reset_dialog_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();

	}

	private void resetDevice() {

		// Passes the data pool to PropertyUtil.initData, asks the application to refresh the home
		// page, and passes the pool to SmartBoxUtil.setXMPP. It then shows the success toast and
		// closes this screen.
		PropertyUtil.initData(mDataPool);
		ChiqAcApplication.get().refreshHomepageUI();
		SmartBoxUtil.setXMPP(mDataPool);
		Toast.makeText(mContext, mContext.getString(R.string.recovry_sus),
				Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Starts the given activity with no extras and plays the left-push animation shared by every
	 * navigation that goes through this method.
	 */
	private void open(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}

	private void familyLocation() {

		// The location screen opens only when the application reports a valid map key. Otherwise a
		// map-unavailable toast is shown.
		if (ChiqAcApplication.isMapKeyRight) {
			open(ACHomeLocationActivity.class);
		} else {
			Toast.makeText(this,
					getString(R.string.map_isnot_available),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void showLocalNotSupported() {
		Toast.makeText(this, getString(R.string.local_no_support),
				Toast.LENGTH_SHORT).show();
	}
	
	private void noDeviceInialized(){
		Toast.makeText(this,getString(R.string.no__dev_initlized),
				Toast.LENGTH_SHORT).show();
	}
	
	private void showRemoteNotSupported() {
		Toast.makeText(this, getString(R.string.remote_no_support),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		// Handles the back arrow and the two buttons. The city button opens ACCityActivity
		// directly, without the mode, AcSn and model checks that the idCitySet list row applies.
		switch (v.getId()) {

		case R.id.ivBack:
			finish();
			break;
		case R.id.btnCitySet:
			open(ACCityActivity.class);
			break;
		case R.id.btnAirCleanSet:
			open(ACAirCleanActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Balances the registerReceiver call in addBroadCastFilter. Without it, the receiver would
		// stay registered after the activity is gone.
		unregisterReceiver(dataChangedReceiver);
		super.onDestroy();
	}
	
	public class DataChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionString = intent.getAction();
			// Finishes this screen on logout, so login-only settings are not left open after the
			// user logs out.
			if ("com.syvovio.aircontrol.LOGOUT".equals(actionString)) {   //监听注销的广播
				ACSettingActivity.this.finish();
			}
		}
	}
	//获取设备类型
	public void getDeviceType(){
		// Only a NONE type is replaced, so the second call from initView changes nothing, and a
		// type that is already set is never overwritten.
		if(mDataPool.AcCurrentType==AcType.NONE){  //当current为NONE的时候，就调取offlineType
			mDataPool.AcCurrentType=ChiqAcApplication.offlineDeviceType;
		}
	}
}
