/*
 * A view that cycles through numbered drawables named by FilePath plus StateNum, looked up by
 * resource name at draw time. ChangeView advances the state and wraps from StateTotal back to 1.
 */
package com.syvovio.aircontrol.widges;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class ChangeButton extends View{
	private int StateTotal=2;
	/**
	 * States are 1-based, from 1 to StateTotal.
	 */
	private int StateNum=1;
	private String FilePath="";
	public ChangeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void SetTotal(int num)
	{
		StateTotal=num;
	}
	public void SetNum(int num)
	{
		// Takes a zero-based index and stores it 1-based; for example, SetNum(0) selects drawable
		// suffix 1. It does not redraw by itself.
		StateNum=num+1;
	}
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}
	public void SetFile(String f)
	{
		FilePath=f;		
	}
	public void ChangeView()
	{
		    PlusNum();
			invalidate();
	}

	private void PlusNum() {
		// With StateTotal 2 the sequence is 1, 2, 1, 2.
		StateNum++;
		if(StateNum>StateTotal)
			 StateNum=1;
		 Log.i("ChangeButton", "stateNum:"+StateNum);
	}
	
	private void DrawView(Canvas canvas)
	{
		try {
			// Clamps again at draw time in case SetTotal lowered the total or SetNum went past it.
			if(StateNum>StateTotal)
				StateNum=1;
			// If no drawable with that name exists, getIdentifier returns 0 and getDrawable
			// throws; the catch then leaves the view blank.
			int resource=getResources().getIdentifier(FilePath+StateNum, 
						"drawable", getContext().getPackageName());
			Drawable mDrawable=getResources().getDrawable(resource);
			// Drawn at its intrinsic size from the top-left corner, not scaled to the view's
			// bounds.
			mDrawable.setBounds(0,0,mDrawable.getIntrinsicWidth(),mDrawable.getIntrinsicHeight());
			mDrawable.draw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		DrawView(canvas);
	}
	
	/**
	 * Returns the 1-based state, unlike the zero-based index that SetNum takes.
	 */
	public int getStateNum() {
		return StateNum;
	}

}
