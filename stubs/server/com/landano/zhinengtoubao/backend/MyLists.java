/*
 * Registers the my tab's list, task and income handlers. Each resolves the signed-in user through
 * userId() and filters a store table to that user's rows with mine(); lists are then cut to one
 * page by page(), which reports the full count as total. Task progress is read from task_progress,
 * and claim() records claims in task_claims under synchronized(store). It refuses a repeat claim,
 * and for any task but the daily sign-in (task 1) it also refuses a claim before dayCount days are
 * done.
 */
package com.landano.zhinengtoubao.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

/**
 * The my tab's lists (HttpUrlUtils.MyUrl and ChampionUrl.MY_LECTURER_*): follows, fans, collection,
 * a lecturer's own publications, tasks, payments, the lucky bag and income. Every list belongs to
 * the signed-in user; paged answers are {total, currPage, pageSize, rows}.
 */
class MyLists {

    static void register(final BackendServer server) {
        final Store store = server.store;

        // MY_FOCUS: the lecturers the user follows (Champion's lecturer_follows), by currPage/pageSize.
        server.api("bxj_my_ApiServer_005", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonArray rows = new JsonArray();
                for (JsonElement e : mine(store.table("lecturer_follows"), "userId", userId(request))) {
                    JsonObject l = store.find("lecturers", "lecutrerId", e.getAsJsonObject().get("lecturerId"));
                    if (l != null) {
                        JsonObject bean = Champion.pick(l, "name", "photo", "honor");
                        bean.addProperty("id", l.get("lecutrerId").getAsString());
                        rows.add(bean);
                    }
                }
                return page(rows, request, "currPage");
            }
        });
        // MY_FANS: the signed-in lecturer's fans.
        server.api("bxj_my_ApiServer_006", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                return page(mine(store.table("fans"), "lecturerId", userId(request)), request, "currPage");
            }
        });
        // MY_COLLECTION (legacy, index/pageSize) and MY_COLLECTION_CANCEL (comma-joined fids): Champion's
        // video_collections, as VideoBeans.
        server.legacy("/my/myCollectList.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                // video_collections in the order collected: the newest first
                JsonObject user = request.requireUser();
                JsonArray rows = new JsonArray();
                for (JsonElement e : mine(store.table("video_collections"), "userId", userId(request))) {
                    JsonObject v = store.find("videos", "fid", e.getAsJsonObject().get("videoId"));
                    if (v != null) {
                        rows.add(Champion.video(store, v, user));
                    }
                }
                JsonArray newest = new JsonArray();
                for (int i = rows.size() - 1; i >= 0; i--) {
                    newest.add(rows.get(i));
                }
                return page(newest, request, "index");
            }
        });
        server.legacy("/my/cancelAll.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                int userId = userId(request);
                int removed = 0;
                for (String id : request.required("ids").split(",")) {
                    removed += remove(store, "video_collections", userId, "videoId", id.trim());
                }
                if (removed == 0) {
                    throw new BackendServer.ApiError("没有可取消的收藏");
                }
                return removed;
            }
        });

        // MY_LECTURER_MEDIA: the lecturer's own videos and audios, newest first.
        server.api("bxj_my_ApiServer_004", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                return page(Store.sorted(mine(store.table("publications"), "lecturerId", userId(request)), "fid", true),
                        request, "currPage");
            }
        });
        // MY_LECTURER_VOICE_DELETE: {userId, videoId}; only the lecturer's own media.
        server.api("bxj_my_ApiServer_015", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                if (remove(store, "publications", userId(request), "fid", request.required("videoId")) == 0) {
                    throw new BackendServer.ApiError("音频不存在");
                }
                return new JsonObject();
            }
        });
        // MY_LECTURER_CHANGE_COVER (api.do upload, part "file"): later details show the new cover.
        server.api("bxj_my_ApiServer_016", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                int userId = userId(request);
                byte[] file = request.files.get("file");
                if (file == null || file.length == 0) {
                    throw new BackendServer.ApiError("请选择图片");
                }
                // In this stub the file bytes are checked for length only and never saved; only
                // the generated URL is kept, on the profile's coverImageUrl.
                String url = server.url() + BackendServer.WEB + "/img/cover_" + userId + "_" + System.nanoTime() + ".png";
                synchronized (store) {
                    My.profile(store, userId).addProperty("coverImageUrl", url);
                }
                JsonObject result = new JsonObject();
                result.addProperty("coverImageUrl", url);
                return result;
            }
        });

        // MY_TASK_LIST: {"userTaskTypes": groups, each with its tasks and the user's progress}.
        server.api("ucenter_my_ApiServer_002", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                int userId = userId(request);
                JsonArray groups = new JsonArray();
                JsonObject group = null;
                for (JsonElement e : store.table("tasks")) {
                    JsonObject task = e.getAsJsonObject();
                    if (group == null || group.get("id").getAsInt() != task.get("groupId").getAsInt()) {
                        group = new JsonObject();
                        group.add("id", task.get("groupId"));
                        group.add("taskTypeName", task.get("groupName"));
                        group.add("userTaskResps", new JsonArray());
                        groups.add(group);
                    }
                    JsonObject resp = task.deepCopy();
                    resp.remove("groupId");
                    resp.remove("groupName");
                    resp.addProperty("completeTaskCount", done(store, userId, task));
                    resp.addProperty("completeStatus", claimed(store, userId, task) != null);
                    group.getAsJsonArray("userTaskResps").add(resp);
                }
                JsonObject result = new JsonObject();
                result.add("userTaskTypes", groups);
                return result;
            }
        });
        // MY_TASK_SIGN_IN: today's sign-in (task 1).
        server.api("ucenter_my_ApiServer_003", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                return claim(store, userId(request), store.find("tasks", "id", 1));
            }
        });
        // MY_TASK_GET_REWARD: the reward of a finished task (?taskId= in the task's pageUrl).
        server.api("ucenter_my_ApiServer_004", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject task = store.find("tasks", "id", request.required("taskId"));
                if (task == null) {
                    throw new BackendServer.ApiError("任务不存在");
                }
                return claim(store, userId(request), task);
            }
        });

        // MY_PAY_VIDEO (legacy, index/pageSize): the videos the user bought.
        server.legacy("/my/myStoreList.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                return page(mine(store.table("purchases"), "userId", userId(request)), request, "index");
            }
        });
        // MY_DASHAN: the rewards the user gave.
        server.api("bxj_my_ApiServer_008", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                return page(Store.sorted(mine(store.table("rewards_given"), "userId", userId(request)), "id", true),
                        request, "currPage");
            }
        });
        // MY_PAY_VOUCHER (legacy): {total}, the user's video vouchers (Champion's video_vouchers).
        server.legacy("/my/qryVoucherOnlyTotal.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject held = store.find("video_vouchers", "userId", userId(request));
                JsonObject result = new JsonObject();
                result.addProperty("total", held == null ? "0" : held.get("count").getAsString());
                return result;
            }
        });
        // MY_PRIZE: the prizes the user won, newest first.
        server.api("bxj_my_ApiServer_011", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                return page(Store.sorted(mine(store.table("prizes"), "userId", userId(request)), "createTimeLong", true),
                        request, "currPage");
            }
        });

        // MY_MONEY: the sums of the user's income, the cash and description pages, and whether the
        // real-name certification passed (realAuditStatus 2).
        server.api("ucenter_my_ApiServer_006", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                int userId = userId(request);
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                double sum = 0;
                double todaySum = 0;
                for (JsonElement e : mine(store.table("income"), "userId", userId)) {
                    JsonObject row = e.getAsJsonObject();
                    sum += row.get("amount").getAsDouble();
                    if (row.get("createTimeStr").getAsString().startsWith(today)) {
                        todaySum += row.get("amount").getAsDouble();
                    }
                }
                JsonObject result = new JsonObject();
                result.addProperty("sumAmount", sum);
                result.addProperty("todayAmount", todaySum);
                result.addProperty("cashApplyUrl", server.url() + BackendServer.WEB + "/my/cashApply.page");
                result.addProperty("incomeDescriptionUrl", server.url() + BackendServer.WEB + "/my/incomeDescription.page");
                result.addProperty("realCertState", "2".equals(realInfo(store, userId).get("realAuditStatus").getAsString()));
                return result;
            }
        });
        // MY_MONEY_DETAIL: the user's income rows, newest first.
        server.api("ucenter_my_ApiServer_005", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                return page(Store.sorted(mine(store.table("income"), "userId", userId(request)), "id", true),
                        request, "currPage");
            }
        });
    }

    /**
     * The signed-in user's id (403 without one). Where the app also sends a userId, it must be that
     * user's.
     */
    static int userId(Request request) {
        int userId = request.requireUser().get("userId").getAsInt();
        int sent = request.intParam("userId", userId);
        if (sent != userId) {
            throw new BackendServer.ApiError("无权查看该用户的数据");
        }
        return userId;
    }

    /** The records of the table whose field is the id. */
    static JsonArray mine(JsonArray table, String field, int id) {
        JsonArray result = new JsonArray();
        synchronized (table) {
            for (JsonElement e : table) {
                if (e.getAsJsonObject().get(field).getAsInt() == id) {
                    result.add(e);
                }
            }
        }
        return result;
    }

    /** One page of the records: the page number in the named parameter (from 1), pageSize (10). */
    static JsonObject page(JsonArray records, Request request, String pageParam) {
        int currPage = Math.max(request.intParam(pageParam, 1), 1);
        int pageSize = Math.max(request.intParam("pageSize", 10), 1);
        JsonArray rows = new JsonArray();
        for (int i = (currPage - 1) * pageSize; i < Math.min(records.size(), currPage * pageSize); i++) {
            rows.add(records.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", records.size());
        result.addProperty("currPage", currPage);
        result.addProperty("pageSize", pageSize);
        result.add("rows", rows);
        return result;
    }

    /** Removes the user's records whose field equals the value; returns how many went. */
    static int remove(Store store, String table, int userId, String field, String value) {
        String owner = table.equals("publications") ? "lecturerId" : "userId";
        int removed = 0;
        synchronized (store) {
            for (Iterator<JsonElement> it = store.table(table).iterator(); it.hasNext(); ) {
                JsonObject record = it.next().getAsJsonObject();
                if (record.get(owner).getAsInt() == userId && record.get(field).getAsString().equals(value)) {
                    it.remove();
                    removed++;
                }
            }
        }
        return removed;
    }

    /** The user's real-name certification; realAuditStatus "0" when none was sent. */
    static JsonObject realInfo(Store store, int userId) {
        JsonObject info = store.find("real_infos", "userId", userId);
        if (info == null) {
            info = new JsonObject();
            info.addProperty("realAuditStatus", "0");
        }
        return info;
    }

    /** How many days of the task the user has done (tasks of one day: done once claimable). */
    static int done(Store store, int userId, JsonObject task) {
        for (JsonElement e : mine(store.table("task_progress"), "userId", userId)) {
            if (e.getAsJsonObject().get("taskId").getAsInt() == task.get("id").getAsInt()) {
                return e.getAsJsonObject().get("days").getAsInt();
            }
        }
        return 0;
    }

    /** The user's claim of the task: for the daily sign-in (task 1) today's only. */
    static JsonObject claimed(Store store, int userId, JsonObject task) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (JsonElement e : mine(store.table("task_claims"), "userId", userId)) {
            JsonObject claim = e.getAsJsonObject();
            if (claim.get("taskId").getAsInt() == task.get("id").getAsInt()
                    && (task.get("id").getAsInt() != 1 || claim.get("date").getAsString().equals(today))) {
                return claim;
            }
        }
        return null;
    }

    /** Records the claim of a finished task; refuses a second claim or an unfinished task. */
    static JsonObject claim(Store store, int userId, JsonObject task) {
        synchronized (store) {
            if (claimed(store, userId, task) != null) {
                throw new BackendServer.ApiError(task.get("id").getAsInt() == 1 ? "今日已签到" : "奖励已领取");
            }
            int days = task.get("dayCount").getAsInt();
            if (task.get("id").getAsInt() != 1 && days > 0 && done(store, userId, task) < days) {
                throw new BackendServer.ApiError("任务未完成");
            }
            JsonObject claim = new JsonObject();
            claim.addProperty("userId", userId);
            claim.addProperty("taskId", task.get("id").getAsInt());
            claim.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            store.table("task_claims").add(claim);
            JsonObject result = new JsonObject();
            result.add("rewardCount", task.get("rewardCount"));
            result.add("rewardName", task.get("rewardName"));
            return result;
        }
    }
}
