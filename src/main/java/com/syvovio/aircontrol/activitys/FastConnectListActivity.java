/*
 * Builds the list from a copy of the operation's local device list, so row positions stay aligned
 * with mDevices even if the original changes.
 */
package com.syvovio.aircontrol.activitys;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.data.center.DeviceItem;

/**
 * 快捷连接：列出局域网内找到的设备，点一台即切换到它并回到首页。
 */
public class FastConnectListActivity extends ACActivity implements AdapterView.OnItemClickListener {
	private List<DeviceItem> mDevices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fast_connect_list);
		mDevices = new ArrayList<DeviceItem>(mApp.mAcOperation.getLocalDeviceList());
		List<String> names = new ArrayList<String>();
		for (DeviceItem item : mDevices) {
			// A device with no nickname is listed by its serial.
			names.add(TextUtils.isEmpty(item.acnickname) ? item.acsn : item.acnickname);
		}
		ListView list = (ListView) findViewById(R.id.fast_devices_list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.fastdevice_item_text, R.id.fast_device_text, names));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped device becomes the current one before the home screen is brought back.
		mApp.mAcOperation.initialCertainAcStatus(mDevices.get(position));
		Intent intent = new Intent(this, ACMainActivity.class);
		// back to the running home screen (a new one would end the old one, and its onDestroy ends the app)
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
}
