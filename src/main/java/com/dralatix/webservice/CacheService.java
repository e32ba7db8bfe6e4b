/*
 * Drains the persisted request cache whenever the device is online. onCreate builds one
 * EmptyCacheWorker and registers a receiver for a custom connectivity-changed broadcast. That
 * broadcast and each non-null start intent call work(), which starts a background thread only when
 * the device is online, no worker is running and the cache has a row. The thread repeatedly takes
 * the highest-priority row and resends it through JSONRPCWebService or WebService. Its callback
 * then deletes the row on success or raises the row's attempt count on failure.
 */
package com.dralatix.webservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CacheService extends Service{
	
	private static final String TAG = "WebServiceCacheService";
	
	private BroadcastReceiver mNetworkReceiver;
	private IntentFilter mNetworkIntentFilter;
	
	private EmptyCacheWorker mWorker;
	
	/**
	 * Can be null, because the cache manager accessor returns null when its database could not be
	 * opened; shouldStart checks for this.
	 */
	private WebServiceCacheManager mCacheManager;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mWorker = new EmptyCacheWorker();
		
		mNetworkReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if(Globals.isOnline(context))
					mWorker.work();
				
			}
		};
		
		mNetworkIntentFilter = new IntentFilter("com.dralatix.receiver.networkChangeReceiver.connectivityChanged");
		registerReceiver(mNetworkReceiver, mNetworkIntentFilter);
		
		mCacheManager = WebServiceCacheManager.getWebServiceCacheManager();

	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "START SERVICE WebServiceCacheService - " + startId + ": " + intent);
		if(intent != null){
			// Fetched again on each start, so a manager that was null in onCreate gets another
			// chance to open its database.
			mCacheManager = WebServiceCacheManager.getWebServiceCacheManager();
			mWorker.work();
		}
		// A sticky service may be restarted with a null intent, and the null check above skips the
		// work in that case.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(mNetworkReceiver);
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private class EmptyCacheWorker implements Runnable {
		
		/**
		 * Volatile because the worker thread writes it while work() reads it on the thread that
		 * delivers broadcasts and start commands.
		 */
		volatile boolean mIsRunning = false;

		public void run() {
			mIsRunning = true;
			
			Log.e(TAG, "Empyty cache worker running");
			
			WebServiceCacheManager.CachedRequestBundle request = mCacheManager.getNextCache();
			
			// Both invoke overloads run the call in this thread, so the row is deleted or its
			// attempt count raised before the next getNextCache. The loop ends when the cache is
			// empty or connectivity drops; remaining rows wait for the next trigger.
			while(request != null && Globals.isOnline(CacheService.this)) {
				sendCache(request);
				request = mCacheManager.getNextCache();
			}
			
			mIsRunning = false;
			Log.e(TAG, "Empty cache worker stopped");
		}
		
		private void sendCache(WebServiceCacheManager.CachedRequestBundle request){
			Bundle data = new Bundle();
			// The row id rides in the extras so the callback can tell which row to delete or count
			// as failed.
			data.putLong("ID", request.getId());
			
			// Rows with empty request text are resent as JSON-RPC, with the stored JSON array text
			// parsed back into the parameter array.
			if(TextUtils.isEmpty(request.getRequest())){
				JSONRPCWebService ws = new JSONRPCWebService(getWebServiceCallback(), data);
				try{
					JSONArray jsonParams = new JSONArray(request.getCachedParams());
					ws.invoke(request.getUrl(), request.getMethod(), request.getMethodType(), jsonParams);
				}catch(JSONException e){
					e.printStackTrace();
				}
			} else{
				WebService ws = new WebService(getWebServiceCallback(), data);
				ws.invoke(request.getUrl(), request.getMethod(), request.getMethodType(), request.getRequest());
			}
		}
		
		public WebServiceCallback getWebServiceCallback(){
			return new WebServiceCallbackAdapter(){

				@Override
				public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle bundle) {
					if(bundle.containsKey("ID")){
						mCacheManager.deleteCache(bundle.getLong("ID"));						
					}
				}
								
				@Override
				public void webServiceFail(String responseString, Bundle bundle) {
					if(bundle.containsKey("ID"))
						mCacheManager.increaseAttempCount(bundle.getLong("ID"));
				}
			};
		}
		
		public void work(){
			// The flag is set before the thread starts, so a second trigger meanwhile starts no
			// second worker.
			if(shouldStart()){
				mIsRunning = true;
				new Thread(this, "WebServiceCacheService").start();
			}
		}
		
		public boolean shouldStart(){
			// Checks the network first and the null manager before calling it; the final test
			// costs a database query.
			return (Globals.isOnline(CacheService.this) && !mIsRunning && mCacheManager != null && mCacheManager.getNextCache() != null);
		}
	}

}
