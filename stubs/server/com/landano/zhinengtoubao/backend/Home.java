package com.landano.zhinengtoubao.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

/** The home tab, plans and links (HttpUrlUtils.HomeUrl: products, companies, insurance types, home icons, decisions). */
class Home {

    static void register(final BackendServer server) {
        // HOME_ICON: the home screen's sections from table home_conf, each record in the section its
        // "k" names (k_1 head grid, k_2 feature grid, k_3 banners, k_4 activities, k_5 study people,
        // k_9 the newest study publish time); only type 1 (the home screen) has sections.
        server.legacy("/index/home_conf.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject result = new JsonObject();
                if (request.intParam("type", 1) != 1) {
                    return result;
                }
                for (JsonElement e : server.store.table("home_conf")) {
                    JsonObject record = e.getAsJsonObject().deepCopy();
                    String k = record.remove("k").getAsString();
                    if (!result.has(k)) {
                        result.add(k, new JsonArray());
                    }
                    result.getAsJsonArray(k).add(record);
                }
                return result;
            }
        });
        // HOEM_COMPANY: the companies that have plans.
        server.legacy("/plan/product_gs.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                return server.store.table("home_companies");
            }
        });
        // HOEM_PRODUCT: the plans of company fid (and of insurance type cfid when given), page by
        // page (page from 1, pageSize rows).
        server.legacy("/plan/product.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                String company = request.required("fid");
                String type = request.param("cfid");
                int page = Math.max(request.intParam("page", 1), 1);
                int pageSize = Math.max(request.intParam("pageSize", 20), 1);
                JsonArray matching = new JsonArray();
                for (JsonElement e : server.store.table("home_products")) {
                    JsonObject product = e.getAsJsonObject();
                    if (product.get("gs").getAsString().equals(company)
                            && (type == null || type.isEmpty() || product.get("cfid").getAsString().equals(type))) {
                        matching.add(product);
                    }
                }
                JsonArray rows = new JsonArray();
                for (int i = (page - 1) * pageSize; i < Math.min(page * pageSize, matching.size()); i++) {
                    rows.add(matching.get(i));
                }
                JsonObject result = new JsonObject();
                result.addProperty("total", matching.size());
                result.addProperty("currPage", page);
                result.addProperty("pageSize", pageSize);
                result.add("rows", rows);
                return result;
            }
        });
        // HOEM_INSURANCE_TYPES: the insurance types company gs has plans of.
        server.api("bxj_book_ApiServer_001", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                String company = request.required("gs");
                Set<String> types = new LinkedHashSet<String>();
                for (JsonElement e : server.store.table("home_products")) {
                    JsonObject product = e.getAsJsonObject();
                    if (product.get("gs").getAsString().equals(company)) {
                        types.add(product.get("cfid").getAsString());
                    }
                }
                JsonArray result = new JsonArray();
                for (JsonElement e : server.store.table("home_insurance_types")) {
                    if (types.contains(e.getAsJsonObject().get("fid").getAsString())) {
                        result.add(e);
                    }
                }
                return result;
            }
        });
        // plan/saveDecision.json: a company the agent wants added (yjsj) with a phone to call back (tel).
        server.legacy("/plan/saveDecision.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                String tel = request.required("tel");
                String company = request.required("yjsj");
                if (!tel.matches("1\\d{10}")) {
                    throw new BackendServer.ApiError("手机号码不正确");
                }
                JsonObject decision = new JsonObject();
                decision.addProperty("fid", server.store.nextId("home_decisions", "fid"));
                decision.addProperty("tel", tel);
                decision.addProperty("yjsj", company);
                JsonObject user = request.user();
                if (user != null) {
                    decision.add("userId", user.get("userId"));
                }
                server.store.table("home_decisions").add(decision);
                return decision;
            }
        });
    }
}
