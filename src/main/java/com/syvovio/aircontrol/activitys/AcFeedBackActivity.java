/*
 * Feedback form. A non-empty entry is sent together with the stored username through
 * AsyncTaskManager.feedback, tagged with ModelType.FeekBack. The handler receives the reply, and
 * on a message with that tag it dismisses the waiting dialog, thanks the user and closes the
 * screen.
 */
package com.syvovio.aircontrol.activitys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.aircontrol.R;
import com.syvovio.aircontrol.command.AsyncTaskManager;
import com.syvovio.aircontrol.data.center.ModelType;
import com.syvovio.aircontrol.data.model.FeedBackBean;
import com.syvovio.aircontrol.tools.PreferencesService;

public class AcFeedBackActivity extends ACActivity implements View.OnClickListener {

	private EditText mEditText;
	private Button feedback_btn;
	private Context mContext;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);

		mContext = this;
		
		initTitleBar();

		mEditText = (EditText) findViewById(R.id.etFeedBack);
		feedback_btn = (Button) findViewById(R.id.btnFeedback);
		feedback_btn.setOnClickListener(this);
	}

	private void initTitleBar() {
    	
    	setBackView(findViewById(R.id.ivBack));
    	((TextView)findViewById(R.id.title)).setText(R.string.feedback_text1);
		((ImageView)findViewById(R.id.ivRight)).setVisibility(View.GONE);
    }
	
	/**
	 * Created as a field while the activity is built on the main thread, so its messages are
	 * handled on the UI thread. Messages with any other what value are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == ModelType.FeekBack) {
				dismissWaitingDialog();
				Toast.makeText(mContext, R.string.thankforyoutback, Toast.LENGTH_SHORT).show();
				AcFeedBackActivity.this.finish();
			}
		};
	};

	public void onClick(View v) {
		// The base class sees the click first; only the submit button is handled here.
		super.onClick(v);

		if (v == feedback_btn) {
			// The text is not trimmed, so only a completely empty field is rejected.
			if (!TextUtils.isEmpty(mEditText.getText().toString())) {
				feedbackMehthod();
			} else {
				Toast.makeText(mContext, R.string.input_youradvise, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void feedbackMehthod() {
		// The waiting dialog stays up until the handler receives the FeekBack reply.
		showWaitingDialog(R.string.waitting_setting, R.string.waitting_setting_timeout);

		FeedBackBean mFeedBackBean = new FeedBackBean();
		mFeedBackBean.setFeedbackcontent(mEditText.getEditableText().toString());
		// The username comes from the "username" preference key.
		mFeedBackBean.setUsername(PreferencesService.getString("username"));

		AsyncTaskManager.getInstance().feedback(ModelType.FeekBack, mFeedBackBean, handler);
	}

}
