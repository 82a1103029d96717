/*
 * Backend stand-in: the app's own server cannot be had, so this small HTTP server on the JDK's
 * com.sun.net.httpserver replaces it for the tests and AppStart. It is bound to 127.0.0.1 on a free
 * port, answers only the endpoints the app calls, and computes every answer from its Store (seeded
 * from stubs/server/data) and the request.
 *
 * Two API styles, as the app's HttpTool and callbacks use them:
 *  - "api" endpoints under /mobile_web/NAME/api.json (uploads at twoApi.do / api.do) take the
 *    query parameters head and body, each JSON encrypted with the app's XXTEA, and answer
 *    {"status":"0","result":XXTEA(json)}, {"status":"500","error":XXTEA(message)} or
 *    {"status":"403"} when the endpoint needs a login and head.tgc names none;
 *  - "legacy" endpoints under /bxj_web/... .json take plain query or form parameters and answer
 *    plain {"status":"0","result":...}.
 */
package com.landano.zhinengtoubao.backend;

import com.cyraren.framework.utils.xxtea.XXTEA;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    /** The root of the legacy endpoints and pages, and of the api endpoints. */
    public static final String WEB = "/bxj_web";
    public static final String API = "/mobile_web";

    /** A request the endpoint refuses: answered as status 500 with this message. */
    public static class ApiError extends RuntimeException {
        public ApiError(String message) {
            super(message);
        }
    }

    /** Thrown by an endpoint that needs a login when the request carries none: status 403. */
    public static class LoginRequired extends RuntimeException {
    }

    public interface Endpoint {
        /** Returns the result (any Gson-serialisable value), or throws ApiError / LoginRequired. */
        Object handle(Request request) throws IOException;
    }

    /** Answers a page or a file itself. */
    public interface Page {
        void serve(Request request, HttpExchange exchange) throws IOException;
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    public final Store store;
    private final HttpServer server;
    private final Map<String, Endpoint> apis = new HashMap<String, Endpoint>();
    private final Map<String, Endpoint> legacy = new HashMap<String, Endpoint>();
    private final Map<String, Page> pages = new HashMap<String, Page>();

    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store = new Store(url());
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        Account.register(this);
        Pages.register(this);
        Home.register(this);
        Champion.register(this);
        Study.register(this);
        My.register(this);
        Card.register(this);
        Invitation.register(this);
        Circle.register(this);
        Voice.register(this);
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address the app's setting "zhinengtoubao.server" takes, e.g. http://127.0.0.1:40123. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** An api.json-style endpoint, by the folder name in its path, e.g. "bxj_my_ApiServer_001". */
    public void api(String name, Endpoint endpoint) {
        apis.put(name, endpoint);
    }

    /** A legacy endpoint, by its path under /bxj_web, e.g. "/my/userIsLogin.json". */
    public void legacy(String path, Endpoint endpoint) {
        legacy.put(path, endpoint);
    }

    /** A page or file, by its path under /bxj_web. */
    public void page(String path, Page page) {
        pages.put(path, page);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Request request = new Request(this, exchange);
        if (path.startsWith(API + "/")) {
            String name = path.substring(API.length() + 1);
            name = name.substring(0, Math.max(name.indexOf('/'), 0));
            Endpoint endpoint = apis.get(name);
            if (endpoint == null) {
                send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            sendJson(exchange, answer(endpoint, request, true));
        } else if (path.startsWith(WEB + "/")) {
            String sub = path.substring(WEB.length());
            Endpoint endpoint = legacy.get(sub);
            if (endpoint != null) {
                sendJson(exchange, answer(endpoint, request, false));
                return;
            }
            Page page = pages.get(sub);
            if (page == null) {
                for (Map.Entry<String, Page> e : pages.entrySet()) {
                    if (e.getKey().endsWith("/") && sub.startsWith(e.getKey())) {
                        page = e.getValue();
                    }
                }
            }
            if (page == null && sub.endsWith(".page")) {
                page = pages.get("*.page");
            }
            if (page != null) {
                page.serve(request, exchange);
            } else {
                send(exchange, 404, "text/plain", ("no page " + path).getBytes(StandardCharsets.UTF_8));
            }
        } else {
            send(exchange, 404, "text/plain", ("no page " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(Endpoint endpoint, Request request, boolean encrypted) throws IOException {
        JsonObject envelope = new JsonObject();
        try {
            Object result = endpoint.handle(request);
            JsonElement json = result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result);
            envelope.addProperty("status", "0");
            if (encrypted) {
                envelope.addProperty("result", XXTEA.encryptData(gson.toJson(json)));
            } else {
                envelope.add("result", json);
            }
        } catch (LoginRequired e) {
            envelope.addProperty("status", "403");
        } catch (ApiError e) {
            envelope.addProperty("status", "500");
            envelope.addProperty("error", encrypted ? XXTEA.encryptData(e.getMessage()) : e.getMessage());
        }
        return envelope;
    }

    private void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
        send(exchange, 200, "application/json;charset=UTF-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    static JsonObject parse(String json) {
        // HttpTool sends a null body map as the JSON text "null".
        JsonElement parsed = json == null || json.isEmpty() ? null : JsonParser.parseString(json);
        return parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
    }
}
