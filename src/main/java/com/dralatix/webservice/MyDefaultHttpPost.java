/*
 * Creates a POST to the given URL that declares JSON as both the body type it sends and the reply
 * type it accepts.
 */
package com.dralatix.webservice;

import org.apache.http.client.methods.HttpPost;

public class MyDefaultHttpPost {

	public static HttpPost getMyDefaultHttpPost(String url) {
		HttpPost post = new HttpPost(url);
		post.setHeader("Content-Type", "application/json");
		post.setHeader("Accept", "application/json");
		return post;
	}
}
