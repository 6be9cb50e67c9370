/*
 * Both static methods copy their arguments into a report or update object and pass it to
 * AsyncTaskManager under a ModelType, with the caller's Handler for the answer. An instance only
 * builds the app-update prompt. mForce is fixed at construction and decides whether that prompt
 * can be dismissed.
 */
package com.syvovio.aircontrol.version;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.data.center.ModelType;
import com.syvovio.aircontrol.data.model.DeviceUpdateObject;
import com.syvovio.aircontrol.data.model.MsgReportObject;
import com.syvovio.aircontrol.newversion.UpdateService;

/**
 * 版本管理：上报安装与升级（MsgReport），查询设备固件升级（DeviceUpdate），
 * 提示应用升级（showNoticeDialog，确认后由 newversion.UpdateService 下载并安装）。
 */
public class UpdateManager {
	/**
	 * Used to build the dialog and to stop and start the download service, so it must be a context
	 * that can show a dialog, such as an Activity.
	 */
	private Context mContext;
	// 强制升级：提示框没有“暂不更新”，也不能取消
	private boolean mForce;

	public UpdateManager(Context context, boolean force) {
		mContext = context;
		mForce = force;
	}

	public static void MsgReport(String softVersion, String hardVersion, String remark, String deviceType,
			String reportType, String serialNumber, Handler handler) {
		MsgReportObject report = new MsgReportObject();
		report.softVersion = softVersion;
		report.hardVersion = hardVersion;
		report.remark = remark;
		report.deviceType = deviceType;
		report.reportType = reportType;
		report.serialNumber = serialNumber;
		AsyncTaskManager.getInstance().msgReport(ModelType.Msg_Report, report, handler);
	}

	public static void DeviceUpdate(String pkgName, String softVersion, String hardVersion, String serialNumber,
			int socType, String deviceType, String deviceModel, String platform, Handler handler) {
		DeviceUpdateObject update = new DeviceUpdateObject();
		update.pkgName = pkgName;
		update.softVersion = softVersion;
		update.hardVersion = hardVersion;
		update.serialNumber = serialNumber;
		update.socType = socType;
		update.deviceType = deviceType;
		update.deviceModel = deviceModel;
		update.platform = platform;
		AsyncTaskManager.getInstance().deviceUpadate(ModelType.Device_Update, update, handler);
	}

	public void showNoticeDialog(final String apkUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("发现更高版本");
		builder.setMessage("是否立即更新？");
		builder.setCancelable(!mForce);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The URL goes into the application's preferences, not into the intent, and commit
				// writes it before the service is started.
				ChiqAcApplication.get().getPreference().edit().putString("version_update_path", apkUrl).commit();
				Intent i = new Intent(mContext, UpdateService.class);
				// Stopping first means a running instance is destroyed, so the start below creates
				// the service anew instead of only handing another start to it.
				mContext.stopService(i);
				mContext.startService(i);
			}
		});
		// With force set, the update button is the only way out, since setCancelable(false) also
		// blocks the back key.
		if (!mForce) {
			builder.setNegativeButton("暂不更新", null);
		}
		builder.show();
	}
}
