package com.landano.zhinengtoubao.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The circle of friends (HttpUrlUtils.HomeUrl.CIRCLE_FRIEND_*): the posts of the table
 * "circle_posts", newest (highest fid) first, in groups by their dateTitle; and the pages the
 * app loads for a link post (/friend/detail.page) and for the cover (/friend/banner.page).
 */
class Circle {

    static void register(final BackendServer server) {
        // CIRCLE_FRIEND_LIST: page currPage of pageSize date groups, {total, currPage, pageSize, rows}
        // with total counting groups.
        server.api("bxjTools_ApiServer_001", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                int currPage = Math.max(request.intParam("currPage", 1), 1);
                int pageSize = Math.max(request.intParam("pageSize", 10), 1);
                Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
                for (JsonElement e : Store.sorted(server.store.table("circle_posts"), "fid", true)) {
                    JsonObject post = e.getAsJsonObject();
                    String date = post.get("dateTitle").getAsString();
                    JsonObject group = groups.get(date);
                    if (group == null) {
                        group = new JsonObject();
                        group.addProperty("dateTitle", date);
                        group.add("list", new JsonArray());
                        groups.put(date, group);
                    }
                    group.getAsJsonArray("list").add(post);
                }
                JsonArray rows = new JsonArray();
                int index = 0;
                for (JsonObject group : groups.values()) {
                    if (index >= (currPage - 1) * pageSize && index < currPage * pageSize) {
                        rows.add(group);
                    }
                    index++;
                }
                JsonObject result = new JsonObject();
                result.addProperty("total", groups.size());
                result.addProperty("currPage", currPage);
                result.addProperty("pageSize", pageSize);
                result.add("rows", rows);
                return result;
            }
        });
        // CIRCLE_FRIEND_SHARE_COUNT: one more share of the post id.
        server.api("bxjTools_ApiServer_002", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject post = post(server, request.required("id"));
                if (post == null) {
                    throw new BackendServer.ApiError("内容不存在");
                }
                synchronized (server.store) {
                    post.addProperty("shareCount", post.get("shareCount").getAsInt() + 1);
                }
                JsonObject result = new JsonObject();
                result.addProperty("shareCount", post.get("shareCount").getAsInt());
                return result;
            }
        });
        // A post's page: its title, content and pictures, a share button for the app's shareApi
        // bridge and a back link for hjb_wv.GoBack().
        server.page("/friend/detail.page", new BackendServer.Page() {
            @Override
            public void serve(Request request, HttpExchange exchange) throws IOException {
                JsonObject post = request.param("id") == null ? null : post(server, request.param("id"));
                if (post == null) {
                    BackendServer.send(exchange, 404, "text/html;charset=UTF-8", "<p>内容不存在</p>".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String title = text(post, "title");
                JsonArray pics = post.getAsJsonArray("pics");
                JsonObject share = new JsonObject();
                share.addProperty("title", title);
                share.addProperty("desc", text(post, "content"));
                share.addProperty("location", server.url() + request.path + "?id=" + post.get("fid").getAsString());
                share.addProperty("image", pics.size() > 0 ? pics.get(0).getAsString() : "");
                StringBuilder html = new StringBuilder("<title>" + escape(title) + "</title><h1>" + escape(title) + "</h1><p>"
                        + escape(text(post, "content")) + "</p>");
                for (JsonElement pic : pics) {
                    html.append("<img src=\"").append(escape(pic.getAsString())).append("\"/>");
                }
                html.append("<script>var share = ").append(share.toString().replace("</", "<\\/")).append(";</script>")
                        .append("<button onclick=\"shareApi.shareInfo(JSON.stringify(share))\">分享</button>")
                        .append("<a href=\"javascript:hjb_wv.GoBack()\">返回</a>");
                Account.html(exchange, html.toString());
            }
        });
        // The cover's page: what the circle offers, from its posts.
        server.page("/friend/banner.page", new BackendServer.Page() {
            @Override
            public void serve(Request request, HttpExchange exchange) throws IOException {
                JsonArray posts = Store.sorted(server.store.table("circle_posts"), "fid", true);
                String newest = posts.size() > 0 ? posts.get(0).getAsJsonObject().get("dateTitle").getAsString() : "";
                Account.html(exchange, "<title>朋友圈素材</title><h1>朋友圈素材</h1><p>每天精选素材，一键转发</p><p>共 "
                        + posts.size() + " 条素材，最近更新 " + escape(newest) + "</p>");
            }
        });
    }

    private static JsonObject post(BackendServer server, String fid) {
        return server.store.find("circle_posts", "fid", fid);
    }

    private static String text(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
