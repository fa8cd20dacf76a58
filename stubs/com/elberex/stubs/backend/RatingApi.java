/*
 * Part of the backend stand-in (see Backend): the rating of users, on the seed file rating.json with
 * the users of core.json and the badges of core_screens.json. A user's points are his scores in the
 * rating's materials (his results in them, Backend.results) plus the scores of the badges he was awarded; the
 * place is the position in the list ordered by points. The rewards sync clears the "new" mark of the
 * badges the user has seen and counts those still new.
 */
package com.elberex.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class RatingApi {

    private static final int PAGE_SIZE = 20;

    private RatingApi() {
    }

    public static void register(Backend b) {
        b.route("GET", "achievements/rating", call -> rating(b, call));
        b.route("GET", "achievements/rating/users/{id}", call -> userRating(b, call));
        b.route("GET", "achievements/rating/conditions", call -> conditions(b, call));
        b.route("POST", "achievements/badges/clear-is-new", call -> clearIsNew(b, call));
        b.route("GET", "achievements/badges/new-count", call -> newCount(b, call));
    }

    private static JsonObject data(Backend b) {
        return b.data("rating");
    }

    private static JsonArray assignments(Backend b) {
        return b.data("core_screens").getAsJsonArray("badge_assignments");
    }

    private static JsonObject badge(Backend b, int id) {
        for (JsonElement e : b.data("core_screens").getAsJsonArray("badges")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user's result in a material of the rating (Backend.results); one without points of its own gives the rating's when passed. */
    private static JsonObject result(Backend b, JsonObject material, int userId) {
        JsonObject result = Backend.result(material.get("id"), "not_started", 0, 0, 0);
        for (JsonElement r : b.results.getOrDefault(material.get("type").getAsString(), id -> new JsonArray()).apply(userId)) {
            if (r.getAsJsonObject().get("id").getAsInt() == material.get("id").getAsInt()) result = r.getAsJsonObject();
        }
        if (result.get("max_scores").getAsInt() == 0) {
            result.add("max_scores", material.get("max_scores"));
            if (result.get("status").getAsString().equals("success")) result.add("current_scores", material.get("max_scores"));
        }
        return result;
    }

    private static int points(Backend b, int userId) {
        int points = 0;
        for (JsonElement m : data(b).getAsJsonArray("materials")) points += result(b, m.getAsJsonObject(), userId).get("current_scores").getAsInt();
        for (JsonElement a : assignments(b)) {
            JsonObject assignment = a.getAsJsonObject();
            JsonObject badge = badge(b, assignment.get("badgeId").getAsInt());
            if (assignment.get("userId").getAsInt() == userId && badge != null) points += badge.get("scores").getAsInt();
        }
        return points;
    }

    /** All users ordered by points (ties by id), each with his place. */
    private static List<JsonObject> ranked(Backend b) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement u : b.data("core").getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            JsonObject line = new JsonObject();
            line.add("id", user.get("id"));
            line.addProperty("name", (user.get("firstname").getAsString() + " " + user.get("lastname").getAsString()).trim());
            JsonObject image = new JsonObject();
            image.add("origin", user.get("avatar"));
            line.add("image", image);
            line.addProperty("points", points(b, user.get("id").getAsInt()));
            users.add(line);
        }
        users.sort((x, y) -> x.get("points").getAsInt() != y.get("points").getAsInt()
            ? y.get("points").getAsInt() - x.get("points").getAsInt()
            : x.get("id").getAsInt() - y.get("id").getAsInt());
        for (int i = 0; i < users.size(); i++) users.get(i).addProperty("order", i + 1);
        return users;
    }

    private static Object rating(Backend b, Call call) {
        call.userId();
        int page = Math.max(1, Integer.parseInt(call.query("page", "1")));
        List<JsonObject> users = ranked(b);
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(users.size(), page * PAGE_SIZE); i++) result.add(users.get(i));
        return result;
    }

    /** The user's line of the rating: his points and place (order); null for no such user. */
    static JsonObject line(Backend b, int userId) {
        for (JsonObject user : ranked(b)) {
            if (user.get("id").getAsInt() == userId) return user;
        }
        return null;
    }

    private static Object userRating(Backend b, Call call) {
        call.userId();
        int userId = call.intParam("id");
        JsonObject line = line(b, userId);
        if (line == null) throw new ApiError(404, 404, "No user " + userId);

        JsonArray badges = new JsonArray();
        Set<Integer> categoriesOfBadges = new HashSet<>();
        for (JsonElement a : assignments(b)) {
            JsonObject assignment = a.getAsJsonObject();
            JsonObject badge = badge(b, assignment.get("badgeId").getAsInt());
            if (assignment.get("userId").getAsInt() != userId || badge == null) continue;
            JsonObject dto = new JsonObject();
            dto.add("id", badge.get("id"));
            dto.add("assignmentId", assignment.get("assignmentId"));
            dto.add("categoryId", badge.get("categoryId"));
            dto.add("name", badge.get("name"));
            dto.add("icon", badge.get("icon"));
            dto.add("scores", badge.get("scores"));
            dto.add("comment", assignment.get("comment"));
            dto.addProperty("isAwarded", true);
            dto.add("isNew", assignment.get("isNew"));
            badges.add(dto);
            categoriesOfBadges.add(badge.get("categoryId").getAsInt());
        }
        JsonArray badgeCategories = new JsonArray();
        for (JsonElement c : b.data("core_screens").getAsJsonArray("badge_categories")) {
            JsonObject category = c.getAsJsonObject();
            int id = category.get("id").getAsInt();
            if (!categoriesOfBadges.contains(id)) continue;
            int scores = 0;
            for (JsonElement badge : badges) {
                if (badge.getAsJsonObject().get("categoryId").getAsInt() == id) scores += badge.getAsJsonObject().get("scores").getAsInt();
            }
            JsonObject dto = new JsonObject();
            dto.addProperty("id", id);
            dto.add("name", category.get("name"));
            dto.addProperty("scores", scores);
            badgeCategories.add(dto);
        }

        JsonArray materials = data(b).getAsJsonArray("materials");
        JsonArray categories = new JsonArray();
        for (JsonElement c : data(b).getAsJsonArray("categories")) {
            JsonObject category = c.getAsJsonObject();
            JsonArray items = new JsonArray();
            for (JsonElement m : materials) {
                JsonObject material = m.getAsJsonObject();
                if (material.get("categoryId").getAsInt() != category.get("id").getAsInt()) continue;
                JsonObject result = result(b, material, userId);
                JsonObject dto = new JsonObject();
                dto.add("id", material.get("id"));
                dto.add("name", material.get("name"));
                dto.add("type", material.get("type"));
                dto.add("subtype", material.get("subtype"));
                dto.add("image", new JsonObject());
                dto.add("image_wide", null);
                for (String key : new String[]{"max_scores", "status", "current_scores", "complete_date"}) dto.add(key, result.get(key));
                dto.addProperty("is_checking", 0);
                dto.addProperty("is_checked", 0);
                dto.addProperty("isAvailable", 1);
                dto.add("deeplink", material.get("deeplink"));
                items.add(dto);
            }
            if (items.size() == 0) continue;
            JsonObject group = new JsonObject();
            group.add("id", category.get("id"));
            group.add("title", category.get("title"));
            group.add("materials", items);
            categories.add(group);
        }

        JsonObject response = new JsonObject();
        response.add("user", line);
        response.add("badges", badges);
        response.add("badge_categories", badgeCategories);
        response.add("categories", categories);
        return response;
    }

    private static Object conditions(Backend b, Call call) {
        call.userId();
        JsonElement html = data(b).get("conditions");
        if (html == null || html.isJsonNull() || html.getAsString().isEmpty()) {
            throw new ApiError(6001, "The rules file is missing");
        }
        return html;
    }

    /** Clears the "new" mark of the user's badge assignments with the given ids; answers 1. */
    private static Object clearIsNew(Backend b, Call call) {
        int userId = call.userId();
        Set<Integer> ids = new HashSet<>();
        JsonElement given = call.json().get("ids");
        if (given != null && given.isJsonArray()) {
            for (JsonElement id : given.getAsJsonArray()) ids.add(id.getAsInt());
        }
        for (JsonElement a : assignments(b)) {
            JsonObject assignment = a.getAsJsonObject();
            if (assignment.get("userId").getAsInt() == userId && ids.contains(assignment.get("assignmentId").getAsInt())) {
                assignment.addProperty("isNew", false);
            }
        }
        return 1;
    }

    private static Object newCount(Backend b, Call call) {
        int userId = call.userId();
        int count = 0;
        for (JsonElement a : assignments(b)) {
            JsonObject assignment = a.getAsJsonObject();
            if (assignment.get("userId").getAsInt() == userId && assignment.get("isNew").getAsBoolean()) count++;
        }
        return count;
    }
}
