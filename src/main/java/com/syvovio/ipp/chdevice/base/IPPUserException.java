/*
 * A checked exception holding a code and a message. The constructor passes the pair through
 * ConvertLanguage, so getMessage and getExceptionMsg return the localized text for known codes.
 */
package com.syvovio.ipp.chdevice.base;

public class IPPUserException extends Exception {

	private static final long serialVersionUID = 1L;
	private String exceptionId;
	private String exceptionMg;

	public IPPUserException(String exceptionId, String exceptionMg) {
		// The superclass detail is "code:message", but getMessage is overridden to return the
		// converted message.
		super(exceptionId + ":" + exceptionMg);

		String destinationLanguage = ConvertLanguage.getDestinationLanguage(exceptionId, exceptionMg);
		this.exceptionId = exceptionId;
		this.exceptionMg = destinationLanguage;
	}

	public String getExceptionId() {
		return exceptionId;
	}

	public String getExceptionMsg() {
		return exceptionMg;
	}

	@Override
	public String getMessage() {
		return exceptionMg;
	}
}
