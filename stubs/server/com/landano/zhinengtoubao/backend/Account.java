package com.landano.zhinengtoubao.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Sign-in stand-in: the login page, /my/userIsLogin.json and /my/logout.json. Posting a known user
 * name from the login page starts a session and sets the tgc cookie; the page then calls the app's
 * hjb_wv.closeWebView() bridge.
 */
class Account {

    static final String LOGIN_PAGE = "/login.page";

    static void register(final BackendServer server) {
        server.page(LOGIN_PAGE, new BackendServer.Page() {
            @Override
            public void serve(Request request, HttpExchange exchange) throws IOException {
                String name = request.param("name");
                String message = "";
                if ("POST".equals(request.method) && name != null) {
                    JsonObject user = server.store.find("users", "name", name);
                    if (user != null) {
                        String token = server.store.login(user.get("userId").getAsInt());
                        exchange.getResponseHeaders().add("Set-Cookie", "tgc=" + token + "; Path=/");
                        html(exchange, "<p>" + name + " 已登录</p><script>hjb_wv.closeWebView();</script>");
                        return;
                    }
                    message = "<p>用户不存在</p>";
                }
                html(exchange, message + "<form method=\"post\" action=\"" + server.url() + BackendServer.WEB + LOGIN_PAGE
                        + "\"><input name=\"name\"/><button type=\"submit\">登录</button></form>");
            }
        });
        server.legacy("/my/userIsLogin.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                JsonObject result = user == null ? new JsonObject() : user.deepCopy();
                result.addProperty("isLogin", user != null);
                result.addProperty("loginUrl", server.url() + BackendServer.WEB + LOGIN_PAGE);
                return result;
            }
        });
        server.legacy("/my/logout.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                server.store.logout(request.cookies.get("tgc"));
                JsonObject result = new JsonObject();
                result.addProperty("logoutStatus", 1);
                return result;
            }
        });
    }

    static void html(HttpExchange exchange, String body) throws IOException {
        BackendServer.send(exchange, 200, "text/html;charset=UTF-8",
                ("<html><head><meta charset=\"utf-8\"/></head><body>" + body + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8));
    }
}
