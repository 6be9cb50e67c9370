/*
 * A helper overlay with two images. Tapping the drop-setting image stores `"dev_all_group"` as
 * true and closes the activity. Tapping the switch-helper image only hides that image and leaves
 * the flag unset.
 */
package com.syvovio.aircontrol.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.tools.PreferencesService;

public class ACDeviceAllGroupHelper extends Activity implements View.OnClickListener {
    private ImageView mGroupTempSetting;
    private ImageView mGroupSwitchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ac_all_group_helper);
        mGroupTempSetting = (ImageView) findViewById(R.id.group_drop_setting);
        mGroupSwitchHelper = (ImageView) findViewById(R.id.group_switch_helper);

        mGroupTempSetting.setOnClickListener(this);
        mGroupSwitchHelper.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_drop_setting:
                // The flag is written before `finish()` so it persists once the activity closes.
                PreferencesService.setBoolean("dev_all_group", true);
                this.finish();
                break;
            case R.id.group_switch_helper:
                mGroupSwitchHelper.setVisibility(View.INVISIBLE);
                break;
        }
    }

}
