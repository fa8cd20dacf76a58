/*
 * Part of the backend stand-in (see Backend): the attestation endpoints (tests, interviews and
 * competency tests), served from seed/attestation.json. Tests, interviews and competency tests are
 * shared; each user's attempts, answers, results, certificates and opened items are kept per user.
 * Attempts are graded here from the stored right options.
 */
package com.elberex.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * register binds one instance's methods to the routes for tests, interviews, competency tests,
 * viewed marks and picture files, and fills the backend's results, answers and certificates
 * lookups. Handlers read the shared seed through data() and the calling user's object, which
 * user(), child() and list() create on first use, so even reads can add empty entries. Writes
 * stamp entries with tick(), and changed() gives an item the newest of its seed, attempt and
 * opening times. Pictures are not stored: a file name carries a kind, ids and a hex colour, and
 * file() draws a one-colour PNG from it.
 */
public final class AttestationApi {

    private static final int DEFAULT_PERCENT_GOOD = 70;
    private static final Pattern FILE = Pattern.compile("([a-z]+)-[0-9-]+-([0-9a-f]{6})\\.png");

    private final Backend backend;
    private long lastTick;

    private AttestationApi(Backend backend) {
        this.backend = backend;
    }

    public static void register(Backend b) {
        AttestationApi api = new AttestationApi(b);
        for (String kind : new String[]{"tests", "interviews"}) {
            b.route("GET", "evaluations/" + kind, c -> api.items(c, kind, null));
            b.route("POST", "evaluations/" + kind, c -> api.items(c, kind, c.json()));
            b.route("GET", "evaluations/" + kind + "/updates", c -> api.updates(c, kind));
            b.route("GET", "evaluations/" + kind + "/statistics", c -> api.statistics(c, kind, null));
            b.route("POST", "evaluations/" + kind + "/statistics", c -> api.statistics(c, kind, ids(c.json(), "items")));
            b.route("POST", "evaluations/" + kind + "/results", c -> api.results(c, kind));
            b.results.put(kind, userId -> api.resultsOf(userId, kind));
            b.answers.put(kind, (userId, id) -> api.answersOf(userId, kind, id));
        }
        b.route("POST", "evaluations/viewed", c -> api.viewed(c, "tests", "interviews"));
        b.route("POST", "evaluations/checked", api::checked);
        b.route("GET", "competencies", api::competencies);
        b.route("POST", "competencies/results", api::competencyResults);
        b.route("POST", "competencies/viewed", c -> api.viewed(c, "competencies"));
        b.route("GET", "files/attestation/{name}", api::file);
        b.certificates.put("tests", c -> ResultsApi.certificates(api.statistics(c, "tests", null).getAsJsonArray("tests")));
    }

    // ---- shared data

    private JsonObject data() {
        return backend.data("attestation");
    }

    /** A strictly growing time in seconds, so that every change has a newer timestamp. */
    private synchronized long tick() {
        lastTick = Math.max(lastTick + 1, System.currentTimeMillis() / 1000);
        return lastTick;
    }

    private static Set<Integer> ids(JsonObject body, String key) {
        Set<Integer> ids = new HashSet<>();
        if (body.has(key) && body.get(key).isJsonArray()) body.getAsJsonArray(key).forEach(e -> ids.add(e.getAsInt()));
        return ids;
    }

    private static JsonObject find(JsonArray items, int id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static int intOf(JsonObject o, String key, int fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : fallback;
    }

    /** The user's own state: attempts and answers by kind and id, and the ids opened by kind. */
    private JsonObject user(int userId) {
        JsonObject users = data().getAsJsonObject("users");
        if (!users.has(String.valueOf(userId))) users.add(String.valueOf(userId), new JsonObject());
        return users.getAsJsonObject(String.valueOf(userId));
    }

    private static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key)) parent.add(key, new JsonObject());
        return parent.getAsJsonObject(key);
    }

    private static JsonArray list(JsonObject parent, String key) {
        if (!parent.has(key)) parent.add(key, new JsonArray());
        return parent.getAsJsonArray(key);
    }

    private static boolean isNew(JsonObject seed, JsonObject user, String kind) {
        return seed.has("new") && seed.get("new").getAsBoolean()
            && !list(user, "viewed_" + kind).contains(seed.get("id"));
    }

    // ---- tests and interviews

    /** Levels and tests (or interviews) as the app stores them; a body picks them by ids. */
    private JsonObject items(Call c, String kind, JsonObject body) {
        JsonObject user = user(c.userId());
        Set<Integer> levelIds = body == null ? null : ids(body, "levels");
        Set<Integer> itemIds = body == null ? null : ids(body, kind);
        JsonArray levels = new JsonArray();
        for (JsonElement e : data().getAsJsonArray(levelsKey(kind))) {
            if (levelIds == null || levelIds.contains(e.getAsJsonObject().get("id").getAsInt())) levels.add(e);
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : data().getAsJsonArray(kind)) {
            JsonObject seed = e.getAsJsonObject();
            if (itemIds != null && !itemIds.contains(seed.get("id").getAsInt())) continue;
            JsonObject dto = dto(c, seed, user, kind);
            dto.addProperty("timestamp", changed(seed, user, kind));
            JsonObject level = new JsonObject();
            level.add("id", dto.remove("levelId"));
            dto.add("level", level);
            if (kind.equals("tests")) {
                JsonObject attempts = child(user, "tests").getAsJsonObject(seed.get("id").getAsString());
                dto.addProperty("isChecked", attempts != null && attempts.has("checked") && attempts.get("checked").getAsBoolean());
                dto.remove("certificate");
            }
            items.add(dto);
        }
        JsonObject result = new JsonObject();
        result.add("levels", levels);
        result.add(kind, items);
        return result;
    }

    private static String levelsKey(String kind) {
        return kind.equals("tests") ? "test_levels" : "interview_levels";
    }

    /** A seed item with its questions' pictures as files, its points and the user's "new" mark. */
    private JsonObject dto(Call c, JsonObject seed, JsonObject user, String kind) {
        JsonObject dto = seed.deepCopy();
        dto.remove("new");
        dto.addProperty("isNew", isNew(seed, user, kind));
        for (JsonElement qe : dto.getAsJsonArray("questions")) {
            JsonObject question = qe.getAsJsonObject();
            if (question.has("image")) {
                question.add("image", image(c, "question-" + question.get("id").getAsInt(), question.get("image").getAsString()));
            }
            for (JsonElement oe : question.getAsJsonArray("options")) {
                JsonObject option = oe.getAsJsonObject();
                if (option.has("imageAnswer")) {
                    option.add("imageAnswer", image(c, "answer-" + question.get("id").getAsInt() + "-" + option.get("id").getAsInt(),
                        option.get("imageAnswer").getAsString()));
                }
            }
        }
        dto.addProperty("maxScores", maxScores(seed));
        return dto;
    }

    private static int maxScores(JsonObject seed) {
        int max = 0;
        for (JsonElement qe : seed.getAsJsonArray("questions")) max += intOf(qe.getAsJsonObject(), "scores", 1);
        return max;
    }

    /** The change times of the levels, items (as this user sees them) and the user's statistics of them. */
    private JsonObject updates(Call c, String kind) {
        JsonObject attempts = child(user(c.userId()), kind);
        JsonArray levels = new JsonArray();
        for (JsonElement e : data().getAsJsonArray(levelsKey(kind))) levels.add(stamp(e.getAsJsonObject(), e.getAsJsonObject()));
        JsonArray items = new JsonArray();
        JsonArray statistics = new JsonArray();
        for (JsonElement e : data().getAsJsonArray(kind)) {
            JsonObject seed = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("timestamp", changed(seed, user(c.userId()), kind));
            items.add(stamp(seed, item));
            JsonObject own = attempts.getAsJsonObject(seed.get("id").getAsString());
            statistics.add(stamp(seed, own == null ? new JsonObject() : own));
        }
        JsonObject result = new JsonObject();
        result.add("levels", levels);
        result.add("items", items);
        result.add("statistics", statistics);
        return result;
    }

    /** When the item last changed for the user: the item itself, the user's attempts or marks of it, or its opening. */
    private static long changed(JsonObject seed, JsonObject user, String kind) {
        JsonObject own = child(user, kind).getAsJsonObject(seed.get("id").getAsString());
        JsonElement opened = child(user, "opened_" + kind).get(seed.get("id").getAsString());
        long time = seed.get("timestamp").getAsLong();
        if (own != null && own.has("timestamp")) time = Math.max(time, own.get("timestamp").getAsLong());
        return opened == null ? time : Math.max(time, opened.getAsLong());
    }

    private static JsonObject stamp(JsonObject item, JsonObject timed) {
        JsonObject stamp = new JsonObject();
        stamp.add("id", item.get("id"));
        stamp.addProperty("timestamp", timed.has("timestamp") ? timed.get("timestamp").getAsLong() : 0);
        return stamp;
    }

    /** The user's statistic of every item (or of the ids given), one for items never taken too. */
    private JsonObject statistics(Call c, String kind, Set<Integer> ids) {
        int userId = c.userId();
        JsonArray result = new JsonArray();
        for (JsonElement e : data().getAsJsonArray(kind)) {
            int id = e.getAsJsonObject().get("id").getAsInt();
            if (ids == null || ids.contains(id)) result.add(statistic(c, userId, kind, e.getAsJsonObject()));
        }
        JsonObject body = new JsonObject();
        body.add(kind, result);
        return body;
    }

    private JsonObject statistic(Call c, int userId, String kind, JsonObject seed) {
        JsonObject own = child(user(userId), kind).getAsJsonObject(seed.get("id").getAsString());
        JsonObject dto = own == null ? new JsonObject() : own.deepCopy();
        dto.add("id", seed.get("id"));
        if (kind.equals("interviews")) {
            dto.addProperty("completed", own != null);
            return dto;
        }
        dto.remove("checked");
        dto.addProperty("isChecking", false);
        JsonElement certified = dto.remove("certificateDate");
        if (certified != null) {
            JsonObject template = seed.getAsJsonObject("certificate");
            JsonObject certificate = new JsonObject();
            certificate.add("id", seed.get("id"));
            certificate.add("title", template.get("title"));
            certificate.addProperty("url", fileUrl(c, "certificate-" + seed.get("id").getAsInt() + "-"
                + template.get("color").getAsString().substring(1) + ".png"));
            certificate.addProperty("order", 0);
            // in milliseconds, as the app's Certificate keeps it
            certificate.addProperty("receivingDate", certified.getAsLong() * 1000);
            dto.add("certificate", certificate);
        }
        return dto;
    }

    /**
     * Keeps the attempts the app sends: a test attempt is graded (a question fully right gives its
     * points), counted, kept as the last and, when it scores no less, the best one, and earns the
     * test's certificate once the best points reach the pass percent; interview answers complete
     * the interview.
     */
    private JsonObject results(Call c, String kind) {
        int userId = c.userId();
        JsonObject attempts = child(user(userId), kind);
        Map<Integer, JsonObject> changed = new LinkedHashMap<>();
        for (JsonElement e : list(c.json(), kind)) {
            JsonObject item = e.getAsJsonObject();
            JsonObject seed = find(data().getAsJsonArray(kind), item.get("id").getAsInt());
            if (seed == null) continue;
            JsonArray answers = answers(seed, item);
            JsonObject own = child(attempts, seed.get("id").getAsString());
            if (!own.has("startTime")) own.add("startTime", item.get("startTime"));
            own.addProperty("timestamp", tick());
            if (kind.equals("tests")) {
                int scores = grade(seed, answers);
                int turn = intOf(own, "currentTurn", 0) + 1;
                own.addProperty("currentTurn", turn);
                own.addProperty("lastUserScores", scores);
                own.add("lastUserResults", answers);
                if (turn == 1 || scores >= intOf(own, "userScores", 0)) {
                    own.addProperty("userScores", scores);
                    own.add("userResults", answers);
                }
                int max = maxScores(seed);
                if (seed.has("certificate") && !own.has("certificateDate") && max > 0
                    && own.get("userScores").getAsInt() * 100 / max >= percentGood(seed)) {
                    own.addProperty("certificateDate", own.get("timestamp").getAsLong());
                }
            } else {
                own.add("userResults", answers);
            }
            changed.put(seed.get("id").getAsInt(), seed);
        }
        JsonArray result = new JsonArray();
        changed.values().forEach(seed -> result.add(statistic(c, userId, kind, seed)));
        JsonObject body = new JsonObject();
        body.add(kind, result);
        return body;
    }

    private static int percentGood(JsonObject seed) {
        return seed.has("testSettings") ? intOf(seed.getAsJsonObject("testSettings"), "percentGood", DEFAULT_PERCENT_GOOD) : DEFAULT_PERCENT_GOOD;
    }

    /** The user's result in each test (passed when the best points reach the pass percent) or interview (passed once answered). */
    private JsonArray resultsOf(int userId, String kind) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data().getAsJsonArray(kind)) {
            JsonObject seed = e.getAsJsonObject();
            JsonObject own = child(user(userId), kind).getAsJsonObject(seed.get("id").getAsString());
            int scores = own == null ? 0 : intOf(own, "userScores", 0);
            int max = kind.equals("tests") ? maxScores(seed) : 0;
            String status = own == null ? "not_started"
                : kind.equals("interviews") || max > 0 && scores * 100 / max >= percentGood(seed) ? "success" : "fail";
            JsonObject r = Backend.result(seed.get("id"), status, scores, max, own == null ? 0 : own.get("timestamp").getAsLong());
            r.add("name", seed.get("name"));
            if (kind.equals("tests")) {
                r.addProperty("currentTurn", own == null ? 0 : intOf(own, "currentTurn", 0));
                r.add("turnsCount", seed.get("turnsCount"));
                r.addProperty("testTime", own == null ? 0 : Math.max(0, own.get("timestamp").getAsLong() - intOf(own, "startTime", 0)));
            }
            result.add(r);
        }
        return result;
    }

    /** The user's best answers in a test (or his answers in an interview) as a manager sees them. */
    private JsonArray answersOf(int userId, String kind, int id) {
        JsonObject seed = find(data().getAsJsonArray(kind), id);
        JsonObject own = child(user(userId), kind).getAsJsonObject(String.valueOf(id));
        JsonArray questions = new JsonArray();
        if (seed == null || own == null) return questions;
        for (JsonElement qe : seed.getAsJsonArray("questions")) {
            JsonObject question = qe.getAsJsonObject();
            Set<Integer> chosen = new HashSet<>();
            for (JsonElement ae : list(own, "userResults")) {
                if (ae.getAsJsonObject().get("id").equals(question.get("id"))) list(ae.getAsJsonObject(), "options").forEach(o -> chosen.add(o.getAsInt()));
            }
            JsonArray options = new JsonArray();
            for (JsonElement oe : question.getAsJsonArray("options")) {
                JsonObject option = new JsonObject();
                option.add("id", oe.getAsJsonObject().get("id"));
                option.add("text", oe.getAsJsonObject().get("answer"));
                option.addProperty("isCorrect", oe.getAsJsonObject().has("isCorrect") && oe.getAsJsonObject().get("isCorrect").getAsBoolean());
                options.add(option);
            }
            questions.add(Backend.answered(question.get("id"), question.get("question"), options, chosen, kind.equals("tests")));
        }
        return questions;
    }

    /** The chosen options of the item's questions, those options only that the question has. */
    private static JsonArray answers(JsonObject seed, JsonObject item) {
        JsonArray answers = new JsonArray();
        for (JsonElement ae : list(item, "answers")) {
            JsonObject answer = ae.getAsJsonObject();
            JsonObject question = find(seed.getAsJsonArray("questions"), answer.get("id").getAsInt());
            if (question == null) continue;
            JsonArray options = new JsonArray();
            for (JsonElement oe : list(answer, "options")) {
                if (find(question.getAsJsonArray("options"), oe.getAsInt()) != null) options.add(oe);
            }
            JsonObject kept = new JsonObject();
            kept.add("id", answer.get("id"));
            kept.add("options", options);
            answers.add(kept);
        }
        return answers;
    }

    private static boolean isRight(JsonObject question, JsonObject answer) {
        Set<Integer> right = new HashSet<>();
        for (JsonElement oe : question.getAsJsonArray("options")) {
            JsonObject option = oe.getAsJsonObject();
            if (option.has("isCorrect") && option.get("isCorrect").getAsBoolean()) right.add(option.get("id").getAsInt());
        }
        return right.equals(ids(answer, "options"));
    }

    private static int grade(JsonObject seed, JsonArray answers) {
        int scores = 0;
        for (JsonElement ae : answers) {
            JsonObject question = find(seed.getAsJsonArray("questions"), ae.getAsJsonObject().get("id").getAsInt());
            if (isRight(question, ae.getAsJsonObject())) scores += intOf(question, "scores", 1);
        }
        return scores;
    }

    private Object viewed(Call c, String... kinds) {
        JsonObject user = user(c.userId());
        JsonObject body = c.json();
        for (String kind : kinds) {
            JsonArray viewed = list(user, "viewed_" + kind);
            for (int id : ids(body, kind)) {
                if (viewed.contains(new JsonPrimitive(id))) continue;
                viewed.add(id);
                child(user, "opened_" + kind).addProperty(String.valueOf(id), tick());
            }
        }
        return true;
    }

    /** The user has seen the checked results of these tests. */
    private Object checked(Call c) {
        JsonObject attempts = child(user(c.userId()), "tests");
        for (int id : ids(c.json(), "tests")) {
            JsonObject own = attempts.getAsJsonObject(String.valueOf(id));
            if (own != null && own.has("checked")) {
                own.addProperty("checked", false);
                own.addProperty("timestamp", tick());
            }
        }
        return true;
    }

    // ---- competency tests

    /** The competency tests with the user's attempts and last result. */
    private JsonArray competencies(Call c) {
        JsonObject user = user(c.userId());
        JsonObject attempts = child(user, "competencies");
        JsonArray result = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("competencies")) {
            JsonObject seed = e.getAsJsonObject();
            JsonObject dto = dto(c, seed, user, "competencies");
            JsonObject own = attempts.getAsJsonObject(seed.get("id").getAsString());
            dto.addProperty("currentTurn", own == null ? 0 : own.get("currentTurn").getAsInt());
            if (own != null) dto.add("result", own.get("result"));
            result.add(dto);
        }
        return result;
    }

    /** Grades each attempt: the share of fully right questions, in all and per skill. */
    private Object competencyResults(Call c) {
        JsonObject attempts = child(user(c.userId()), "competencies");
        for (JsonElement e : list(c.json(), "results")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject seed = find(data().getAsJsonArray("competencies"), item.get("id").getAsInt());
            if (seed == null) continue;
            JsonArray answers = answers(seed, item);
            Map<String, int[]> skills = new LinkedHashMap<>();
            int right = 0;
            JsonArray questions = seed.getAsJsonArray("questions");
            for (JsonElement qe : questions) {
                JsonObject question = qe.getAsJsonObject();
                JsonObject answer = find(answers, question.get("id").getAsInt());
                boolean ok = answer != null && isRight(question, answer);
                if (ok) right++;
                int[] count = skills.computeIfAbsent(question.get("competency").getAsString(), k -> new int[2]);
                count[0] += ok ? 1 : 0;
                count[1]++;
            }
            JsonArray competencies = new JsonArray();
            skills.forEach((name, count) -> {
                JsonObject skill = new JsonObject();
                skill.addProperty("name", name);
                skill.addProperty("percent", count[0] * 100 / count[1]);
                competencies.add(skill);
            });
            JsonObject result = new JsonObject();
            result.addProperty("percent", questions.size() == 0 ? 0 : right * 100 / questions.size());
            result.add("timestamp", item.get("timestamp"));
            result.add("competencies", competencies);
            result.add("answers", answers);
            JsonObject own = child(attempts, seed.get("id").getAsString());
            own.addProperty("currentTurn", intOf(own, "currentTurn", 0) + 1);
            own.add("result", result);
        }
        return true;
    }

    // ---- files

    private String fileUrl(Call c, String name) {
        String host = c.header("Host");
        return "http://" + (host == null ? "127.0.0.1:" + Backend.port() : host) + "/api/v1/files/attestation/" + name;
    }

    /** A picture of one colour, as the app's Image with two renditions. */
    private JsonObject image(Call c, String name, String color) {
        JsonObject image = new JsonObject();
        for (String size : new String[]{"small", "origin"}) {
            String file = name + "-" + color.substring(1) + ".png";
            JsonObject apiFile = new JsonObject();
            apiFile.addProperty("url", fileUrl(c, file) + (size.equals("small") ? "?size=small" : ""));
            apiFile.addProperty("size", make(file).length);
            apiFile.addProperty("name", file);
            image.add(size, apiFile);
        }
        return image;
    }

    private Object file(Call c) {
        byte[] bytes = make(c.params.get("name"));
        if (bytes == null) throw new ApiError(404, 404, "No file " + c.params.get("name"));
        return new Backend.Raw(bytes, "image/png");
    }

    /** The picture the name tells: its colour, and a certificate is bigger than a question picture. */
    private static byte[] make(String name) {
        Matcher m = FILE.matcher(name);
        if (!m.matches()) return null;
        return png(m.group(1).equals("certificate") ? 320 : 96, Integer.parseInt(m.group(2), 16));
    }

    private static byte[] png(int px, int rgb) {
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < px; y++) {
            rows.write(0);
            for (int x = 0; x < px; x++) {
                rows.write(rgb >> 16 & 0xff);
                rows.write(rgb >> 8 & 0xff);
                rows.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            rows.writeTo(z);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(px).putInt(px).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        png.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
        png.writeBytes(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
