/*
 * Adds do-nothing checked-change and item-click callbacks that subclasses override, plus an app
 * field that mirrors mApp.
 */
package com.syvovio.aircontrol.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.syvovio.aircontrol.ChiqAcApplication;

/**
 * ACActivity 的另一个名字，再加上子类用到的开关和列表点击回调（默认不做任何事）以及 app 字段。
 */
public class ACBaseActivity extends ACActivity implements
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	protected ChiqAcApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Copied after super.onCreate so that it takes whatever value ACActivity set.
		app = mApp;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
