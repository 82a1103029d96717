package com.landano.zhinengtoubao.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in's data: one table (a JSON array of records) per seed file data/NAME.json on the
 * class path, changed by the requests, plus the login sessions.
 */
public class Store {

    private final Map<String, JsonArray> tables = new HashMap<String, JsonArray>();
    private final Map<String, Integer> sessions = new HashMap<String, Integer>();

    /** The server's address, put where the seed data says {server}. */
    private final String server;

    Store(String server) {
        this.server = server;
    }

    /** Back to the seed data, with no one signed in. */
    public synchronized void reset() {
        tables.clear();
        sessions.clear();
    }

    /** The table NAME, loaded from data/NAME.json the first time; empty when there is no seed. */
    public synchronized JsonArray table(String name) {
        JsonArray table = tables.get(name);
        if (table == null) {
            InputStream in = Store.class.getResourceAsStream("/data/" + name + ".json");
            table = new JsonArray();
            if (in != null) {
                try {
                    String text = new String(readAll(in), StandardCharsets.UTF_8).replace("{server}", server);
                    table = JsonParser.parseString(text).getAsJsonArray();
                    in.close();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            tables.put(name, table);
        }
        return table;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The first record of the table whose field equals the value (compared as text). */
    public synchronized JsonObject find(String table, String field, Object value) {
        for (JsonElement e : table(table)) {
            JsonObject record = e.getAsJsonObject();
            JsonElement v = record.get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) {
                return record;
            }
        }
        return null;
    }

    /** One more than the largest value of the field in the table. */
    public synchronized int nextId(String table, String field) {
        int max = 0;
        for (JsonElement e : table(table)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull()) {
                max = Math.max(max, v.getAsInt());
            }
        }
        return max + 1;
    }

    /** A copy of the records ordered by a numeric field. */
    public static JsonArray sorted(JsonArray records, final String field, final boolean descending) {
        java.util.List<JsonElement> list = new java.util.ArrayList<JsonElement>();
        for (JsonElement e : records) {
            list.add(e);
        }
        java.util.Collections.sort(list, new java.util.Comparator<JsonElement>() {
            @Override
            public int compare(JsonElement a, JsonElement b) {
                int c = Double.compare(a.getAsJsonObject().get(field).getAsDouble(), b.getAsJsonObject().get(field).getAsDouble());
                return descending ? -c : c;
            }
        });
        JsonArray result = new JsonArray();
        for (JsonElement e : list) {
            result.add(e);
        }
        return result;
    }

    /** Starts a session for the user and returns its token (the tgc cookie's value). */
    public synchronized String login(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    public synchronized void logout(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }

    public synchronized JsonObject userBySession(String token) {
        Integer userId = token == null ? null : sessions.get(token);
        return userId == null ? null : find("users", "userId", userId);
    }
}
