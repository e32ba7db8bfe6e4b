package com.dralatix.webservice;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.localization.L;
import com.dralatix.webservice.module.WebServiceModule;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpParams;

public class WebService {

	private static final String TAG = WebService.class.getSimpleName();
	protected static final ProtocolVersion PROTOCOL_VERSION = new ProtocolVersion("HTTP", 1, 0);
	public static final String IS_ERROR = "isError";
	
	protected Bundle mExtras;
	
	protected WebServiceCallback mCallback = null;
	protected WebServiceCallbackAdapter mAdapter = null;
	protected WebServiceModule mModule;
	
	public WebService(WebServiceCallback inWebServiceCallback) {
		setup(inWebServiceCallback, null, null);
	}
	
	public WebService(WebServiceCallback inWebServiceCallback, Bundle inExtras) {
		setup(inWebServiceCallback, null, inExtras);
	}
	
	public WebService(WebServiceCallbackAdapter inWebServiceCallbackAdapter, Bundle inExtras) {
		setup(null, inWebServiceCallbackAdapter, inExtras);
	}
	
	private void setup(WebServiceCallback inWebServiceCallback, WebServiceCallbackAdapter inWebServiceCallbackAdapter, Bundle inExtras) {
		mCallback = inWebServiceCallback;
		mExtras = inExtras;
		mAdapter = inWebServiceCallbackAdapter;
	}
	
	/**
	 * Expects at least one non-null argument. Its text becomes the POST body, and empty text sends
	 * no body. A response below 300 also reports success, anything else failure; failures get
	 * this call's extras.
	 */
	protected void invoke(String url, String methodName, int methodType, Object... params) {		
		try {
			HttpPost request  = MyDefaultHttpPost.getMyDefaultHttpPost(url);
			request = getHttpPost(request);
			
			HttpParams defaultParameters  = MyDefaultHttpParams.getMyDefaultHttpParams();
			// The getHttp* hooks let subclasses adjust the defaults. Here they return their
			// argument unchanged.
			request.setParams(getHttpParams(defaultParameters));
			
			HttpClient httpClient = MyDefaultHttpClient.getMyDefaultHttpClient();
			httpClient = getHttpClient(httpClient);
			
			//set the request item (JSONArray or String)
			if(!TextUtils.isEmpty(params[0].toString()))
			{
				StringEntity entity = new StringEntity(params[0].toString());
				request.setEntity(entity);
			}
			HttpResponse response = httpClient.execute(request);
			
			notifyWebserviceWithResponse(response);
			if (response.getStatusLine().getStatusCode() < 300) {
				notifyWebserviceSucceeded(new ArrayList<ActiveRecord>(), mExtras);
			} else {
				notifyWebserviceFailed(response.getStatusLine().getReasonPhrase(), mExtras);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "web service failed: " + e.getMessage());
			notifyWebserviceFailed(e.getMessage(), mExtras);
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "web service failed: " + e.getMessage());
			notifyWebserviceFailed(e.getMessage(), mExtras);
		}
	}
	
	/**
	 * Runs the call on the caller's thread. Offline it returns false. The "isCaching" extra tells
	 * the failure callback whether the request was queued for later.
	 */
	public boolean requestSyncrhonously(final int methodType, final WebServiceModule module, boolean allowCaching) {
		boolean result = false;
		
		if (Globals.isOnline(null)) {
			result = request(methodType, module);
		}else {
			if (mExtras == null) {
				mExtras = new Bundle();
			}
			
			if (allowCaching) {
				// Offline, module must be non-null, because its request is stored with the
				// module's priority.
				cache(module.getRequestParams(methodType), module.getPriority());
				mExtras.putBoolean("isCaching", true);
				notifyWebserviceFailed(L.getString(L.ALERT_MESSAGE_CACHED, "No connection detected.  Will send when there is available network"), mExtras);
			}else {
				mExtras.putBoolean("isCaching", false);
				notifyWebserviceFailed(L.getString(L.ALERT_WIFI, "No connection detected."), mExtras);
			}
		}
		
		return result;
	}
	
	/**
	 * Returns true once the worker thread is started, not when the call succeeds. Offline it
	 * returns false and reports failure right away, as the synchronous form does.
	 */
	public boolean requestAsynchronously(final int methodType, final WebServiceModule module, boolean allowCaching) {
		boolean result = true;
		if (Globals.isOnline(null)) {
			new Thread(new Runnable() {
				
				public void run() {
					request(methodType, module);
				}
			}).start();
		}else {
			result = false;
			
			if (mExtras == null) {
				mExtras = new Bundle();
			}
			
			if (allowCaching) {
				cache(module.getRequestParams(methodType), module.getPriority());
				mExtras.putBoolean("isCaching", true);
				notifyWebserviceFailed(L.getString(L.ALERT_MESSAGE_CACHED, "No connection detected.  Will send when there is available network"), mExtras);
			}else {
				mExtras.putBoolean("isCaching", false);
				notifyWebserviceFailed(L.getString(L.ALERT_WIFI, "No connection detected."), mExtras);
			}
		}
		
		return result;
	}
	
	/**
	 * Fire-and-forget POST with no method name and type 0. Offline, the request is dropped with no
	 * callback.
	 */
	public final void requestAsynchronously(final String url, final String requestData) {
		if (Globals.isOnline(null)) {
			new Thread(new Runnable() {
				public void run() {	
					invoke(url, "", 0, requestData);
				}
			}).start();
		}
	}
	
	protected void cache(WebServiceModule.RequestBundle request, int order) {
		WebServiceCacheManager cacheManager = WebServiceCacheManager.getWebServiceCacheManager();	
		cacheManager.cacheJSON(request.getUrl(), request.getMethod(), request.getMethodType(), request.getRequest(), request.getParams(), order);
	}
	
	/**
	 * Uses the module's request string as the body. Returns false only when module is null.
	 */
	protected boolean request(int methodType, WebServiceModule module) {
		boolean result = false;
		
		if (module != null) {
			mModule = module;
			WebServiceModule.RequestBundle request = module.getRequestParams(methodType);
			invoke(request.getUrl(), request.getMethod(), request.getMethodType(), request.getRequest());
			result = true;
		}
		
		return result;
	}
	
	
	
	protected HttpParams getHttpParams(HttpParams httpParams) {
		return httpParams;
	}
	
	protected HttpClient getHttpClient(HttpClient httpClient) {
		return httpClient;
	}
	
	protected HttpPost getHttpPost(HttpPost httpPost) {
		return httpPost;
	}
	
	/**
	 * Notifies either the adapter or the callback, depending on which was constructed, that the web service call has completed
	 * 
	 * @param webServiceResult when the web service call is completed, this holds the HttpResponse
	 */
	private void notifyWebserviceWithResponse(HttpResponse webServiceResult) {
		// Exactly one listener is notified. The callback wins when both are set, and neither is
		// called when both are null.
		if (mCallback != null) {
			mCallback.webServiceResponse(webServiceResult);
		}else if (mAdapter != null) {
			mAdapter.webServiceResponse(webServiceResult);
		}
	}
	
	/**
	 * Notifies either the adapter or the callback, depending on which was constructed, that the web service call has failed
	 * 
	 * @param webServiceResult a String with a reason for failure
	 */
	protected void notifyWebserviceFailed(String webServiceResult, Bundle extras) {
		if (mCallback != null) {
			mCallback.webServiceFail(webServiceResult, extras);
		}else if (mAdapter != null) {
			mAdapter.webServiceFail(webServiceResult, extras);
		}
	}
	
	/**
	 * Notifies either the adapter or the callback, depending on which was constructed, that the web service call has completed successfully
	 * 
	 * @param webServiceResult when the web service call is completed, this holds the result as an ArrayList object
	 */
	protected void notifyWebserviceSucceeded(ArrayList<? extends ActiveRecord> webServiceResult, Bundle extras) {
		if (mCallback != null) {
			mCallback.webServiceCallback(webServiceResult, extras);
		}else if (mAdapter != null) {
			mAdapter.webServiceCallback(webServiceResult, extras);
		}
	}
}
