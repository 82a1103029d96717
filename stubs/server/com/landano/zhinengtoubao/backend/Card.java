package com.landano.zhinengtoubao.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Business cards (HttpUrlUtils.HomeUrl.MECARD_*), one per user in the table "cards" keyed by
 * userId, and the profile update the card dialogs send (MyUrl.MY_UPDATE).
 *
 * A user's card record is made from the user on first use with "saved" false; the load answers
 * existUserCard "true" only once the card has been saved.
 */
class Card {

    /** Numbers the uploaded head photos, so each upload gets its own image address. */
    private static final AtomicInteger UPLOADS = new AtomicInteger();

    static void register(final BackendServer server) {
        // MECARD_LOAD_USERINFO: the signed-in user's card with the companies (and their positions)
        // and the working-year choices the editor offers.
        server.legacy("/userCard/loadUserCard.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject card = cardOf(server, request.requireUser());
                JsonObject result = new JsonObject();
                result.addProperty("existUserCard", String.valueOf(card.get("saved").getAsBoolean()));
                result.add("userCard", card);
                result.add("companys", server.store.table("card_companys"));
                result.add("jobYears", server.store.table("card_job_years"));
                return result;
            }
        });
        // MECARD_SAVE_USERINFO: with a "userImg" file, adds one style photo to the card; otherwise
        // saves the form (a "userImgPhoto" file becomes the head photo). Answers the card.
        server.legacy("/userCard/saveUserCard.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject card = cardOf(server, request.requireUser());
                String fid = request.param("fid");
                if (fid != null && !fid.isEmpty() && !fid.equals(card.get("fid").getAsString())) {
                    throw new BackendServer.ApiError("无权修改该名片");
                }
                synchronized (server.store) {
                    if (request.files.containsKey("userImg")) {
                        addStyleImage(server, card);
                    } else {
                        save(server, request, card);
                    }
                }
                JsonObject result = new JsonObject();
                result.add("userCard", card);
                return result;
            }
        });
        // MECARD_DELETE_USERIMG: removes the style photo fid from the card userId (the card's fid).
        server.legacy("/userCard/deleteUserImg.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject card = cardOf(server, request.requireUser());
                if (!request.required("userId").equals(card.get("fid").getAsString())) {
                    throw new BackendServer.ApiError("无权修改该名片");
                }
                String imgId = request.required("fid");
                synchronized (server.store) {
                    Iterator<JsonElement> images = card.getAsJsonArray("userImgs").iterator();
                    boolean found = false;
                    while (images.hasNext()) {
                        if (images.next().getAsJsonObject().get("fid").getAsString().equals(imgId)) {
                            images.remove();
                            found = true;
                        }
                    }
                    if (!found) {
                        throw new BackendServer.ApiError("图片不存在");
                    }
                }
                JsonObject result = new JsonObject();
                result.add("userCard", card);
                return result;
            }
        });
    }

    /** The user's card, made from the user (not yet saved) when there is none. */
    private static JsonObject cardOf(BackendServer server, JsonObject user) {
        synchronized (server.store) {
            int userId = user.get("userId").getAsInt();
            JsonObject card = server.store.find("cards", "userId", userId);
            if (card == null) {
                card = new JsonObject();
                int fid = server.store.nextId("cards", "fid");
                card.addProperty("fid", fid);
                card.addProperty("userId", userId);
                card.addProperty("saved", false);
                card.addProperty("name", user.get("name").getAsString());
                card.addProperty("sex", 1);
                card.addProperty("photo", user.get("photo").getAsString());
                card.addProperty("model", 0);
                for (String field : new String[]{"company", "area", "cities", "citiesCode", "job", "jobCode",
                        "department", "address", "certificate", "jobyeartext", "mark"}) {
                    card.addProperty(field, "");
                }
                card.addProperty("phone", user.get("phone").getAsString());
                card.addProperty("certstate", 0);
                card.addProperty("realCertState", false);
                card.addProperty("shareUrl", server.url() + BackendServer.WEB + "/userCard/card.page?fid=" + fid + "&share=");
                card.add("userImgs", new JsonArray());
                server.store.table("cards").add(card);
            }
            return card;
        }
    }

    private static void save(BackendServer server, Request request, JsonObject card) {
        String name = request.required("name");
        String phone = request.required("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new BackendServer.ApiError("请输入正确的手机号码");
        }
        card.addProperty("name", name);
        card.addProperty("phone", phone);
        card.addProperty("sex", request.intParam("sex", card.get("sex").getAsInt()));
        card.addProperty("model", request.intParam("model", card.get("model").getAsInt()));
        String[][] fields = {{"company", "company"}, {"companyCode", "company_cod"}, {"area", "area"},
                {"cities", "cities"}, {"citiesCode", "citiesCode"}, {"job", "job"}, {"jobCode", "job_code"},
                {"department", "department"}, {"address", "address"}, {"certificate", "certificate"},
                {"jobyeartext", "jobyeartext"}, {"mark", "mark"}};
        for (String[] field : fields) {
            String value = request.param(field[1]);
            if (value != null) {
                card.addProperty(field[0], value);
            }
        }
        // The certificate state is the server's to set: the client's "certstate" is not taken.
        if (request.files.containsKey("userImgPhoto")) {
            card.addProperty("photo", server.url() + BackendServer.WEB + "/img/card" + card.get("fid").getAsString()
                    + "_photo" + UPLOADS.incrementAndGet() + ".png");
        } else if (request.param("photo") != null && !request.param("photo").isEmpty()) {
            card.addProperty("photo", request.param("photo"));
        }
        card.addProperty("saved", true);
    }

    private static void addStyleImage(BackendServer server, JsonObject card) {
        int imgId = 0;
        for (JsonElement c : server.store.table("cards")) {
            for (JsonElement img : c.getAsJsonObject().getAsJsonArray("userImgs")) {
                imgId = Math.max(imgId, img.getAsJsonObject().get("fid").getAsInt());
            }
        }
        imgId++;
        JsonObject image = new JsonObject();
        image.addProperty("fid", String.valueOf(imgId));
        image.addProperty("userId", card.get("fid").getAsString());
        image.addProperty("imgUrl", server.url() + BackendServer.WEB + "/img/cardimg" + imgId + ".png");
        image.addProperty("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        card.getAsJsonArray("userImgs").add(image);
    }
}
