/*
 * Shows a notice dialog with a text area and a single button that dismisses it. The constructor
 * sets the layout before looking up the views, so setNoticeMessage works immediately after
 * construction.
 */
package com.syvovio.aircontrol.widges;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.aircontrol.R;

public class FilterNoticeDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Button know;
	private TextView dialogTextInfo;

	public FilterNoticeDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.ac_filter_notice_dialog_layout);
		initView();
	}

	private void initView() {
		dialogTextInfo = (TextView) findViewById(R.id.dialogTextInfo);
		know = (Button) findViewById(R.id.iknow);
		know.setOnClickListener(this);
	}

	public void setNoticeMessage(String info) {
		dialogTextInfo.setText(info);
	}

	/**
	 * Only the "iknow" button is registered here; any other id is ignored.
	 */
	public void onClick(View av) {
		switch (av.getId()) {
		case R.id.iknow:
			dismiss();
			break;

		default:
			break;
		}
	}
}
