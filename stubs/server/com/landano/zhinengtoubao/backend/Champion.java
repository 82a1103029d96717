/*
 * Wires the champion tab and media-detail endpoints onto a BackendServer, each handler closing
 * over the server's shared Store of JSON tables. Handlers filter rows with where, order them with
 * sort and cut them with page. Rows reach the client as beans built by video, lecturer and
 * comment, which use pick to deep-copy fields, so editing a bean, as the search does when it marks
 * matches, leaves the stored rows unchanged. Read-then-write steps, such as toggling a follow,
 * spending vouchers or smashing an egg, run inside synchronized(store). Watching rights are worked
 * out by status from the voucher and access tables.
 */
package com.landano.zhinengtoubao.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The champion tab and the media detail screen (HttpUrlUtils.ChampionUrl, without MY_LECTURER_*).
 *
 * Tables: channels (categories; classify marks the 分类 grid, choiceSort orders the 精选 modules),
 * videos, lecturers, lecturer_modules, lecturer_follows, champion_banners, forum_years, forum_meets,
 * ranklists, video_comments, video_collections, video_vouchers, video_access, reward_orders,
 * media_ads, egg_prizes.
 *
 * Watching rights (MEDIA_DETAIL_MEDIA's authority.status) come from the data alone:
 * 1 not signed in; 5 a free video (vouchers 0); 4 one the user bought or unlocked with vouchers
 * (video_access); 3 the user holds enough vouchers to unlock it; 2 the user holds too few.
 * USE_TICKET spends the user's vouchers and records the unlock.
 */
class Champion {

    /** Vouchers the invitation task gives (shown with status 2). */
    static final int INVITE_VOUCHERS = 2;

    static void register(final BackendServer server) {
        final Store store = server.store;

        // CHAMPION_CHOICE_BANNER: the banners of a channel.
        server.api("championsay_ApiServer_001", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                return where(store.table("champion_banners"), "channelId", request.required("channelId"));
            }
        });

        // CHAMPION_CHOICE: the 精选 modules, paged; each with its newest four videos.
        server.api("championsay_ApiServer_002", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                JsonArray modules = new JsonArray();
                for (JsonElement e : sort(store.table("channels"), "choiceSort", false)) {
                    JsonObject channel = e.getAsJsonObject();
                    if (channel.get("choiceSort").getAsInt() <= 0) {
                        continue;
                    }
                    JsonArray videos = new JsonArray();
                    for (JsonElement v : sort(where(store.table("videos"), "channelId", channel.get("fid")), "onlineTime", true)) {
                        if (videos.size() < 4) {
                            videos.add(video(store, v.getAsJsonObject(), user));
                        }
                    }
                    JsonObject module = new JsonObject();
                    module.add("championModule", classify(channel));
                    module.add("videoList", videos);
                    modules.add(module);
                }
                return page(modules, request);
            }
        });

        // CHAMPION_CLASSIFY: the categories of the 分类 grid (also offered when a lecturer publishes).
        server.api("championsay_ApiServer_003", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonArray list = new JsonArray();
                for (JsonElement e : store.table("channels")) {
                    if (e.getAsJsonObject().get("classify").getAsBoolean()) {
                        list.add(classify(e.getAsJsonObject()));
                    }
                }
                return list;
            }
        });

        // CHAMPION_CLASSIFY_HOTLISTS: the conference videos (channel 1), most played first, paged.
        server.api("championsay_ApiServer_004", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                return page(videos(store, where(store.table("videos"), "channelId", 1), "playCount", request.user()), request);
            }
        });

        // CHAMPION_FORUM_MEET: the forum meetings of a year, paged.
        server.api("championsay_ApiServer_005", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                String yearId = request.param("yearId");
                JsonArray meets = yearId == null ? store.table("forum_meets") : where(store.table("forum_meets"), "yearId", yearId);
                return page(meets, request);
            }
        });

        // CHAMPION_CLASSIFY_DETAIL: a category's videos, orderType 1 most played / 2 newest, paged.
        server.api("championsay_ApiServer_006", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonArray list = where(store.table("videos"), "channelId", request.required("channelId"));
                return page(videos(store, list, order(request), request.user()), request);
            }
        });

        // CHAMPION_FORUM_MEDIA: the videos of a forum meeting (screenId), ordered as orderType says.
        server.api("championsay_ApiServer_007", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonArray list = where(store.table("videos"), "screenId", request.required("screenId"));
                return page(videos(store, list, order(request), request.user()), request);
            }
        });

        // CHAMPION_LIST: the ranking modules, each list with its top three titles.
        server.api("championsay_ApiServer_008", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                JsonArray modules = new JsonArray();
                for (JsonElement e : sort(where(store.table("ranklists"), "level", 1), "sort", false)) {
                    JsonObject parent = e.getAsJsonObject();
                    JsonArray rankList = new JsonArray();
                    for (JsonElement r : sort(where(store.table("ranklists"), "parentId", parent.get("fid")), "sort", false)) {
                        JsonObject rank = r.getAsJsonObject();
                        JsonArray rows = ranked(store, rank, user);
                        JsonArray top = new JsonArray();
                        for (int i = 0; i < Math.min(3, rows.size()); i++) {
                            JsonObject row = rows.get(i).getAsJsonObject();
                            JsonObject item = new JsonObject();
                            item.add("title", row.has("title") ? row.get("title") : row.get("name"));
                            top.add(item);
                        }
                        JsonObject bean = new JsonObject();
                        bean.add("ranklistModule", pick(rank, "fid", "title", "level", "parentId", "rankImgUrl", "sort", "createAt", "isDisplay"));
                        bean.add("list", top);
                        rankList.add(bean);
                    }
                    JsonObject module = new JsonObject();
                    module.add("module", pick(parent, "fid", "title"));
                    module.add("rankList", rankList);
                    modules.add(module);
                }
                return modules;
            }
        });

        // CHAMPION_LIST_MEDIA / CHAMPION_LIST_LECTURER: one ranking list, paged.
        BackendServer.Endpoint rankList = new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject rank = store.find("ranklists", "fid", request.required("ranklistModuleId"));
                if (rank == null || rank.get("level").getAsInt() != 2) {
                    throw new BackendServer.ApiError("榜单不存在");
                }
                return page(ranked(store, rank, request.user()), request);
            }
        };
        server.api("championsay_ApiServer_009", rankList);
        server.api("championsay_ApiServer_013", rankList);

        // CHAMPION_LECTURER: the lecturer modules; each recommends its first pageSize lecturers the
        // user does not follow yet.
        server.api("championsay_ApiServer_010", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                int size = request.intParam("pageSize", 2);
                JsonArray modules = new JsonArray();
                for (JsonElement e : sort(store.table("lecturer_modules"), "sort", false)) {
                    JsonObject module = e.getAsJsonObject();
                    JsonArray lecturers = new JsonArray();
                    for (JsonElement id : module.getAsJsonArray("lecturerIds")) {
                        if (lecturers.size() < size && recommendable(store, user, id.getAsInt())) {
                            lecturers.add(lecturer(store, store.find("lecturers", "lecutrerId", id), user));
                        }
                    }
                    JsonObject bean = new JsonObject();
                    bean.add("lecturerModule", pick(module, "fid", "title", "shortTitle", "sort", "isDisplay", "createAt"));
                    bean.add("lecturerList", lecturers);
                    modules.add(bean);
                }
                return modules;
            }
        });

        // CHAMPION_LECTURER_ALL: every lecturer, orderType 1 most fans / 2 newest, paged.
        server.api("championsay_ApiServer_011", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                JsonArray list = new JsonArray();
                for (JsonElement e : sort(store.table("lecturers"), request.intParam("orderType", 1) == 2 ? "joinedAt" : "fans", true)) {
                    list.add(lecturer(store, e.getAsJsonObject(), user));
                }
                return page(list, request);
            }
        });

        // CHAMPION_LECTURER_FOCUS: follows the lecturer, or unfollows one the user follows. With
        // isGetLecturer 1 (the 讲师 tab) it answers the lecturer the module shows next instead:
        // one of its pool the user does not follow, other than lecturerId and existsLecturerId.
        server.api("championsay_ApiServer_012", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.requireUser();
                int userId = user.get("userId").getAsInt();
                JsonObject lecturer = store.find("lecturers", "lecutrerId", request.required("lecturerId"));
                if (lecturer == null) {
                    throw new BackendServer.ApiError("讲师不存在");
                }
                int lecturerId = lecturer.get("lecutrerId").getAsInt();
                if (lecturerId == userId) {
                    throw new BackendServer.ApiError("不能关注自己");
                }
                synchronized (store) {
                    JsonObject follow = follow(store, userId, lecturerId);
                    if (follow != null) {
                        store.table("lecturer_follows").remove(follow);
                        lecturer.addProperty("fans", lecturer.get("fans").getAsLong() - 1);
                    } else {
                        follow = new JsonObject();
                        follow.addProperty("userId", userId);
                        follow.addProperty("lecturerId", lecturerId);
                        store.table("lecturer_follows").add(follow);
                        lecturer.addProperty("fans", lecturer.get("fans").getAsLong() + 1);
                    }
                }
                if (request.intParam("isGetLecturer", 0) == 1) {
                    JsonObject module = store.find("lecturer_modules", "fid", request.required("moduleId"));
                    int exists = request.intParam("existsLecturerId", 0);
                    if (module != null) {
                        for (JsonElement id : module.getAsJsonArray("lecturerIds")) {
                            int next = id.getAsInt();
                            if (next != lecturerId && next != exists && recommendable(store, user, next)) {
                                return lecturer(store, store.find("lecturers", "lecutrerId", next), user);
                            }
                        }
                    }
                }
                return lecturer(store, lecturer, user);
            }
        });

        // CHAMPION_LECTURER_DETAIL: the lecturer's page.
        server.api("championsay_ApiServer_014", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject lecturer = store.find("lecturers", "lecutrerId", request.required("lecturerId"));
                if (lecturer == null) {
                    throw new BackendServer.ApiError("讲师不存在");
                }
                JsonObject detail = pick(lecturer, "name", "userCode", "photo", "coverImageUrl", "company", "job", "yearSalary", "jobyeartext", "isFourmAuth");
                JsonObject bean = new JsonObject();
                bean.add("detail", detail);
                bean.add("honors", lecturer.get("honors"));
                bean.add("lecturer", lecturer(store, lecturer, request.user()));
                return bean;
            }
        });

        // CHAMPION_LECTURER_MEDIA: the lecturer's videos, newest first, paged.
        server.api("championsay_ApiServer_015", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonArray list = where(store.table("videos"), "lecturerId", request.required("lecturerId"));
                return page(videos(store, list, "onlineTime", request.user()), request);
            }
        });

        // CHAMPION_CHOICE_LECTURER: the lecturer strip of 精选, most fans first.
        server.api("championsay_ApiServer_016", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonArray list = new JsonArray();
                for (JsonElement e : sort(store.table("lecturers"), "fans", true)) {
                    list.add(lecturer(store, e.getAsJsonObject(), request.user()));
                }
                return list;
            }
        });

        // CHAMPION_FORUM: the forum years, newest first.
        server.api("championsay_ApiServer_017", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                return sort(store.table("forum_years"), "year", true);
            }
        });

        // CHAMPION_PAY_CALLBACK: WXPayEntryActivity reports an order's outcome (2 paid, 3 failed,
        // 4 cancelled).
        server.api("championsay_ApiServer_018", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject order = order(store, request.requireUser(), request.required("orderId"));
                int status = request.intParam("status", 0);
                if (status < 2 || status > 4) {
                    throw new BackendServer.ApiError("参数错误: status");
                }
                order.addProperty("status", status);
                return order.get("outTradeNo");
            }
        });

        // CHAMPION_MEDIA_SEARCH: videos whose title or lecturer contains key (paged, total counts
        // them) and the lecturers whose name does; matches are marked with <i></i>.
        server.api("championsay_ApiServer_019", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                String key = request.required("key").trim();
                JsonObject user = request.user();
                JsonArray found = new JsonArray();
                for (JsonElement e : videos(store, store.table("videos"), "playCount", user)) {
                    JsonObject v = e.getAsJsonObject();
                    if (v.get("title").getAsString().contains(key) || v.get("lecturerName").getAsString().contains(key)) {
                        v.addProperty("title", mark(v.get("title").getAsString(), key));
                        v.addProperty("lecturerName", mark(v.get("lecturerName").getAsString(), key));
                        found.add(v);
                    }
                }
                JsonArray lecturers = new JsonArray();
                for (JsonElement e : store.table("lecturers")) {
                    if (e.getAsJsonObject().get("name").getAsString().contains(key)) {
                        JsonObject l = lecturer(store, e.getAsJsonObject(), user);
                        l.addProperty("name", mark(l.get("name").getAsString(), key));
                        lecturers.add(l);
                    }
                }
                JsonObject paged = page(found, request);
                JsonObject result = new JsonObject();
                result.add("total", paged.get("total"));
                result.add("currPage", paged.get("currPage"));
                result.add("pageSize", paged.get("pageSize"));
                result.add("vedioRows", paged.get("rows"));
                result.add("lectureList", lecturers);
                return result;
            }
        });

        // MEDIA_DETAIL_MEDIA: the video, its category and the user's rights to it.
        server.api("championsay_ApiServer_020", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                JsonObject video = video(store, request.required("videoId"));
                JsonObject authority = new JsonObject();
                authority.addProperty("status", status(store, user, video));
                authority.addProperty("isLogin", user != null);
                authority.addProperty("userId", user != null ? user.get("userId").getAsLong() : -1L);
                authority.addProperty("isCollection", user != null && collection(store, user, video) != null);
                authority.addProperty("isWatched", user != null && access(store, user, video) != null);
                authority.addProperty("hasVouchers", vouchers(store, user) == null ? 0 : vouchers(store, user).get("count").getAsInt());
                authority.addProperty("giveVouchers", INVITE_VOUCHERS);
                authority.addProperty("videoVouchers", video.get("vouchers").getAsInt());
                JsonObject bean = new JsonObject();
                JsonObject channel = store.find("channels", "fid", video.get("channelId"));
                bean.addProperty("categoryName", channel != null ? channel.get("title").getAsString() : "");
                bean.add("authority", authority);
                bean.add("video", video(store, video, user));
                return bean;
            }
        });

        // MEDIA_DETAIL_USE_TICKET: spends the user's vouchers on the video and unlocks it.
        server.api("championsay_ApiServer_023", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.requireUser();
                JsonObject video = video(store, request.required("videoId"));
                synchronized (store) {
                    int status = status(store, user, video);
                    if (status == 4 || status == 5) {
                        return status;
                    }
                    if (status != 3) {
                        throw new BackendServer.ApiError("观影券不足");
                    }
                    JsonObject held = vouchers(store, user);
                    held.addProperty("count", held.get("count").getAsInt() - video.get("vouchers").getAsInt());
                    JsonObject access = new JsonObject();
                    access.addProperty("userId", user.get("userId").getAsInt());
                    access.addProperty("videoId", video.get("fid").getAsInt());
                    access.addProperty("how", "voucher");
                    store.table("video_access").add(access);
                    return status(store, user, video);
                }
            }
        });

        // MEDIA_DETAIL_STATISTICS_PLAY: counts a play (watchType 1 first play, 2 replay).
        server.api("championsay_ApiServer_024", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject video = video(store, request.required("videoId"));
                synchronized (store) {
                    video.addProperty("playCount", video.get("playCount").getAsInt() + 1);
                }
                return video.get("playCount");
            }
        });

        // MEDIA_DETAIL_COLLECT: collects the video, or drops it from the user's collection.
        server.api("championsay_ApiServer_025", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.requireUser();
                JsonObject video = video(store, request.required("videoId"));
                synchronized (store) {
                    JsonObject collection = collection(store, user, video);
                    if (collection != null) {
                        store.table("video_collections").remove(collection);
                        return false;
                    }
                    collection = new JsonObject();
                    collection.addProperty("userId", user.get("userId").getAsInt());
                    collection.addProperty("videoId", video.get("fid").getAsInt());
                    store.table("video_collections").add(collection);
                    return true;
                }
            }
        });

        // MEDIA_DETAIL_SHARE: counts a share.
        server.api("championsay_ApiServer_026", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject video = video(store, request.required("videoId"));
                synchronized (store) {
                    video.addProperty("shareCount", video.get("shareCount").getAsInt() + 1);
                }
                return video.get("shareCount");
            }
        });

        // MEDIA_DETAIL_LECTURER: the video's lecturer.
        server.api("championsay_ApiServer_027", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject lecturer = store.find("lecturers", "lecutrerId", request.required("lecturerId"));
                if (lecturer == null) {
                    throw new BackendServer.ApiError("讲师不存在");
                }
                return lecturer(store, lecturer, request.user());
            }
        });

        // MEDIA_DETAIL_REWARD_LIST: how many paid rewards the video has and the rewarders' photos.
        server.api("championsay_ApiServer_028", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject video = video(store, request.required("videoId"));
                int count = 0;
                List<String> photos = new ArrayList<String>();
                for (JsonElement e : where(store.table("reward_orders"), "videoId", video.get("fid"))) {
                    JsonObject order = e.getAsJsonObject();
                    if (order.get("status").getAsInt() == 2) {
                        count++;
                        String photo = store.find("users", "userId", order.get("userId")).get("photo").getAsString();
                        if (!photos.contains(photo)) {
                            photos.add(photo);
                        }
                    }
                }
                JsonObject bean = new JsonObject();
                bean.addProperty("count", count);
                bean.add("photos", server.gson.toJsonTree(photos));
                return bean;
            }
        });

        // MEDIA_DETAIL_COMMENT_LIST: the video's comments, newest first, paged.
        server.api("championsay_ApiServer_031", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                JsonObject video = video(store, request.required("videoId"));
                JsonArray list = new JsonArray();
                for (JsonElement e : sort(where(store.table("video_comments"), "videoId", video.get("fid")), "id", true)) {
                    list.add(comment(store, e.getAsJsonObject(), user));
                }
                return page(list, request);
            }
        });

        // MEDIA_DETAIL_ISSUE_COMMENT: a new comment by the user.
        server.api("championsay_ApiServer_032", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.requireUser();
                JsonObject video = video(store, request.required("videoId"));
                String text = request.param("comment");
                if (text == null || text.trim().isEmpty()) {
                    throw new BackendServer.ApiError("评论不能为空");
                }
                JsonObject comment = new JsonObject();
                synchronized (store) {
                    comment.addProperty("id", store.nextId("video_comments", "id"));
                    comment.addProperty("videoId", video.get("fid").getAsInt());
                    comment.addProperty("userId", user.get("userId").getAsInt());
                    comment.addProperty("comment", text);
                    comment.addProperty("publishTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
                    comment.add("likes", new JsonArray());
                    store.table("video_comments").add(comment);
                }
                return comment(store, comment, user);
            }
        });

        // MEDIA_DETAIL_REPORT: reports the video for one to three of the reasons 1..6.
        server.api("championsay_ApiServer_034", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                JsonObject video = video(store, request.required("videoId"));
                JsonArray reasons = new JsonArray();
                for (String id : request.required("reportIds").split(",")) {
                    if (id.trim().isEmpty()) {
                        continue;
                    }
                    int reason = Integer.parseInt(id.trim());
                    if (reason < 1 || reason > 6) {
                        throw new BackendServer.ApiError("举报类型错误");
                    }
                    reasons.add(reason);
                }
                if (reasons.size() == 0 || reasons.size() > 3) {
                    throw new BackendServer.ApiError("请选择1到3个举报类型");
                }
                JsonObject report = new JsonObject();
                report.addProperty("videoId", video.get("fid").getAsInt());
                report.addProperty("userId", user != null ? user.get("userId").getAsInt() : -1);
                report.add("reportIds", reasons);
                synchronized (store) {
                    store.table("video_reports").add(report);
                }
                return reasons.size();
            }
        });

        // MEDIA_DETAIL_REWARD: an unpaid reward order; result is what the payment SDK takes.
        server.api("championsay_ApiServer_035", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.requireUser();
                if (request.intParam("principal", -1) != user.get("userId").getAsInt()) {
                    throw new BackendServer.ApiError("下单用户不符");
                }
                JsonObject video = video(store, request.required("productId"));
                String method = request.required("method");
                double fee = Double.parseDouble(request.required("totalFee"));
                if (fee <= 0 || (!"WX".equals(method) && !"ALIPAY".equals(method))) {
                    throw new BackendServer.ApiError("打赏参数错误");
                }
                JsonObject order = new JsonObject();
                synchronized (store) {
                    String no = "R" + (store.table("reward_orders").size() + 1) + "T" + System.currentTimeMillis();
                    order.addProperty("outTradeNo", no);
                    order.addProperty("userId", user.get("userId").getAsInt());
                    order.addProperty("videoId", video.get("fid").getAsInt());
                    order.addProperty("method", method);
                    order.addProperty("totalFee", Math.round(fee * 100) / 100d);
                    order.addProperty("status", 1);
                    order.addProperty("smashed", false);
                    store.table("reward_orders").add(order);
                }
                String no = order.get("outTradeNo").getAsString();
                String body = request.param("orderBody");
                JsonObject result = new JsonObject();
                if ("WX".equals(method)) {
                    JsonObject wx = new JsonObject();
                    wx.addProperty("appid", "wx-stand-in");
                    wx.addProperty("partnerid", "1000000001");
                    wx.addProperty("prepayid", "prepay" + no);
                    wx.addProperty("noncestr", Integer.toHexString(no.hashCode()));
                    wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    wx.addProperty("package", "Sign=WXPay");
                    wx.addProperty("sign", Integer.toHexString((no + fee).hashCode()));
                    result.addProperty("result", wx.toString());
                } else {
                    result.addProperty("result", "out_trade_no=\"" + no + "\"&subject=\"" + body + "\"&total_fee=\""
                            + order.get("totalFee").getAsString() + "\"");
                }
                result.addProperty("outTradeNo", no);
                return result;
            }
        });

        // MEDIA_DETAIL_LIKE: the user likes a comment once.
        server.api("championsay_ApiServer_036", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.requireUser();
                JsonObject comment = store.find("video_comments", "id", request.required("commentId"));
                if (comment == null) {
                    throw new BackendServer.ApiError("评论不存在");
                }
                synchronized (store) {
                    JsonPrimitive userId = new JsonPrimitive(user.get("userId").getAsInt());
                    if (comment.getAsJsonArray("likes").contains(userId)) {
                        throw new BackendServer.ApiError("您已经点赞过了");
                    }
                    comment.getAsJsonArray("likes").add(userId);
                }
                return comment(store, comment, user);
            }
        });

        // MEDIA_DETAIL_AD: the ad at a position (2 under the header, 3 after the video), or null.
        server.api("championsay_ApiServer_037", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject ad = store.find("media_ads", "position", request.required("position"));
                return ad == null ? JsonNull.INSTANCE : pick(ad, "title", "imageUrl", "pageUrl");
            }
        });

        // MEDIA_DETAIL_SMASH_EGG: the prize for a reward order of the user, once per order; not for
        // an order reported failed or cancelled.
        server.api("championsay_ApiServer_038", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject order = order(store, request.requireUser(), request.required("orderId"));
                synchronized (store) {
                    int status = order.get("status").getAsInt();
                    if (status == 3 || status == 4) {
                        throw new BackendServer.ApiError("订单未支付");
                    }
                    if (order.get("smashed").getAsBoolean()) {
                        throw new BackendServer.ApiError("该订单已砸过金蛋");
                    }
                    order.addProperty("smashed", true);
                    JsonArray prizes = store.table("egg_prizes");
                    JsonObject prize = prizes.get(store.table("reward_orders").size() % prizes.size()).getAsJsonObject();
                    order.add("prizeId", prize.get("fid"));
                    return pick(prize, "prizeImg", "contextImg");
                }
            }
        });
    }

    // ---- beans as the app reads them ----

    private static JsonObject classify(JsonObject channel) {
        return pick(channel, "fid", "title", "more");
    }

    /** A VideoBean for the user (null when signed out). */
    static JsonObject video(Store store, JsonObject v, JsonObject user) {
        JsonObject bean = pick(v, "fid", "title", "lecturerId", "coverImageUrl", "videoUrl", "description", "durationTime",
                "videoType", "playCount", "isPlayType", "uploadTime", "onlineTime", "shareHref");
        JsonObject lecturer = store.find("lecturers", "lecutrerId", v.get("lecturerId"));
        JsonObject channel = store.find("channels", "fid", v.get("channelId"));
        bean.addProperty("lecturerName", lecturer != null ? lecturer.get("name").getAsString() : "");
        bean.addProperty("channelTitle", channel != null ? channel.get("title").getAsString() : "");
        bean.addProperty("commentCount", where(store.table("video_comments"), "videoId", v.get("fid")).size());
        JsonObject access = user == null ? null : access(store, user, v);
        bean.addProperty("isPurchase", access != null && "bought".equals(access.get("how").getAsString()));
        bean.addProperty("shareTitle", v.get("title").getAsString());
        bean.addProperty("shareDesc", v.get("description").getAsString());
        bean.addProperty("shareImg", v.get("coverImageUrl").getAsString());
        return bean;
    }

    /** A ChampionLecturerBean for the user. */
    static JsonObject lecturer(Store store, JsonObject l, JsonObject user) {
        JsonObject bean = pick(l, "lecutrerId", "name", "userCode", "picUrl", "fans", "honor", "isFourmAuth", "shareUrl");
        bean.addProperty("publishCount", where(store.table("videos"), "lecturerId", l.get("lecutrerId")).size());
        bean.addProperty("isAttention", user != null && follow(store, user.get("userId").getAsInt(), l.get("lecutrerId").getAsInt()) != null);
        return bean;
    }

    private static JsonObject comment(Store store, JsonObject c, JsonObject user) {
        JsonObject bean = pick(c, "id", "userId", "comment", "publishTime");
        JsonObject author = store.find("users", "userId", c.get("userId"));
        bean.addProperty("name", author != null ? author.get("name").getAsString() : "");
        bean.addProperty("photo", author != null ? author.get("photo").getAsString() : "");
        JsonArray likes = c.getAsJsonArray("likes");
        bean.addProperty("clickLikeCount", likes.size());
        bean.addProperty("isClikckLike", user != null && likes.contains(new JsonPrimitive(user.get("userId").getAsInt())));
        return bean;
    }

    // ---- rules ----

    private static int status(Store store, JsonObject user, JsonObject video) {
        if (user == null) {
            return 1;
        }
        int needed = video.get("vouchers").getAsInt();
        if (needed <= 0) {
            return 5;
        }
        if (access(store, user, video) != null) {
            return 4;
        }
        JsonObject held = vouchers(store, user);
        return held != null && held.get("count").getAsInt() >= needed ? 3 : 2;
    }

    private static JsonObject video(Store store, String id) {
        JsonObject video = store.find("videos", "fid", id);
        if (video == null) {
            throw new BackendServer.ApiError("视频不存在");
        }
        return video;
    }

    private static JsonObject order(Store store, JsonObject user, String orderId) {
        JsonObject order = store.find("reward_orders", "outTradeNo", orderId);
        if (order == null || order.get("userId").getAsInt() != user.get("userId").getAsInt()) {
            throw new BackendServer.ApiError("订单不存在");
        }
        return order;
    }

    private static boolean recommendable(Store store, JsonObject user, int lecturerId) {
        return user == null || (lecturerId != user.get("userId").getAsInt()
                && follow(store, user.get("userId").getAsInt(), lecturerId) == null);
    }

    /** The rows of a ranking list: videos or lecturers ordered by its orderBy field. */
    private static JsonArray ranked(Store store, JsonObject rank, JsonObject user) {
        String by = rank.get("orderBy").getAsString();
        if (rank.get("parentId").getAsInt() == 1) {
            return videos(store, store.table("videos"), by, user);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : sort(store.table("lecturers"), by, true)) {
            list.add(lecturer(store, e.getAsJsonObject(), user));
        }
        return list;
    }

    private static String order(Request request) {
        return request.intParam("orderType", 1) == 2 ? "onlineTime" : "playCount";
    }

    private static JsonArray videos(Store store, JsonArray records, String by, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement e : sort(records, by, true)) {
            list.add(video(store, e.getAsJsonObject(), user));
        }
        return list;
    }

    private static JsonObject follow(Store store, int userId, int lecturerId) {
        for (JsonElement e : store.table("lecturer_follows")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("userId").getAsInt() == userId && f.get("lecturerId").getAsInt() == lecturerId) {
                return f;
            }
        }
        return null;
    }

    private static JsonObject access(Store store, JsonObject user, JsonObject video) {
        return mine(store, "video_access", user, video);
    }

    private static JsonObject collection(Store store, JsonObject user, JsonObject video) {
        return mine(store, "video_collections", user, video);
    }

    private static JsonObject mine(Store store, String table, JsonObject user, JsonObject video) {
        for (JsonElement e : store.table(table)) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("userId").getAsInt() == user.get("userId").getAsInt() && r.get("videoId").getAsInt() == video.get("fid").getAsInt()) {
                return r;
            }
        }
        return null;
    }

    private static JsonObject vouchers(Store store, JsonObject user) {
        return user == null ? null : store.find("video_vouchers", "userId", user.get("userId"));
    }

    // ---- helpers ----

    private static String mark(String text, String key) {
        return text.replace(key, "<i>" + key + "</i>");
    }

    static JsonObject pick(JsonObject record, String... fields) {
        JsonObject bean = new JsonObject();
        for (String field : fields) {
            if (record.has(field)) {
                bean.add(field, record.get(field).deepCopy());
            }
        }
        return bean;
    }

    static JsonArray where(JsonArray records, String field, Object value) {
        JsonArray result = new JsonArray();
        String wanted = value instanceof JsonElement ? ((JsonElement) value).getAsString() : String.valueOf(value);
        for (JsonElement e : records) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(wanted)) {
                result.add(e);
            }
        }
        return result;
    }

    /** Ordered by a numeric or text field; ties keep their order. */
    static JsonArray sort(JsonArray records, final String field, final boolean descending) {
        List<JsonElement> list = new ArrayList<JsonElement>();
        for (JsonElement e : records) {
            list.add(e);
        }
        Collections.sort(list, new Comparator<JsonElement>() {
            @Override
            public int compare(JsonElement a, JsonElement b) {
                JsonPrimitive x = a.getAsJsonObject().getAsJsonPrimitive(field);
                JsonPrimitive y = b.getAsJsonObject().getAsJsonPrimitive(field);
                int c = x.isNumber() && y.isNumber() ? Double.compare(x.getAsDouble(), y.getAsDouble())
                        : x.getAsString().compareTo(y.getAsString());
                return descending ? -c : c;
            }
        });
        JsonArray result = new JsonArray();
        for (JsonElement e : list) {
            result.add(e);
        }
        return result;
    }

    /** {total, currPage, pageSize, rows} of the page the request asks for (currPage from 1). */
    static JsonObject page(JsonArray all, Request request) {
        int currPage = Math.max(1, request.intParam("currPage", 1));
        int pageSize = Math.max(1, request.intParam("pageSize", 10));
        JsonArray rows = new JsonArray();
        for (int i = (currPage - 1) * pageSize; i < Math.min(all.size(), currPage * pageSize); i++) {
            rows.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", all.size());
        page.addProperty("currPage", currPage);
        page.addProperty("pageSize", pageSize);
        page.add("rows", rows);
        return page;
    }
}
