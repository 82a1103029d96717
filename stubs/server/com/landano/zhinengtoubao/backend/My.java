/*
 * Registers the my tab's handlers on a BackendServer; each one reads or changes rows of the
 * store's JSON tables for the signed-in user. own() rejects a request whose userId names another
 * user, and count() tallies a table's rows by owner. profile() creates a lecturer_profiles row
 * with empty defaults on first use, so the profile and certification handlers can set fields on it
 * directly; those writes happen inside synchronized(store).
 */
package com.landano.zhinengtoubao.backend;

import com.cyraren.framework.utils.xxtea.XXTEA;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The my tab's endpoints (HttpUrlUtils.MyUrl): header, messages, profile, lecture certification.
 * Per-user data: lecturer_profiles (sex, company, job, jobyeartext, yearSalary, userHonors,
 * id_card, realCertState, coverImageUrl), real_infos (the certification sent), and the counts
 * come from Champion's lecturer_follows, video_collections (userId) and fans, publications (lecturerId).
 */
class My {

    static void register(final BackendServer server) {
        final Store store = server.store;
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
        // MY_HOME_PAGE_INFO: whether the user has signed in today (the daily sign-in task, id 1).
        server.api("ucenter_my_ApiServer_001", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                int userId = request.requireUser().get("userId").getAsInt();
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                boolean signed = false;
                for (JsonElement e : store.table("task_claims")) {
                    JsonObject claim = e.getAsJsonObject();
                    signed |= claim.get("userId").getAsInt() == userId && claim.get("taskId").getAsInt() == 1
                            && today.equals(claim.get("date").getAsString());
                }
                JsonObject result = new JsonObject();
                result.addProperty("signInStatus", signed);
                return result;
            }
        });
        // MY_GETINFO_BYID: the header's counts.
        server.api("bxj_my_ApiServer_001", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                int userId = own(request).get("userId").getAsInt();
                JsonObject stat = new JsonObject();
                stat.addProperty("focusCount", String.valueOf(count(store, "lecturer_follows", "userId", userId)));
                stat.addProperty("collectCount", String.valueOf(count(store, "video_collections", "userId", userId)));
                stat.addProperty("fansCount", String.valueOf(count(store, "fans", "lecturerId", userId)));
                stat.addProperty("publishCount", String.valueOf(count(store, "publications", "lecturerId", userId)));
                JsonObject result = new JsonObject();
                result.add("statInfo", stat);
                return result;
            }
        });
        // MY_PEIZHI_INFO: the my page's configured entries, in groups.
        server.api("bxj_my_ApiServer_002", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                own(request);
                JsonObject result = new JsonObject();
                result.add("groups", store.table("my_config_groups"));
                return result;
            }
        });
        // MY_INFO (and ChampionUrl.MY_LECTURER_DETAIL, the same address): profile, honors, fan
        // count and share page.
        server.api("bxj_my_ApiServer_003", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.requireUser();
                int userId = user.get("userId").getAsInt();
                JsonObject profile = profile(store, userId);
                JsonObject info = profile.deepCopy();
                info.remove("userId");
                info.remove("userHonors");
                for (String key : new String[]{"name", "photo", "userCode"}) {
                    info.add(key, user.get(key));
                }
                JsonObject result = new JsonObject();
                result.addProperty("id", userId);
                result.addProperty("userId", userId);
                result.add("userInfo", info);
                result.add("userHonors", profile.get("userHonors"));
                result.addProperty("fansCount", String.valueOf(count(store, "fans", "lecturerId", userId)));
                result.add("shareUrl", user.get("shareUrl"));
                return result;
            }
        });
        // MY_COMPANY_POSITION and MY_JOB_YEAR: the choices of the profile's dialogs.
        server.api("bxj_my_ApiServer_012", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject result = new JsonObject();
                result.add("companyPositions", store.table("profile_companies"));
                return result;
            }
        });
        server.api("bxj_my_ApiServer_013", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject result = new JsonObject();
                result.add("jobYears", store.table("profile_job_years"));
                return result;
            }
        });
        // MY_UPDATE: the profile fields sent (honors as a list of texts).
        server.api("bxj_my_ApiServer_014", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject profile = profile(store, own(request).get("userId").getAsInt());
                synchronized (store) {
                    for (String key : new String[]{"sex", "company", "job", "jobyeartext", "yearSalary"}) {
                        if (request.body.has(key)) {
                            profile.addProperty(key, request.param(key));
                        }
                    }
                    if (request.body.has("honors")) {
                        JsonArray honors = new JsonArray();
                        for (JsonElement text : request.body.getAsJsonArray("honors")) {
                            JsonObject honor = new JsonObject();
                            honor.add("honor", text);
                            honors.add(honor);
                        }
                        profile.add("userHonors", honors);
                    }
                }
                return new JsonObject();
            }
        });
        // MY_UPDATE_NICKNAME (legacy, nickName in the query).
        server.legacy("/my/updateNickName.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.requireUser();
                String name = request.required("nickName").trim();
                if (name.isEmpty()) {
                    throw new BackendServer.ApiError("昵称不能为空");
                }
                user.addProperty("name", name);
                JsonObject result = new JsonObject();
                result.addProperty("name", name);
                return result;
            }
        });
        // MY_UPDATE_PHOTO: a legacy address the app calls the api way (HttpTool.updataFile, an
        // encrypted head and a "fileImg" part), so it answers the api way when a head came.
        server.legacy("/my/updatePhoto.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.requireUser();
                if (!request.files.containsKey("fileImg")) {
                    throw new BackendServer.ApiError("请选择头像");
                }
                // In this stub the fileImg bytes are only checked for presence and never written;
                // the returned photo URL, made unique by the user id and System.nanoTime(), points
                // at no file this code creates.
                String photo = server.url() + BackendServer.WEB + "/img/upload/photo" + user.get("userId").getAsInt()
                        + "_" + System.nanoTime() + ".png";
                user.addProperty("photo", photo);
                JsonObject result = new JsonObject();
                result.addProperty("photo", photo);
                return request.params.containsKey("head") ? XXTEA.encryptData(server.gson.toJson(result)) : result;
            }
        });
        // MY_SELECT_USERINFO: the certification sent, realAuditStatus "0" when none
        // (1 in review, 2 certified, 3 refused with auditReason).
        server.api("bxj_my_ApiServer_020", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                int userId = own(request).get("userId").getAsInt();
                JsonObject info = store.find("real_infos", "userId", userId);
                if (info == null) {
                    info = new JsonObject();
                    info.addProperty("realAuditStatus", "0");
                }
                JsonObject result = new JsonObject();
                result.add("userRealInfo", info);
                return result;
            }
        });
        // MY_COMMIT_USERINFO (twoApi.do): real name, id card and its two photos (file1, file2);
        // the certification goes into review.
        server.api("bxj_my_ApiServer_019", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) throws IOException {
                int userId = request.requireUser().get("userId").getAsInt();
                String name = request.required("realName");
                String idCard = request.required("idCard");
                if (!request.files.containsKey("file1") || !request.files.containsKey("file2")) {
                    throw new BackendServer.ApiError("请上传身份证照片");
                }
                synchronized (store) {
                    JsonObject info = store.find("real_infos", "userId", userId);
                    if (info == null) {
                        info = new JsonObject();
                        info.addProperty("userId", userId);
                        info.addProperty("fid", String.valueOf(store.nextId("real_infos", "fid")));
                        store.table("real_infos").add(info);
                    }
                    // The file1 and file2 bytes are likewise never stored in this stub; both URLs
                    // share one nanoTime-based prefix, and the certification stays at status "1"
                    // because no code here moves it on.
                    String images = server.url() + BackendServer.WEB + "/img/upload/idcard" + userId + "_" + System.nanoTime();
                    info.addProperty("realname", name);
                    info.addProperty("idCard", idCard);
                    info.addProperty("idCardFrontUrl", images + "_1.png");
                    info.addProperty("idCardReverseUrl", images + "_2.png");
                    info.addProperty("realAuditStatus", "1");
                    info.addProperty("auditReason", "");
                    profile(store, userId).addProperty("id_card", idCard);
                }
                return new JsonObject();
            }
        });
    }

    /** The signed-in user, who must be the one the body's userId names when it names one. */
    static JsonObject own(Request request) {
        JsonObject user = request.requireUser();
        if (request.intParam("userId", user.get("userId").getAsInt()) != user.get("userId").getAsInt()) {
            throw new BackendServer.ApiError("无权查看该用户的信息");
        }
        return user;
    }

    static int count(Store store, String table, String field, int userId) {
        int n = 0;
        for (JsonElement e : store.table(table)) {
            JsonElement owner = e.getAsJsonObject().get(field);
            n += owner != null && owner.getAsInt() == userId ? 1 : 0;
        }
        return n;
    }

    /** The user's profile (lecturer_profiles), made with empty fields on first use. */
    static JsonObject profile(Store store, int userId) {
        synchronized (store) {
            JsonObject profile = store.find("lecturer_profiles", "userId", userId);
            if (profile == null) {
                profile = new JsonObject();
                profile.addProperty("userId", userId);
                store.table("lecturer_profiles").add(profile);
            }
            for (String key : new String[]{"coverImageUrl", "company", "job", "yearSalary", "jobyeartext", "sex", "id_card"}) {
                if (!profile.has(key)) {
                    profile.addProperty(key, "");
                }
            }
            if (!profile.has("realCertState")) {
                profile.addProperty("realCertState", "false");
            }
            if (!profile.has("userHonors")) {
                profile.add("userHonors", new JsonArray());
            }
            return profile;
        }
    }
}
