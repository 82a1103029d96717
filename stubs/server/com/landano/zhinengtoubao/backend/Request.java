package com.landano.zhinengtoubao.backend;

import com.cyraren.framework.utils.xxtea.XXTEA;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request as the stand-in reads it: query and form parameters, multipart fields and files,
 * cookies, and for api endpoints the decrypted head and body.
 */
public class Request {

    private final BackendServer server;
    public final String method;
    public final String path;
    public final Map<String, String> params = new HashMap<String, String>();
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    public final Map<String, String> cookies = new HashMap<String, String>();
    /** Decrypted head and body of an api request; empty objects elsewhere. */
    public final JsonObject head;
    public final JsonObject body;

    Request(BackendServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getRawPath();
        parseForm(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] content = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(content, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(content, StandardCharsets.UTF_8));
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2) {
                    cookies.put(kv[0], kv[1]);
                }
            }
        }
        head = BackendServer.parse(params.containsKey("head") ? XXTEA.decryptData(params.get("head")) : null);
        body = BackendServer.parse(params.containsKey("body") ? XXTEA.decryptData(params.get("body")) : null);
    }

    /** A parameter from the api body, else from the query or form. */
    public String param(String name) {
        JsonElement e = body.get(name);
        if (e != null && !e.isJsonNull()) {
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return params.get(name);
    }

    public int intParam(String name, int otherwise) {
        String value = param(name);
        try {
            return value == null || value.isEmpty() ? otherwise : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiError("参数错误: " + name);
        }
    }

    /** A parameter the endpoint cannot do without. */
    public String required(String name) {
        String value = param(name);
        if (value == null || value.isEmpty()) {
            throw new BackendServer.ApiError("缺少参数: " + name);
        }
        return value;
    }

    /** The signed-in user: head.tgc for api requests, the tgc cookie otherwise; null when none. */
    public JsonObject user() {
        JsonElement tgc = head.get("tgc");
        String token = tgc != null && !tgc.isJsonNull() ? tgc.getAsString() : cookies.get("tgc");
        return server.store.userBySession(token);
    }

    public JsonObject requireUser() {
        JsonObject user = user();
        if (user == null) {
            throw new BackendServer.LoginRequired();
        }
        return user;
    }

    private void parseForm(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Fields go into params, parts with a file name into files. */
    private void parseMultipart(byte[] content, String boundary) {
        String text = new String(content, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            String name = attribute(headers, "name");
            if (name == null) {
                continue;
            }
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(headers, "filename") != null) {
                files.put(name, bytes);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String name) {
        int i = headers.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
