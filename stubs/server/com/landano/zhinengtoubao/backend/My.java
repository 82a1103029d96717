package com.landano.zhinengtoubao.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The my tab's endpoints (HttpUrlUtils.MyUrl). */
class My {

    static void register(final BackendServer server) {
        // MY_MESSAGE: with msgType the user's messages of that type, newest first; without it the
        // newest message of each type.
        server.api("bxj_msg_ApiServer_001", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.requireUser();
                if (request.intParam("userId", -1) != user.get("userId").getAsInt()) {
                    throw new BackendServer.ApiError("无权查看该用户的消息");
                }
                String type = request.param("msgType");
                Map<String, JsonObject> newest = new LinkedHashMap<String, JsonObject>();
                JsonArray list = new JsonArray();
                for (JsonElement e : server.store.table("messages")) {
                    JsonObject message = e.getAsJsonObject();
                    if (message.get("userId").getAsInt() != user.get("userId").getAsInt()) {
                        continue;
                    }
                    String msgType = message.get("msgType").getAsString();
                    if (type != null && type.equals(msgType)) {
                        list.add(message);
                    }
                    JsonObject before = newest.get(msgType);
                    if (before == null || before.get("fid").getAsInt() < message.get("fid").getAsInt()) {
                        newest.put(msgType, message);
                    }
                }
                if (type == null) {
                    for (JsonObject message : newest.values()) {
                        list.add(message);
                    }
                }
                return Store.sorted(list, "fid", true);
            }
        });
    }
}
