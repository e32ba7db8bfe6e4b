/*
 * Receives the outcomes of web service calls: records made by a module, the raw JSON reply, the
 * raw HTTP response, or a failure reason, with the caller's extras where given.
 */
package com.dralatix.webservice;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public interface WebServiceCallback {

	/** The records the module made of a successful reply. */
	void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle extras);

	/** The whole JSON reply of a JSON-RPC call, before success or failure is reported. */
	void webServiceCalbackWithJson(JSONObject result, Bundle extras);

	void webServiceResponse(HttpResponse response);

	void webServiceFail(String reason, Bundle extras);
}
