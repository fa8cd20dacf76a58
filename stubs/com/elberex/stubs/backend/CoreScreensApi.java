/*
 * Part of the backend stand-in (see Backend): the endpoints of the shared core screens, on the seed
 * file core_screens.json. The personal-data form keeps each user's answers and, once sent, marks the
 * user's personal data as sent (core.json users[].personalData); badges are listed by user and
 * category page by page, and managers award and revoke them. A badge's picture is a plain gold square.
 */
package com.elberex.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;

public final class CoreScreensApi {

    private static final int PAGE_SIZE = 12;

    private CoreScreensApi() {
    }

    public static void register(Backend b) {
        b.route("GET", "personal_data", call -> questions(b, call.userId()));
        b.route("POST", "personal_data", call -> sendPersonalData(b, call));
        b.route("GET", "achievements/badges", call -> badges(b, call));
        b.route("GET", "achievements/badges/{id}", call -> badge(b, call));
        b.route("POST", "achievements/badges/users/assign", call -> assign(b, call));
        b.route("POST", "achievements/badges/users/remove", call -> remove(b, call));
        b.route("GET", "files/badges/{name}", call -> icon(b, call));
    }

    /** The picture of a badge the seed names: a gold square. */
    private static Object icon(Backend b, Call call) {
        for (JsonElement e : data(b).getAsJsonArray("badges")) {
            if (!e.getAsJsonObject().getAsJsonObject("icon").get("name").getAsString().equals(call.params.get("name"))) continue;
            return new Backend.Raw(LearnApi.png(128, new Color(0xE0A526), null), "image/png");
        }
        throw new ApiError(404, 404, "No file " + call.params.get("name"));
    }

    private static JsonObject data(Backend b) {
        return b.data("core_screens");
    }

    private static JsonObject answersOf(Backend b, int userId) {
        JsonObject all = data(b).getAsJsonObject("personal_data_answers");
        if (!all.has(String.valueOf(userId))) all.add(String.valueOf(userId), new JsonObject());
        return all.getAsJsonObject(String.valueOf(userId));
    }

    private static JsonArray questions(Backend b, int userId) {
        JsonObject answers = answersOf(b, userId);
        JsonArray result = new JsonArray();
        for (JsonElement q : data(b).getAsJsonArray("personal_data_questions")) {
            JsonObject question = q.getAsJsonObject().deepCopy();
            String id = question.get("id").getAsString();
            JsonObject value = new JsonObject();
            value.addProperty("value", answers.has(id) ? answers.get(id).getAsString() : "");
            question.add("value", value);
            result.add(question);
        }
        return result;
    }

    private static Object sendPersonalData(Backend b, Call call) {
        int userId = call.userId();
        JsonObject answers = answersOf(b, userId);
        JsonObject given = new JsonObject();
        for (JsonElement a : call.json().getAsJsonArray("answers")) {
            JsonObject answer = a.getAsJsonObject();
            given.addProperty(answer.get("id").getAsString(), answer.get("value").getAsString().trim());
        }
        for (JsonElement q : data(b).getAsJsonArray("personal_data_questions")) {
            String id = q.getAsJsonObject().get("id").getAsString();
            if (!given.has(id) || given.get(id).getAsString().isEmpty()) {
                throw new ApiError(422, "Field \"" + q.getAsJsonObject().get("name").getAsString() + "\" is empty");
            }
        }
        given.entrySet().forEach(e -> answers.add(e.getKey(), e.getValue()));
        JsonObject user = user(b, userId);
        if (user != null) {
            JsonObject status = new JsonObject();
            status.addProperty("is_available", 0);
            status.addProperty("comment", "Your personal data has been sent");
            user.add("personalData", status);
        }
        return true;
    }

    private static JsonObject user(Backend b, int userId) {
        for (JsonElement u : b.data("core").getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsInt() == userId) return u.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject assignmentOf(Backend b, int userId, int badgeId) {
        for (JsonElement a : data(b).getAsJsonArray("badge_assignments")) {
            JsonObject assignment = a.getAsJsonObject();
            if (assignment.get("userId").getAsInt() == userId && assignment.get("badgeId").getAsInt() == badgeId) {
                return assignment;
            }
        }
        return null;
    }

    /** A badge as the user holds it (or not). */
    private static JsonObject dto(Backend b, JsonObject badge, Integer userId) {
        JsonObject assignment = userId == null ? null : assignmentOf(b, userId, badge.get("id").getAsInt());
        JsonObject dto = new JsonObject();
        dto.add("id", badge.get("id"));
        dto.add("assignmentId", assignment == null ? null : assignment.get("assignmentId"));
        dto.add("categoryId", badge.get("categoryId"));
        dto.add("name", badge.get("name"));
        dto.add("icon", badge.get("icon"));
        dto.add("scores", badge.get("scores"));
        dto.add("comment", assignment == null ? null : assignment.get("comment"));
        dto.addProperty("isAwarded", assignment != null);
        dto.addProperty("isNew", assignment != null && assignment.get("isNew").getAsBoolean());
        return dto;
    }

    private static Object badges(Backend b, Call call) {
        call.userId();
        Integer userId = call.query.containsKey("user_id") ? Integer.valueOf(call.query.get("user_id")) : null;
        String categoryId = call.query("category_id", null);
        int page = Math.max(1, Integer.parseInt(call.query("page", "1")));
        JsonArray matching = new JsonArray();
        for (JsonElement e : data(b).getAsJsonArray("badges")) {
            JsonObject badge = e.getAsJsonObject();
            if (categoryId == null || badge.get("categoryId").getAsString().equals(categoryId)) {
                matching.add(dto(b, badge, userId));
            }
        }
        JsonArray pageBadges = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(matching.size(), page * PAGE_SIZE); i++) {
            pageBadges.add(matching.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("badges", pageBadges);
        result.add("categories", data(b).getAsJsonArray("badge_categories"));
        result.addProperty("page", page);
        result.addProperty("pagesCount", Math.max(1, (matching.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        return result;
    }

    private static Object badge(Backend b, Call call) {
        int caller = call.userId();
        int userId = call.query.containsKey("user_id") ? Integer.parseInt(call.query.get("user_id")) : caller;
        for (JsonElement e : data(b).getAsJsonArray("badges")) {
            JsonObject badge = e.getAsJsonObject();
            if (badge.get("id").getAsInt() != call.intParam("id")) continue;
            JsonObject result = new JsonObject();
            result.add("badge", dto(b, badge, userId));
            result.add("description", badge.get("description"));
            for (JsonElement c : data(b).getAsJsonArray("badge_categories")) {
                if (c.getAsJsonObject().get("id").getAsInt() == badge.get("categoryId").getAsInt()) {
                    result.add("categoryName", c.getAsJsonObject().get("name"));
                }
            }
            JsonObject assignment = assignmentOf(b, userId, badge.get("id").getAsInt());
            if (assignment != null && userId == caller) assignment.addProperty("isNew", false);
            return result;
        }
        throw new ApiError(404, 404, "No badge " + call.params.get("id"));
    }

    private static void checkManager(Backend b, int managerId, int userId) {
        JsonObject user = user(b, userId);
        if (user == null || user.get("chiefId").isJsonNull() || user.get("chiefId").getAsInt() != managerId) {
            throw new ApiError(13003, "User is not manager");
        }
    }

    private static Object assign(Backend b, Call call) {
        int managerId = call.userId();
        JsonObject body = call.json();
        int userId = body.get("user_id").getAsInt();
        int badgeId = body.get("badge_id").getAsInt();
        checkManager(b, managerId, userId);
        if (assignmentOf(b, userId, badgeId) != null) throw new ApiError(409, "The badge is already awarded");
        JsonObject assignment = new JsonObject();
        int next = data(b).get("next_assignment_id").getAsInt();
        data(b).addProperty("next_assignment_id", next + 1);
        assignment.addProperty("assignmentId", next);
        assignment.addProperty("badgeId", badgeId);
        assignment.addProperty("userId", userId);
        assignment.add("comment", body.get("comment"));
        assignment.addProperty("isNew", true);
        data(b).getAsJsonArray("badge_assignments").add(assignment);
        return assignment;
    }

    private static Object remove(Backend b, Call call) {
        int managerId = call.userId();
        int assignmentId = call.json().get("badge_assignment_id").getAsInt();
        JsonArray assignments = data(b).getAsJsonArray("badge_assignments");
        for (int i = 0; i < assignments.size(); i++) {
            JsonObject assignment = assignments.get(i).getAsJsonObject();
            if (assignment.get("assignmentId").getAsInt() == assignmentId) {
                checkManager(b, managerId, assignment.get("userId").getAsInt());
                assignments.remove(i);
                return true;
            }
        }
        throw new ApiError(404, 404, "No badge assignment " + assignmentId);
    }
}
