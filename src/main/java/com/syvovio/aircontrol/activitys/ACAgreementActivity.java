/*
 * Screen that shows the user agreement page bundled in the app's assets in a WebView, under a
 * title bar whose back view finishes the screen.
 */
package com.syvovio.aircontrol.activitys;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvovio.aircontrol.R;

public class ACAgreementActivity extends ACActivity {

	private WebView mUserAgreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_agreement_activity);
		initTitleBar();
		initView();
	}

	private void initView() {
		mUserAgreement = (WebView) findViewById(R.id.user_webview);

		mUserAgreement.loadUrl("file:///android_asset/user_agreement.html");
		
	}

	private void initTitleBar() {
		setBackView(findViewById(R.id.ivBack));
		((TextView) findViewById(R.id.title)).setText("\u7528\u6237\u4f7f\u7528\u534f\u8bae");
	}
}
