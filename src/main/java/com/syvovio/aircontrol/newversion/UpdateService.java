/*
 * Started service that passes each start request to the UpdateManager singleton; the system does
 * not restart it if it is killed, and binding returns null.
 */
package com.syvovio.aircontrol.newversion;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 应用升级服务：启动后由 UpdateManager 按偏好设置 version_update_path 下载新版本并安装。
 */
public class UpdateService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		UpdateManager.getInstance(this).isUpdate();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
