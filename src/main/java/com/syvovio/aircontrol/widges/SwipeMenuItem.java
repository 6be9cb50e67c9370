package com.syvovio.aircontrol.widges;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One swipe-menu button: a background, a width in pixels and an icon.
 */
public class SwipeMenuItem {
	private final Context mContext;
	Drawable background;
	Drawable icon;
	int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setIcon(int resId) {
		icon = mContext.getResources().getDrawable(resId);
	}
}
