/*
 * Builds a new parameter set per call, so a caller may change its own set without affecting
 * others.
 */
package com.dralatix.webservice;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Connection and read timeouts of the web service calls.
 */
public class MyDefaultHttpParams {

	/**
	 * Applied both to connecting and to each socket read: 15000 ms, or 15 seconds, apiece.
	 */
	private static final int TIMEOUT_MILLIS = 15000;

	public static HttpParams getMyDefaultHttpParams() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MILLIS);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MILLIS);
		return params;
	}
}
