/*
 * Shows a help screen with two images. Tapping the temperature image stores "dynamic_displayed" as
 * true in preferences, opens ACDynamicRegion and finishes, so back does not return here. Tapping
 * the switch helper image only hides that image.
 */
package com.syvovio.aircontrol.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.tools.PreferencesService;

public class ACDynamicRegionHelper extends Activity implements View.OnClickListener {
    private ImageView mDynamicTempSetting, mDynamicSwitchHelper;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_dynamic_helper);
        mDynamicTempSetting = (ImageView) findViewById(R.id.dynamic_temp_setting);
        mDynamicSwitchHelper = (ImageView) findViewById(R.id.dynamic_switch_helper);
        mDynamicSwitchHelper.setOnClickListener(this);
        mDynamicTempSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dynamic_temp_setting:
                // The flag is saved before the real screen opens.
                PreferencesService.setBoolean("dynamic_displayed", true);
                startActivity(new Intent(this, ACDynamicRegion.class));
                finish();
                break;
            case R.id.dynamic_switch_helper:
                mDynamicSwitchHelper.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
