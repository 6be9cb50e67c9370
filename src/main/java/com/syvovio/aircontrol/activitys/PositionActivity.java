/*
 * Shows the user's position on a map, gets a single location fix, saves it and uploads it. A tap
 * on the locate button starts a LocationClient. The fix arrives in MyLocationListenner, which
 * writes it into the shared mLocData, stores it as integer microdegrees in the "location"
 * preferences and stops the client. A second tap uploads mLocData through AsyncTaskManager, and
 * the result comes back to handler as a SAVEGPS message. The last-position button reads the stored
 * values back and shows them without a new fix.
 */
package com.syvovio.aircontrol.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.data.center.ModelType;
import com.syvovio.aircontrol.data.model.GpsInfo;
import com.syvovio.aircontrol.data.model.PhoneData;
import com.syvovio.aircontrol.data.model.ResponseGpsInfo;
import com.syvovio.aircontrol.tools.PreferencesService;

public class PositionActivity extends ACBaseActivity {

	private MapView bMapView = null;
	private MapController bMapController = null;
	private LocationOverlay myLocationOverlay = null;
	private LocationClient mLocClient;
	/**
	 * One object shared by the listener, which fills it, the overlay, which draws it, and onClick,
	 * which uploads it; latitude and longitude both 0 is treated as no fix yet.
	 */
	private LocationData mLocData;

	private Button mLocate;
	private com.syvovio.aircontrol.activitys.PositionActivity.MyLocationListenner myListener = new MyLocationListenner();
	private PopupOverlay pop;
	private Button mLastLocate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.position);
		initViews();
	}

	private void initViews() {
		mLocate = (Button) findViewById(R.id.locate);
		mLastLocate = (Button) findViewById(R.id.lastLocate);
		bMapView = (MapView) findViewById(R.id.bmapView);
		bMapController = bMapView.getController();
		bMapController.setZoom(15);
		bMapController.enableClick(true);
		bMapView.setBuiltInZoomControls(true);
		
		mLocClient = new LocationClient(this);
		mLocData = new LocationData();

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// The client would keep sending fixes at this span, but onReceiveLocation stops it after
		// the first, so each locate tap yields one fix.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(myListener);
		
		myLocationOverlay = new LocationOverlay(bMapView);
		pop = new PopupOverlay(bMapView, null);
		
		// The overlay holds this same LocationData object; later setData calls plus refresh redraw
		// it after the fields change.
		myLocationOverlay.setData(mLocData);
		bMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		// Stays hidden until a fix arrives or a stored position is shown; both paths make it
		// visible.
		bMapView.setVisibility(View.INVISIBLE);
		
		mLocate.setOnClickListener(this);
		mLastLocate.setOnClickListener(this);
	}

	/**
	 * Position overlay whose tap handler only returns true, so a tap on the marker starts no
	 * action here.
	 */
	class LocationOverlay extends MyLocationOverlay {

		public LocationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			return true;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.locate:
			// Clears any marker popup left by the last-position button before either locate step.
			pop.hidePop();
			// The button label doubles as the state. The "location" label starts locating and
			// switches to the upload label. Any other label uploads the current mLocData and
			// switches back, once a position is known.
			String string = mLocate.getText().toString();
			if (string.equals(getString(R.string.location))) {
				Toast.makeText(this, getString(R.string.locating), Toast.LENGTH_SHORT).show();
				mLocClient.start();
				mLocate.setText(getString(R.string.upload_location));
			} else if (mLocData.latitude == 0 && mLocData.longitude == 0) {
				Toast.makeText(this, getString(R.string.locating), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getString(R.string.uploading), Toast.LENGTH_SHORT).show();
				// The label is reset before the upload starts, so the next tap begins a new fix
				// whatever the upload result.
				mLocate.setText(getString(R.string.location));
				// 上传gps
				uploadGps((float) mLocData.latitude, (float) mLocData.longitude);
			}
			
			break;
		case R.id.lastLocate:
			Context context = getApplicationContext();
			SharedPreferences share = context.getSharedPreferences("location",
					Activity.MODE_PRIVATE);
			// Written by onReceiveLocation; the default 0 for both means nothing has been saved
			// yet.
			int lastLat = share.getInt("lat", 0);
			int lastLon = share.getInt("lon", 0);
			if (lastLat == 0 && lastLon == 0) {
				Toast.makeText(this, getString(R.string.last_locate_failed), Toast.LENGTH_SHORT).show();
				// Falls back by running the locate branch with whatever label the button shows
				// now, so it starts locating only if the label is still "location".
				mLocate.performClick();
			} else {
				// stored values are microdegrees
				mLocData.latitude = lastLat / 1e6;
				mLocData.longitude = lastLon / 1e6;
				bMapView.setVisibility(View.VISIBLE);
				myLocationOverlay.setData(mLocData);
				bMapView.refresh();
				// The stored ints are already microdegrees, which is what GeoPoint takes, e.g.
				// 39915000 here and 39.915 in mLocData.
				GeoPoint point = new GeoPoint(lastLat, lastLon);
				Drawable drawable = getResources().getDrawable(
						R.drawable.my_position);
				BitmapDrawable bd = (BitmapDrawable) drawable;
				Bitmap bitmap = bd.getBitmap();
				pop.showPopup(bitmap, point, 12);
				bMapController.animateTo(point);
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * The double coordinates are narrowed to float for GpsInfo; the reply comes to handler with
	 * what set to SAVEGPS.
	 */
	private void uploadGps(float lat, float lon) {
		PhoneData phoneData = new PhoneData();
		GpsInfo info = new GpsInfo();
		info.username = PreferencesService.getInfo("username");
		info.gpslat = lat;
		info.gpslon = lon;
		phoneData.phone = info;
		AsyncTaskManager.getInstance().uploadGPS(ModelType.SAVEGPS, phoneData, handler);
	}
	
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity, where
	 * its toasts are shown.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ModelType.SAVEGPS:
				ResponseGpsInfo gpsInfo = (ResponseGpsInfo) msg.obj;
				// Success needs a non-null response whose server resultcode is "done"; a null obj
				// shows the failure toast.
				if(gpsInfo != null && gpsInfo.server.resultcode.equals("done")) {
					Toast.makeText(PositionActivity.this, getString(R.string.upload_success), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(PositionActivity.this, getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;

			mLocData.latitude = location.getLatitude();
			mLocData.longitude = location.getLongitude();
			mLocData.accuracy = location.getRadius();
			mLocData.direction = location.getDerect();

			myLocationOverlay.setData(mLocData);

			bMapView.refresh();
			// Degrees become integer microdegrees by times 1e6 and an int cast that truncates,
			// e.g. 31.2304567 gives 31230456.
			GeoPoint point = new GeoPoint((int) (mLocData.latitude * 1e6),
					(int) (mLocData.longitude * 1e6));
			bMapController.animateTo(point);

			Context context = getApplicationContext();
			SharedPreferences share = context.getSharedPreferences("location",
					Activity.MODE_PRIVATE);
			Editor editor = share.edit();
			editor.putInt("lat", (int) (mLocData.latitude * 1e6));
			editor.putInt("lon", (int) (mLocData.longitude * 1e6));
			// commit writes synchronously, so the stored position is ready for the last-position
			// button right after this call.
			editor.commit();

			mLocClient.stop();
			bMapView.setVisibility(View.VISIBLE);
		}

		/**
		 * POI results are not used.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onPause() {
		// The map view is paused and resumed along with the activity.
		bMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		bMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops a client still waiting for a fix if the activity closes before one arrives.
		if (mLocClient != null)
			mLocClient.stop();
		bMapView.destroy();
		super.onDestroy();
	}

}
