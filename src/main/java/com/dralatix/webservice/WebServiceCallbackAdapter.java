/*
 * Implements every callback as a no-op, so a listener can override only the outcomes it needs.
 */
package com.dralatix.webservice;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class WebServiceCallbackAdapter implements WebServiceCallback {

	public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle extras) {
	}

	public void webServiceCalbackWithJson(JSONObject result, Bundle extras) {
	}

	public void webServiceResponse(HttpResponse response) {
	}

	public void webServiceFail(String reason, Bundle extras) {
	}
}
