/*
 * Describes the getMySchedules JSON-RPC call. The request carries the stored token as its only
 * parameter, and the reply's MySchedules array becomes MySchedule records, in order, for the
 * caller's callback.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.MySchedule;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's schedule, asked for with the user's token.
 */
public class MySchedulesModule extends WebServiceModule {

	public static final int GET_MY_SCHEDULES = 0;

	/** Asks for the schedule on a worker thread; the callback of ws gets the records. */
	public static void getMySchedules(WebService ws) {
		ws.requestAsynchronously(GET_MY_SCHEDULES, new MySchedulesModule(), false);
	}

	@Override
	public RequestBundle getWebServiceRequestParams(int methodType) {
		// The request string is empty because this call sends params instead; the token is read
		// when the request is built, so the next call uses a token stored later.
		return new RequestBundle(Globals.SETTINGS.SERVER_URL, "getMySchedules", methodType, "",
				new Object[] { User.getUserAuthenticationToken() });
	}

	@Override
	public ArrayList<MySchedule> handleResponse(int methodType, JSONObject response, Bundle extras) throws JSONException {
		ArrayList<MySchedule> records = new ArrayList<MySchedule>();
		// getJSONArray throws JSONException when MySchedules is missing or is not an array, and
		// then no records are returned.
		JSONArray rows = response.getJSONArray("MySchedules");
		for (int index = 0; index < rows.length(); index++) {
			records.add(new MySchedule(rows.getJSONObject(index)));
		}
		return records;
	}
}
