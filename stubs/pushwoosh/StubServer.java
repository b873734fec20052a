/*
 * Serves the SDK's registerUser, registerDevice, setTags and getTags requests at the host, port
 * and path of the given address, taking the method from the last path segment and keeping push
 * tokens and merged tags for each hwid in memory; calls records each method name for tests to
 * check.
 */
package pushwoosh;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Pushwoosh server, which can't be had here: serves at the address it is given
 * the requests that the SDK sends for the helper's jobs, keeping each device's push token and
 * tags by its hwid.
 */
public class StubServer {
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final List<String> calls = new CopyOnWriteArrayList<>();
    private final Map<String, JSONObject> tags = new ConcurrentHashMap<>();
    private final HttpServer http;

    public StubServer(String baseUrl) throws IOException {
        URI base = URI.create(baseUrl);
        http = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        http.createContext(base.getPath(), this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The tags stored for a device. */
    public JSONObject tags(String hwid) {
        return tags.computeIfAbsent(hwid, k -> new JSONObject());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = path.substring(path.lastIndexOf('/') + 1);
        calls.add(method);
        String answer;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getJSONObject("request");
            String hwid = request.getString("hwid");
            JSONObject response = new JSONObject();
            switch (method) {
                case "registerUser":
                    break;
                case "registerDevice":
                    tokens.put(hwid, request.getString("push_token"));
                    break;
                case "setTags":
                    JSONObject sent = request.getJSONObject("tags");
                    for (Iterator<String> names = sent.keys(); names.hasNext(); ) {
                        String name = names.next();
                        tags(hwid).put(name, sent.get(name));
                    }
                    break;
                case "getTags":
                    response.put("result", tags(hwid));
                    break;
                default:
                    throw new JSONException("unknown method " + method);
            }
            answer = new JSONObject().put("status_code", 200).put("status_message", "OK")
                    .put("response", response).toString();
        } catch (JSONException e) {
            answer = "{\"status_code\":400,\"status_message\":" + JSONObject.quote(e.getMessage()) + "}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
