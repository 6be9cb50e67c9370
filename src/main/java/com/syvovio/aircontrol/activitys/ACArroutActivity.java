/*
 * Screen for reserving an air-conditioner so that it switches on as the user heads home. On
 * creation it gets one location fix and stores it, shows the straight-line distance to a stored
 * home point, and reverse-geocodes the fix to save the user's city. The main button opens a dialog
 * to pick walking, transit or driving. The chosen route search from the stored fix to home sets
 * Constants.GPS_Distance and the travel mode. Its success message goes through mHandler, which
 * records the device in GpsService.acsns and schedules the background service.
 */
package com.syvovio.aircontrol.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.data.center.Constants;
import com.syvovio.aircontrol.data.model.SingleDevInfo;
import com.syvovio.aircontrol.net.CityListener;
import com.syvovio.aircontrol.net.GpsService;
import com.syvovio.aircontrol.net.MyMKSearch;
import com.syvovio.aircontrol.tools.PreferencesService;
import com.syvovio.aircontrol.widges.AcArrChoiceDialog;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class ACArroutActivity extends ACActivity {
	private MKSearch mSearch;// MKSearch对象
	private Context mContext;
	private Button mArrDeviceRightNow;
	private TextView mDistanceFromHome;
	private ImageView mWays2Home;

	private ToggleButton mIsenableSound;
	private String mArrAcsn;
	private LocationClient mLocClient;
	/**
	 * True only while initView sets the toggle from preferences, so that setChecked does not write
	 * the same value back.
	 */
	private boolean mUpdateData = false;
	private boolean isWays2Home = false;
	private Timer timer;
	private boolean isPowerOn;

	/**
	 * Message codes for mHandler; only ARR_SUCCESS is acted on in handleMessage.
	 */
	private final int ARR_SUCCESS = 1320;
	private final int ARR_FAILED = 1319;

	/**
	 * Runs on the main thread, so route callbacks post here to start the service and register the
	 * device before the button label is refreshed.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ARR_SUCCESS:
				startService();
				setAcsn(mArrAcsn);
				break;
			}
		}

	};

	/**
	 * 10秒后启动服务
	 */
	private void startService() {

	    // The task keeps its own final reference so it can cancel this one-shot timer after
	    // firing, ending the timer thread.
	    final Timer t = timer = new Timer();
	    TimerTask task = new TimerTask(){  
	          
	        public void run() {  
			    Intent i = new Intent("com.syvovio.aircontrol.chiq").setPackage(getPackageName());
				startService(i);
				t.cancel();
	        }  
	    };

		timer.schedule(task, 10000L);
	}
	
	
	/**
	 * Adds an auto entry keyed by the device serial; isArred looks for exactly this entry, so
	 * initArrRightNow then switches the button label.
	 */
	private void setAcsn(String acsn){
		SingleDevInfo info = new SingleDevInfo();
		info.sn = acsn;
		info.isAuto = true;
		GpsService.acsns.put(mArrAcsn, info);
		initArrRightNow();
	}

	private void removeAcsn(String acsn){
		GpsService.acsns.remove(acsn);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_device_reservation);
		mContext = this;
		// way2home in this shared data object picks the icon in initView and is overwritten by the
		// chosen route type.
		mDataPool = mApp.mAcOperation.getData();
		mArrAcsn = getIntent().getStringExtra("arr_device_sn");
		isPowerOn = getIntent().getBooleanExtra("arr_device_power", false);

		mSearch = new MKSearch();

		initTitleBar();
		initView();
		// Start the location request before the receiver is registered; the fix arrives later
		// through the listener.
		location();
		initReceiver();
		
	}

	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.syvovio.arr.FINISHED");
		registerReceiver(updateArrInfo, filter);
	}
	
	private void location() {
		mLocClient = new LocationClient(this); // 声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");// 设置定位结果坐标类型为百度经纬度
		option.setScanSpan(1000); // 定位请求时间间隔
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				// Degrees are scaled to integer micro-degrees for GeoPoint and preferences, e.g.
				// 31.2304 becomes 31230400.
				int lat = (int) (bdLocation.getLatitude() * 1e6);
				int lng = (int) (bdLocation.getLongitude() * 1e6);
				PreferencesService.setInt("clat", lat);
				PreferencesService.setInt("clng", lng);

				GeoPoint point = new GeoPoint(lat, lng);

				// Stopping after the first callback means one fix per start, despite the repeating
				// scan interval.
				mLocClient.stop();
				calculateDistance(lat, lng);
				// The search object is re-initialised with the city listener here, because each
				// route plan replaces its listener with its own.
				mSearch.init(mApp.mBMapManager, mCity);
				mSearch.reverseGeocode(point);
			}

			@Override
			public void onReceivePoi(BDLocation bdLocation) {
			}
		});
		mLocClient.start();
	}
	/**
	 * Uses the stored home point under "lat"/"lng". The metre result is shown in kilometres with
	 * two decimals, e.g. 2345.6 becomes "2.35KM".
	 */
	private void calculateDistance(int lat, int lng) {
		GeoPoint currentPoint = new GeoPoint(lat, lng);
		int latitude = PreferencesService.getInt("lat");
		int longitude = PreferencesService.getInt("lng");
		GeoPoint homePoint = new GeoPoint(latitude, longitude);
		double distanceFromHome = DistanceUtil.getDistance(currentPoint,
				homePoint);
		DecimalFormat df = new DecimalFormat("0.00");
		String km = df.format(distanceFromHome / 1000) + "KM";
		mDistanceFromHome.setText(km);
	}

	private void initTitleBar() {
		setBackView(findViewById(R.id.ivBack));
		((TextView) findViewById(R.id.title)).setText("预约");
		ImageView ivRight = (ImageView) findViewById(R.id.ivRight);
		ivRight.setImageResource(R.drawable.ac_arr_time_selector);
		ivRight.setOnClickListener(this);
		ivRight.setVisibility(View.VISIBLE);
	}

	/**
	 * The label shows reservation state: it offers cancelling when an entry exists for this
	 * serial, otherwise reserving.
	 */
	private void initArrRightNow() {
		if(isArred()){
			mArrDeviceRightNow.setText("取消预约");
		}else{
			mArrDeviceRightNow.setText(getString(R.string.arr_right_now));
		}
	}
	
	private void initView() {
		mArrDeviceRightNow = (Button) findViewById(R.id.arr_right_now);
		mDistanceFromHome = (TextView) findViewById(R.id.distance_from_home);
		mWays2Home = (ImageView) findViewById(R.id.ways_to_home);
		// Mode codes: 1 walk, 2 bus, 3 car; any other value shows the walking icon.
		if (mDataPool.way2home ==1) {
			mWays2Home.setBackgroundResource(R.drawable.walk);
		} else if (mDataPool.way2home ==2) {
			mWays2Home.setBackgroundResource(R.drawable.bus);
		} else if (mDataPool.way2home ==3) {
			mWays2Home.setBackgroundResource(R.drawable.car);
		}else{
			mWays2Home.setBackgroundResource(R.drawable.walk);
		}
		mIsenableSound = (ToggleButton) findViewById(R.id.enable_sound);

		initArrRightNow();
		mArrDeviceRightNow.setOnClickListener(this);
		mIsenableSound.setOnCheckedChangeListener(mOnOtherChange);
		mUpdateData = true;

		boolean isEnabe = PreferencesService.getBoolean(
				"SETTINGS_SOUND_ENABLED", false);
		if (isEnabe) {
			mIsenableSound.setChecked(true);
		} else {
			mIsenableSound.setChecked(false);
		}
		mUpdateData = false;
	}

	private CompoundButton.OnCheckedChangeListener mOnOtherChange = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Ignores changes made while the saved state is being loaded.
			if (mUpdateData) {
				return;
			}
			switch (buttonView.getId()) {
			case R.id.enable_sound:
				PreferencesService.setBoolean("SETTINGS_SOUND_ENABLED",
						isChecked);
				break;

			default:
				break;
			}

		}
	};
	
	private CityListener mCity = new CityListener() {
		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
			// On a non-zero error or null result the city stays as previously saved and only a
			// toast is shown.
			if (error != 0 || res == null) {
				Toast.makeText(ACArroutActivity.this, "获取城市名称失败",
						Toast.LENGTH_SHORT).show();
				return;
			}
			String cityName = res.addressComponents.city;
			PreferencesService.setString("user_city", cityName);
		}
	};
	
	/**
	 * A device counts as reserved when GpsService.acsns holds any entry for its serial.
	 */
	public boolean isArred(){
		SingleDevInfo info = GpsService.acsns.get(mArrAcsn);
		if(info != null){
			return true;
		}else{
			return false;
		}
	}

	private void handleArrDialog(){
		AcArrChoiceDialog dialog = new AcArrChoiceDialog(this);
		dialog.setChoiceListener(new AcArrChoiceDialog.ChoiceCallback() {
			
			@Override
			public void callback(int type) {
				// Dialog choice 0 is walking, 1 transit, 2 driving; other values start no search.
				switch (type) {
				case 0:
					initWalkPlan();
					break;
				case 1:
					initTransitPlan();
					break;
				case 2:
					initDrivePlan();
					break;
				}
			}
		});
		dialog.show();
	}
	
	private GeoPoint constructBaiduPoint( int lat, int lng) {
		GeoPoint stpoint = new GeoPoint(lat,lng);
		return stpoint;
	}
	
	/**
	 * Start node is the last fix saved by the location listener ("clat"/"clng"), end node is home
	 * ("lat"/"lng"); both are read from preferences at call time.
	 */
	private MKPlanNode[] constructMKPlanNode(){
		MKPlanNode stNode = new MKPlanNode();
		int lat = PreferencesService.getInt("clat");
		int lng = PreferencesService.getInt("clng");
		stNode.pt = constructBaiduPoint(lat, lng);
		
		MKPlanNode enNode = new MKPlanNode();
		lat = PreferencesService.getInt("lat");
		lng = PreferencesService.getInt("lng");
		enNode.pt = constructBaiduPoint(lat, lng);
		return new MKPlanNode[] {stNode,enNode};
	}
	
	
	/**
	 * Driving takes the first route of the first plan and lowers speeds of 5.0 or more by 4.0
	 * before storing ten minutes of travel.
	 */
	private void initDrivePlan() {
		MKPlanNode[] nodes = constructMKPlanNode();
		mSearch.init(mApp.mBMapManager, new MyMKSearch(){
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
				super.onGetDrivingRouteResult(res, error);
				if(error != 0 || res == null){
					Toast.makeText(ACArroutActivity.this, getString(R.string.arr_failed), Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(ARR_FAILED);
					return;
				}
				Toast.makeText(ACArroutActivity.this, getString(R.string.arr_success), Toast.LENGTH_SHORT).show();
				// Only plan 0 and its route 0 are used.
				MKRoute route = res.getPlan(0).getRoute(0);
				
				int time = route.getTime();
				// A zero time skips the update, avoiding division by zero and leaving the previous
				// GPS_Distance.
				if(time > 0){
					int distance = route.getDistance();
					float speed = (float) distance/time;
					if(speed>=5.0F)
						speed = speed - 4.0F;
					// Ten minutes at the route's speed: distance 12000 over time 1200 gives 10.0,
					// which is lowered to 6.0 and stored as 3600.
					Constants.GPS_Distance = (int)(speed*10*60);
				}
				
				mWays2Home.setBackgroundResource(R.drawable.car);
				mDataPool.way2home =3;
				mHandler.sendEmptyMessage(ARR_SUCCESS);
				
			}
		});
		
		// The same saved city name is passed for both start and end.
		mSearch.drivingSearch(PreferencesService.getInfo("user_city"), nodes[0], PreferencesService.getInfo("user_city"), nodes[1]);
	}

	private void initTransitPlan() {
		MKPlanNode[] nodes = constructMKPlanNode();
		mSearch.init(mApp.mBMapManager, new MyMKSearch(){

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
				super.onGetTransitRouteResult(res, error);
				if(error != 0 || res == null){
					Toast.makeText(ACArroutActivity.this, getString(R.string.arr_failed), Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(ARR_FAILED);
					return;
				}
				Toast.makeText(ACArroutActivity.this, getString(R.string.arr_success), Toast.LENGTH_SHORT).show();
				// Transit plans carry time and distance directly, so no route is extracted.
				MKTransitRoutePlan route = res.getPlan(0);
				
				int time = route.getTime();
				if(time > 0){
					int distance = route.getDistance();
					// No speed reduction here, e.g. distance 6000 over time 1200 gives 5.0 and
					// stores 3000.
					float speed = (float) distance/time;
					Constants.GPS_Distance = (int)(speed*10*60);
				}
				
				mWays2Home.setBackgroundResource(R.drawable.bus);
				mDataPool.way2home =2;
				mHandler.sendEmptyMessage(ARR_SUCCESS);
			}
			
		});
		// Transit search takes a single city for the whole trip.
		mSearch.transitSearch(PreferencesService.getInfo("user_city"),nodes[0],nodes[1]);
	}

	private void initWalkPlan() {
		MKPlanNode[] nodes = constructMKPlanNode();
		mSearch.init(mApp.mBMapManager, new MyMKSearch(){
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
				super.onGetWalkingRouteResult(res, error);
				// Unlike the other modes, a failed walking search only shows the toast.
				if(error != 0 || res == null){
					Toast.makeText(ACArroutActivity.this, getString(R.string.arr_failed), Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(ACArroutActivity.this, getString(R.string.arr_success), Toast.LENGTH_SHORT).show();
				MKRoute route = res.getPlan(0).getRoute(0);
				
				int time = route.getTime();
				if(time > 0){
					int distance = route.getDistance();
					// Walking example: distance 1800 over time 1200 gives 1.5, stored as 900.
					float speed = (float) distance/time;
					Constants.GPS_Distance = (int)(speed*10*60);
				}
				mWays2Home.setBackgroundResource(R.drawable.walk);
				mDataPool.way2home =1;
				mHandler.sendEmptyMessage(ARR_SUCCESS);
				
			}
		});
		mSearch.walkingSearch(PreferencesService.getInfo("user_city"), nodes[0],PreferencesService.getInfo("user_city"), nodes[1]);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.arr_right_now:
			
			// A device reported as already on cannot be reserved or cancelled here.
			if(isPowerOn){
				Toast.makeText(this, getString(R.string.already_power_on), Toast.LENGTH_SHORT).show();
				return;
			}
			String text = mArrDeviceRightNow.getText().toString();
			// The current label decides the branch: this exact text starts a new reservation, any
			// other label cancels the existing one.
			if(text.equals("马上预约")){
				handleArrDialog();
			}else{
				// Cancelling only removes the entry; a service already scheduled by the timer is
				// not stopped here.
				removeAcsn(mArrAcsn);
				mArrDeviceRightNow.setText("马上预约");
				Toast.makeText(this, "预约取消成功", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ivRight:
			// The serial is passed on so the reservation screen works on the same device.
			startActivity(new Intent(mContext,
					ACReservationActivity.class).putExtra("Order_ArrAcsn", mArrAcsn));
			break;

		default:
			break;
		}
	}
	
	private BroadcastReceiver updateArrInfo = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Another component broadcasts this action to close the screen once a reservation
			// completes.
			if (intent.getAction().equals("com.syvovio.arr.FINISHED")) {
				finish();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates in case no fix arrived, then unregisters the receiver added in
		// initReceiver.
		mLocClient.stop();
		unregisterReceiver(updateArrInfo);
	}
}
