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
}
