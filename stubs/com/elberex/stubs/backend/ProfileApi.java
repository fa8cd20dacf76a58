/*
 * Part of the backend stand-in (see Backend): the dashboard of the signed-in user, served from the
 * users of seed/core.json, the badges of seed/core_screens.json, the user's results (Backend.results),
 * the rating (RatingApi) and seed/profile.json (ratings, likes and avatars the app sends). It checks and stores a new
 * password and avatar.
 */
package com.elberex.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

public final class ProfileApi {

    private final Backend b;

    private ProfileApi(Backend b) {
        this.b = b;
    }

    public static void register(Backend b) {
        ProfileApi api = new ProfileApi(b);
        b.route("POST", "profile", api::change);
        b.route("POST", "profile/likes", api::like);
        b.route("GET", "profile/info", c -> CoreApi.profile(b, CoreApi.user(b, c.userId())));
        b.route("GET", "profile/widgets", api::widgets);
        b.route("GET", "profile/ratings", api::ratings);
        b.route("GET", "profile/ratings/{rating_id}/users/{user_id}", api::userRating);
        b.route("GET", "profile/badges", c -> api.rewards(c.userId()));
        b.route("GET", "users/{user_id}/avatar.png", api::avatar);
    }

    private JsonObject data() {
        return b.data("profile");
    }

    /** A new password (6 or more characters, not the old one, not the login or e-mail) and/or avatar. */
    private Object change(Call c) {
        JsonObject user = CoreApi.user(b, c.userId());
        JsonObject body = c.json();
        if (body.has("pass") && !body.get("pass").isJsonNull()) {
            String pass = body.get("pass").getAsString();
            if (pass.length() < 6) throw new ApiError(2004, "The password is too short");
            if (pass.equals(user.get("password").getAsString())) throw new ApiError(2005, "The password is the same as before");
            if (pass.equalsIgnoreCase(user.get("login").getAsString()) || pass.equalsIgnoreCase(user.get("email").getAsString())) {
                throw new ApiError(2006, "The password matches the login or e-mail");
            }
            user.addProperty("password", pass);
        }
        if (body.has("avatar") && !body.get("avatar").isJsonNull()) {
            byte[] bytes = Base64.getDecoder().decode(body.get("avatar").getAsString());
            String id = user.get("id").getAsString();
            data().getAsJsonObject("avatars").addProperty(id, body.get("avatar").getAsString());
            JsonObject avatar = new JsonObject();
            avatar.addProperty("url", "http://127.0.0.1:" + Backend.port() + "/api/v1/users/" + id + "/avatar.png");
            avatar.addProperty("size", bytes.length);
            avatar.addProperty("name", "avatar" + id + ".png");
            user.add("avatar", avatar);
        }
        return CoreApi.profile(b, user);
    }

    private Object avatar(Call c) {
        JsonObject avatars = data().getAsJsonObject("avatars");
        String id = c.params.get("user_id");
        if (!avatars.has(id)) throw new ApiError(404, 404, "No avatar");
        return new Backend.Raw(Base64.getDecoder().decode(avatars.get(id).getAsString()), "image/png");
    }

    /** Stores the user's like or unlike of each discover video; answers how many the user likes. */
    private Object like(Call c) {
        String userId = String.valueOf(c.userId());
        JsonObject likes = data().getAsJsonObject("likes");
        if (!likes.has(userId)) likes.add(userId, new JsonObject());
        JsonObject own = likes.getAsJsonObject(userId);
        for (JsonElement e : c.json().getAsJsonArray("likes")) {
            JsonObject like = e.getAsJsonObject();
            String id = like.get("id").getAsString();
            if (like.get("liked").getAsInt() == 1) own.addProperty(id, true); else own.remove(id);
        }
        return own.size();
    }

    private Object ratings(Call c) {
        c.userId();
        JsonObject result = new JsonObject();
        result.add("ratings", data().getAsJsonArray("ratings"));
        return result;
    }

    /** The user's place and points in that rating: the rating of users (RatingApi), the one the stand-in has. */
    private JsonObject place(int ratingId, int userId) {
        boolean known = false;
        for (JsonElement r : data().getAsJsonArray("ratings")) known |= r.getAsJsonObject().get("id").getAsInt() == ratingId;
        JsonObject line = RatingApi.line(b, userId);
        if (!known || line == null) return null;
        JsonObject result = new JsonObject();
        result.addProperty("ratingId", ratingId);
        result.addProperty("userId", userId);
        result.add("place", line.get("order"));
        result.add("points", line.get("points"));
        return result;
    }

    private Object userRating(Call c) {
        c.userId();
        JsonObject result = place(c.intParam("rating_id"), c.intParam("user_id"));
        if (result == null) throw new ApiError(404, 404, "The user is not in this rating");
        return result;
    }

    private JsonObject rewards(int userId) {
        JsonObject result = new JsonObject();
        result.add("badges", badgesOf(b, userId, true));
        result.add("categories", b.data("core_screens").getAsJsonArray("badge_categories"));
        return result;
    }

    /** Every badge with the user's assignment of it, if any; a manager looking on (markNew false) sees none as new. */
    static JsonArray badgesOf(Backend b, int userId, boolean markNew) {
        JsonObject screens = b.data("core_screens");
        JsonArray badges = new JsonArray();
        for (JsonElement e : screens.getAsJsonArray("badges")) {
            JsonObject badge = e.getAsJsonObject();
            JsonObject assignment = null;
            for (JsonElement a : screens.getAsJsonArray("badge_assignments")) {
                JsonObject as = a.getAsJsonObject();
                if (as.get("userId").getAsInt() == userId && as.get("badgeId").getAsInt() == badge.get("id").getAsInt()) assignment = as;
            }
            JsonObject dto = new JsonObject();
            dto.add("id", badge.get("id"));
            dto.add("assignmentId", assignment == null ? null : assignment.get("assignmentId"));
            dto.add("categoryId", badge.get("categoryId"));
            dto.add("name", badge.get("name"));
            dto.add("icon", badge.get("icon"));
            dto.add("scores", badge.get("scores"));
            dto.add("comment", assignment == null ? null : assignment.get("comment"));
            dto.addProperty("isAwarded", assignment != null);
            dto.addProperty("isNew", markNew && assignment != null && assignment.get("isNew").getAsBoolean());
            badges.add(dto);
        }
        return badges;
    }

    private static JsonObject widget(int id, String title, int type, String key, JsonElement data) {
        JsonObject w = new JsonObject();
        w.addProperty("id", id);
        w.addProperty("title", title);
        w.addProperty("type", type);
        w.addProperty("key", key);
        w.add("data", data);
        return w;
    }

    /** The user's results per kind of material, counted from what he did (Backend.results). */
    static JsonArray results(Backend b, int userId) {
        JsonArray results = new JsonArray();
        for (String kind : new String[]{"trainings", "tests", "interviews", "learning_programs"}) {
            int success = 0, fail = 0, notStarted = 0;
            for (JsonElement e : b.results.getOrDefault(kind, id -> new JsonArray()).apply(userId)) {
                String status = e.getAsJsonObject().get("status").getAsString();
                if (status.equals("success")) success++; else if (status.equals("fail")) fail++; else notStarted++;
            }
            if (success + fail + notStarted == 0) continue;
            JsonObject amount = new JsonObject();
            amount.addProperty("success", success);
            amount.addProperty("fail", fail);
            amount.addProperty("not_started", notStarted);
            JsonObject r = new JsonObject();
            r.addProperty("type", kind);
            r.add("amount", amount);
            results.add(r);
        }
        return results;
    }

    /** The dashboard: results, badges, the best rating place, the team of a manager, personal data. */
    private Object widgets(Call c) {
        JsonObject user = CoreApi.user(b, c.userId());
        int userId = user.get("id").getAsInt();
        JsonArray widgets = new JsonArray();
        widgets.add(widget(7, "Results", 0, "results", results(b, userId)));
        JsonObject rewards = rewards(userId);
        widgets.add(widget(13, "Badges", 2, "badge", rewards));
        JsonObject best = null;
        for (JsonElement r : data().getAsJsonArray("ratings")) {
            JsonObject place = place(r.getAsJsonObject().get("id").getAsInt(), userId);
            if (place != null && (best == null || place.get("place").getAsInt() < best.get("place").getAsInt())) best = place;
        }
        if (best != null) widgets.add(widget(5, "Rating", 0, "rating", best));
        JsonArray team = new JsonArray();
        for (JsonElement e : b.data("core").getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!u.has("chiefId") || u.get("chiefId").isJsonNull() || u.get("chiefId").getAsInt() != userId) continue;
            JsonObject member = new JsonObject();
            for (String f : new String[]{"id", "firstname", "lastname", "avatar"}) member.add(f, u.get(f));
            team.add(member);
        }
        if (team.size() > 0) {
            JsonObject users = new JsonObject();
            users.add("users", team);
            widgets.add(widget(3, "My team", 1, "team", users));
        }
        if (user.has("personalData")) widgets.add(widget(11, "Personal data", 1, "personal_data", user.get("personalData")));
        JsonObject result = new JsonObject();
        result.add("widgets", widgets);
        result.add("profile", CoreApi.profile(b, user));
        return result;
    }
}
