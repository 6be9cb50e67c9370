/*
 * Static FAQ screen: it inflates the smartsocket_faq layout and sets the title bar's back view and
 * title, with no other behavior or state.
 */
package com.syvovio.aircontrol.smartsocket;

import android.os.Bundle;
import android.widget.TextView;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.activitys.ACActivity;

/*
 * Socket FAQ Activity
 * 常见问题
 * */
public class SmartSocketFAQActivity extends ACActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smartsocket_faq);
		initTitleBar();
	}
	
	private void initTitleBar() {
		setBackView(findViewById(R.id.ivBack));
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("常见问题");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
