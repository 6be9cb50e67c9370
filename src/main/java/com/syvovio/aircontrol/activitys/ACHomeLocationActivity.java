/*
 * Lets the user pick a home position on a Baidu map, then saves it to the server and to
 * preferences. onCreate builds the map and one shared overlay, draws any saved home marker, and
 * starts a location client; its first fix adds a current-position marker and stops the client.
 * Tapping the map runs a reverse geocode. The address listener installed in onResume shows the
 * result in a confirm dialog, and confirming calls uploadGps. The upload reply reaches handler,
 * which on success stores the point as microdegree ints under "lat" and "lng" and moves the home
 * marker. The search button opens ACSearchLocationActivity, and a matching result from it also
 * calls updateHomeLocation.
 */
package com.syvovio.aircontrol.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.data.center.ModelType;
import com.syvovio.aircontrol.data.model.GpsInfo;
import com.syvovio.aircontrol.data.model.PhoneData;
import com.syvovio.aircontrol.data.model.ResponseGpsInfo;
import com.syvovio.aircontrol.location.MKMapTouchListenerAdapter;
import com.syvovio.aircontrol.net.MyMKSearch;
import com.syvovio.aircontrol.smartbox.customdialog.DialogUtil;
import com.syvovio.aircontrol.tools.PreferencesService;

/**
 * 选择小区地址
 */
public class ACHomeLocationActivity extends ACActivity {
	/**
	 * Request code used by open; onActivityResult refreshes the home marker only when this code
	 * comes back together with RESULT_CODE.
	 */
	public static final int REQ_CODE = 114;
	public static final int RESULT_CODE = 115;

	private MapView mMapView = null;

	private LocationClient mLocClient;
	private MKSearch mMapOntouchSearch;
	/**
	 * 定位图层图标
	 */
	private ItemizedOverlay<OverlayItem> mOverlay;

	/**
	 * The home marker inside mOverlay; once set, updateHomeLocation moves this item, so a second
	 * save does not add another marker.
	 */
	private OverlayItem mHomeItem;
	
	private MKMapTouchListenerAdapter mMapViewTouchListener;
	
	private String tag = "ACHomeLocationActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_home_location_activity);
		initTitleBar();
		// initView must run before initHomeLocation because that method adds to mOverlay, which
		// initView creates.
		initView();
		// 初始化家的位置
		initHomeLocation();
		// 地图定位
		location();

	}

	/**
	 * Moves the home marker to the saved home point, or adds a home marker if none exists yet.
	 */
	protected void updateHomeLocation() {
		// Both values are degrees times 1e6, as handler writes them; -1 in either is treated as no
		// saved home, and then only the zoom reset below runs.
		int lat = PreferencesService.getInt("lat");
		int lng = PreferencesService.getInt("lng");
		if (lat != -1 && lng != -1) {
			GeoPoint geoPoint = new GeoPoint(lat, lng);
			if (mHomeItem == null) {
				mHomeItem = new OverlayItem(geoPoint, "家的位置", "家的位置");
				mHomeItem.setMarker(getResources().getDrawable(R.drawable.ac_home_icon));
				mOverlay.addItem(mHomeItem);
			} else {
				mHomeItem.setGeoPoint(geoPoint);
				mOverlay.updateItem(mHomeItem);
			}
			// 缩放地图
			mMapView.getController().zoomToSpan(lat, lng);
			// 刷新地图
			mMapView.refresh();
		}
		// Runs on both paths, so the map ends at zoom level 10 after any update.
		mMapView.getController().setZoom(10);
	}
	/**
	 * 初始化家的位置
	 */
	private void initHomeLocation() {
		int lat = PreferencesService.getInt("lat");
		int lng = PreferencesService.getInt("lng");

		// With no saved point nothing is drawn and mHomeItem stays null, so a later save creates
		// the marker in updateHomeLocation.
		if (lat == -1 || lng == -1) {
			return;
		}

		GeoPoint geoPoint = new GeoPoint(lat, lng);

		OverlayItem overlay = new OverlayItem(geoPoint, "家的位置", "家的位置");
		overlay.setMarker(getResources().getDrawable(R.drawable.ac_home_icon));
		mOverlay.addItem(overlay);
		mHomeItem = overlay;
		// 刷新地图
		mMapView.refresh();

	}

	private void initTitleBar() {
		setBackView(findViewById(R.id.ivBack));

		TextView title = (TextView) findViewById(R.id.title);
		title.setText("家庭定位");
		
		ImageView ivRight = (ImageView) findViewById(R.id.ivRight);
        ivRight.setImageResource(R.drawable.ac_search_button_selector);
        // The activity handles this click itself; onClick opens the location search screen for
        // this view.
        ivRight.setOnClickListener(this);
		ivRight.setVisibility(View.VISIBLE);

	}

	private void initView() {
		// Created here, but its map manager and address listener are only set in onResume.
		mMapOntouchSearch = new MKSearch();
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.getController().setZoom(10);
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(true);
		Drawable marker = getResources().getDrawable(R.drawable.ac_home_icon);

		// The single overlay shared by the home marker and the current-position marker; each item
		// added later sets its own marker drawable.
		mOverlay = new ItemizedOverlay<OverlayItem>(marker, mMapView);
		mMapView.getOverlays().add(mOverlay);

		mMapViewTouchListener = new MKMapTouchListenerAdapter() {
			@Override
			public void onMapClick(final GeoPoint geoPoint) {
				super.onMapClick(geoPoint);
				// Starts an asynchronous lookup; the answer arrives in onGetAddrResult of the
				// listener set in onResume, which closes the waiting dialog shown next.
				mMapOntouchSearch.reverseGeocode(geoPoint);
				Log.d("THH", "ACHomeLocationActivity showWaitingDialog ...geo="+geoPoint);
				showWaitingDialog(R.string.requiring_addr_info, R.string.requiring_addr_info_timeout);
			}
		};
		Log.d("THH", "ACHomeLocationActivity mMapViewTouchListener="+mMapViewTouchListener);
		mMapView.regMapTouchListner(mMapViewTouchListener);

	}

	private void uploadGps(float lat, float lng) {
		// Kept in fields so that handler can store them once the upload succeeds; a second upload
		// before the first reply replaces them.
		latitude = lat;
		lontitude = lng;

		PhoneData object = new PhoneData();
		GpsInfo gpsInfo = new GpsInfo();

		gpsInfo.username = PreferencesService.getInfo("username");
		gpsInfo.gpslat = lat;
		gpsInfo.gpslon = lng;
		object.phone = gpsInfo;
		AsyncTaskManager.getInstance().uploadGPS(ModelType.SAVEGPS,
				object, handler);

	}

	private float latitude;
	private float lontitude;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ModelType.SAVEGPS:
				ResponseGpsInfo gpsInfo = (ResponseGpsInfo) msg.obj;
				// Success needs a non-null reply whose server result code equals "done"; anything
				// else shows the failure toast and leaves preferences untouched.
				if (gpsInfo != null
						&& gpsInfo.server.resultcode.equals("done")) {
					Toast.makeText(
							ACHomeLocationActivity.this,
							getString(R.string.upload_success),
							Toast.LENGTH_SHORT).show();
					// Stored as microdegree ints, e.g. 31.5 becomes 31500000. This is the form
					// that initHomeLocation and updateHomeLocation read back into a GeoPoint.
					PreferencesService.setInt("lat",
							(int) (latitude * 1e6));
					PreferencesService.setInt("lng",
							(int) (lontitude * 1e6));
					// 更新家的位置
					updateHomeLocation();

				} else {
					Toast.makeText(ACHomeLocationActivity.this,
							getString(R.string.upload_failed),
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};
    
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The marker is refreshed only for a non-null result with both matching codes; the new
		// point is read from preferences, not from data.
		if(data != null){
			if (requestCode == REQ_CODE && resultCode == RESULT_CODE){
				// 更新家的位置
				updateHomeLocation();
			}
		}
	}
	
	
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		ChiqAcApplication app = (ChiqAcApplication) this.getApplication();
		// Re-initialised on every resume with a new listener. An address result with error 0
		// closes the waiting dialog and asks the user to confirm that address as home.
		mMapOntouchSearch.init(app.mBMapManager, new MyMKSearch(){
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				super.onGetAddrResult(res, error);
				Log.i(tag, "onGetAddrResult");
				Log.d("THH", "ACHomeLocationActivity initView onGetAddrResult res="+res);
				Log.d("THH", "ACHomeLocationActivity initView onGetAddrResult error="+error);
				 if (error == 0) {
					 dismissWaitingDialog();
					 DialogUtil.getDialog(ACHomeLocationActivity.this, 3,
								"设置家的位置", res.strAddr, "取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}, "确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Converts the E6 point back to degrees, e.g. 31500000
										// gives 31.5; handler multiplies the value by 1e6 again
										// before saving it.
										uploadGps(
												(float)(res.geoPt.getLatitudeE6() * 1.0f / 1e6),
												(float)(res.geoPt.getLongitudeE6() * 1.0f / 1e6)
												);
									}
								}).show();
					}
			}
		});
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops location updates if they are still running, then releases the overlay, the map
		// view and the search.
		if(mLocClient != null){
			mLocClient.stop();
		}
		mMapView.getOverlays().remove(mOverlay);
		mMapView.destroy();
		mMapOntouchSearch.destory();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.ivRight){
			open(ACSearchLocationActivity.class);
		}
	}
	
	private void open(Class<? extends Activity> cls){
		Intent intent = new Intent(this, cls);
		startActivityForResult(intent, REQ_CODE);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 定位
	 */
	private void location() {
		mLocClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms, but the listener below stops the client after the first
		// non-null location.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation arg0) {

			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				Log.d("locdebug", "Thread ...."+Thread.currentThread().getName());
				if (location != null) {
					int lat = (int) (location.getLatitude() * 1e6);
					int lng = (int) (location.getLongitude() * 1e6);

					GeoPoint geoPoint = new GeoPoint(lat, lng);

					// Centres the map on the fix. The current-position marker goes into the same
					// overlay as the home marker and is not removed here.
					mMapView.getController().animateTo(geoPoint);

					OverlayItem overlay = new OverlayItem(geoPoint, "当前位置", "当前位置");
					overlay.setMarker(getResources().getDrawable(R.drawable.ac_location_icon));
					mOverlay.addItem(overlay);

					mLocClient.stop();
					// 刷新地图
					mMapView.refresh();

					Toast.makeText(ACHomeLocationActivity.this, getText(R.string.location_success),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		mLocClient.start();
	}

}
