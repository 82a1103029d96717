package com.landano.zhinengtoubao.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The study tab (HttpUrlUtils.StudyUrl): categories (study_types), articles (study_articles, each
 * with its typeId), the headline ticker (study_news) and the banners (study_banners).
 */
class Study {

    static void register(final BackendServer server) {
        // STUDY_TYPES: the categories in their order, as StudyTitles {id, name}.
        server.api("study_new_ApiServer_001", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonArray list = new JsonArray();
                for (JsonElement e : Store.sorted(server.store.table("study_types"), "sort", false)) {
                    list.add(pick(e.getAsJsonObject(), "id", "name"));
                }
                return list;
            }
        });
        // STUDY_NEWS: the headlines, newest first, as StudyNewsBean {title, detailUrl}.
        server.api("study_new_ApiServer_002", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonArray list = new JsonArray();
                for (JsonElement e : Store.sorted(server.store.table("study_news"), "id", true)) {
                    list.add(pick(e.getAsJsonObject(), "title", "detailUrl"));
                }
                return list;
            }
        });
        // STUDY_CONTENT {page, pageSize}: one page of all articles, newest first.
        server.api("study_new_ApiServer_003", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                return page(server, request, null);
            }
        });
        // STUDY_BANNER: the banners in their order, as StudyBanner {title, imageUrl, pageUrl}.
        server.api("study_new_ApiServer_004", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonArray list = new JsonArray();
                for (JsonElement e : Store.sorted(server.store.table("study_banners"), "sort", false)) {
                    list.add(pick(e.getAsJsonObject(), "title", "imageUrl", "pageUrl"));
                }
                return list;
            }
        });
        // STUDY_TYPES_LIST {typeId, page, pageSize}: one page of a category's articles, newest first.
        server.api("study_new_ApiServer_005", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                String typeId = request.required("typeId");
                if (server.store.find("study_types", "id", typeId) == null) {
                    throw new BackendServer.ApiError("分类不存在");
                }
                return page(server, request, typeId);
            }
        });
    }

    /**
     * {list, hasNext}: the page (from 1) of pageSize articles, of the category when typeId is given;
     * each as StudyListTypeBean with its category's name as typeName.
     */
    private static JsonObject page(BackendServer server, Request request, String typeId) {
        int page = request.intParam("page", 1);
        int pageSize = request.intParam("pageSize", 10);
        if (page < 1 || pageSize < 1) {
            throw new BackendServer.ApiError("分页参数错误");
        }
        JsonArray matching = new JsonArray();
        for (JsonElement e : Store.sorted(server.store.table("study_articles"), "id", true)) {
            if (typeId == null || e.getAsJsonObject().get("typeId").getAsString().equals(typeId)) {
                matching.add(e);
            }
        }
        JsonArray list = new JsonArray();
        int from = (page - 1) * pageSize;
        for (int i = from; i < Math.min(matching.size(), from + pageSize); i++) {
            JsonObject article = matching.get(i).getAsJsonObject();
            JsonObject row = pick(article, "title", "displayStyle", "clickTimes", "publishAt", "images", "detailUrl");
            JsonObject type = server.store.find("study_types", "id", article.get("typeId").getAsString());
            row.addProperty("typeName", type != null ? type.get("name").getAsString() : "");
            list.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        answer.addProperty("hasNext", from + pageSize < matching.size());
        return answer;
    }

    /** A copy of the record with just the fields the app's bean has. */
    private static JsonObject pick(JsonObject record, String... fields) {
        JsonObject copy = new JsonObject();
        for (String field : fields) {
            if (record.has(field)) {
                copy.add(field, record.get(field).deepCopy());
            }
        }
        return copy;
    }
}
