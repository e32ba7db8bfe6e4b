/*
 * Calls JSONRPCWebService and WebService against EventServer and checks the WebServiceCacheManager
 * queue of requests made offline. Recorder writes each callback as one line, so a test compares
 * the callbacks and their order with a single list. The queue is emptied before every test, so
 * rows left by another test cannot change which row getNextCache returns.
 */
package com.dralatix.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.dralatix.conference.start.TestSupport;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.module.MySchedulesModule;

import java.net.ServerSocket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.EventServer;

/** The web service calls against the stand-in server, and the queue of requests made offline. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

    /**
     * A fail line ends with whether the extras flagged isCaching; null extras count as false.
     */
    private static class Recorder extends WebServiceCallbackAdapter {
        final List<String> calls = new ArrayList<String>();

        public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle extras) {
            calls.add("records " + records.size());
        }

        public void webServiceCalbackWithJson(JSONObject result, Bundle extras) {
            calls.add("json");
        }

        public void webServiceResponse(HttpResponse response) {
            calls.add("response " + response.getStatusLine().getStatusCode());
        }

        public void webServiceFail(String reason, Bundle extras) {
            calls.add("fail " + reason + " " + (extras != null && extras.getBoolean("isCaching")));
        }
    }

    private WebServiceCacheManager queue;
    private String feedbackUrl;

    @Before
    public void emptyTheQueue() throws Exception {
        EventServer.start();
        // resolve with an absolute path keeps the scheme, host and port of SERVER_URL and replaces
        // its path. EventServer records the body of any POST that is not on its RPC path.
        feedbackUrl = URI.create(Globals.SETTINGS.SERVER_URL).resolve("/feedback").toString();
        queue = WebServiceCacheManager.getWebServiceCacheManager();
        // Deletes whatever getNextCache returns until it returns null.
        for (WebServiceCacheManager.CachedRequestBundle row; (row = queue.getNextCache()) != null;) {
            queue.deleteCache(row.getId());
        }
    }

    @Test
    public void jsonRpcCallsReportRecordsIsErrorAndErrors() {
        User.login("7f3a9c21-demo");
        Recorder recorder = new Recorder();
        // With a known token the JSON callback comes first and then the records, hence "json" and
        // then "records 2".
        new JSONRPCWebService(recorder).requestSyncrhonously(0, new MySchedulesModule(), false);
        User.login("unknown");
        // An unknown token still gets a result from the server, but one carrying isError, so
        // "json" is followed by a fail with that text. An unknown method gets an error and no
        // "json" at all.
        new JSONRPCWebService(recorder).requestSyncrhonously(0, new MySchedulesModule(), false);
        new JSONRPCWebService(recorder).invoke(Globals.SETTINGS.SERVER_URL, "noSuchMethod", 0, new JSONArray());
        assertEquals(List.of("json", "records 2", "json", "fail Unknown token false", "fail Unknown method noSuchMethod false"),
                recorder.calls);
    }

    @Test
    public void plainPostHandsOnTheResponseAndItsStatus() {
        Recorder recorder = new Recorder();
        // The feedback POST is answered 200, and an empty record list follows the response. "not
        // json" sent to the RPC path is answered 400, and the fail reason is "Bad Request", not
        // the error text the server wrote as the body.
        new WebService(recorder, new Bundle()).invoke(feedbackUrl, "", 0, "rating=5");
        new WebService(recorder, new Bundle()).invoke(Globals.SETTINGS.SERVER_URL, "", 0, "not json");
        assertEquals(List.of("response 200", "records 0", "response 400", "fail Bad Request false"), recorder.calls);
        assertTrue(EventServer.RECEIVED.contains("rating=5"));
    }

    @Test
    public void offlineRequestsAreQueuedAndSentWhenOnlineHighestPriorityFirst() throws Exception {
        User.login("7f3a9c21-demo");
        TestSupport.setOnline(false);
        Recorder recorder = new Recorder();
        // With the last argument false, an offline request is only reported as failed; with true
        // it is queued, the reason gains "Will send…", and isCaching is set.
        new JSONRPCWebService(recorder).requestSyncrhonously(0, new MySchedulesModule(), false);
        assertNull(queue.getNextCache());
        new JSONRPCWebService(recorder).requestSyncrhonously(0, new MySchedulesModule(), true);
        assertEquals(List.of("fail No connection detected. false",
                "fail No connection detected.  Will send when there is available network true"), recorder.calls);
        WebServiceCacheManager.CachedRequestBundle row = queue.getNextCache();
        // The queued row keeps an empty request string and the call's params as a JSON array
        // holding the token.
        assertEquals("", row.getRequest());
        assertEquals("[\"7f3a9c21-demo\"]", row.getCachedParams());
        // Two feedback rows with priorities 1 and 9, whose bodies "low" and "high" show the order
        // in which they are sent.
        queue.cacheJSON(feedbackUrl, "feedback", 0, "low", new Object[0], 1);
        queue.cacheJSON(feedbackUrl, "feedback", 0, "high", new Object[0], 9);

        TestSupport.setOnline(true);
        Robolectric.buildService(CacheService.class).create();
        // CacheService is created before the connectivity broadcast, and the test relies on this
        // order to get the queue sent. The wait ends once all three rows have left the queue.
        Globals.context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.waitFor(() -> queue.getNextCache() == null);
        // "high" was received before "low"; the schedule row goes to the RPC path, so it never
        // appears in RECEIVED.
        assertTrue(EventServer.RECEIVED.indexOf("high") < EventServer.RECEIVED.indexOf("low"));
    }

    @Test
    public void aRowThatKeepsFailingIsDroppedOnItsFourthFailure() throws Exception {
        int closedPort;
        // The socket is closed as soon as its port number is read, so a request to that port finds
        // nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        queue.cacheJSON("http://localhost:" + closedPort + "/feedback", "feedback", 0, "lost", new Object[0], 0);
        long id = queue.getNextCache().getId();
        // Three recorded failures still leave the row first in the queue, as the next assert
        // shows.
        for (int failure = 1; failure <= 3; failure++) {
            queue.increaseAttempCount(id);
        }
        assertEquals(id, queue.getNextCache().getId());

        // The worker records the fourth failure itself, and goes on.
        Robolectric.buildService(CacheService.class, new Intent()).create().startCommand(0, 1);
        // If the row were kept after this failure, the wait would run out after ten seconds and
        // fail the test.
        TestSupport.waitFor(() -> queue.getNextCache() == null);
    }
}
