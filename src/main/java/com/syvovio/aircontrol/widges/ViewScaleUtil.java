/*
 * Scales a TextView's text size and margins by the ratio of screen width to a 720-pixel design
 * width. setScale must run before any scaling call, because scale is static state shared by every
 * later call; until then it is 1 and sizes stay as they are.
 */
package com.syvovio.aircontrol.widges;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 按屏幕宽度相对设计稿宽度（720 像素）缩放控件的字号和边距。
 */
public class ViewScaleUtil {
	private static final float DESIGN_WIDTH = 720f;
	private static float scale = 1f;

	public static void setScale(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// A 1080-pixel-wide screen gives 1080 / 720 = 1.5, and a 480-pixel one gives about 0.667.
		scale = dm.widthPixels / DESIGN_WIDTH;
	}

	/**
	 * layoutParamsType: 0 LinearLayout, 1 RelativeLayout, 2 FrameLayout（父布局的类型，三者的边距同样缩放）。
	 */
	public static void scaleProcessTextView(TextView view, int layoutParamsType) {
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize() * scale);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// When the parent's params carry no margins, only the text size is scaled.
		if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
			return;
		}
		ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
		// Casting to int truncates, so a 5-pixel margin at scale 1.5 becomes 7, not 7.5.
		mp.setMargins((int) (mp.leftMargin * scale), (int) (mp.topMargin * scale),
				(int) (mp.rightMargin * scale), (int) (mp.bottomMargin * scale));
		view.setLayoutParams(mp);
	}
}
