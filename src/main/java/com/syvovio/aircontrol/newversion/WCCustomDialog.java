/*
 * Builds a dialog with an optional title, a content area that callers fill with a layout or a
 * view, and three optional buttons. Each setter returns the dialog so calls can be chained before
 * show. Text setters show their widget for non-empty text or a positive resource id and hide it
 * otherwise. A click on any button goes to the registered DialogCallBack, if there is one, and
 * then dismisses the dialog. show and dismiss print any exception instead of passing it on.
 */
package com.syvovio.aircontrol.newversion;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.aircontrol.R;

@SuppressLint("ResourceAsColor")
public class WCCustomDialog extends Dialog implements View.OnClickListener {

	private TextView mButtonOne;
	private TextView mButtonTwo;
	private TextView mButtonThree;
	private TextView mTitle;

	// 对话框主体容器。
	private LinearLayout mContentContainer;
	// 对话框标题布局控件
	private LinearLayout mTitleLayout;

	private DialogCallBack mDialogCallBack;

	/**
	 * Views are bound here, before any setter can run; touching outside the dialog does not close
	 * it.
	 */
	public WCCustomDialog(Context context) {
		super(context, R.style.dialog);
		this.setContentView(R.layout.wcdialog_base);
		initView();
		this.setCanceledOnTouchOutside(false);
	}

	private void initView() {
		mTitleLayout = (LinearLayout) findViewById(R.id.wcdioalog_title_layout);
		mTitle = (TextView) findViewById(R.id.wcdialog_title);
		mTitle.setTextColor(getContext().getResources().getColor(R.color.charcoalgrey)); // 赋值字体属性
		mContentContainer = (LinearLayout) findViewById(R.id.wcdialog_content_container);
		mButtonThree = (TextView) findViewById(R.id.wcdialog_btn_three);
		mButtonTwo = (TextView) findViewById(R.id.wcdialog_btn_two);
		mButtonOne = (TextView) findViewById(R.id.wcdialog_btn_one);

		// The dialog itself is the listener; onClick tells the buttons apart by object identity.
		mButtonOne.setOnClickListener(this);
		mButtonTwo.setOnClickListener(this);
		mButtonThree.setOnClickListener(this);
	}

	/**
	 * 设置 setCustomTitle
	 */
	public WCCustomDialog setCustomTitle(CharSequence title) {
		// TextUtils.isEmpty treats both null and "" as empty, so either one hides the whole title
		// layout.
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
			mTitleLayout.setVisibility(View.VISIBLE);
		} else {
			mTitleLayout.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * 设置 setCustomTitle
	 */
	public WCCustomDialog setCustomTitle(int title) {
		// Valid resource ids are positive, so 0 or a negative value hides the title instead of
		// looking up a string.
		if (title > 0) {
			mTitle.setText(title);
			mTitleLayout.setVisibility(View.VISIBLE);
		} else {
			mTitleLayout.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * 对话框要加载的View
	 */
	public WCCustomDialog setCustomContent(int mContentContainerId) {
		// Only a negative id is rejected: a stack trace is printed and nothing is added, but the
		// dialog is still returned for chaining.
		if (mContentContainerId < 0) {
			try {
				throw new Exception("mContentContainerId can not be null");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Inflated with the container as parent so its layout params apply, then added
			// explicitly; every call appends, so repeated calls stack views.
			mContentContainer.addView(getLayoutInflater().inflate(mContentContainerId, mContentContainer, false));
		}
		return this;
	}

	/**
	 * 对话框要加载的View
	 */
	public WCCustomDialog setCustomContent(View mContent) {
		if (mContent == null) {
			try {
				throw new Exception("mContentContainerId can not be null");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Appended after any content already in the container.
			mContentContainer.addView(mContent);
		}
		return this;
	}

	/**
	 * 设置默认的第一个按钮的文字
	 */
	public WCCustomDialog setButtonThree(CharSequence text) {
		if (!TextUtils.isEmpty(text)) {
			mButtonThree.setText(text);
			mButtonThree.setVisibility(View.VISIBLE);
		} else {
			mButtonThree.setVisibility(View.GONE);
		}

		return this;
	}

	/**
	 * 设置默认的第一个按钮的文字
	 */
	public WCCustomDialog setButtonThree(int text) {
		// The int overloads follow the same rule as the title: a positive id shows the button,
		// anything else hides it.
		if (text > 0) {
			mButtonThree.setVisibility(View.VISIBLE);
			mButtonThree.setText(text);
		} else {
			mButtonThree.setVisibility(View.GONE);
		}

		return this;
	}

	/**
	 * 设置默认的第二个按钮的文字
	 */
	public WCCustomDialog setButtonTwo(CharSequence text) {
		if (!TextUtils.isEmpty(text)) {
			mButtonTwo.setText(text);
			mButtonTwo.setVisibility(View.VISIBLE);
		} else {
			mButtonTwo.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * 设置默认的第二个按钮的文字
	 */
	public WCCustomDialog setButtonTwo(int text) {
		if (text > 0) {
			mButtonTwo.setVisibility(View.VISIBLE);
			mButtonTwo.setText(text);
		} else {
			mButtonTwo.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * 设置默认的第三个按钮的文字
	 */
	public WCCustomDialog setButtonOne(CharSequence text) {
		if (!TextUtils.isEmpty(text)) {
			mButtonOne.setText(text);
			mButtonOne.setVisibility(View.VISIBLE);
		} else {
			mButtonOne.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * 设置默认的第三个按钮的文字
	 */
	public WCCustomDialog setButtonOne(int text) {
		if (text > 0) {
			mButtonOne.setVisibility(View.VISIBLE);
			mButtonOne.setText(text);
		} else {
			mButtonOne.setVisibility(View.GONE);
		}
		return this;
	}

	public WCCustomDialog setDialogCallBack(DialogCallBack dcb) {
		// Stored even when null; a null value only prints a stack trace, and onClick then just
		// dismisses the dialog.
		mDialogCallBack = dcb;
		try {
			if (dcb == null) {
				throw new Exception("DialogCallBack can not be null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public void onClick(View v) {
		// Each button calls its own callback method and then dismisses, whether or not a callback
		// is set.
		if (v == mButtonOne) {
			if (mDialogCallBack != null) { // 如果不判断此 null 则点击后会出现闪退现象
				mDialogCallBack.onButtonOneClicked();
			}
			this.dismiss();
		} else if (v == mButtonTwo) {
			if (mDialogCallBack != null) {
				mDialogCallBack.onButtonTwoClicked();
			}
			this.dismiss();
		} else if (v == mButtonThree) {
			if (mDialogCallBack != null) {
				mDialogCallBack.onButtonThreeClicked();
			}
			this.dismiss();
		}
	}

	@Override
	public void show() {
		// Any exception from Dialog.show is printed and dropped, so callers never receive it.
		try {
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		// dismiss also runs after every button click; failures are printed here in the same way.
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
