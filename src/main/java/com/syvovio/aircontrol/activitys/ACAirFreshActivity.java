/*
 * Shows outdoor air quality for the air conditioner's city and lets the user turn automatic air
 * cleaning on and set its pollution threshold. On resume in remote or network mode, it asks for
 * the unit's city by serial number. The reply reaches the handler, which picks a city and starts a
 * PM2.5 query; that reply fills in the AQI grade and PM2.5 value and saves them to preferences.
 * The switch and radio group write autoRefresh and AutoPMRange into the data pool and send
 * matching commands through the application's operation object. The mUpdateData flag keeps
 * programmatic updates apart from user taps.
 */
package com.syvovio.aircontrol.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.data.center.AcWorkModel;
import com.syvovio.aircontrol.data.center.ModelType;
import com.syvovio.aircontrol.data.model.PhoneData;
import com.syvovio.aircontrol.data.model.RequestCityAirInfo;
import com.syvovio.aircontrol.data.model.ResponseAirFreshInfo;
import com.syvovio.aircontrol.list.ACHandling;
import com.syvovio.aircontrol.tools.PreferencesService;

/**
 * @Description 空气清洁
 */
public class ACAirFreshActivity extends ACActivity implements View.OnClickListener{

	private ChiqAcApplication mApp;
	private TextView mCityName, mCityAirPM,mCityAirAqi,mAqiLevel,mAqiDesc;
	private TextView mPolluteFromServer,mPolluteSettingLimit;
	private ToggleButton mSwitch;
	private RadioGroup mGroup;
	/**
	 * While true, the listeners treat check changes as display updates only and send no command.
	 */
	private boolean mUpdateData=false;//是否在监听togglebutton，radiogroup的oncheck

	/**
	 * Receives the results of the asynchronous requests, keyed by the ModelType code passed with
	 * each request.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ModelType.GET_AIR_INFO:/* 获取城市名称 */
				ResponseAirFreshInfo getAirInfo = (ResponseAirFreshInfo) msg.obj;
				RequestCityAirInfo airInfo = getAirInfo.server;
				String city = PreferencesService.getInfo("airCity");
				// A "notexist" result falls back to the city last saved under "airCity"; if none
				// is saved, the user sees an unknown-city toast and no PM2.5 query is made.
				if(airInfo.resultcode.contains("notexist") ) 
				{
					if(!TextUtils.isEmpty(city)){
						//使用sp中的数据
						mCityName.setText(city);
						queryPm25(city);
					}else{
						Toast.makeText(ACAirFreshActivity.this, getString(R.string.unknown_city), Toast.LENGTH_SHORT).show();
					}
				}else {
					// The server's city is shown, cached for a later "notexist" reply, and used
					// for the PM2.5 query.
					mCityName.setText(airInfo.city);
					//保存到sp中
					PreferencesService.setString("airCity", airInfo.city);
					//使用返回的数据
					queryPm25(airInfo.city);
				}
				break;
			case ModelType.QUERY_PM25: /* 获取pm2.5值 */
				ResponseAirFreshInfo info = (ResponseAirFreshInfo) msg.obj;
				RequestCityAirInfo reqInfo = info.server;
				RequestCityAirInfo.PM25 pm25 = reqInfo.pm;
				// With no pm block in the reply, the screen and the stored values are left as they
				// were.
				if(pm25 != null)
				{   	/*根据aqi值生成等级*/
					generateAqi(pm25.aqi);   
					/*截取单位前的pm2.5数值*/
					int unit = pm25.pm25.indexOf("μ");
					String pm = unit < 0 ? pm25.pm25 : pm25.pm25.substring(0, unit);
					mCityAirPM.setText(pm);
					// The raw AQI string and the trimmed PM2.5 number are kept under "aqi_level"
					// and "pm_level".
					PreferencesService.setString("aqi_level", pm25.aqi);
					PreferencesService.setString("pm_level", pm);
				}
				break;
			case ModelType.SET_AIR_INFO: /* 设置城市名称 */
				ResponseAirFreshInfo info2 = (ResponseAirFreshInfo) msg.obj;
				// Only a "done" result saves the displayed city name and refreshes PM2.5 for it;
				// any other result does nothing.
				if("done".equals(info2.server.resultcode))
				{
					Toast.makeText(ACAirFreshActivity.this, getString(R.string.set_city_success), Toast.LENGTH_SHORT).show();
					//将空气质量的城市名称保存到sp中
					PreferencesService.setString("airCity", mCityName.getText().toString());
					queryPm25(mCityName.getText().toString());
				}
				break;
			// Code 0 is handled as a failed request and only shows the data error toast.
			case 0:
				Toast.makeText(ACAirFreshActivity.this, getString(R.string.get_data_error), Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_airfresh_activity);
		mApp = (ChiqAcApplication) getApplication();
		initTitleBar();
		initViews();
	}
	@Override
	protected void onResume(){
		super.onResume();
		// City and PM2.5 lookups run only when the phone is in remote or network work mode, and
		// they repeat on every resume.
		if(AcWorkModel.Remote == ACHandling.currentWorkModel4Mobile||AcWorkModel.Net == ACHandling.currentWorkModel4Mobile){
			queryCity(mDataPool.AcSn);
		}
	}
	// 生成aqi值等级
	private void generateAqi(String aqi)
	{
		// Empty input leaves the previous AQI display untouched.
		if(TextUtils.isEmpty(aqi)){
			return ;
		}
		try {
			int value = Integer.parseInt(aqi); 

			// Each band sets the value with its range, level, pollution word and description; for
			// example, "120" shows "120(101~150)", 三级 and 轻度污染. Negative numbers match no band and
			// change nothing.
			if (value >= 0 && value <= 50) { 
				mCityAirAqi.setText(aqi);
				mCityAirAqi.setText(value + "(0~50)");
				mAqiLevel.setText("一级");
				mPolluteFromServer.setText("优");
				mAqiDesc.setText(getString(R.string.air_level1));
			}else if (value >= 51 && value <= 100) {
				mCityAirAqi.setText(value + "(51~100)");
				mAqiLevel.setText("二级");
				mAqiDesc.setText(getString(R.string.air_level2));
				mPolluteFromServer.setText("良");
			}else if (value >= 101 && value <= 150) {
				mCityAirAqi.setText(value + "(101~150)");
				mAqiLevel.setText("三级");
				mAqiDesc.setText(getString(R.string.air_level3));
				mPolluteFromServer.setText("轻度污染");
			}else if (value >= 151 && value <= 200) {
				mCityAirAqi.setText(value + "(151~200)");
				mAqiLevel.setText("四级");
				mAqiDesc.setText(getString(R.string.air_level4));
				mPolluteFromServer.setText("中度污染");
			}else if (value >= 201 && value <= 300) {
				mCityAirAqi.setText(value + "(201~300)");
				mAqiLevel.setText("五级");
				mAqiDesc.setText(getString(R.string.air_level5));
				mPolluteFromServer.setText("重度污染");
			}else if (value > 300) {
				mCityAirAqi.setText(value + "(>300)");
				mAqiLevel.setText("六级");
				mAqiDesc.setText(getString(R.string.air_level6));
				mPolluteFromServer.setText("严重污染");
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private void initViews() { 
		// The data pool must be fetched here, before check() and select() read autoRefresh and
		// AutoPMRange from it.
		mDataPool = mApp.mAcOperation.getData();
		mCityName = (TextView) findViewById(R.id.city_name);
		mCityAirPM = (TextView) findViewById(R.id.city_air_pm2);
		mCityAirAqi = (TextView) findViewById(R.id.city_air_aqi);
		mPolluteFromServer = (TextView) findViewById(R.id.pollute_query);
		mPolluteSettingLimit = (TextView) findViewById(R.id.pollute_limit);
		mAqiLevel = (TextView) findViewById(R.id.aqi_level);
		mAqiDesc = (TextView) findViewById(R.id.aqi_desc);
		mSwitch = (ToggleButton) findViewById(R.id.swClean);
		mGroup = (RadioGroup)findViewById(R.id.rgClean);
		mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Programmatic changes only show or hide the threshold choices.
				if(mUpdateData){//更新radiogroup的check(手机显示更新数据)
					if(isChecked){
						mGroup.setVisibility(View.VISIBLE);
					}else{
						mGroup.setVisibility(View.GONE);
					}
				}else{//用户设置（用户点击，显示与隐藏,发送指令）
					// A user toggle sends the auto-refresh command and copies the value into the
					// data pool, so check() agrees with it later.
					if(isChecked){
						mGroup.setVisibility(View.VISIBLE);
						mApp.mAcOperation.setAutoRefresh(1);		
						mDataPool.autoRefresh = 1;
					}else{
						mApp.mAcOperation.setAutoRefresh(0);
						mGroup.setVisibility(View.GONE);
						mDataPool.autoRefresh = 0;
					}
				}
			}
		});
		// Raising the flag while the initial state is restored keeps setChecked from sending an
		// auto-refresh command back to the unit.
		mUpdateData=true;
		if (check()) {
			mSwitch.setChecked(true);
			// This runs before the radio group listener is attached below, so restoring the saved
			// threshold sends nothing.
			mGroup.check(select());
		}else{
			mSwitch.setChecked(false);
		}
		mUpdateData=false;
		// Threshold choices map to AutoPMRange 1 to 4, from light to serious pollution, the same
		// mapping select() uses.
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(mUpdateData) return;//手机更新radiogroup的check
				switch (checkedId) {
				case R.id.rbLight: // 轻度污染
					mDataPool.AutoPMRange=1;
					mPolluteSettingLimit.setText("轻度污染");
					break;
				case R.id.rbMiddle: // 中度污染
					mPolluteSettingLimit.setText("中度污染");
					mDataPool.AutoPMRange=2;
					break;
				case R.id.rbWeight://重污染
					mPolluteSettingLimit.setText("重度污染");
					mDataPool.AutoPMRange=3;
					break;
				case R.id.rbSerious://严重污染
					mPolluteSettingLimit.setText("严重污染");
					mDataPool.AutoPMRange=4;
					break;
				default:
					break;
				}	
				// The command is sent after the switch, so an unknown id resends the current
				// AutoPMRange; a note dialog follows each change.
				mApp.mAcOperation.setAirFreshPMTopLimit((byte)mDataPool.AutoPMRange);
				ACDialog dialog = new ACDialog(ACAirFreshActivity.this, 1);
				dialog.setDialogTitle(R.string.dialog_title).setDialogMessage(R.string.air_clean_note)
				.setButton(R.string.dialog_ok, null)
				.setCancelButton(R.id.btnOne)
				.show();
			}
		});
	}
	//根据服务器获取的城市名称获取pm2.5值
	private void queryPm25(String city)
	{
		RequestCityAirInfo info = new RequestCityAirInfo();
		info.city = city;
		PhoneData phone = new PhoneData();
		phone.phone = info;
		// The reply reaches the handler as QUERY_PM25.
		AsyncTaskManager.getInstance().queryPM25(ModelType.QUERY_PM25, phone, handler);
	}
	//获取城市名字
	private void queryCity(String acsn)
	{
		RequestCityAirInfo object = new RequestCityAirInfo();
		object.sn = acsn;
		PhoneData phone = new PhoneData();
		phone.phone = object;
		// The reply reaches the handler as GET_AIR_INFO, where the city choice and the PM2.5 query
		// follow.
		AsyncTaskManager.getInstance().getAirFreshCity(ModelType.GET_AIR_INFO, phone, handler);
	}

	private boolean check()
	{
		// Only autoRefresh equal to 1 counts as enabled; any other value shows the switch off.
		return mDataPool.autoRefresh== 1? true : false;
	}
	private int select()
	{
		// Middle is the fallback, so AutoPMRange 2 or any value outside 1 to 4 selects rbMiddle
		// and shows 中度污染.
		int i = R.id.rbMiddle;
		int value = mDataPool.AutoPMRange;
		switch (value) {
		case 1:
			mPolluteSettingLimit.setText("轻度污染");
			i=R.id.rbLight;
			break;
		case 2:
			mPolluteSettingLimit.setText("中度污染");
			break;
		case 3:
			mPolluteSettingLimit.setText("重度污染");
			i=R.id.rbWeight;
			break;
		case 4:
			mPolluteSettingLimit.setText("严重污染");
			i=R.id.rbSerious;
			break;
		default:
			mPolluteSettingLimit.setText("中度污染");
			break;
		}
		return i;
	}
	private void initTitleBar() {
		findViewById(R.id.ivBack).setOnClickListener(this);
		((TextView)findViewById(R.id.title)).setText("空气清洁");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow only closes this screen; other clicks are ignored.
		case R.id.ivBack:
			ACAirFreshActivity.this.finish();
			break;
		}
	}
}
