/*
 * Checked exception holding an id and a message, with the message passed through
 * ConvertLanguage.getDestinationLanguage before it is stored.
 */
package com.syvovio.ipp.chuser.exception;

import com.syvovio.ipp.chdevice.base.ConvertLanguage;

public class IPPUserException extends Exception
{
	private String exceptionId;
	private String exceptionMg;
	private static final long serialVersionUID = 1L;

	public IPPUserException(String exceptionid, String exceptionmg)
	{
		super(exceptionid + ":" + exceptionmg);
		exceptionmg = ConvertLanguage.getDestinationLanguage(exceptionid,
				exceptionmg);
		this.exceptionId = exceptionid;
		this.exceptionMg = exceptionmg;
	}

	public String getExceptionId()
	{
		return exceptionId;
	}

	public String getExceptionMsg()
	{
		return exceptionMg;
	}

	/**
	 * Replaces the superclass text, which was built from the raw id and message, so getMessage()
	 * and the default toString() show the converted message without the id.
	 */
	@Override
	public String getMessage()
	{
		return exceptionMg;
	}

}
