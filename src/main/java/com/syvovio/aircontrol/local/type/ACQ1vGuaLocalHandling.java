/*
 * Q1v handler that keeps ACLocalHandling's behaviour and only changes its settings file to
 * setting.json.
 */
package com.syvovio.aircontrol.local.type;

import com.syvovio.aircontrol.list.ACLocalHandling;

public class ACQ1vGuaLocalHandling extends ACLocalHandling {

	public ACQ1vGuaLocalHandling(String mSn) {
		super(mSn);
	}
    @Override
    public String getSystemSettingJson(){
        return "setting.json";
    }
}
