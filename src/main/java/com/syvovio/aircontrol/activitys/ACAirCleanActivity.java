/*
 * Screen that turns automatic air refresh on or off and picks a PM limit level. The toggle sends
 * setAutoRefresh and copies the value into the shared data pool. A radio choice stores a level
 * from 1 to 4 in AutoPMRange, sends it as a byte and shows a note dialog. The starting state is
 * read from the pool.
 */
package com.syvovio.aircontrol.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;

public class ACAirCleanActivity extends ACActivity implements View.OnClickListener {
	private ToggleButton mSwitch;
	private RadioGroup mGroup;
	private ChiqAcApplication mApp;
	private boolean mUpdateData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_air_clen_activity);
		mApp = (ChiqAcApplication) getApplication();
		initTitleBar();
		initView();
	}

	private void initTitleBar() {
		findViewById(R.id.ivBack).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("\u7a7a\u6c14\u6e05\u6d01");
	}

	private void initView() {
		// Sets the inherited pool, so getACData returns it; this must run before the toggle
		// listener and check() read it.
		mDataPool = mApp.mAcOperation.getData();
		mSwitch = (ToggleButton) findViewById(R.id.swClean);
		mGroup = (RadioGroup) findViewById(R.id.rgClean);
		// Registered before the initial setChecked, so restoring an on state fires this and sends
		// setAutoRefresh(1) again. Restoring off on an unchecked button fires nothing, and the
		// group keeps its layout visibility.
		mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {
							mGroup.setVisibility(View.VISIBLE);
							mApp.mAcOperation.setAutoRefresh(1);
							mDataPool.autoRefresh = 1;
						} else {
							mApp.mAcOperation.setAutoRefresh(0);
							mGroup.setVisibility(View.GONE);
							mDataPool.autoRefresh = 0;
						}

					}
				});

		if (check()) {
			mSwitch.setChecked(true);
			// While this is true, the group listener ignores check changes.
			mUpdateData = true;
			mGroup.check(select());
			mUpdateData = false;
		} else {
			mSwitch.setChecked(false);
		}
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// For example, picking rbWeight stores 3 and sends (byte) 3.
				if (!mUpdateData) {
					switch (checkedId) {
					case R.id.rbLight:
						mDataPool.AutoPMRange = 1;
						break;
					case R.id.rbMiddle:
						mDataPool.AutoPMRange = 2;
						break;
					case R.id.rbWeight:
						mDataPool.AutoPMRange = 3;
						break;
					case R.id.rbSerious:
						mDataPool.AutoPMRange = 4;
						break;
					// An unknown id leaves AutoPMRange unchanged, so the previous level is sent
					// again.
					default:
						break;
					}
					mApp.mAcOperation.setAirFreshPMTopLimit((byte) mDataPool.AutoPMRange);
					new ACDialog(ACAirCleanActivity.this, 1)
							.setDialogTitle(R.string.dialog_title)
							.setDialogMessage(R.string.air_clean_note)
							.setButton(R.string.dialog_ok, null)
							.setCancelButton(R.id.btnOne).show();
				}

			}
		});
	}

	private boolean check() {
		return mDataPool.autoRefresh == 1;
	}

	/**
	 * Maps a stored level from 1 to 4 to its radio id. Any other value, including 0, falls back to
	 * rbMiddle.
	 */
	private int select() {
		int id = R.id.rbMiddle;
		int v = mDataPool.AutoPMRange;
		switch (v) {
		case 1:
			id = R.id.rbLight;
			break;
		case 2:
			id = R.id.rbMiddle;
			break;
		case 3:
			id = R.id.rbWeight;
			break;
		case 4:
			id = R.id.rbSerious;
			break;
		default:
			break;
		}
		return id;
	}

	/**
	 * Overrides the base onClick, so the base mBackView check does not apply; ivBack is wired
	 * directly in initTitleBar.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;

		default:
			break;
		}
	}
}
