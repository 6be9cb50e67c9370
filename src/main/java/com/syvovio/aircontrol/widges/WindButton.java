/*
 * A view that acts as a multi-state button showing one drawable per state, with the state number
 * running from 1 to StateTotal. ChangeView steps the state in a cycle, and a tap picks the state
 * from where it lands across the width. The image is a drawable resource named FilePath followed
 * by the state number. Touch handling also writes the static HomeWidget.HomeSwitchEnable flag: it
 * is cleared on press and set again on release or cancel.
 */
package com.syvovio.aircontrol.widges;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class WindButton extends View {

	private int StateTotal =2;
	private int StateNum = 1;
	private String FilePath = "";
	private int mTouchNum = 0;
	private boolean isTouchEnable;
	
	public WindButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		isTouchEnable = true;
	}
	
	public void SetTotal(int total){
		StateTotal = total;
	}
	
	public void SetNum(int num){
		StateNum = num;
	}
	@Override
	public void setEnabled(boolean enabled){
		super.setEnabled(enabled);
		
	}
	public void setTouchEnable(boolean enabled){
		isTouchEnable = enabled;
	}
	public void SetFile(String path){
		FilePath = path;
	}
	public void ChangeView(){
		// Wraps past StateTotal back to 1, so with a total of 3 the sequence runs 1, 2, 3, 1.
		PlusNum();
		this.invalidate();
	}
	private void PlusNum(){
		StateNum++;
		if(StateNum > StateTotal)
			StateNum = 1;
		Log.i("ChangeButton","stateNum:" + StateNum);		
	}
	private void DrawView(Canvas canvas){
		try{
			
			if(StateNum > StateTotal)
				StateNum = 1;
			// With a prefix of "wind" and state 2, the resource looked up is "wind2". An unknown
			// name gives id 0, so getDrawable throws and the catch below leaves the view blank.
			int id = getResources().getIdentifier(FilePath+ StateNum,"drawable", getContext().getPackageName());
			Drawable mDrawable =  getResources().getDrawable(id);
			// Fills the full width while keeping the aspect ratio, then centres the image
			// vertically. For a width of 200 and a 100x50 drawable, the height is 100; in a view
			// 140 high, the top is 20.
			int d_height = getWidth() * mDrawable.getIntrinsicHeight()/ mDrawable.getIntrinsicWidth();
			int d_top = Math.abs(getHeight( ) - d_height) / 2;
			mDrawable.setBounds(0, d_top, getWidth(),d_top + d_height);
			mDrawable.draw(canvas);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 if(isTouchEnable){
			 Log.e("WindButton", "mChangeButton MotionEvent:"+event.getAction());
			 if (event.getAction() == MotionEvent.ACTION_DOWN) {
	        	 HomeWidget.HomeSwitchEnable = false;
	        	 Log.e("WindButton","mChangeButton MotionEvent.ACTION_DOWN");
	         }else if(event.getAction() == MotionEvent.ACTION_CANCEL) { 
	        	 HomeWidget.HomeSwitchEnable = true;
	        	
	         }else if (event.getAction() == MotionEvent.ACTION_UP) {
	        		// 按点击位置所在的分段选择状态
	        		int ChangeButtonWidth = getWidth();
					float mClickX = event.getX();
					// The width is split into StateTotal equal segments using integer division.
					// For a width of 300 and 3 states, each segment is 100, so x=250 gives 2,
					// which becomes state 3 after the increment. The clamps below handle taps
					// outside the view.
					int n = (int) (mClickX / (ChangeButtonWidth / this.StateTotal));
					if(++n<1)
						n=1;
					if(n>this.StateTotal)
						n=this.StateTotal;
					mTouchNum = n;
					this.SetNum(n);
				
					postInvalidate();
					HomeWidget.HomeSwitchEnable = true;
					Log.e("WindButton","mChangeButton MotionEvent.ACTION_UP");
	        		
	         }
			super.onTouchEvent(event);	 
		 }
		// Returns true even when touch is disabled, so the view keeps receiving the rest of the
		// gesture.
		return true;
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		DrawView(canvas);
		
	}

	public int getStateNum() {
		return StateNum;
	}

}
