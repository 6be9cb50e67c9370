/*
 * Measures how far the device is from a saved target point using a one-shot location fix. init
 * builds the single instance from the application context. setHandler must be given a Handler
 * before isInRange starts the location client, since the listener posts its result there. On a fix
 * the listener reads the target from the "location" preferences, stores the current position,
 * computes the distance, sends it as message 1318 and stops the client.
 */
package com.syvovio.aircontrol.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**判断是否在范围内
 */
public class Distance {
	protected LocationClient client;
	private BDLocationListener listener;
	private Handler handler;
	private static Distance mDistance;
	private SharedPreferences share;
	private Distance(Context con){
		client = new LocationClient(con.getApplicationContext());
		listener = new MyLocationListenner();
		share = con.getApplicationContext().getSharedPreferences("location", Context.MODE_PRIVATE);
	}
	public static void init(Context context){
		if(mDistance==null){
			mDistance = new Distance(context);
		}
	}
	public static Distance get(){
		return mDistance;
		
	}
	public void setHandler(Handler handler){
		this.handler = handler;
	}
    public void isInRange() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        client.setLocOption(option);
 		client.registerLocationListener(listener);
        client.start();
    }

	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null ) {
				Log.d("liujin", "------onReceive-----");
				// The target "lat"/"lon" are read as ints already scaled by 1e6; a missing key
				// gives 0.
				GeoPoint pt1 = new GeoPoint(share.getInt("lat", 0), share.getInt("lon", 0));		//目标位置
				// Scaling by 1e6 and casting truncates, e.g. 31.2345678 becomes 31234567.
				GeoPoint pt2 = new GeoPoint((int)(location.getLatitude()*1e6), (int)(location.getLongitude()*1e6));
				share.edit().putString("mylat", ((location.getLatitude()*1e6)+"")).commit();
				share.edit().putString("mylon", ((location.getLongitude()*1e6)+"")).commit();
				
				double  distance = DistanceUtil.getDistance(pt1, pt2);
				Message msg = Message.obtain();				
				msg.obj = distance;
				msg.what = 1318;
				Log.d("liujin", "------Message before-----");			
				handler.sendMessage(msg);	
				Log.d("liujin", "------Message after-----");
				// Stopping after the first non-null fix makes each isInRange call yield one
				// message.
				client.stop();
			}		

		}

		@Override
		public void onReceivePoi(BDLocation arg0) {
		}

	}
}
