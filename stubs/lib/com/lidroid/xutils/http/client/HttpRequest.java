/*
 * Stand-in for xUtils 2's HttpRequest (xUtils is served by no registry): only its method enum.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
