/*
 * Stand-in for xUtils 2's ResponseInfo (xUtils is served by no registry): what a request gave,
 * the body text for send() and the written file for download().
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
