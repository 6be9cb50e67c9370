package com.syvovio.aircontrol.smartbox.customdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 配网、插座页面用的对话框。只构建，不显示：调用者设置 setCancelable 后自行 show()，按钮的监听自行 dismiss。
 */
public class DialogUtil {

	/** One button: 确定. message may be null. */
	public static Dialog getSuccessDialog(Context context, String title, String message,
			DialogInterface.OnClickListener okListener) {
		return getThemeDialogBuilder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", okListener).create();
	}

	/** Two buttons: 确定 (positive) and 取消 (negative). */
	public static Dialog getNotificationDialog(Context context, String title, String message,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		return getThemeDialogBuilder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", positiveListener)
				.setNegativeButton("取消", negativeListener).create();
	}

	/** Builder in the app's light dialog look; callers add items and buttons. */
	public static AlertDialog.Builder getThemeDialogBuilder(Context context) {
		return new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
	}

	/**
	 * type says which buttons show: bit 1 the left one (leftText), bit 2 the right one (rightText);
	 * 3 shows both.
	 */
	public static Dialog getDialog(Context context, int type, String title, String message,
			String leftText, DialogInterface.OnClickListener leftListener, String rightText,
			DialogInterface.OnClickListener rightListener) {
		AlertDialog.Builder builder = getThemeDialogBuilder(context).setTitle(title).setMessage(message);
		if ((type & 1) != 0) {
			builder.setNegativeButton(leftText, leftListener);
		}
		if ((type & 2) != 0) {
			builder.setPositiveButton(rightText, rightListener);
		}
		return builder.create();
	}
}
