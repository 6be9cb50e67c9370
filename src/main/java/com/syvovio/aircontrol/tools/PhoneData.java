/*
 * Lazily created single instance holding the screen density in dpi. It stays 160 until
 * initScreenDpi copies it from the display of the Activity passed to setActivity, which must be
 * called first.
 */
package com.syvovio.aircontrol.tools;

import android.app.Activity;
import android.util.DisplayMetrics;

public class PhoneData {	
	
	private Activity mActivty = null;
	
	public int mScreenDpi = 160;// 默认值设置为默认密度；
	private static PhoneData mSelf = null;
    /** 私有构造方法 **/
	private PhoneData(){
    }
    
    public void setActivity(Activity aActivty){
    	mActivty = aActivty;
    }
    
    public static PhoneData getInstance(){
    	if(mSelf == null){ 
    		mSelf = new PhoneData();
    	}
    	return mSelf;
    }
    
    public void initScreenDpi(){
    	DisplayMetrics dm = new DisplayMetrics();
    	mActivty.getWindowManager().getDefaultDisplay().getMetrics(dm);
    	mScreenDpi = dm.densityDpi;
    }
}
