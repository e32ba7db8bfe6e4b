/*
 * Builds a fresh client with the shared timeouts on every call, so no client or connection manager
 * is reused between calls.
 */
package com.dralatix.webservice;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyDefaultHttpClient {

	public static HttpClient getMyDefaultHttpClient() {
		return new DefaultHttpClient(MyDefaultHttpParams.getMyDefaultHttpParams());
	}
}
