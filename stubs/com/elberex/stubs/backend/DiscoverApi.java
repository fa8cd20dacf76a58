/*
 * Part of the backend stand-in (see Backend): the discover videos, served from seed/discover.json.
 * The videos are shared; which ones each user has watched is kept per user. The video files are
 * made here under files/discover/.
 */
package com.elberex.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class DiscoverApi {

    private final Backend backend;

    private DiscoverApi(Backend backend) {
        this.backend = backend;
    }

    public static void register(Backend b) {
        DiscoverApi api = new DiscoverApi(b);
        b.route("GET", "discovers", api::list);
        b.route("GET", "discovers/{id}", c -> api.out(c, api.video(c.intParam("id")), c.userId()));
        b.route("POST", "discovers/{id}/view", api::view);
        b.route("GET", "files/discover/{name}", api::file);
    }

    private JsonObject data() {
        return backend.data("discover");
    }

    private JsonObject video(int id) {
        for (JsonElement e : data().getAsJsonArray("videos")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new ApiError(404, 404, "No video " + id);
    }

    private JsonArray viewed(int userId) {
        JsonObject views = data().getAsJsonObject("views");
        if (!views.has(String.valueOf(userId))) views.add(String.valueOf(userId), new JsonArray());
        return views.getAsJsonArray(String.valueOf(userId));
    }

    /** The videos, those with a text in the title when asked, newest first. */
    private Object list(Call c) {
        int userId = c.userId();
        String query = c.query("query", "").toLowerCase(Locale.ROOT);
        JsonArray result = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (query.isEmpty() || v.get("title").getAsString().toLowerCase(Locale.ROOT).contains(query)) result.add(out(c, v, userId));
        }
        return result;
    }

    /** A video as the app reads it: its files and whether the user has watched it. */
    private JsonObject out(Call c, JsonObject video, int userId) {
        JsonObject v = video.deepCopy();
        String host = c.header("Host");
        String base = "http://" + (host == null ? "127.0.0.1:" + Backend.port() : host) + "/api/v1/files/discover/";
        v.addProperty("content", base + video.get("content").getAsString());
        v.addProperty("size", bytes(video.get("content").getAsString()).length);
        if (video.has("contentHd")) {
            v.addProperty("contentHd", base + video.get("contentHd").getAsString());
            v.addProperty("sizeHd", bytes(video.get("contentHd").getAsString()).length);
        }
        v.addProperty("isViewed", viewed(userId).contains(video.get("id")));
        return v;
    }

    /** The user has watched the video; the views count once a user. */
    private Object view(Call c) {
        int userId = c.userId();
        JsonObject video = video(c.intParam("id"));
        JsonArray viewed = viewed(userId);
        if (!viewed.contains(video.get("id"))) {
            viewed.add(video.get("id"));
            video.addProperty("views", (video.has("views") ? video.get("views").getAsInt() : 0) + 1);
        }
        return out(c, video, userId);
    }

    private Object file(Call c) {
        String name = c.params.get("name");
        for (JsonElement e : data().getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (name.equals(v.get("content").getAsString()) || v.has("contentHd") && name.equals(v.get("contentHd").getAsString())) {
                return new Backend.Raw(bytes(name), "video/mp4");
            }
        }
        throw new ApiError(404, 404, "No file " + name);
    }

    private static byte[] bytes(String name) {
        return ("\u0000\u0000\u0000\u0018ftypmp42 video " + name).getBytes(StandardCharsets.UTF_8);
    }
}
