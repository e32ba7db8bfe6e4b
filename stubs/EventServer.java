// Stand-in for the event's server, which is not part of this project. It answers the app's
// JSON-RPC calls (login, getMySchedules, getEventDatabase) from stubs/event-data.json, serves the
// map files under stubs/maps, and accepts a plain POST on any other path, keeping its body.
// JSON is read and written with org.json (android-all holds it); see the README to run it alone.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventServer {

    /** The bodies of the plain POSTs received. */
    public static final List<String> RECEIVED = Collections.synchronizedList(new ArrayList<>());

    private static HttpServer server;
    private static String rpcPath;
    private static JSONObject data;

    public static void main(String[] args) throws Exception {
        System.out.println("Event server: " + start());
    }

    /** Starts the server on config.json's serverUrl, once; returns that url. */
    public static synchronized String start() throws IOException, JSONException {
        URI uri = URI.create(new JSONObject(read("src/main/assets/config.json")).getString("serverUrl"));
        if (server == null) {
            data = new JSONObject(read("stubs/event-data.json"));
            rpcPath = uri.getPath();
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            server.createContext("/", EventServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        return uri.toString();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean post = "POST".equals(exchange.getRequestMethod());
        int status = 200;
        byte[] reply;
        if (!post && path.startsWith("/maps/") && data.optJSONArray("maps").toString().contains("\"" + path.substring(6) + "\"")) {
            reply = Files.readAllBytes(Path.of("stubs/maps", path.substring(6)));
        } else if (post && path.equals(rpcPath)) {
            try {
                reply = call(body, "http://" + exchange.getRequestHeaders().getFirst("Host")).toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            } catch (JSONException e) {
                status = 400;
                reply = e.getMessage().getBytes(StandardCharsets.UTF_8);
            }
        } else if (post) {
            RECEIVED.add(body);
            System.out.println("POST " + path + ": " + body);
            reply = "OK".getBytes(StandardCharsets.UTF_8);
        } else {
            status = 404;
            reply = "Not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** A JSON-RPC call: {"id", "method", "params"} in, {"id", "result", "error"} out. */
    private static JSONObject call(String body, String base) throws JSONException {
        JSONObject answer = new JSONObject();
        JSONObject request = new JSONObject(body);
        JSONArray params = request.getJSONArray("params");
        answer.put("id", request.opt("id"));
        switch (request.getString("method")) {
            case "login": {
                JSONObject user = findUser("username", params.getString(0));
                if (user == null || !user.getString("password").equals(params.getString(1))) {
                    return answer.put("error", "Invalid username or password");
                }
                return answer.put("result", new JSONObject().put("token", user.getString("token")));
            }
            case "getMySchedules": {
                // params: [methodType, [token]]
                JSONObject user = findUser("token", params.getJSONArray(1).optString(0));
                return answer.put("result", user == null ? new JSONObject().put("isError", "Unknown token")
                        : new JSONObject().put("MySchedules", user.getJSONArray("MySchedules")));
            }
            case "getEventDatabase": {
                JSONObject literals = data.getJSONObject("literals").optJSONObject(params.getString(0));
                if (literals == null) {
                    return answer.put("error", "Unknown locale " + params.getString(0));
                }
                JSONArray literalRows = new JSONArray();
                for (Iterator<String> keys = literals.keys(); keys.hasNext();) {
                    String key = keys.next();
                    literalRows.put(new JSONObject().put("key", key).put("value", literals.get(key)).put("AndroidStr", literals.get(key)));
                }
                JSONArray mapRows = new JSONArray();
                for (int index = 0; index < data.getJSONArray("maps").length(); index++) {
                    JSONObject map = data.getJSONArray("maps").getJSONObject(index);
                    mapRows.put(new JSONObject().put("name", map.get("name")).put("url", base + "/maps/" + map.get("file")));
                }
                return answer.put("result", new JSONObject().put("Literal", literalRows).put("Map", mapRows));
            }
            default:
                return answer.put("error", "Unknown method " + request.getString("method"));
        }
    }

    private static JSONObject findUser(String key, String value) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int index = 0; index < users.length(); index++) {
            if (users.getJSONObject(index).getString(key).equals(value)) {
                return users.getJSONObject(index);
            }
        }
        return null;
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Path.of(path)), StandardCharsets.UTF_8);
    }
}
