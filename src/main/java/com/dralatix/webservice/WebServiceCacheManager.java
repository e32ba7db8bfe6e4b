/*
 * Persists web service requests in a SQLite table named caches and hands them back one at a time,
 * highest priority first. One shared instance opens or creates the database file and table when it
 * is constructed. If opening fails, the accessor returns null and drops the instance, so the next
 * call tries again. cacheJSON inserts a row whose parameters are stored as JSON array text, with
 * attempt 0. getNextCache reads the top row into a CachedRequestBundle, while deleteCache and
 * increaseAttempCount remove a row or count one of its failures.
 */
package com.dralatix.webservice;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.webservice.module.WebServiceModule;

import org.json.JSONArray;

public class WebServiceCacheManager extends WebServiceModule {
	
	private static final String NAME = "name";
	private static final String REQUEST = "request";
	private static final String PRIORITY = "priority";
	private static final String PARAMS = "params";
	private static final String URL = "url";
	private static final String ATTEMPT = "attempt";
	private static final String TYPE = "type";
	private static final String TAG = "WebServiceCacheManager";
	
	/**
	 * Shared instance, created on first access through the accessor below.
	 */
	private static WebServiceCacheManager defaultManager;
	private SQLiteDatabase myDatabase;
	
	public static final WebServiceCacheManager getWebServiceCacheManager(){
		if(defaultManager == null)
			defaultManager = new WebServiceCacheManager();
		// An instance without a database is discarded, so the next call builds a new one and
		// retries opening the file.
		if(defaultManager.myDatabase == null)
			defaultManager = null;
		return defaultManager;
	}
	
	private WebServiceCacheManager(){
		if(myDatabase == null)
			initializeCache();
	}
	
	/**
	 * Stores a request in the cache table so it can be sent later.
	 * 
	 * @param url the address of the web service
	 * @param methodName the name of the web service method
	 * @param methodType the type of web service call
	 * @param request the request data, may be empty for JSON-RPC calls
	 * @param parameters the parameters of the web service method, stored as a JSON array
	 * @param priority the priority of the cached request
	 */
	public void cacheJSON(String url, String methodName, int methodType, String request, Object[] parameters, int priority){
		// parameters must be non-null; each element is put as it is, e.g. {"a", 5} is stored as
		// the text ["a",5].
		int length = parameters.length;
		JSONArray jsonArray = new JSONArray();
		for(int index = 0; index < length; index++){
			jsonArray.put(parameters[index]);
		}
		String params = jsonArray.toString();
		
		ContentValues values = new ContentValues();
		values.put(URL, url);
		values.put(NAME, methodName);
		values.put(TYPE, methodType);
		values.put(PARAMS, params);
		values.put(PRIORITY, priority);
		values.put(REQUEST, request);
		values.put(ATTEMPT, 0);
						
		// insert returns the new row id, or -1 when the row could not be inserted.
		long result = myDatabase.insert("caches", null, values);
		if(result < 0L){
			// insert failed
		}
	}
	
	/**
	 * Returns null when the table is empty. Otherwise it returns a row with the largest priority;
	 * SQL leaves the order among equal priorities unspecified, and the attempt count plays no
	 * part.
	 */
	public synchronized CachedRequestBundle getNextCache(){
		CachedRequestBundle cached = null;
		
		String selSql = "SELECT * FROM caches ORDER BY priority desc limit 1";
		Cursor cursor = myDatabase.rawQuery(selSql, null);
		
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			long _id = cursor.getLong(cursor.getColumnIndex("_id"));
			String url = cursor.getString(cursor.getColumnIndex(URL));
			String methodName = cursor.getString(cursor.getColumnIndex(NAME));
			int methodType = cursor.getInt(cursor.getColumnIndex(TYPE));
			String request = cursor.getString(cursor.getColumnIndex(REQUEST));
			String params = cursor.getString(cursor.getColumnIndex(PARAMS));
			// The parameters stay JSON text in cachedParams, and the base bundle's parameter array
			// is passed as null.
			cached = new CachedRequestBundle(_id, url, methodName, methodType, request, params);
		}
			
		cursor.close();
		
		return cached;
	}
	
	public synchronized void increaseAttempCount(long recordId) throws SQLiteException {
		
		String selSql = "SELECT * FROM caches WHERE _id =" + recordId;
		Cursor cursor = myDatabase.rawQuery(selSql, null);
		
		// _id is the primary key, so the lookup yields at most one row and this branch covers an
		// id that no longer exists.
		if(cursor.getCount() == 0 || cursor.getCount() > 1){
			cursor.close();
			Log.d(TAG, "No row with id " + recordId + " found.");
		} else {
			cursor.moveToFirst();
			int attempt = cursor.getInt(cursor.getColumnIndex(ATTEMPT));
			
			// The count climbs 0→1→2→3 over three failures, and a fourth failure, seen with
			// attempt 3, deletes the row.
			if(attempt < 3){
				attempt++;
				String updateSql = "UPDATE caches SET attempt=" + attempt + " WHERE _id = " + recordId;
				myDatabase.execSQL(updateSql);
			} else {
				deleteCache(recordId);
			}
			
			cursor.close();
		}
	}
	
	public void deleteCache(long recordId){
		String delSql = "DELETE FROM caches WHERE _id = " + recordId;
		myDatabase.execSQL(delSql);
	}
	
	private void initializeCache(){
		try {
			Log.e(TAG, "INIT DB WScachedb.sql");
			// CREATE_IF_NECESSARY makes the file at Globals.CUSTOM.DB_LOCATION plus WScachedb.sql
			// if it is missing.
			myDatabase = SQLiteDatabase.openDatabase(Globals.CUSTOM.DB_LOCATION+"WScachedb.sql", null, SQLiteDatabase.CREATE_IF_NECESSARY);
			// IF NOT EXISTS keeps rows saved before a restart.
			String tableIfNotExists = "CREATE TABLE IF NOT EXISTS caches (_id integer  NOT NULL  PRIMARY KEY AUTOINCREMENT DEFAULT 0, "+URL+" Varchar(150)  NOT NULL, "+NAME+" Varchar(50)  NOT NULL, "+TYPE+" integer, "+REQUEST+" Varchar(500), "+PARAMS+" Varchar(500), "+PRIORITY+" integer, "+ATTEMPT+" integer);";
			myDatabase.execSQL(tableIfNotExists);
			Log.e(TAG, "INIT DB SUCCESSFULL");
		}catch(SQLException ex){//SQLiteException is a runtime exception
			Log.e(TAG, "FAILED TO INITIALIZE DATABASE!!! No webservice cache");
		}
	}

	@Override
	public RequestBundle getWebServiceRequestParams(int methodType) {
		// WebServiceCacheManager is not a real web service module
		return null;
	}
	
	/**
	 * The row id travels with the request so the send callback can delete the row or count its
	 * failure.
	 */
	public class CachedRequestBundle extends RequestBundle{
		
		private long _id;
		private String cachedParams;
		
		public CachedRequestBundle(long recordId, String url, String method, int methodType, String request, String params){
			super(url, method, methodType, request, null);
			_id = recordId;
			cachedParams = params;
		}
		
		public void setCachedParams(String cachedParams) {
			this.cachedParams = cachedParams;
		}
		
		public String getCachedParams() {
			return cachedParams;
		}
		
		public void setId(long id) {
			this._id = id;
		}
		
		public long getId() {
			return _id;
		}
	}
}
