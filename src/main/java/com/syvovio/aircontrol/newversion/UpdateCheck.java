/*
 * Asks an update server whether a newer build exists. On a positive answer it stores the download
 * URL, description and version in the application preferences and shows a two-button dialog whose
 * second button restarts UpdateService. verCheck sends the device details as URL-encoded JSON in a
 * GET and branches on the reply's "code" field. haveNewVersion and getUpdateNews later read the
 * stored version back through compareVersion. The static mContext is set by verCheck, and the
 * dialog methods inflate and show with it, so it must be set before they run.
 */
package com.syvovio.aircontrol.newversion;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.entity.ByteArrayEntity;

public class UpdateCheck {

	/**
	 * Holds the last dialog so initCustomDialog can dismiss it first; each onSuccess builds a new
	 * UpdateCheck, so this only spans calls on one instance.
	 */
	private WCCustomDialog mCustomDialog; // 自定义对话框
	static Context mContext = null;
	/**
	 * Reset on each verCheck. If it is true when a reply arrives, onSuccess drops the reply and
	 * leaves check_status untouched.
	 */
	public static boolean isParentActivityEnd = false;

	/**
	 * Uses the platform default charset for the bytes.
	 */
	private static ByteArrayEntity getEntity(String dataStr){
		byte[] d = dataStr.getBytes();		
		ByteArrayEntity re=new ByteArrayEntity(d);				
		return re;			
	}
	public static void verCheck(Context context, String pkgName,
			String softVersion, String hardVersion, String serialNumber, String deviceType, String platform, final boolean isAutoCheck) {
		mContext = context;
		isParentActivityEnd = false;
		HttpUtils http = new HttpUtils(20000);
		JSONObject json = new JSONObject();
		json.put("pkgName", pkgName);
		json.put("softVersion", softVersion);
		json.put("hardVersion", hardVersion);
		json.put("serialNumber", serialNumber);
		json.put("deviceType", deviceType);
		json.put("platform", platform);
		String url = "http://update.example:8080/whiteupdate/fileapi/getFileURL?json=";
		try {
			// The JSON is URL-encoded so its braces, quotes and colons survive as the value of the
			// json query parameter.
			url += URLEncoder.encode(json.toJSONString(), "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}	
		http.send(HttpRequest.HttpMethod.GET,url, 
                new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {									
						Log.v("arvin", "arvin------>onFailure:" + msg + "    "
								+ error.getExceptionCode());
						System.out.println("onFailure:" + msg + "    "
								+ error.getExceptionCode());
						Toast.makeText(mContext, "网络错误", 1000).show();
						Intent i = new Intent();
						i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						i.setClass(mContext, UpdateService.class);
						SharedPreferences sp = ChiqAcApplication.get().getPreference();
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("check_status", "no");
						editor.commit();
						mContext.stopService(i);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.v("arvin",
								"arvin------>onSuccess = " + arg0.result);
						if(isParentActivityEnd){
							
						}else{
							try {
								org.json.JSONObject verObject = new org.json.JSONObject(arg0.result);
								String code = verObject.getString("code");
								// "0x00000" leads to storing data and showing the dialog.
								// "0x00010" shows the up-to-date toast, and any other code shows
								// the failure toast; both toasts appear only for a manual check.
								if (TextUtils.equals("0x00000",code)) {
									org.json.JSONObject  jo = verObject.getJSONObject("data");
									// The value is discarded, but getString throws when the key is
									// missing, which sends the reply to the catch below.
									jo.getString("packageType");
									String softVersion = jo.getString("softVersion");
									String fileURL = jo.getString("fileURL");
									String description = jo.getString("description");
									
									// Saved before the dialog, so haveNewVersion and getUpdateNews
									// see the new version even if the user picks "not now".
									final SharedPreferences.Editor ed = ChiqAcApplication.get().getPreference().edit();
									ed.putString("version_update_path", fileURL);
									ed.putString("version_update_content", description);
									ed.putString("version_update_version", softVersion);
									ed.commit();
									new UpdateCheck().showSimpleDialog("发现更高版本"+softVersion, description, 
											"暂不更新", "立即更新", "", false, 
											new DialogCallBack() {
										
										@Override
										public void onButtonTwoClicked() {
											Intent i = new Intent();
											i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
											i.setClass(mContext, UpdateService.class);
											// Stopping before starting makes a service that is
											// already running go through a fresh start.
											mContext.stopService(i);
											mContext.startService(i);
										}
										
										@Override
										public void onButtonThreeClicked() {															
										}									
										@Override
										public void onButtonOneClicked() {															
										}
									});
								}else if (TextUtils.equals("0x00010",code)) {
									if (!isAutoCheck) {
										Toast.makeText(mContext,"恭喜！已是最新版本!", 1000).show();
									}
								}else {
									if (!isAutoCheck) {
										Toast.makeText(mContext,"更新失败", 1000).show();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								// On any parse error the server-data error toast is shown, and
								// check_status is still reset below.
								Toast.makeText(mContext,"服务器数据返回错误！", 1000).show();
							}
							// Runs after every reply that was not dropped, whatever the code was.
							SharedPreferences.Editor ed = ChiqAcApplication.get().getPreference().edit();
							ed.putString("check_status", "no");
							ed.commit();
						}
					}
				});
	}
	public void showSimpleDialog(CharSequence title, CharSequence content,
			CharSequence mButtonOneText, CharSequence mButtonTwoText,
			CharSequence mButtonThreeText, boolean cancelable,
			DialogCallBack dcb) {
		// The layout's root must be a TextView, or this cast throws.
		TextView v = (TextView) LayoutInflater.from(mContext).inflate(
				R.layout.wcdialog_content, null);
		v.setText(content);
		initCustomDialog(v, title, mButtonOneText, mButtonTwoText,
				mButtonThreeText, cancelable, dcb).show();
	}

	private void setDialogWidth(Dialog dialog) {
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Leaves a 38 dip margin in total; at density 2.0 that is 76 px narrower than the screen.
		lp.width = ChiqAcApplication.getScreenWidth() - dipToPixel(mContext, 38);
		dialog.getWindow().setAttributes(lp);
	}

	private WCCustomDialog initCustomDialog(View mContent, CharSequence title,
			CharSequence mButtonOneText, CharSequence mButtonTwoText,
			CharSequence mButtonThreeText, boolean cancelable,DialogCallBack dcb) {
		// Only dismisses a dialog this same instance created earlier.
		handleCustomDialog(mCustomDialog);
		mCustomDialog = new WCCustomDialog(mContext);
		mCustomDialog.setCustomTitle(title);
		mCustomDialog.setCustomContent(mContent);
		mCustomDialog.setCancelable(cancelable);
		mCustomDialog.setButtonOne(mButtonOneText);
		mCustomDialog.setButtonTwo(mButtonTwoText);
		mCustomDialog.setButtonThree(mButtonThreeText);
		mCustomDialog.setDialogCallBack(dcb);
		return mCustomDialog;
	}

	public void handleCustomDialog(Dialog mDialog) {
		if (mDialog != null)
			mDialog.dismiss();
	}


	
	/**
	 * 获取软件的版本号
	 */
	public static String getVersion(Context mContext) {
		String version = null;
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Falls back to "1.0.0" when the package lookup fails.
			version = "1.0.0"; 
		}
		return version;
	}

	/**
	 * 是否有新版本
	 * 
	 * @return
	 */
	public static boolean haveNewVersion() {

		SharedPreferences mPreferences = ChiqAcApplication.get().getPreference();
		String CurVersion = UpdateCheck.getVersion(ChiqAcApplication.get()
				.getBaseContext());

		// Defaulting to the current version makes compareVersion return 0 when nothing is stored,
		// so no update is reported.
		String ServerVersion = mPreferences.getString(
				"version_update_version", CurVersion);

		int compareNum = UpdateCheck.compareVersion(CurVersion, ServerVersion);
		if (compareNum < 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取当前的更新释义信息
	 * 
	 * @return
	 */
	public static String getUpdateNews() {
		String updateNews;
		String temp;
		updateNews = ChiqAcApplication.get().getPreference()
				.getString("version_update_content", "当前没有更新的版本");

		boolean haveNewVersion = UpdateCheck.haveNewVersion();
		if (haveNewVersion) {
			temp = "更新内容:";

			updateNews = temp + updateNews;
		} else {
			updateNews = "当前没有更新的版本";
		}
		return updateNews;
	}

	/***
	 * 比较版本号的大小,前者大则返回一个正数,后者大返回一个负数,相等则返回0
	 * 
	 * @param mVersionString1
	 * @param mVersionString2
	 * @return
	 */
	public static int compareVersion(String mVersionString1,
			String mVersionString2) {
		if (mVersionString1 == null && mVersionString2 == null) {
			return 0;
		}
		if (mVersionString1 == null) {
			return -1;
		}
		if (mVersionString2 == null) {
			return 1;
		}

		// Runs of characters other than letters and digits act as separators, so "1.2-beta" gives
		// [1, 2, beta]. A '-' can never reach parseInt, which keeps every parsed value
		// non-negative.
		String[] arr1 = mVersionString1.split("[^a-zA-Z0-9]+");
		String[] arr2 = mVersionString2.split("[^a-zA-Z0-9]+");

		int firstLen = 0;

		int length = Math.min(arr1.length, arr2.length);
		// The loop runs up to length inclusive so that reaching the end of the shorter array
		// decides the result. "1.2" against "1.2.0" returns -1, so a trailing zero still makes the
		// longer string greater.
		for (int i = firstLen; i <= length; i++) {
			if (i == arr1.length) {
				return i == arr2.length ? 0 : -1;
			}
			if (i == arr2.length) {
				return i == arr1.length ? 0 : 1;
			}

			// A segment that is not an integer stays at Integer.MAX_VALUE, so text ranks above any
			// number in the same position.
			int mIntNumber1 = Integer.MAX_VALUE;
			try {
				mIntNumber1 = Integer.parseInt(arr1[i]);
			} catch (Exception e) {
				// do nothing
			}

			int mIntNumber2 = Integer.MAX_VALUE;
			try {
				mIntNumber2 = Integer.parseInt(arr2[i]);
			} catch (Exception e) {
				// do nothing
			}

			if (mIntNumber1 != mIntNumber2) {
				// Both values lie between 0 and Integer.MAX_VALUE, so the difference cannot
				// overflow. "1.2.10" against "1.2.9" returns 10 - 9 = 1.
				return mIntNumber1 - mIntNumber2;
			}

			// Reached when the numbers are equal, as with two text segments or "01" against "1".
			// There the string order decides, and "01".compareTo("1") is negative.
			int mIntNumber3 = arr1[i].compareTo(arr2[i]);
			if (mIntNumber3 != 0) {
				return mIntNumber3;
			}
		}
		return 0;
	}

	/**
	 * Cached after the first call; 0 means the density has not been read yet.
	 */
	private static float sDensity = 0;

	public static int dipToPixel(Context context, int nDip) {
		if (sDensity == 0) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			sDensity = dm.density;
		}

		// Truncates toward zero, so 3 dip at density 1.5 gives 4 px, not 4.5.
		return (int) (sDensity * nDip);
	}

}
