/*
 * Base for the server call descriptions. A subclass says, for each integer method type, which URL,
 * method and arguments to send. It may also turn the reply into records and set a priority.
 * RequestBundle holds those five values in final fields.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One kind of call to the event's server: what to send for each method type, and what the reply
 * becomes.
 */
public abstract class WebServiceModule {

	/**
	 * What a call sends. A JSON-RPC call sends its params and leaves the request empty; a plain
	 * POST sends the request as its body.
	 */
	public static class RequestBundle {

		private final String url;
		private final String method;
		private final int methodType;
		private final String request;
		private final Object[] params;

		public RequestBundle(String url, String method, int methodType, String request, Object[] params) {
			this.url = url;
			this.method = method;
			this.methodType = methodType;
			this.request = request;
			this.params = params;
		}

		public String getUrl() {
			return url;
		}

		public String getMethod() {
			return method;
		}

		public int getMethodType() {
			return methodType;
		}

		public String getRequest() {
			return request;
		}

		public Object[] getParams() {
			return params;
		}
	}

	public abstract RequestBundle getWebServiceRequestParams(int methodType);

	/**
	 * Public entry point that defers to the abstract method, so subclasses override
	 * getWebServiceRequestParams.
	 */
	public RequestBundle getRequestParams(int methodType) {
		return getWebServiceRequestParams(methodType);
	}

	/** The order in which queued requests are sent: highest first. */
	public int getPriority() {
		// Every module has priority 0 unless it overrides this.
		return 0;
	}

	/** The records made of a successful reply; none unless the module reads them. */
	public ArrayList<? extends ActiveRecord> handleResponse(int methodType, JSONObject response, Bundle extras) throws JSONException {
		// Returns a fresh empty list on each call, so a caller may add to it.
		return new ArrayList<ActiveRecord>();
	}
}
