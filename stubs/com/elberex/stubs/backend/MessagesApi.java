/*
 * Part of the backend stand-in (see Backend): the messages module (MessagesApi). Serves the
 * admin-channel messages of seed/messages.json that are active by now, newest first, with each
 * user's unread marks; clears them when the app says they are read, and keeps the letters sent to
 * support.
 */
package com.elberex.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

public final class MessagesApi {

    private final Backend backend;

    private MessagesApi(Backend backend) {
        this.backend = backend;
    }

    public static void register(Backend b) {
        MessagesApi api = new MessagesApi(b);
        b.route("GET", "messages", api::messages);
        b.route("POST", "messages/clear-is-new", api::clearIsNew);
        b.route("POST", "feedback", api::feedback);
        b.route("GET", "news", api::news);
        b.route("GET", "news/{id}", api::newsItem);
        b.route("GET", "news/{id}/comments", api::comments);
        b.route("POST", "news/{id}/comments", api::sendComment);
    }

    private JsonObject data() {
        return backend.data("messages");
    }

    private static JsonObject child(JsonObject o, String key) {
        if (!o.has(key)) o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }

    private List<JsonObject> active() {
        long now = System.currentTimeMillis() / 1000;
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("messages")) {
            if (e.getAsJsonObject().get("activatedAt").getAsLong() <= now) list.add(e.getAsJsonObject());
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> o.get("activatedAt").getAsLong()).reversed());
        return list;
    }

    private Object messages(Call c) {
        String user = String.valueOf(c.userId());
        JsonArray messages = new JsonArray();
        int order = 0;
        for (JsonObject seed : active()) {
            JsonObject dto = new JsonObject();
            for (String key : new String[]{"id", "text", "title", "activatedAt"}) dto.add(key, seed.get(key));
            dto.addProperty("order", order++);
            dto.addProperty("isNew", child(seed, "readBy").has(user) ? 0 : 1);
            if (seed.has("imageColor")) {
                // A picture of one colour, made by the attestation part of the stand-in.
                String host = c.header("Host");
                String name = "message-" + seed.get("id").getAsInt() + "-" + seed.get("imageColor").getAsString() + ".png";
                JsonObject file = new JsonObject();
                file.addProperty("url", "http://" + (host == null ? "127.0.0.1:" + Backend.port() : host) + "/api/v1/files/attestation/" + name);
                file.addProperty("size", 0);
                file.addProperty("name", name);
                JsonObject image = new JsonObject();
                image.add("large", file);
                image.add("origin", file);
                dto.add("imageWide", image);
            }
            messages.add(dto);
        }
        JsonObject answer = new JsonObject();
        answer.add("messages", messages);
        return answer;
    }

    private Object clearIsNew(Call c) {
        String user = String.valueOf(c.userId());
        for (JsonObject seed : active()) child(seed, "readBy").addProperty(user, System.currentTimeMillis() / 1000);
        return 1;
    }

    private Object feedback(Call c) {
        JsonObject body = c.json();
        String subject = body.has("subject") ? body.get("subject").getAsString().trim() : "";
        String text = body.has("body") ? body.get("body").getAsString().trim() : "";
        if (subject.isEmpty() || text.isEmpty()) throw new ApiError(8001, "Subject and message are required");
        JsonObject letter = new JsonObject();
        letter.addProperty("userId", c.userId());
        letter.addProperty("subject", subject);
        letter.addProperty("body", text);
        letter.add("info", body.get("info"));
        letter.addProperty("sentAt", System.currentTimeMillis() / 1000);
        if (!data().has("letters")) data().add("letters", new JsonArray());
        data().getAsJsonArray("letters").add(letter);
        return 1;
    }

    private static final int COMMENTS_PER_PAGE = 10;

    private JsonObject user(int id) {
        for (JsonElement e : backend.data("core").getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("id").getAsInt() == id) {
                JsonObject owner = new JsonObject();
                owner.addProperty("id", id);
                owner.addProperty("name", u.get("firstname").getAsString() + " " + u.get("lastname").getAsString());
                return owner;
            }
        }
        throw new ApiError(404, 8004, "No user " + id);
    }

    private JsonObject seedNews(Call c) {
        int id = c.intParam("id");
        for (JsonElement e : data().getAsJsonArray("news")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new ApiError(404, 8003, "No news " + id);
    }

    private static List<JsonObject> newestFirst(JsonArray items) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : items) list.add(e.getAsJsonObject());
        list.sort(Comparator.comparingLong((JsonObject o) -> o.get("createdAt").getAsLong())
            .thenComparingInt(o -> o.get("id").getAsInt()).reversed());
        return list;
    }

    /** One page (from 1) of the list, with the meta of the app's Pagination. */
    private JsonObject page(Call c, List<JsonObject> all, int defaultPerPage, String key, Function<JsonObject, JsonObject> dto) {
        int perPage = Integer.parseInt(c.query("per-page", String.valueOf(defaultPerPage)));
        int page = Integer.parseInt(c.query("page", "1"));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * perPage; i >= 0 && i < Math.min(all.size(), page * perPage); i++) items.add(dto.apply(all.get(i)));
        JsonObject meta = new JsonObject();
        meta.addProperty("perPage", perPage);
        meta.addProperty("totalCount", all.size());
        meta.addProperty("currentPage", page);
        meta.addProperty("pagesCount", (all.size() + perPage - 1) / perPage);
        JsonObject answer = new JsonObject();
        answer.add(key, items);
        answer.add("meta", meta);
        return answer;
    }

    private JsonObject newsDto(JsonObject seed, int userId) {
        JsonArray comments = seed.getAsJsonArray("comments");
        long readAt = child(seed, "readBy").has(String.valueOf(userId)) ? child(seed, "readBy").get(String.valueOf(userId)).getAsLong() : 0;
        boolean hasNew = false;
        for (JsonElement e : comments) {
            JsonObject comment = e.getAsJsonObject();
            if (comment.get("ownerId").getAsInt() != userId && comment.get("createdAt").getAsLong() > readAt) hasNew = true;
        }
        JsonObject dto = new JsonObject();
        dto.add("id", seed.get("id"));
        dto.add("text", seed.get("text"));
        dto.add("owner", user(seed.get("ownerId").getAsInt()));
        dto.add("createdAt", seed.get("createdAt"));
        dto.addProperty("commentsCount", comments.size());
        dto.addProperty("hasNewComments", hasNew);
        return dto;
    }

    private JsonObject commentDto(JsonObject seed) {
        JsonObject body = new JsonObject();
        body.add("message", seed.get("message"));
        JsonObject dto = new JsonObject();
        dto.add("id", seed.get("id"));
        dto.add("owner", user(seed.get("ownerId").getAsInt()));
        dto.add("body", body);
        dto.add("createdAt", seed.get("createdAt"));
        return dto;
    }

    private Object news(Call c) {
        int user = c.userId();
        return page(c, newestFirst(data().getAsJsonArray("news")), 10, "news", n -> newsDto(n, user));
    }

    private Object newsItem(Call c) {
        return newsDto(seedNews(c), c.userId());
    }

    private Object comments(Call c) {
        int user = c.userId();
        JsonObject news = seedNews(c);
        if (c.query("page", "1").equals("1")) child(news, "readBy").addProperty(String.valueOf(user), System.currentTimeMillis() / 1000);
        return page(c, newestFirst(news.getAsJsonArray("comments")), COMMENTS_PER_PAGE, "comments", this::commentDto);
    }

    private Object sendComment(Call c) {
        int user = c.userId();
        JsonObject news = seedNews(c);
        String message = c.json().has("message") ? c.json().get("message").getAsString().trim() : "";
        if (message.isEmpty()) throw new ApiError(8002, "The comment is empty");
        int id = 0;
        for (JsonElement n : data().getAsJsonArray("news")) {
            for (JsonElement e : n.getAsJsonObject().getAsJsonArray("comments")) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", id + 1);
        comment.addProperty("ownerId", user);
        comment.addProperty("message", message);
        comment.addProperty("createdAt", System.currentTimeMillis() / 1000);
        news.getAsJsonArray("comments").add(comment);
        return commentDto(comment);
    }
}
