/*
 * Sends web service calls as JSON-RPC through JSONRPCClient instead of WebService's plain HTTP
 * POST. request asks the module for the RequestBundle of a method type and passes its parameter
 * array to invoke. invoke calls the remote method and hands the JSONObject reply to parseResponse.
 * parseResponse first reports the raw JSON, then reports failure if the reply has an isError key,
 * otherwise success with the module's parsed records, or null when there is no module.
 */
package com.dralatix.webservice;

import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.jsonrpc.JSONRPCClient;
import com.dralatix.quickstart.jsonrpc.JSONRPCException;
import com.dralatix.webservice.module.WebServiceModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONRPCWebService extends WebService {

	private static final String TAG = JSONRPCWebService.class.getSimpleName();

	public JSONRPCWebService(WebServiceCallback inWebServiceCallback, Bundle inExtras) {
		super(inWebServiceCallback, inExtras);
	}
	
	public JSONRPCWebService(WebServiceCallback inWebServiceCallback) {
		super(inWebServiceCallback);
	}
	
	
	/**
	 * This overload takes the JSON array parsed from a cached row. Unlike the varargs overload it
	 * also catches any other Exception, such as a failed cast of the reply, and reports it through
	 * webServiceFail.
	 */
	protected void invoke(String url, String methodName, int methodType, JSONArray jsonParams){
		try{
			JSONRPCClient rpcClient = JSONRPCClient.create(url);
			// The method type is sent as its decimal text alongside the method name, e.g. 3
			// becomes "3".
			JSONObject response = (JSONObject) rpcClient.call(methodName, String.valueOf(methodType), jsonParams);
			parseResponse(response, methodType);
			
		} catch(JSONRPCException jsonRPCEx) {
			jsonRPCEx.printStackTrace();
			Log.e(TAG, "web service failed: " + jsonRPCEx.getMessage());
			mCallback.webServiceFail(jsonRPCEx.getMessage(), mExtras);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "web service failed: " + e.getMessage());
			mCallback.webServiceFail(e.getMessage(), mExtras);
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "web service failed: " + e.getMessage());
			mCallback.webServiceFail(e.getMessage(), mExtras);
		}
	}
	
	protected final void parseResponse(JSONObject response, int methodType) throws JSONException {
		// Created on demand so that every callback below receives a non-null Bundle, even when the
		// object was built without extras.
		if (mExtras == null) {
			mExtras = new Bundle();
		}
		
		// The raw JSON is reported before the success or failure call, so the callback sees it
		// even for isError replies.
		notifyWebserviceFinishedWithJson(response, mExtras);
		
		if (response.has(WebService.IS_ERROR)) {
			// The failure message is the text of the isError value, e.g. true becomes "true".
			notifyWebserviceFailed(response.get(WebService.IS_ERROR).toString(), mExtras);
		}else if (mModule == null) {
			notifyWebserviceSucceeded(null, mExtras);
		}else {
			notifyWebserviceSucceeded(mModule.handleResponse(methodType, response, mExtras), mExtras);
		}
	}
	
	@Override
	protected void invoke(String url, String methodName, int methodType, Object... params) {
		try{
			JSONRPCClient rpcClient = JSONRPCClient.create(url);
			JSONObject response = (JSONObject) rpcClient.call(methodName, String.valueOf(methodType), params);
			parseResponse(response, methodType);
		} catch(JSONRPCException jsonRPCEx) {
			jsonRPCEx.printStackTrace();
			Log.e(TAG, "web service failed: " + jsonRPCEx.getMessage());
			mCallback.webServiceFail(jsonRPCEx.getMessage(), mExtras);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "web service failed: " + e.getMessage());
			mCallback.webServiceFail(e.getMessage(), mExtras);
		}
	}
	
	@Override
	protected void cache(WebServiceModule.RequestBundle request, int order) {
		WebServiceCacheManager cacheManager = WebServiceCacheManager.getWebServiceCacheManager();	
		cacheManager.cacheJSON(request.getUrl(), request.getMethod(), request.getMethodType(), request.getRequest(), request.getParams(), order);
	}
	
	@Override
	public boolean request(int methodType, WebServiceModule module) {
		boolean result = false;
		
		if (module != null) {
			mModule = module;
			WebServiceModule.RequestBundle request = module.getRequestParams(methodType);
			
			if (request == null) {
				throw new NullPointerException("-RequestBundle cannot be null where type = "+methodType);
			}else {
				// Sends the bundle's parameter array, not its request text as the base class does.
				invoke(request.getUrl(), request.getMethod(), request.getMethodType(), request.getParams());			
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Notifies either the adapter or the callback, depending on which was constructed, that the web service call has completed, and its entire result as JSON
	 * 
	 * @param webServiceResult when the web service call is completed, this holds the HttpResponse as a JSONObject
	 */
	private void notifyWebserviceFinishedWithJson(JSONObject webServiceResult, Bundle extras) {
		// The callback takes precedence; the adapter is used only when no callback was given.
		if (mCallback != null) {
			mCallback.webServiceCalbackWithJson(webServiceResult, extras);
		}else if (mAdapter != null) {
			mAdapter.webServiceCalbackWithJson(webServiceResult, extras);
		}
	}
}
