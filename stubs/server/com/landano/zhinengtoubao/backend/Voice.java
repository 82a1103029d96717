package com.landano.zhinengtoubao.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;

/**
 * Voices (HttpUrlUtils.VoiceUrl): the voices a user records for plans, kept in the table plan_voices
 * (type 0: a plan's exclusive voice, bookId names the plan; type 1: the user's own voice), uploaded
 * audio kept in voice_files and served under /voice/; MyUrl.MY_VOICE_UPLOAD publishes a lecturer's
 * broadcast into broadcasts, in one of the categories ChampionUrl.CHAMPION_CLASSIFY offers (Champion).
 */
class Voice {

    /** How many voices of their own (type 1) a user may keep. */
    static final int MAX_COUNT = 3;

    static void register(final BackendServer server) {
        // RECORD_QUERY: the plan's exclusive voices and the user's own, with the limit and the count.
        server.legacy("/voiceClient/userAllVoice.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                int userId = owner(request);
                String bookId = request.param("bookId");
                JsonArray voices = new JsonArray();
                int own = 0;
                for (JsonElement e : Store.sorted(server.store.table("plan_voices"), "id", false)) {
                    JsonObject voice = e.getAsJsonObject();
                    boolean mine = voice.get("userId").getAsInt() == userId && voice.get("type").getAsInt() == 1;
                    boolean plans = voice.get("type").getAsInt() == 0 && voice.get("bookId").getAsString().equals(bookId);
                    if (mine) {
                        own++;
                    }
                    if (mine || plans) {
                        voices.add(asRecordBean2(voice));
                    }
                }
                JsonObject result = new JsonObject();
                result.addProperty("maxCount", MAX_COUNT);
                result.addProperty("userVoiceCount", own);
                result.add("voices", voices);
                return result;
            }
        });
        // RECORD_ADD (multipart): a voice of the user's own for the plan page.
        server.legacy("/voiceClient/addUserVoice.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                int userId = owner(request);
                JsonObject voice = add(server, userId, request.required("voiceName"), request.required("voiceTime"),
                        request.files.get("voiceFile"));
                return asRecordBean2(voice);
            }
        });
        // RECORD_DELETE: voiceIds "3,7,12"; only the user's own voices go.
        server.legacy("/voiceClient/deleteUserVoice.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                int userId = request.requireUser().get("userId").getAsInt();
                String ids = "," + request.required("voiceIds").replace(" ", "") + ",";
                JsonArray table = server.store.table("plan_voices");
                int deleted = 0;
                synchronized (server.store) {
                    for (Iterator<JsonElement> it = table.iterator(); it.hasNext(); ) {
                        JsonObject voice = it.next().getAsJsonObject();
                        if (ids.contains("," + voice.get("id").getAsString() + ",")) {
                            if (voice.get("userId").getAsInt() != userId || voice.get("type").getAsInt() != 1) {
                                throw new BackendServer.ApiError("不能删除该语音");
                            }
                            it.remove();
                            deleted++;
                        }
                    }
                }
                if (deleted == 0) {
                    throw new BackendServer.ApiError("语音不存在");
                }
                JsonObject result = new JsonObject();
                result.addProperty("count", deleted);
                return result;
            }
        });
        // RECORD_GET: the signed-in user's own voices, as RecordBean.
        server.legacy("/plan/Voice.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                int userId = request.requireUser().get("userId").getAsInt();
                JsonArray list = new JsonArray();
                for (JsonElement e : Store.sorted(server.store.table("plan_voices"), "id", false)) {
                    JsonObject voice = e.getAsJsonObject();
                    if (voice.get("userId").getAsInt() == userId && voice.get("type").getAsInt() == 1) {
                        list.add(asRecordBean(voice));
                    }
                }
                return list;
            }
        });
        // RECORD_SAVE (multipart VoiceName, VoiceTime, file): a voice of the signed-in user.
        server.legacy("/plan/saveVoice.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                int userId = request.requireUser().get("userId").getAsInt();
                return asRecordBean(add(server, userId, request.required("VoiceName"), request.required("VoiceTime"),
                        request.files.get("file")));
            }
        });
        // RECORD_RENAME: id, VoiceName.
        server.legacy("/plan/renameVoice.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                int userId = request.requireUser().get("userId").getAsInt();
                String name = request.required("VoiceName").trim();
                synchronized (server.store) {
                    JsonObject voice = server.store.find("plan_voices", "id", request.required("id"));
                    if (voice == null || voice.get("userId").getAsInt() != userId) {
                        throw new BackendServer.ApiError("语音不存在");
                    }
                    voice.addProperty("voiceName", name);
                    voice.addProperty("modifyAt", now("yyyy-MM-dd HH:mm"));
                    return asRecordBean(voice);
                }
            }
        });
        // The uploaded audio and covers.
        server.page("/voice/", new BackendServer.Page() {
            @Override
            public void serve(Request request, HttpExchange exchange) throws IOException {
                String path = request.path.substring(BackendServer.WEB.length());
                JsonObject file = server.store.find("voice_files", "path", path);
                if (file == null) {
                    BackendServer.send(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                BackendServer.send(exchange, 200, path.endsWith(".amr") ? "audio/amr" : "image/jpeg",
                        Base64.getDecoder().decode(file.get("data").getAsString()));
            }
        });
        // MY_VOICE_UPLOAD (twoApi.do): a lecturer publishes a broadcast, cover as file1, audio as file2.
        server.api("bxj_my_ApiServer_017", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.requireUser();
                if (!user.get("lecturer").getAsBoolean()) {
                    throw new BackendServer.ApiError("只有主讲人可以发布广播");
                }
                byte[] audio = request.files.get("file2");
                if (audio == null || audio.length == 0) {
                    throw new BackendServer.ApiError("请上传音频文件");
                }
                String title = request.required("title");
                long channelId = request.intParam("channelId", 0);
                JsonObject channel = server.store.find("channels", "fid", channelId);
                if (channel == null || !channel.get("classify").getAsBoolean()) {
                    throw new BackendServer.ApiError("分类不存在");
                }
                JsonObject broadcast = new JsonObject();
                synchronized (server.store) {
                    broadcast.addProperty("fid", server.store.nextId("broadcasts", "fid"));
                    broadcast.addProperty("userId", user.get("userId").getAsInt());
                    broadcast.addProperty("name", user.get("name").getAsString());
                    broadcast.addProperty("title", title);
                    broadcast.addProperty("channelId", channelId);
                    broadcast.addProperty("durationTime", request.param("durationTime"));
                    broadcast.addProperty("videoSize", audio.length);
                    broadcast.addProperty("url", saveFile(server, audio, ".amr"));
                    byte[] cover = request.files.get("file1");
                    broadcast.addProperty("imgUrl", cover != null ? saveFile(server, cover, ".jpg")
                            : server.url() + BackendServer.WEB + "/img/broadcast.png");
                    broadcast.addProperty("createTimeStr", now("yyyy-MM-dd HH:mm"));
                    server.store.table("broadcasts").add(broadcast);
                }
                return broadcast;
            }
        });
    }

    /** The userId a voiceClient request names, which must be the signed-in user. */
    private static int owner(Request request) {
        int userId = request.requireUser().get("userId").getAsInt();
        if (request.intParam("userId", -1) != userId) {
            throw new BackendServer.ApiError("无权操作该用户的语音");
        }
        return userId;
    }

    /** A new voice of the user's own, within MAX_COUNT. */
    private static JsonObject add(BackendServer server, int userId, String name, String time, byte[] audio) {
        if (audio == null || audio.length == 0) {
            throw new BackendServer.ApiError("请上传录音文件");
        }
        synchronized (server.store) {
            int own = 0;
            for (JsonElement e : server.store.table("plan_voices")) {
                JsonObject voice = e.getAsJsonObject();
                if (voice.get("userId").getAsInt() == userId && voice.get("type").getAsInt() == 1) {
                    own++;
                }
            }
            if (own >= MAX_COUNT) {
                throw new BackendServer.ApiError("语音数量已达上限，请先删除");
            }
            JsonObject voice = new JsonObject();
            voice.addProperty("id", server.store.nextId("plan_voices", "id"));
            voice.addProperty("userId", userId);
            voice.addProperty("bookId", "0");
            voice.addProperty("type", 1);
            voice.addProperty("voiceName", name.trim());
            voice.addProperty("voiceTime", time);
            voice.addProperty("voiceUrl", saveFile(server, audio, ".amr"));
            voice.addProperty("createAt", now("yyyy-MM-dd HH:mm"));
            voice.addProperty("modifyAt", voice.get("createAt").getAsString());
            server.store.table("plan_voices").add(voice);
            return voice;
        }
    }

    /** Keeps the bytes in voice_files and returns the address they are served at. */
    private static String saveFile(BackendServer server, byte[] bytes, String ext) {
        synchronized (server.store) {
            int id = server.store.nextId("voice_files", "id");
            JsonObject file = new JsonObject();
            file.addProperty("id", id);
            file.addProperty("path", "/voice/" + id + ext);
            file.addProperty("data", Base64.getEncoder().encodeToString(bytes));
            server.store.table("voice_files").add(file);
            return server.url() + BackendServer.WEB + "/voice/" + id + ext;
        }
    }

    /** RecordBean2's keys (the plan voice picker). */
    private static JsonObject asRecordBean2(JsonObject voice) {
        JsonObject bean = new JsonObject();
        bean.add("id", voice.get("id"));
        bean.add("voiceName", voice.get("voiceName"));
        bean.add("voiceTime", voice.get("voiceTime"));
        bean.add("voiceUrl", voice.get("voiceUrl"));
        bean.add("createAtStr", voice.get("createAt"));
        bean.add("type", voice.get("type"));
        return bean;
    }

    /** RecordBean's keys (my plan voices). */
    private static JsonObject asRecordBean(JsonObject voice) {
        JsonObject bean = new JsonObject();
        bean.add("id", voice.get("id"));
        bean.add("userId", voice.get("userId"));
        bean.add("voiceName", voice.get("voiceName"));
        bean.add("voiceTime", voice.get("voiceTime"));
        bean.add("videoUrl", voice.get("voiceUrl"));
        bean.add("createAt", voice.get("createAt"));
        bean.addProperty("createAt2", voice.get("createAt").getAsString().substring(0, 10));
        bean.add("modifyAt", voice.get("modifyAt"));
        bean.addProperty("statusVoice", "1");
        bean.add("voiceType", voice.get("type"));
        return bean;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
