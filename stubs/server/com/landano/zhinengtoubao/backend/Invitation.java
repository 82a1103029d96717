package com.landano.zhinengtoubao.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Invitations (HttpUrlUtils.HomeUrl.INVITATION_*): the signed-in user's invitations in the table
 * "invitations" (InviteBean's fields, dateAt and createAt in milliseconds), previews in
 * "invitePreviews", and the invitation pages the app opens (invite.page by inviteId, share.page by
 * fid, preview.page by previewId).
 */
class Invitation {

    static final String TABLE = "invitations";
    static final String PREVIEWS = "invitePreviews";
    static final String PAGES = "/invitePage/";

    /** The fields the editor sends, as the app names them. */
    static final String[] FIELDS = {"name", "text", "contactName", "address", "guestName", "lng", "lat"};

    static void register(final BackendServer server) {
        // INVITATION_QUERY: the user's invitations, newest first, paged by Index (from 1) and pageSize.
        server.legacy("/inviteClient/qryInviteLetterList.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                int userId = request.requireUser().get("userId").getAsInt();
                int index = Math.max(request.intParam("Index", 1), 1);
                int pageSize = Math.max(request.intParam("pageSize", 10), 1);
                JsonArray mine = new JsonArray();
                synchronized (server.store) {
                    for (JsonElement e : server.store.table(TABLE)) {
                        if (e.getAsJsonObject().get("userId").getAsInt() == userId) {
                            mine.add(e.getAsJsonObject().deepCopy());
                        }
                    }
                }
                mine = Store.sorted(mine, "createAt", true);
                JsonArray rows = new JsonArray();
                for (int i = (index - 1) * pageSize; i < Math.min(index * pageSize, mine.size()); i++) {
                    rows.add(mine.get(i));
                }
                JsonObject page = new JsonObject();
                page.addProperty("total", mine.size());
                page.addProperty("currPage", index);
                page.addProperty("pageSize", pageSize);
                page.add("rows", rows);
                JsonObject result = new JsonObject();
                result.add("inviteArray", page);
                return result;
            }
        });

        // INVITATION_GETURL: the page of one of the user's invitations.
        server.legacy("/invitePage/toPreviewInvite.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject invite = own(server, request, request.required("inviteId"));
                JsonObject result = new JsonObject();
                result.addProperty("dispatcherUrl", server.url() + BackendServer.WEB + PAGES + "invite.page?inviteId="
                        + invite.get("id").getAsString());
                return result;
            }
        });

        // INVITATION_PREVIEW: state 2 when another invitation of the user has the name, else keeps the
        // form as a preview (of inviteId when editing) and answers state 1 with its page.
        server.legacy("/invitePage/savePreview.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                int userId = owner(request);
                String inviteId = request.param("inviteId");
                if (inviteId != null && !inviteId.isEmpty()) {
                    own(server, request, inviteId);
                }
                JsonObject result = new JsonObject();
                synchronized (server.store) {
                    if (nameTaken(server, userId, request.required("name"), inviteId)) {
                        result.addProperty("state", "2");
                        return result;
                    }
                    JsonObject preview = fill(new JsonObject(), request);
                    preview.addProperty("previewId", server.store.nextId(PREVIEWS, "previewId"));
                    preview.addProperty("userId", userId);
                    if (inviteId != null && !inviteId.isEmpty()) {
                        preview.addProperty("inviteId", Integer.parseInt(inviteId));
                    }
                    server.store.table(PREVIEWS).add(preview);
                    result.addProperty("state", "1");
                    result.addProperty("dispatcherUrl", server.url() + BackendServer.WEB + PAGES
                            + "preview.page?previewId=" + preview.get("previewId").getAsString());
                }
                return result;
            }
        });

        // INVITATION_SAVE: a new invitation, or the user's invitation id changed; state 2 for a name
        // another invitation of the user has. rows holds the saved invitation.
        server.legacy("/inviteClient/saveInviteLetter.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                int userId = owner(request);
                String id = request.param("id");
                boolean update = id != null && !id.isEmpty();
                JsonObject result = new JsonObject();
                synchronized (server.store) {
                    JsonObject invite = update ? own(server, request, id) : new JsonObject();
                    if (nameTaken(server, userId, request.required("name"), id)) {
                        result.addProperty("state", "2");
                        return result;
                    }
                    fill(invite, request);
                    if (!update) {
                        int newId = server.store.nextId(TABLE, "id");
                        invite.addProperty("id", newId);
                        invite.addProperty("userId", userId);
                        invite.addProperty("createAt", System.currentTimeMillis());
                        invite.addProperty("shareImgUrl", server.url() + BackendServer.WEB + "/img/invite" + newId + ".png");
                        server.store.table(TABLE).add(invite);
                    }
                    JsonArray rows = new JsonArray();
                    rows.add(invite.deepCopy());
                    JsonObject page = new JsonObject();
                    page.addProperty("total", 1);
                    page.add("rows", rows);
                    result.addProperty("state", "1");
                    result.add("inviteArray", page);
                }
                return result;
            }
        });

        // INVITATION_GETFID: what sharing one of the user's invitations carries (InviteCreateBean).
        server.legacy("/inviteClient/getInviteInfo.json", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                JsonObject invite = own(server, request, request.required("id"));
                JsonObject result = new JsonObject();
                result.add("name", invite.get("name"));
                result.add("text", invite.get("text"));
                result.addProperty("shareUrl", server.url() + BackendServer.WEB + PAGES + "share.page?fid="
                        + invite.get("id").getAsString());
                result.add("shareImgUrl", invite.get("shareImgUrl"));
                return result;
            }
        });

        // INVITATION_DELETE: removes one of the user's invitations; state 1 when it did, else 0.
        server.api("study_invite_ApiServer_001", new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) {
                int userId = request.requireUser().get("userId").getAsInt();
                JsonObject result = new JsonObject();
                synchronized (server.store) {
                    JsonObject invite = server.store.find(TABLE, "id", request.required("id"));
                    boolean mine = invite != null && invite.get("userId").getAsInt() == userId;
                    if (mine) {
                        server.store.table(TABLE).remove(invite);
                    }
                    result.addProperty("state", mine ? "1" : "0");
                }
                return result;
            }
        });

        // The invitation pages: an invitation by inviteId (or fid, as shared), a preview by previewId.
        BackendServer.Page page = new BackendServer.Page() {
            @Override
            public void serve(Request request, HttpExchange exchange) throws IOException {
                JsonObject invite;
                if (request.path.endsWith("preview.page")) {
                    invite = server.store.find(PREVIEWS, "previewId", request.param("previewId"));
                } else {
                    String id = request.param(request.path.endsWith("share.page") ? "fid" : "inviteId");
                    invite = server.store.find(TABLE, "id", id);
                }
                if (invite == null) {
                    BackendServer.send(exchange, 404, "text/plain", "邀请函不存在".getBytes("UTF-8"));
                    return;
                }
                Account.html(exchange, "<h1>" + text(invite, "name") + "</h1><p>尊敬的" + text(invite, "guestName")
                        + "：</p><p>" + text(invite, "text") + "</p><p>时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .format(invite.get("dateAt").getAsLong()) + "</p><p>地点：" + text(invite, "address")
                        + "</p><p>" + text(invite, "contactName") + "</p>");
            }
        };
        server.page(PAGES + "invite.page", page);
        server.page(PAGES + "share.page", page);
        server.page(PAGES + "preview.page", page);
    }

    /** The signed-in user's id, which the request's userId must name. */
    private static int owner(Request request) {
        int userId = request.requireUser().get("userId").getAsInt();
        if (!String.valueOf(userId).equals(request.required("userId"))) {
            throw new BackendServer.ApiError("无权操作该用户的邀请函");
        }
        return userId;
    }

    /** The signed-in user's invitation with that id. */
    private static JsonObject own(BackendServer server, Request request, String id) {
        int userId = request.requireUser().get("userId").getAsInt();
        JsonObject invite = server.store.find(TABLE, "id", id);
        if (invite == null || invite.get("userId").getAsInt() != userId) {
            throw new BackendServer.ApiError("邀请函不存在");
        }
        return invite;
    }

    /** Whether an invitation of the user other than exceptId has the name. */
    private static boolean nameTaken(BackendServer server, int userId, String name, String exceptId) {
        for (JsonElement e : server.store.table(TABLE)) {
            JsonObject invite = e.getAsJsonObject();
            if (invite.get("userId").getAsInt() == userId && invite.get("name").getAsString().equals(name.trim())
                    && !invite.get("id").getAsString().equals(exceptId)) {
                return true;
            }
        }
        return false;
    }

    /** Copies the editor's fields into the record; dateAt comes as "yyyy-MM-dd HH:mm". */
    private static JsonObject fill(JsonObject invite, Request request) {
        long dateAt;
        try {
            dateAt = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(request.required("dateAt").trim()).getTime();
        } catch (ParseException e) {
            throw new BackendServer.ApiError("活动时间格式错误");
        }
        int modelType = request.intParam("modelType", 0);
        for (String field : FIELDS) {
            String value = request.param(field);
            invite.addProperty(field, value == null ? "" : value.trim());
        }
        invite.addProperty("modelType", modelType);
        invite.addProperty("dateAt", dateAt);
        return invite;
    }

    private static String text(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString().replace("<", "&lt;");
    }
}
