/*
 * A Button that draws a translucent white overlay while pressed. It tracks the pressed state in
 * its own mPressed field and overrides isPressed and setPressed so framework queries and updates
 * also use that field.
 */
package com.syvovio.aircontrol.widges;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class ActButton extends Button {
	private boolean mPressed = false;
	/**
	 * Mirrors the value last passed to setEnabled; while it is false, onTouchEvent returns false
	 * so touches are not consumed.
	 */
	public boolean btnenabled = true;

	public ActButton(Context context) {
		super(context);
	}

	public ActButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPressed) {
			ShapeDrawable mDrawable = new ShapeDrawable(new RectShape());
			// ARGB colour: white with alpha 0x5f (95 of 255, about 37%), drawn over the full
			// button area on top of the normal drawing.
			mDrawable.getPaint().setColor(0x5fffffff);
			mDrawable.setBounds(0, 0, getWidth(), getHeight());
			mDrawable.draw(canvas);
		}
	}

	@Override
	public void setEnabled(boolean enable) {
		btnenabled = enable;
		super.setEnabled(enable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (btnenabled) {
			// Down sets the overlay and redraws. Up or cancel clears it, and only up calls
			// performClick. These return before super, so the framework does not fire its own
			// click as well. Other actions, such as move, go to super but are still reported as
			// consumed.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下
				mPressed = true;
				invalidate();// 重绘
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				mPressed = false;
				postInvalidate();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					performClick();
				}
				return true;
			}
			
			super.onTouchEvent(event);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reports the custom flag, so a framework setPressed call and this view's own touch handling
	 * keep the overlay in step.
	 */
	@Override
	public boolean isPressed() {
		return mPressed;
	}

	@Override
	public void setPressed(boolean pressed) {
		mPressed = pressed;
		invalidate();
	}

}
