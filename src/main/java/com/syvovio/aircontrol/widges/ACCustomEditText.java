/*
 * Undoes edits that break the rule of the chosen mode: nothing in DEFAULT, a numeric ceiling and
 * decimal-place limit in FLOAT, and a character and length check in USERNAME. One watcher records
 * where each change landed, then checks the whole text after the change applies.
 */
package com.syvovio.aircontrol.widges;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

import java.util.regex.Pattern;

public class ACCustomEditText extends EditText {
	/**
	 * Only setMode changes the input type, so until it is called the field keeps the input type it
	 * was constructed with.
	 */
	private MODE mCurMode = MODE.USERNAME;

	private long mFloatModeMax = 10000;

	private int mFloatModeMaxDecimalPlaces = 2;

	private int mUserNameMaxLength = 16;

	public enum MODE {
		DEFAULT, FLOAT, USERNAME
	};

	public ACCustomEditText(Context context) {
		super(context);
		addTextChangedListener(mTextWatcher);
	}

	public ACCustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(mTextWatcher);
	}

	public ACCustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addTextChangedListener(mTextWatcher);
	}

	public void setMode(MODE mode) {
		mCurMode = mode;
		if (mode == MODE.DEFAULT) {
			setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (mode == MODE.FLOAT) {
			setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else if (mode == MODE.USERNAME) {
			setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
	
	public void setUserNameMaxLength(int userNameMaxLength) {
		this.mUserNameMaxLength = userNameMaxLength;
	}

	/**
	 * Initialised before the constructor bodies run, so it is ready when they register it.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		private int mStart;
		private int mCount;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Called before afterTextChanged for the same edit, so these give the position and
			// length of the inserted span.
			mStart = start;
			mCount = count;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String mText = s.toString();
			// Empty text is never checked, so clearing the field always succeeds.
			if (mText.length() == 0 || mCurMode == MODE.DEFAULT) {
				return;
			} else if (mCurMode == MODE.FLOAT) {
				doActionFloatMode(s, mText, mStart);
			} else if (mCurMode == MODE.USERNAME) {
				Log.e("PH---", "MODE.USERNAME = "+mText);
				doActionUserNameMode(s, mText, mStart, mCount);
			}
		}
	};

	/**
	 * USERNAME输入范围：只能是字母数字下划线，长度不超过mUserNameMaxLength；否则删除刚输入的内容
	 * @param s
	 * @param mText
	 * @param start
	 * @param count
	 */
	private void doActionUserNameMode(Editable s, String mText, int start, int count) {
		// Example with a cap of 16: pasting 3 characters into 16 gives 19, so those 3 are deleted;
		// each delete fires this watcher again on the shorter text.
		if (mText.length() <= mUserNameMaxLength) {
			int length = mText.length();
			for (int i = 0; i < length; i ++) {
				// A match on either pattern removes the whole inserted span, not just the one
				// character.
				if (Pattern.matches("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$", mText.substring(i, i + 1)) 
						|| Pattern.matches(".*[[^\u4e00-\u9fa5] && [^\\d] && [^a-zA-Z_]]+.*", mText.substring(i, i + 1))) {
					s.delete(start, start + count);
					Log.e("PH---", "type no match the pattern......delete");
					return;
				}
			}
		} else {
			Log.e("PH---", "count is more than max.....delete");
			s.delete(start, start + count);
			return;
		}
	}

	/**
	 * Only one character at the insertion point is removed, however long the edit was.
	 */
	private void doActionFloatMode(final Editable s, String mText, int start) {
		float val = 0f;
		try {
			val = Float.parseFloat(mText);
		} catch (Exception e1) {
			s.delete(start, start + 1);
			return;
		}

		if (isFloatHasMoreNumberAfterPoint(mText, mFloatModeMaxDecimalPlaces)) {
			s.delete(start, start + 1);
		} else if (val > mFloatModeMax) {
			s.delete(start, start + 1);
		}
	}

	/**
	 * @param mFloatText 检测的
	 * @param moreOnePointLow 小数点保留小数位数
	 * @return
	 */
	private boolean isFloatHasMoreNumberAfterPoint(String mFloatText, int moreOnePointLow) {
		if (mFloatText == null || mFloatText.length() <= 0) {
			return false;
		}
		//取得小数点下标
		int indexPoint = mFloatText.indexOf(".");
		// Text with no point (-1) or a leading point passes. With 2 places, "12.345" has its point
		// at 2, and 6 - 2 = 4 exceeds 3, so it fails; "12.34" gives 3 and passes.
		if (indexPoint>0 && mFloatText.length() - indexPoint > moreOnePointLow+1) {
			return true;
		}
		return false;
	}
	
	public void setMax(long max) {
		this.mFloatModeMax = max;
	}
	
	public void setMaxDecimalPlaces(int maxDecimalPlaces) {
		this.mFloatModeMaxDecimalPlaces = maxDecimalPlaces;
	}
}
