package com.dralatix.webservice;

import org.apache.http.client.methods.HttpPost;

/**
 * A POST that sends and accepts JSON.
 */
public class MyDefaultHttpPost {

	public static HttpPost getMyDefaultHttpPost(String url) {
		HttpPost post = new HttpPost(url);
		post.setHeader("Content-Type", "application/json");
		post.setHeader("Accept", "application/json");
		return post;
	}
}
