/*
 * A check box that ignores every checked-state change unless setStateChange(true) was called.
 */
package com.syvovio.aircontrol.widges;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class SmartCheckBox extends CompoundButton 
{
    private boolean isStateChange = false;
    
    public SmartCheckBox(Context context, AttributeSet attrs) 
    {
    	super(context, attrs);
    }
    
    public void setStateChange(boolean isChange)
    {
    	isStateChange = isChange;
    }
    
    public boolean getCheckedStatus()
    {
    	return isChecked();
    }
    
    public void clearChecked()
    {
    	setChecked(false);
    	setEnabled(false);
    }

    /**
     * Clicks toggle through setChecked, so while the flag is false they change nothing; for the
     * same reason, clearChecked unchecks only when the flag is true, but it always disables the
     * box.
     */
    public void setChecked(boolean checked) 
    {
    	// 禁止用户点
    	if(isStateChange)
    	{
    		super.setChecked(checked);
    	}
    }
}
