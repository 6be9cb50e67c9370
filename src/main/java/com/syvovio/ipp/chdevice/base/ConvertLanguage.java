/*
 * Turns an exception code into a localized message from string resources, keeping the given
 * message for any code not listed. The Context comes from the CHInit singleton and is cached in a
 * static field, which either the constructor or the static method fills when it is empty.
 */
package com.syvovio.ipp.chdevice.base;

import android.content.Context;

import com.syvovio.ipp.chuser.init.CHInit;
import com.example.ipp2_chuser.R;

public class ConvertLanguage {
	/**
	 * Static, so one Context is shared by every caller once it is set.
	 */
	private static Context mContext = null;

	public ConvertLanguage() {
		if (mContext == null)
			mContext = CHInit.getInstance().getContext();
	}
	public static String getDestinationLanguage(String exceptionId,
			String exceptionMg) {
		String DestinationLanguage=exceptionMg;
		if (mContext == null)
			mContext = CHInit.getInstance().getContext();
		// Matches are exact string comparisons, and a null exceptionId throws
		// NullPointerException. Codes from ErrCode such as "9012" are not listed here, so their
		// message passes through unchanged.
		if (exceptionId.equals("00010")) {
			DestinationLanguage = mContext.getString(R.string.error_00010);
		} else if (exceptionId.equals("00011")) {
			DestinationLanguage = mContext.getString(R.string.error_00011);
		} else if (exceptionId.equals("00012")) {
			DestinationLanguage = mContext.getString(R.string.error_00012);
		} else if (exceptionId.equals("00013")) {
			DestinationLanguage = mContext.getString(R.string.error_00013);
		} else if (exceptionId.equals("00015")) {
			DestinationLanguage = mContext.getString(R.string.error_00015);
		} else if (exceptionId.equals("00018")) {
			DestinationLanguage = mContext.getString(R.string.error_00018);
		} else if (exceptionId.equals("00019")) {
			DestinationLanguage = mContext.getString(R.string.error_00019);
		} else if (exceptionId.equals("00021")) {
			DestinationLanguage = mContext.getString(R.string.error_00021);
		} else if (exceptionId.equals("00023")) {
			DestinationLanguage = mContext.getString(R.string.error_00023);
		} else if (exceptionId.equals("00028")) {
			DestinationLanguage = mContext.getString(R.string.error_00028);
		} else if (exceptionId.equals("00031")) {
			DestinationLanguage = mContext.getString(R.string.error_00031);
		}

		return DestinationLanguage;
	}
}
