/*
 * Part of the backend stand-in (see Backend): the learning programs endpoints, served from
 * seed/learning_programs.json. Programs, materials, test questions and reviews are shared; each
 * user's material statistics, cleared "new" marks and certificates are kept per user.
 */
package com.elberex.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class LearningProgramsApi {

    private static final int PER_PAGE = 20;
    private static final int FEEDBACK_PER_PAGE = 10;

    private final Backend backend;
    private long lastTick;

    private LearningProgramsApi(Backend backend) {
        this.backend = backend;
    }

    public static void register(Backend b) {
        LearningProgramsApi api = new LearningProgramsApi(b);
        b.route("GET", "learning-programs", c -> api.page(c, api.programs(null), "learning_programs", PER_PAGE));
        b.route("POST", "learning-programs", c -> api.page(c, api.programs(ids(c, "learning_programs")), "learning_programs", PER_PAGE));
        b.route("POST", "learning-programs/stat", c -> api.page(c, api.programStats(c.userId(), ids(c, "learning_programs")), "learning_programs", PER_PAGE));
        b.route("GET", "learning-programs/stat/is-new", c -> api.newProgramIds(c.userId()));
        b.route("GET", "learning-programs/updates", c -> api.page(c, updates(api.programs(null), "updated_at"), "updates", PER_PAGE));
        b.route("GET", "learning-programs/stat/updates", c -> api.page(c, updates(api.programStats(c.userId(), null), "updatedAt"), "updates", PER_PAGE));
        b.route("POST", "learning-programs/stat/clear-is-new", c -> api.clearIsNew(c));
        b.route("POST", "learning-programs/feedback", c -> api.saveFeedback(c));
        b.route("GET", "learning-programs/{programId}/feedback", c -> api.feedbackPage(c));
        b.route("GET", "learning-programs/{programId}/feedback/current-user-feedback", c -> api.currentUserFeedback(c));
        b.route("GET", "materials", c -> api.page(c, api.materials(null), "materials", PER_PAGE));
        b.route("POST", "materials", c -> api.page(c, api.materials(ids(c, "materials")), "materials", PER_PAGE));
        b.route("GET", "materials/updates", c -> api.page(c, updates(api.materials(null), "updatedAt"), "updates", PER_PAGE));
        b.route("GET", "materials/stat", c -> api.page(c, api.materialStats(c.userId(), null), "materials", PER_PAGE));
        b.route("POST", "materials/stat", c -> api.page(c, api.materialStats(c.userId(), ids(c, "materials")), "materials", PER_PAGE));
        b.route("GET", "materials/stat/updates", c -> api.page(c, updates(api.materialStats(c.userId(), null), "updatedAt"), "updates", PER_PAGE));
        b.route("POST", "materials/stat/update", c -> api.updateStatistics(c));
        b.route("POST", "materials/stat/clear-is-checked", c -> api.clearIsChecked(c));
        b.route("POST", "materials/tests/questions", c -> api.page(c, api.ofTests("questions", ids(c, "tests")), "questions", PER_PAGE));
        b.route("POST", "materials/tests/sections", c -> api.page(c, api.ofTests("test_sections", ids(c, "tests")), "sections", PER_PAGE));
        b.route("GET", "files/learning_programs/{name}", api::file);
        b.certificates.put("learningPrograms", c -> ResultsApi.certificates(api.programStats(c.userId(), null)));
        b.results.put("learning_programs", api::results);
        b.teamProgram = api::teamProgram;
        b.route("GET", "materials/test/{test_id}/questions", c -> {
            c.userId();
            JsonObject result = new JsonObject();
            result.add("questions", api.ofTests("questions", List.of(c.intParam("test_id"))));
            return result;
        });
    }

    // ---- shared data

    private JsonObject data() {
        return backend.data("learning_programs");
    }

    /** A strictly growing time in seconds, so that every change has a newer "updated at". */
    private synchronized long tick() {
        lastTick = Math.max(lastTick + 1, System.currentTimeMillis() / 1000);
        return lastTick;
    }

    private static List<Integer> ids(Call c, String key) {
        List<Integer> ids = new ArrayList<>();
        JsonElement list = c.json().get(key);
        if (list != null && list.isJsonArray()) list.getAsJsonArray().forEach(e -> ids.add(e.getAsInt()));
        return ids;
    }

    private static JsonObject find(JsonArray items, String key, int id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get(key).getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject program(int id) {
        return find(data().getAsJsonArray("programs"), "id", id);
    }

    private JsonObject material(int id) {
        return find(data().getAsJsonArray("materials"), "id", id);
    }

    /** One page (1-based; page 0 is the first) of the list, with its pagination. */
    private JsonObject page(Call c, JsonArray items, String key, int perPage) {
        c.userId();
        int page = Math.max(1, Integer.parseInt(c.query("page", "1")));
        int pages = Math.max(1, (items.size() + perPage - 1) / perPage);
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(items.size(), page * perPage); i++) slice.add(items.get(i));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("perPage", perPage);
        pagination.addProperty("totalCount", items.size());
        pagination.addProperty("currentPage", page);
        pagination.addProperty("pagesCount", pages);
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        JsonObject result = new JsonObject();
        result.add("meta", meta);
        result.add(key, slice);
        return result;
    }

    private static JsonArray updates(JsonArray items, String timeKey) {
        JsonArray result = new JsonArray();
        for (JsonElement e : items) {
            JsonObject update = new JsonObject();
            update.add("id", e.getAsJsonObject().get("id"));
            update.add("updatedAt", e.getAsJsonObject().get(timeKey));
            result.add(update);
        }
        return result;
    }

    private static boolean wanted(List<Integer> ids, int id) {
        return ids == null || ids.contains(id);
    }

    // ---- programs and materials

    /** The programs as the app reads them, with the count and average of their reviews. */
    private JsonArray programs(List<Integer> ids) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("programs")) {
            JsonObject program = e.getAsJsonObject();
            int id = program.get("id").getAsInt();
            if (!wanted(ids, id)) continue;
            JsonObject dto = program.deepCopy();
            dto.remove("certificate");
            dto.remove("is_new");
            List<JsonObject> reviews = reviews(id);
            double sum = 0;
            for (JsonObject r : reviews) sum += r.get("mark").getAsInt();
            dto.addProperty("feedbackCount", reviews.size());
            dto.addProperty("feedbackAverageMark", reviews.isEmpty() ? 0.0 : Math.round(sum / reviews.size() * 10) / 10.0);
            result.add(dto);
        }
        return result;
    }

    private JsonArray materials(List<Integer> ids) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("materials")) {
            if (wanted(ids, e.getAsJsonObject().get("id").getAsInt())) result.add(e);
        }
        return result;
    }

    /** Questions or sections of the given tests. */
    private JsonArray ofTests(String key, List<Integer> testIds) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data().getAsJsonArray(key)) {
            if (testIds.contains(e.getAsJsonObject().get("testId").getAsInt())) result.add(e);
        }
        return result;
    }

    private List<Integer> materialIds(JsonObject program) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement s : program.getAsJsonArray("sections")) {
            for (JsonElement m : s.getAsJsonObject().getAsJsonArray("materials")) ids.add(m.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    private List<Integer> requiredMaterialIds(JsonObject program) {
        List<Integer> required = new ArrayList<>();
        for (JsonElement s : program.getAsJsonArray("sections")) {
            for (JsonElement m : s.getAsJsonObject().getAsJsonArray("materials")) {
                if (m.getAsJsonObject().get("isRequired").getAsInt() == 1) required.add(m.getAsJsonObject().get("id").getAsInt());
            }
        }
        return required.isEmpty() ? materialIds(program) : required;
    }

    // ---- per user state

    private JsonObject user(int userId) {
        JsonObject state = data().getAsJsonObject("state");
        if (state == null) {
            state = new JsonObject();
            data().add("state", state);
        }
        String key = String.valueOf(userId);
        if (!state.has(key)) {
            JsonObject user = new JsonObject();
            JsonObject stats = new JsonObject();
            for (JsonElement e : data().getAsJsonArray("initial_stats")) {
                stats.add(e.getAsJsonObject().get("id").getAsString(), e.deepCopy());
            }
            user.add("stats", stats);
            user.add("cleared_new", new JsonArray());
            user.add("program_updated", new JsonObject());
            user.add("certificates", new JsonObject());
            state.add(key, user);
        }
        return state.getAsJsonObject(key);
    }

    private JsonObject stat(int userId, int materialId) {
        JsonElement stat = user(userId).getAsJsonObject("stats").get(String.valueOf(materialId));
        return stat == null ? null : stat.getAsJsonObject();
    }

    private JsonArray materialStats(int userId, List<Integer> ids) {
        JsonArray result = new JsonArray();
        for (String id : user(userId).getAsJsonObject("stats").keySet()) {
            if (wanted(ids, Integer.parseInt(id))) result.add(stat(userId, Integer.parseInt(id)));
        }
        return result;
    }

    private boolean isPassed(int userId, int materialId) {
        JsonObject stat = stat(userId, materialId);
        return stat != null && "completed".equals(stat.get("status").getAsString());
    }

    /** The user's result in each program: passed when its required materials are, failed when one of them is. */
    private JsonArray results(int userId) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("programs")) {
            boolean passed = true, failed = false;
            for (int id : requiredMaterialIds(e.getAsJsonObject())) {
                passed &= isPassed(userId, id);
                failed |= stat(userId, id) != null && "failure".equals(stat(userId, id).get("status").getAsString());
            }
            JsonObject r = Backend.result(e.getAsJsonObject().get("id"), passed ? "success" : failed ? "fail" : "not_started", 0, 0, 0);
            r.add("name", e.getAsJsonObject().get("name"));
            result.add(r);
        }
        return result;
    }

    /** The user's program as his manager sees it: its sections and materials, his statistics and his answers in its tests. */
    private JsonObject teamProgram(int userId, int programId) {
        JsonObject program = program(programId);
        if (program == null) return null;
        JsonObject lp = new JsonObject();
        lp.add("name", program.get("name"));
        lp.add("imageWide", program.get("imageWide"));
        lp.add("sections", program.get("sections"));
        JsonArray stats = new JsonArray();
        JsonArray materials = new JsonArray();
        JsonObject answers = new JsonObject();
        for (int id : materialIds(program)) {
            JsonObject m = material(id);
            if (m == null) continue;
            JsonObject dto = new JsonObject();
            for (String key : new String[]{"id", "name", "type", "attemptsCount"}) dto.add(key, m.get(key));
            materials.add(dto);
            JsonObject stat = stat(userId, id);
            if (stat == null) continue;
            stats.add(stat);
            JsonArray questions = new JsonArray();
            for (JsonElement qe : ofTests("questions", List.of(id))) {
                JsonObject question = qe.getAsJsonObject();
                JsonObject given = stat.has("userResults") ? find(stat.getAsJsonArray("userResults"), "id", question.get("id").getAsInt()) : null;
                Set<Integer> chosen = new HashSet<>();
                if (given != null && given.has("userAnswers")) given.getAsJsonArray("userAnswers").forEach(a -> chosen.add(a.getAsInt()));
                JsonArray options = new JsonArray();
                for (JsonElement oe : question.has("options") ? question.getAsJsonArray("options") : new JsonArray()) {
                    JsonObject option = new JsonObject();
                    option.add("id", oe.getAsJsonObject().get("id"));
                    option.add("text", oe.getAsJsonObject().get("answer"));
                    option.addProperty("isCorrect", oe.getAsJsonObject().get("correct").getAsBoolean());
                    options.add(option);
                }
                JsonObject answered = Backend.answered(question.get("id"), question.get("name"), options, chosen, true);
                if (given != null) answered.addProperty("status", "success".equals(given.get("status").getAsString()) ? "correct" : "wrong");
                questions.add(answered);
            }
            if (questions.size() > 0) answers.add(String.valueOf(id), questions);
        }
        JsonObject statistic = new JsonObject();
        statistic.add("materials", stats);
        JsonObject result = new JsonObject();
        result.add("learningProgram", lp);
        result.add("statistic", statistic);
        result.add("materials", materials);
        result.add("answers", answers);
        return result;
    }

    /** Marks the user's statistic of the programs holding these materials as changed. */
    private void touchPrograms(int userId, Set<Integer> materialIds) {
        JsonObject user = user(userId);
        long now = tick();
        for (JsonElement e : data().getAsJsonArray("programs")) {
            JsonObject program = e.getAsJsonObject();
            List<Integer> ids = materialIds(program);
            ids.retainAll(materialIds);
            if (ids.isEmpty()) continue;
            String pid = program.get("id").getAsString();
            user.getAsJsonObject("program_updated").addProperty(pid, now);
            boolean passed = true;
            for (int id : requiredMaterialIds(program)) passed &= isPassed(userId, id);
            if (passed && program.has("certificate") && !user.getAsJsonObject("certificates").has(pid)) {
                user.getAsJsonObject("certificates").addProperty(pid, now);
            }
        }
    }

    private void touchProgram(int userId, int programId) {
        user(userId).getAsJsonObject("program_updated").addProperty(String.valueOf(programId), tick());
    }

    private JsonArray programStats(int userId, List<Integer> ids) {
        JsonObject user = user(userId);
        JsonArray result = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("programs")) {
            JsonObject program = e.getAsJsonObject();
            int id = program.get("id").getAsInt();
            if (!wanted(ids, id)) continue;
            boolean checked = false;
            for (int materialId : materialIds(program)) {
                JsonObject stat = stat(userId, materialId);
                checked |= stat != null && stat.get("is_checked").getAsInt() == 1;
            }
            JsonElement updated = user.getAsJsonObject("program_updated").get(String.valueOf(id));
            JsonObject dto = new JsonObject();
            dto.addProperty("id", id);
            dto.addProperty("updatedAt", updated == null ? program.get("updated_at").getAsLong() : updated.getAsLong());
            dto.addProperty("isChecked", checked ? 1 : 0);
            dto.addProperty("isNew", isNew(user, program) ? 1 : 0);
            dto.addProperty("userHasFeedback", userReview(id, userId) == null ? 0 : 1);
            JsonElement certified = user.getAsJsonObject("certificates").get(String.valueOf(id));
            if (certified != null) {
                JsonObject certificate = program.getAsJsonObject("certificate").deepCopy();
                certificate.addProperty("id", id);
                certificate.addProperty("date", certified.getAsLong());
                dto.add("certificate", certificate);
            }
            result.add(dto);
        }
        return result;
    }

    private static boolean isNew(JsonObject user, JsonObject program) {
        return program.has("is_new") && program.get("is_new").getAsBoolean()
            && !user.getAsJsonArray("cleared_new").contains(program.get("id"));
    }

    private JsonArray newProgramIds(int userId) {
        JsonObject user = user(userId);
        JsonArray result = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("programs")) {
            if (isNew(user, e.getAsJsonObject())) result.add(e.getAsJsonObject().get("id"));
        }
        return result;
    }

    private Object clearIsNew(Call c) {
        int userId = c.userId();
        JsonArray cleared = user(userId).getAsJsonArray("cleared_new");
        for (int id : ids(c, "learning_programs")) {
            if (program(id) == null) continue;
            if (!cleared.contains(new JsonPrimitive(id))) cleared.add(id);
            touchProgram(userId, id);
        }
        return 1;
    }

    private Object clearIsChecked(Call c) {
        int userId = c.userId();
        Set<Integer> changed = new HashSet<>();
        for (int id : ids(c, "materials")) {
            JsonObject stat = stat(userId, id);
            if (stat == null || stat.get("is_checked").getAsInt() == 0) continue;
            stat.addProperty("is_checked", 0);
            stat.addProperty("updatedAt", tick());
            changed.add(id);
        }
        touchPrograms(userId, changed);
        return 1;
    }

    // ---- statistics sent by the app

    private Object updateStatistics(Call c) {
        int userId = c.userId();
        JsonArray sent = c.json().getAsJsonArray("materials");
        Set<Integer> changed = new HashSet<>();
        if (sent != null) {
            for (JsonElement e : sent) {
                JsonObject entry = e.getAsJsonObject();
                int id = entry.get("id").getAsInt();
                JsonObject material = material(id);
                if (material == null) throw new ApiError(200, 404, "No material " + id);
                JsonObject stat = stat(userId, id);
                if (stat == null) {
                    stat = new JsonObject();
                    stat.addProperty("id", id);
                    stat.addProperty("type", material.get("type").getAsString());
                    stat.addProperty("status", "appointed");
                    stat.addProperty("percent", 0);
                    stat.addProperty("points", 0);
                    stat.addProperty("maxPoints", material.get("maxPoints").getAsInt());
                    stat.addProperty("attempt", 0);
                    stat.addProperty("startTime", 0);
                    stat.addProperty("endTime", 0);
                    stat.addProperty("duration", 0);
                    stat.addProperty("is_checked", 0);
                    stat.add("interactions", new JsonArray());
                    stat.add("userResults", new JsonArray());
                    user(userId).getAsJsonObject("stats").add(String.valueOf(id), stat);
                }
                long start = entry.has("start_time") ? entry.get("start_time").getAsLong() : 0;
                if (start > 0 && (stat.get("startTime").getAsLong() <= 0 || start < stat.get("startTime").getAsLong())) {
                    stat.addProperty("startTime", start);
                }
                if (entry.has("end_time")) stat.addProperty("endTime", Math.max(stat.get("endTime").getAsLong(), entry.get("end_time").getAsLong()));
                switch (material.get("type").getAsString()) {
                    case "test": gradeTest(material, stat, entry); break;
                    case "video": gradeVideo(material, stat, entry); break;
                    case "scorm": gradeScorm(material, stat, entry); break;
                    default:
                        if (stat.get("startTime").getAsLong() <= 0) stat.addProperty("startTime", tick());
                        stat.addProperty("status", "completed");
                        stat.addProperty("percent", 100);
                }
                stat.addProperty("updatedAt", tick());
                changed.add(id);
            }
        }
        touchPrograms(userId, changed);
        JsonObject result = new JsonObject();
        JsonArray stats = new JsonArray();
        for (int id : changed) stats.add(stat(userId, id));
        result.add("materials", stats);
        return result;
    }

    /** Grades an attempt from the stored right answers and keeps the best attempt's results. */
    private void gradeTest(JsonObject material, JsonObject stat, JsonObject entry) {
        JsonArray results = new JsonArray();
        int points = 0;
        int possible = 0;
        boolean open = false;
        JsonArray sent = entry.has("user_results") ? entry.getAsJsonArray("user_results") : new JsonArray();
        for (JsonElement e : sent) {
            JsonObject answer = e.getAsJsonObject();
            JsonObject question = find(data().getAsJsonArray("questions"), "id", answer.get("id").getAsInt());
            if (question == null) continue;
            int score = question.get("score").getAsInt();
            possible += score;
            Set<Integer> chosen = new HashSet<>();
            answer.getAsJsonArray("user_answers").forEach(id -> chosen.add(id.getAsInt()));
            Set<Integer> right = new HashSet<>();
            for (JsonElement o : question.getAsJsonArray("options")) {
                if (o.getAsJsonObject().get("correct").getAsBoolean()) right.add(o.getAsJsonObject().get("id").getAsInt());
            }
            JsonObject result = new JsonObject();
            result.add("id", question.get("id"));
            result.addProperty("answer", answer.has("answer") && !answer.get("answer").isJsonNull() ? answer.get("answer").getAsString() : "");
            result.add("userAnswers", answer.get("user_answers"));
            result.addProperty("comment", "");
            if ("open-question".equals(question.get("questionType").getAsString())) {
                open = true;
                result.addProperty("status", "checking");
                result.addProperty("scores", 0);
            } else if (!chosen.isEmpty() && chosen.equals(right)) {
                result.addProperty("status", "success");
                result.addProperty("scores", score);
                points += score;
            } else {
                result.addProperty("status", "fail");
                result.addProperty("scores", 0);
            }
            results.add(result);
        }
        int percent = possible > 0 ? points * 100 / possible : 0;
        JsonElement barrier = material.getAsJsonObject("customSettings").get("test_barrier");
        String status = open ? "checking" : percent >= (barrier == null ? 0 : barrier.getAsInt()) ? "completed" : "fail";
        stat.addProperty("attempt", stat.get("attempt").getAsInt() + 1);
        boolean better = !"completed".equals(stat.get("status").getAsString()) || percent >= stat.get("percent").getAsInt();
        if (better) {
            stat.addProperty("status", status);
            stat.addProperty("percent", percent);
            stat.addProperty("points", points);
            stat.add("userResults", results);
        }
    }

    /** Takes the furthest watched time and grades the interactions answered for the first time. */
    private void gradeVideo(JsonObject material, JsonObject stat, JsonObject entry) {
        long watched = Math.max(stat.get("duration").getAsLong(), entry.has("duration") ? entry.get("duration").getAsLong() : 0);
        int length = Math.max(1, material.get("duration").getAsInt());
        int percent = (int) Math.min(100, watched * 100 / length);
        stat.addProperty("duration", watched);
        stat.addProperty("percent", Math.max(percent, stat.get("percent").getAsInt()));
        JsonArray done = stat.getAsJsonArray("interactions");
        if (entry.has("interactions") && entry.get("interactions").isJsonArray()) {
            for (JsonElement e : entry.getAsJsonArray("interactions")) {
                JsonObject sent = e.getAsJsonObject();
                int id = sent.get("id").getAsInt();
                JsonObject known = find(done, "id", id);
                if (known != null && "completed".equals(known.get("status").getAsString())) continue;
                JsonObject interaction = find(material.getAsJsonArray("interactions"), "id", id);
                if (interaction == null) continue;
                boolean right = answeredRight(interaction, sent.get("user_answers"));
                String type = interaction.get("type").getAsString();
                int points = !right ? 0 : type.equals("drag&drop") ? material.get("pointsForDnd").getAsInt()
                    : type.equals("video") ? 0 : material.get("pointsForMcq").getAsInt();
                JsonObject result = new JsonObject();
                result.addProperty("id", id);
                result.add("type", sent.get("type"));
                result.addProperty("status", right ? "completed" : "failure");
                result.addProperty("points", points);
                result.addProperty("duration", sent.has("duration") ? sent.get("duration").getAsLong() : 0);
                if (known != null) done.remove(known);
                done.add(result);
            }
        }
        int points = 0;
        for (JsonElement e : done) {
            if ("completed".equals(e.getAsJsonObject().get("status").getAsString())) points += e.getAsJsonObject().get("points").getAsInt();
        }
        stat.addProperty("points", points);
        stat.addProperty("status", stat.get("percent").getAsInt() >= 95 ? "completed" : "in_progress");
    }

    /** A video is right when watched; a choice when exactly the right options are picked; a drag-and-drop when every slot holds its answer. */
    private static boolean answeredRight(JsonObject interaction, JsonElement answers) {
        if ("video".equals(interaction.get("type").getAsString())) return true;
        if (answers == null || !answers.isJsonArray()) return false;
        JsonArray options = interaction.getAsJsonArray("options");
        if ("drag&drop".equals(interaction.get("type").getAsString())) {
            if (answers.getAsJsonArray().size() != options.size()) return false;
            for (JsonElement a : answers.getAsJsonArray()) {
                JsonObject option = find(options, "id", a.getAsJsonObject().get("id").getAsInt());
                JsonElement given = a.getAsJsonObject().get("userAnswer");
                if (option == null || given == null || given.isJsonNull()
                    || !option.get("answer").getAsString().equals(given.getAsString())) return false;
            }
            return true;
        }
        Set<Integer> chosen = new HashSet<>();
        answers.getAsJsonArray().forEach(id -> chosen.add(id.getAsInt()));
        Set<Integer> right = new HashSet<>();
        for (JsonElement o : options) {
            if (o.getAsJsonObject().get("correct").getAsBoolean()) right.add(o.getAsJsonObject().get("id").getAsInt());
        }
        return !chosen.isEmpty() && chosen.equals(right);
    }

    /** Keeps the SCORM data; a course reported completed or passed gives the material's scores. */
    private static void gradeScorm(JsonObject material, JsonObject stat, JsonObject entry) {
        if (!entry.has("data") || entry.get("data").isJsonNull()) return;
        String data = entry.get("data").getAsString();
        boolean completed = data.contains("\"completed\"") || data.contains("\"passed\"");
        if ("completed".equals(stat.get("status").getAsString()) && !completed) return;
        stat.addProperty("data", data);
        stat.addProperty("status", completed ? "completed" : "in_progress");
        stat.addProperty("percent", completed ? 100 : 50);
        stat.addProperty("points", completed ? material.get("scores").getAsInt() : 0);
    }

    // ---- files

    /** A file the seed names: a one-page PDF or a zipped page titled after its material, a picture, a short video. */
    private Object file(Call c) {
        String name = c.params.get("name");
        String url = "/files/learning_programs/" + name + "\"";
        if (!data().toString().contains(url)) throw new ApiError(404, 404, "No file " + name);
        String title = name;
        for (JsonElement e : data().getAsJsonArray("materials")) {
            if (e.toString().contains(url)) title = e.getAsJsonObject().get("name").getAsString();
        }
        try {
            if (name.endsWith(".pdf")) return new Backend.Raw(LearnApi.pdf(title), "application/pdf");
            if (name.endsWith(".mp4")) return new Backend.Raw(("\u0000\u0000\u0000\u0018ftypmp42 " + name).getBytes(StandardCharsets.UTF_8), "video/mp4");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (name.endsWith(".zip")) {
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.putNextEntry(new ZipEntry("index.html"));
                    zip.write(("<html><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
                return new Backend.Raw(out.toByteArray(), "application/zip");
            }
            BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
            image.getGraphics().fillRect(8, 8, 112, 112);
            ImageIO.write(image, "png", out);
            return new Backend.Raw(out.toByteArray(), "image/png");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- reviews

    private List<JsonObject> reviews(int programId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("feedback")) {
            if (e.getAsJsonObject().get("learning_program_id").getAsInt() == programId) result.add(e.getAsJsonObject());
        }
        result.sort((a, b) -> Long.compare(b.get("updated_at").getAsLong(), a.get("updated_at").getAsLong()));
        return result;
    }

    private JsonObject userReview(int programId, int userId) {
        for (JsonObject r : reviews(programId)) {
            if (r.get("user_id").getAsInt() == userId) return r;
        }
        return null;
    }

    private Object saveFeedback(Call c) {
        int userId = c.userId();
        JsonArray list = c.json().getAsJsonArray("feedback_list");
        if (list == null) return 1;
        for (JsonElement e : list) {
            JsonObject sent = e.getAsJsonObject();
            int programId = sent.get("learningProgramId").getAsInt();
            JsonObject program = program(programId);
            if (program == null || program.get("isFeedbackAvailable").getAsInt() != 1) {
                throw new ApiError(200, 404, "Program " + programId + " takes no reviews");
            }
            int mark = sent.get("mark").getAsInt();
            if (mark < 1 || mark > 5) throw new ApiError(200, 422, "A mark is from 1 to 5");
            long now = tick();
            JsonObject review = userReview(programId, userId);
            if (review == null) {
                review = new JsonObject();
                review.addProperty("id", data().getAsJsonArray("feedback").size() + 1);
                review.addProperty("learning_program_id", programId);
                review.addProperty("user_id", userId);
                review.addProperty("user_name", userName(userId));
                review.add("image", new JsonObject());
                review.addProperty("created_at", now);
                data().getAsJsonArray("feedback").add(review);
            }
            String comment = sent.has("comment") && !sent.get("comment").isJsonNull() ? sent.get("comment").getAsString().trim() : "";
            review.addProperty("mark", mark);
            review.addProperty("comment", comment);
            review.addProperty("status", comment.isEmpty() ? "hidden_comment" : "active");
            review.addProperty("updated_at", now);
            program.addProperty("updated_at", now);
            touchProgram(userId, programId);
        }
        return 1;
    }

    /** The name of a user of the core seed, else of the reviewers of this seed. */
    private String userName(int userId) {
        JsonObject core = backend.data("core");
        JsonObject user = core == null || !core.has("users") ? null : find(core.getAsJsonArray("users"), "id", userId);
        if (user != null) return (user.get("firstname").getAsString() + " " + user.get("lastname").getAsString()).trim();
        JsonElement name = data().getAsJsonObject("user_names").get(String.valueOf(userId));
        return name != null ? name.getAsString() : "User #" + userId;
    }

    private Object feedbackPage(Call c) {
        c.userId();
        int programId = c.intParam("programId");
        if (program(programId) == null) throw new ApiError(200, 404, "No program " + programId);
        JsonArray all = new JsonArray();
        double sum = 0;
        for (JsonObject r : reviews(programId)) {
            all.add(r);
            sum += r.get("mark").getAsInt();
        }
        JsonObject result = page(c, all, "feedbackList", FEEDBACK_PER_PAGE);
        JsonObject meta = new JsonObject();
        meta.addProperty("averageMark", all.size() == 0 ? 0.0 : Math.round(sum / all.size() * 10) / 10.0);
        meta.addProperty("feedbackCount", all.size());
        result.add("feedbackMeta", meta);
        return result;
    }

    private Object currentUserFeedback(Call c) {
        JsonObject review = userReview(c.intParam("programId"), c.userId());
        if (review == null) return null;
        JsonObject feedback = new JsonObject();
        feedback.add("mark", review.get("mark"));
        feedback.add("comment", review.get("comment"));
        feedback.add("status", review.get("status"));
        JsonObject result = new JsonObject();
        result.add("feedback", feedback);
        return result;
    }
}
