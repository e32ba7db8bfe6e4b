/*
 * Sends one JSON-RPC request per call as a UTF-8 JSON POST to a fixed URL and unwraps the reply.
 * The request is posted through the shared HTTP helpers with their timeouts, and the reply body is
 * parsed as an object. Transport failures, parse failures and any non-null error in the reply all
 * surface as JSONRPCException.
 */
package com.dralatix.quickstart.jsonrpc;

import com.dralatix.webservice.MyDefaultHttpClient;
import com.dralatix.webservice.MyDefaultHttpParams;
import com.dralatix.webservice.MyDefaultHttpPost;

import java.io.IOException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON-RPC over HTTP POST: {"id", "method", "params"} out, {"id", "result", "error"} back.
 */
public class JSONRPCClient {

    /**
     * Shared by every client in the process, so ids rise across clients: the first call sends id 1
     * and the next sends 2, whichever URL each goes to.
     */
    private static int lastId;

    private final String url;

    private JSONRPCClient(String url) {
        this.url = url;
    }

    public static JSONRPCClient create(String url) {
        return new JSONRPCClient(url);
    }

    /**
     * @return the reply's result
     * @throws JSONRPCException with the reply's error, or when no reply could be read
     */
    public Object call(String method, Object... params) throws JSONRPCException {
        JSONObject reply;
        try {
            JSONObject request = new JSONObject().put("id", ++lastId).put("method", method)
                    .put("params", new JSONArray(params));
            HttpPost post = MyDefaultHttpPost.getMyDefaultHttpPost(url);
            post.setParams(MyDefaultHttpParams.getMyDefaultHttpParams());
            post.setEntity(new StringEntity(request.toString(), "UTF-8"));
            reply = new JSONObject(EntityUtils.toString(MyDefaultHttpClient.getMyDefaultHttpClient().execute(post).getEntity(), "UTF-8"));
        } catch (IOException | JSONException e) {
            throw new JSONRPCException(e.getMessage());
        }
        // isNull is true both when error is absent and when it is JSON null, so either kind of
        // reply counts as success.
        if (!reply.isNull("error")) {
            throw new JSONRPCException(reply.opt("error").toString());
        }
        // A reply without result returns null rather than throwing.
        return reply.opt("result");
    }
}
