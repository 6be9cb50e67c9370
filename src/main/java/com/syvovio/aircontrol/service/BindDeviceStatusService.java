/*
 * Runs a background countdown that triggers a status query of all devices through the
 * application's XmppManager. A thread, started once per service instance, wakes every minute and
 * lowers the static mDelayTime by one. When the counter reaches zero it queries, provided the data
 * and the XmppManager exist. onDestroy stops the loop through the volatile flag and an interrupt.
 */
package com.syvovio.aircontrol.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.syvovio.aircontrol.ChiqAcApplication;

public class BindDeviceStatusService extends Service {
	
	public BindDeviceStatusService(){
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service only runs through start requests.
		return null;
	
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Log.v("tester","tester----->  BindDeviceStatusService  onUnbind ");

		Thread.interrupted();
		
		return super.onUnbind(intent);
	}
	
	//一轮询间隔时间
	public static int mDelayTime = 0;//单位分钟
	
	public static synchronized void setDelayTime(int time){
		if(time<0){
			time = 0;
		}
		mDelayTime = time;
	}
	
	private volatile boolean isServiceDead = false;
	
	private boolean isPushServiceRunning = false;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("tester","tester----->  BindDeviceStatusService  onDestroy ");
		// The guard starts the thread only on the first start command. A second call to start on
		// the same Thread would throw IllegalThreadStateException.
		if (!isPushServiceRunning) {
			pushListener.start();
		}
		isPushServiceRunning = true;
		return super.onStartCommand(intent, flags, startId);
	}
	
	
	@Override
	public void onDestroy() {
		Log.v("tester","tester----->  BindDeviceStatusService  onDestroy ");
		isServiceDead = true;
		pushListener.interrupt();
		
		super.onDestroy();
	}
	
    //每分钟倒计时，到零时主动查询所有设备状态
	private Thread pushListener = new Thread() {
		@Override
		public void run() {
			while (!isServiceDead) {
				try {
					Thread.sleep(1*60*1000);
					
					// setDelayTime clamps at zero, so after reaching zero the counter stays there.
					// From then on the query fires every minute. For example, 2 becomes 1, then 0
					// with a query, then 0 with another query.
					setDelayTime(mDelayTime-1);
					
					Log.e("service", "service mDelayTime="+mDelayTime);
					
					if(mDelayTime == 0){
						if(ChiqAcApplication.get().mAcOperation.getData()!=null&&ChiqAcApplication.get().mAcOperation.getXmppManager()!=null){
							Log.e("service", "service 状态查询");
							ChiqAcApplication.get().mAcOperation.getXmppManager().checkAllDeviceStatus();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}
