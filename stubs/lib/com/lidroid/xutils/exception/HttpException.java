/*
 * Stand-in for xUtils 2's HttpException (xUtils is served by no registry): the failure handed to
 * RequestCallBack.onFailure, with the HTTP status as its code (0 when no answer came).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int exceptionCode;

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
