/*
 * Part of the backend stand-in (see Backend): the trainings endpoints of the learn module, served
 * from seed/learn.json. Trainings, their content and final tests with the right answers are
 * shared; each user's progress, SCORM state, graded final tests and cleared "new" marks are kept per
 * user, with a timestamp the app compares to know what changed. Files (videos, documents,
 * presentations, pictures) are made from the seed under files/learn/.
 */
package com.elberex.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class LearnApi {

    private static final int PER_PAGE = 20;
    private static final String[] IMAGE_SIZES = {"small", "medium", "large", "xlarge"};

    private final Backend backend;
    private long lastTick;

    private LearnApi(Backend backend) {
        this.backend = backend;
    }

    public static void register(Backend b) {
        LearnApi api = new LearnApi(b);
        b.route("GET", "trainings/updates", api::updates);
        b.route("GET", "trainings", api::catalogue);
        b.route("POST", "trainings", api::trainingsByIds);
        b.route("GET", "trainings/statistic", c -> api.statistics(c.userId(), null));
        b.route("POST", "trainings/statistic", c -> api.statistics(c.userId(), ids(c.json(), "ids")));
        b.route("GET", "trainings/statistic/scorm", c -> api.scorms(c.userId(), null));
        b.route("POST", "trainings/statistic/scorm", c -> api.scorms(c.userId(), ids(c.json(), "ids")));
        b.route("POST", "trainings/update-statistic", api::updateStatistic);
        b.route("POST", "trainings/update-statistic/scorm", api::updateScorm);
        b.route("POST", "trainings/final-tests", api::finalTests);
        b.route("POST", "trainings/clear-is-new", api::clearIsNew);
        b.route("GET", "files/learn/{name}", api::file);
        b.certificates.put("trainings", c -> ResultsApi.certificates(api.statistics(c.userId(), null)));
        b.results.put("trainings", api::results);
        b.answers.put("trainings", api::answers);
    }

    // ---- shared data

    private JsonObject data() {
        return backend.data("learn");
    }

    private JsonArray trainings() {
        return data().getAsJsonArray("trainings");
    }

    private JsonObject training(int id) {
        for (JsonElement e : trainings()) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user's state: progress by training, SCORM states, final tests and trainings seen. */
    private JsonObject user(int userId) {
        JsonObject users = data().getAsJsonObject("users");
        if (!users.has(String.valueOf(userId))) {
            JsonObject user = new JsonObject();
            user.add("trainings", new JsonObject());
            user.add("viewed", new JsonArray());
            users.add(String.valueOf(userId), user);
        }
        return users.getAsJsonObject(String.valueOf(userId));
    }

    private JsonObject progress(int userId, int trainingId, boolean create) {
        JsonObject all = user(userId).getAsJsonObject("trainings");
        String key = String.valueOf(trainingId);
        if (!all.has(key) && create) {
            JsonObject p = new JsonObject();
            p.addProperty("timestamp", 0);
            p.addProperty("startTime", 0);
            p.addProperty("dayTime", 0);
            p.addProperty("weekTime", 0);
            for (String item : new String[]{"pdf", "link", "html"}) p.add(item, item(0, 0));
            p.add("materials", new JsonObject());
            p.add("interactions", new JsonObject());
            all.add(key, p);
        }
        return all.has(key) ? all.getAsJsonObject(key) : null;
    }

    /** A new version stamp (seconds), later than any given before. */
    private long tick() {
        lastTick = Math.max(lastTick + 1, System.currentTimeMillis() / 1000);
        return lastTick;
    }

    // ---- catalogue

    /** The version of every training (its content, and the user's statistic) and category. */
    private Object updates(Call c) {
        int userId = c.userId();
        Set<Integer> viewed = viewed(userId);
        JsonArray trainings = new JsonArray();
        for (JsonElement e : trainings()) {
            JsonObject t = e.getAsJsonObject();
            int id = t.get("id").getAsInt();
            JsonObject p = progress(userId, id, false);
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.add("updatedAt", t.get("updatedAt"));
            item.addProperty("timestamp", p == null ? 0 : p.get("timestamp").getAsLong());
            item.addProperty("isNew", viewed.contains(id) ? 0 : 1);
            trainings.add(item);
        }
        JsonArray categories = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("categories")) {
            JsonObject item = new JsonObject();
            item.add("id", e.getAsJsonObject().get("id"));
            item.add("updatedAt", e.getAsJsonObject().get("updatedAt"));
            categories.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("trainings", trainings);
        answer.add("categories", categories);
        return answer;
    }

    /** The trainings of a category, with a tag or a text in the name, a page at a time; all categories. */
    private Object catalogue(Call c) {
        int userId = c.userId();
        String category = c.query("category", "");
        String tag = c.query("tag", "");
        String query = c.query("query", "").toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonElement e : trainings()) {
            JsonObject t = e.getAsJsonObject();
            if (!category.isEmpty() && !t.get("categoryId").getAsString().equals(category)) continue;
            if (!tag.isEmpty() && !t.getAsJsonArray("tags").contains(new JsonPrimitive(tag))) continue;
            if (!query.isEmpty() && !t.get("name").getAsString().toLowerCase(Locale.ROOT).contains(query)) continue;
            found.add(out(c, t, userId));
        }
        int perPage = Integer.parseInt(c.query("per_page", String.valueOf(PER_PAGE)));
        int page = Integer.parseInt(c.query("page", "1"));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(found.size(), page * perPage); i++) slice.add(found.get(i));
        JsonObject meta = new JsonObject();
        meta.addProperty("page", page);
        meta.addProperty("pages", (found.size() + perPage - 1) / perPage);
        meta.addProperty("total", found.size());
        JsonObject answer = new JsonObject();
        answer.add("categories", data().getAsJsonArray("categories").deepCopy());
        answer.add("trainings", slice);
        answer.add("meta", meta);
        return answer;
    }

    /** Body {trainings: [ids], categories: [ids]}: those trainings and categories. */
    private Object trainingsByIds(Call c) {
        int userId = c.userId();
        JsonObject body = c.json();
        Set<Integer> trainingIds = ids(body, "trainings");
        Set<Integer> categoryIds = ids(body, "categories");
        JsonArray trainings = new JsonArray();
        for (JsonElement e : trainings()) {
            if (trainingIds.contains(e.getAsJsonObject().get("id").getAsInt())) trainings.add(out(c, e.getAsJsonObject(), userId));
        }
        JsonArray categories = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("categories")) {
            if (categoryIds.contains(e.getAsJsonObject().get("id").getAsInt())) categories.add(e.deepCopy());
        }
        JsonObject answer = new JsonObject();
        answer.add("categories", categories);
        answer.add("trainings", trainings);
        return answer;
    }

    /** A training as the app reads it: file names become files, and "new" is the user's. */
    private JsonObject out(Call c, JsonObject training, int userId) {
        JsonObject t = withFiles(c, training).getAsJsonObject();
        t.addProperty("isNew", viewed(userId).contains(training.get("id").getAsInt()) ? 0 : 1);
        long duration = 0;
        for (JsonElement s : training.getAsJsonArray("sections")) {
            for (JsonElement m : s.getAsJsonObject().getAsJsonArray("materials")) {
                if (m.getAsJsonObject().has("duration")) duration += m.getAsJsonObject().get("duration").getAsLong();
            }
        }
        t.addProperty("duration", duration);
        return t;
    }

    /** A copy where pictures (a colour), documents and videos (file names) are files of this server. */
    private JsonElement withFiles(Call c, JsonElement element) {
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement e : element.getAsJsonArray()) copy.add(withFiles(c, e));
            return copy;
        }
        if (!element.isJsonObject()) return element.deepCopy();
        JsonObject copy = new JsonObject();
        for (String key : element.getAsJsonObject().keySet()) {
            JsonElement value = element.getAsJsonObject().get(key);
            if ((key.equals("image") || key.equals("imageWide")) && value.isJsonPrimitive()) {
                copy.add(key, image(c, value.getAsString()));
            } else if ((key.equals("pdf") || key.equals("html") || key.equals("scorm")) && value.isJsonPrimitive()) {
                copy.add(key, apiFile(c, value.getAsString()));
            } else if (key.equals("video") && value.isJsonObject()) {
                JsonObject video = new JsonObject();
                for (String quality : value.getAsJsonObject().keySet()) video.add(quality, apiFile(c, value.getAsJsonObject().get(quality).getAsString()));
                copy.add(key, video);
            } else {
                copy.add(key, withFiles(c, value));
            }
        }
        return copy;
    }

    private Set<Integer> viewed(int userId) {
        Set<Integer> viewed = new HashSet<>();
        for (JsonElement e : user(userId).getAsJsonArray("viewed")) viewed.add(e.getAsInt());
        return viewed;
    }

    /** Body {ids}: the user has opened these trainings, which are no longer new. */
    private Object clearIsNew(Call c) {
        JsonArray viewed = user(c.userId()).getAsJsonArray("viewed");
        int added = 0;
        for (int id : ids(c.json(), "ids")) {
            if (!viewed.contains(new JsonPrimitive(id))) {
                viewed.add(id);
                added++;
            }
        }
        return added;
    }

    // ---- statistics

    /** The user's statistic of each training (those of ids when given); an untouched one starts empty. */
    private JsonArray statistics(int userId, Set<Integer> ids) {
        JsonArray result = new JsonArray();
        for (JsonElement e : trainings()) {
            int id = e.getAsJsonObject().get("id").getAsInt();
            if (ids == null || ids.contains(id)) result.add(statistic(e.getAsJsonObject(), progress(userId, id, true)));
        }
        return result;
    }

    /**
     * A training's statistic: seconds watched of each video, the interactions done, the files seen,
     * the final test; points of interactions and the best test; completed when every required video
     * is watched to the end and the final test, if any, is passed; then the certificate.
     */
    private JsonObject statistic(JsonObject training, JsonObject p) {
        JsonObject materials = p.getAsJsonObject("materials");
        JsonObject interactions = p.getAsJsonObject("interactions");
        JsonArray sections = new JsonArray();
        int scores = 0;
        boolean completed = true;
        for (JsonElement se : training.getAsJsonArray("sections")) {
            JsonArray materialStatistics = new JsonArray();
            for (JsonElement me : se.getAsJsonObject().getAsJsonArray("materials")) {
                JsonObject material = me.getAsJsonObject();
                if (!material.has("duration")) continue;
                String id = material.get("id").getAsString();
                long watched = materials.has(id) ? materials.get(id).getAsLong() : 0;
                if (material.get("isRequired").getAsBoolean() && watched < material.get("duration").getAsLong()) completed = false;
                JsonArray interactionStatistics = new JsonArray();
                if (material.has("interactions")) {
                    for (JsonElement ie : material.getAsJsonArray("interactions")) {
                        String iid = ie.getAsJsonObject().get("id").getAsString();
                        if (!interactions.has(iid)) continue;
                        JsonObject s = interactions.getAsJsonObject(iid);
                        scores += s.get("user_scores").getAsInt();
                        JsonObject is = s.deepCopy();
                        is.addProperty("id", Integer.parseInt(iid));
                        interactionStatistics.add(is);
                    }
                }
                if (!materials.has(id) && interactionStatistics.size() == 0) continue;
                JsonObject ms = new JsonObject();
                ms.addProperty("id", material.get("id").getAsInt());
                ms.addProperty("user_duration", watched);
                ms.add("interaction_statistic", interactionStatistics);
                materialStatistics.add(ms);
            }
            JsonObject ss = new JsonObject();
            ss.add("id", se.getAsJsonObject().get("id"));
            ss.add("materials_statistic", materialStatistics);
            sections.add(ss);
        }
        JsonObject test = p.has("finalTest") ? p.getAsJsonObject("finalTest") : null;
        if (training.has("finalTest")) {
            completed &= test != null && test.get("completed").getAsInt() == 1;
            if (test != null) scores += test.get("scores").getAsInt();
        }
        JsonObject s = new JsonObject();
        s.add("id", training.get("id"));
        s.add("timestamp", p.get("timestamp"));
        s.addProperty("completed", completed ? 1 : 0);
        s.add("startTime", p.get("startTime"));
        s.addProperty("userScores", scores);
        s.add("weekTime", p.get("weekTime"));
        s.add("dayTime", p.get("dayTime"));
        s.add("sections", sections);
        s.add("final_test_statistic", test != null ? test.deepCopy() : training.has("finalTest") ? untaken(training) : null);
        s.add("pdf_statistic", p.get("pdf"));
        s.add("link_statistic", p.get("link"));
        s.add("html_statistic", p.get("html"));
        s.add("certificate", completed ? certificate(training, p) : null);
        return s;
    }

    /** The user's result in each training with a final test: passed with the test, failed once it is taken and not. */
    private JsonArray results(int userId) {
        JsonArray result = new JsonArray();
        for (JsonElement e : trainings()) {
            JsonObject training = e.getAsJsonObject();
            if (!training.has("finalTest")) continue;
            JsonObject s = statistic(training, progress(userId, training.get("id").getAsInt(), true));
            JsonObject test = s.getAsJsonObject("final_test_statistic");
            JsonObject finalTest = training.getAsJsonObject("finalTest");
            int max = finalTest.getAsJsonArray("questions").size() * finalTest.get("scores").getAsInt();
            for (JsonElement se : training.getAsJsonArray("sections")) {
                for (JsonElement me : se.getAsJsonObject().getAsJsonArray("materials")) {
                    for (JsonElement ie : array(me.getAsJsonObject(), "interactions")) max += ie.getAsJsonObject().get("scores").getAsInt();
                }
            }
            String status = test.get("completed").getAsInt() == 1 ? "success" : test.get("currentTurn").getAsInt() > 0 ? "fail" : "not_started";
            JsonObject r = Backend.result(training.get("id"), status, s.get("userScores").getAsInt(), max, test.get("completeDate").getAsLong());
            r.add("name", training.get("name"));
            r.add("currentTurn", test.get("currentTurn"));
            r.add("turnsCount", finalTest.get("turnsCount"));
            r.add("testTime", test.get("testTime"));
            result.add(r);
        }
        return result;
    }

    /** The user's best answers in a training's final test as a manager sees them. */
    private JsonArray answers(int userId, int trainingId) {
        JsonArray questions = new JsonArray();
        JsonObject training = training(trainingId);
        JsonObject p = progress(userId, trainingId, false);
        if (training == null || !training.has("finalTest") || p == null || !p.has("finalTest")) return questions;
        for (JsonElement qe : training.getAsJsonObject("finalTest").getAsJsonArray("questions")) {
            JsonObject question = qe.getAsJsonObject();
            Set<Integer> chosen = new HashSet<>();
            for (JsonElement re : array(p.getAsJsonObject("finalTest"), "userResults")) {
                if (!re.getAsJsonObject().get("id").equals(question.get("id"))) continue;
                for (JsonElement a : array(re.getAsJsonObject(), "user_answers")) {
                    if (a.getAsJsonObject().get("correct").getAsInt() == 1) chosen.add(a.getAsJsonObject().get("id").getAsInt());
                }
            }
            JsonArray options = new JsonArray();
            for (JsonElement oe : question.getAsJsonArray("options")) {
                JsonObject option = new JsonObject();
                option.add("id", oe.getAsJsonObject().get("id"));
                option.add("text", oe.getAsJsonObject().get("answer"));
                option.add("isCorrect", oe.getAsJsonObject().get("isCorrect"));
                options.add(option);
            }
            questions.add(Backend.answered(question.get("id"), question.get("question"), options, chosen, true));
        }
        return questions;
    }

    /** A final test not taken yet: no turn used, no points. */
    private static JsonObject untaken(JsonObject training) {
        JsonObject test = new JsonObject();
        test.add("id", training.get("id"));
        for (String key : new String[]{"timestamp", "completed", "scores", "currentTurn", "completeDate", "testTime"}) test.addProperty(key, 0);
        test.add("userResults", new JsonArray());
        return test;
    }

    private JsonObject certificate(JsonObject training, JsonObject p) {
        JsonObject certificate = new JsonObject();
        certificate.add("id", training.get("id"));
        certificate.addProperty("title", "Certificate: " + training.get("name").getAsString());
        certificate.addProperty("url", "http://127.0.0.1:" + Backend.port() + "/api/v1/files/learn/certificate_" + training.get("id").getAsInt() + ".png");
        certificate.add("order", training.get("order"));
        // in milliseconds, as the app's Certificate keeps it
        certificate.addProperty("receivingDate", p.get("timestamp").getAsLong() * 1000);
        return certificate;
    }

    /**
     * Body {training_statistic: [..], deletedIds}: progress made on the device. Each video keeps the
     * most seconds watched, each interaction its first result, each file its first view; learning
     * time adds up. Videos of other trainings in a training's entry are counted for their own one.
     */
    private Object updateStatistic(Call c) {
        int userId = c.userId();
        Set<Integer> touched = new HashSet<>();
        for (JsonElement e : array(c.json(), "training_statistic")) {
            JsonObject sent = e.getAsJsonObject();
            int trainingId = sent.get("id").getAsInt();
            if (training(trainingId) == null) continue;
            JsonObject p = progress(userId, trainingId, true);
            touched.add(trainingId);
            long start = sent.get("startTime").getAsLong();
            if (start > 0 && (p.get("startTime").getAsLong() == 0 || start < p.get("startTime").getAsLong())) p.addProperty("startTime", start);
            p.addProperty("dayTime", p.get("dayTime").getAsLong() + sent.get("dayTime").getAsLong());
            p.addProperty("weekTime", p.get("weekTime").getAsLong() + sent.get("weekTime").getAsLong());
            for (String item : new String[]{"pdf", "link", "html"}) {
                JsonObject s = sent.getAsJsonObject(item + "_statistic");
                if (s != null && s.get("viewed").getAsInt() == 1 && p.getAsJsonObject(item).get("viewed").getAsInt() == 0) p.add(item, s.deepCopy());
            }
            for (JsonElement se : array(sent, "sections")) {
                for (JsonElement me : array(se.getAsJsonObject(), "materials_statistic")) {
                    JsonObject ms = me.getAsJsonObject();
                    int owner = owner(ms.get("id").getAsInt());
                    if (owner < 0) continue;
                    JsonObject op = progress(userId, owner, true);
                    touched.add(owner);
                    String id = ms.get("id").getAsString();
                    JsonObject materials = op.getAsJsonObject("materials");
                    long watched = Math.max(ms.get("user_duration").getAsLong(), materials.has(id) ? materials.get(id).getAsLong() : 0);
                    materials.addProperty(id, watched);
                    for (JsonElement ie : array(ms, "interaction_statistic")) {
                        JsonObject is = ie.getAsJsonObject();
                        JsonObject interactions = op.getAsJsonObject("interactions");
                        if (interactions.has(is.get("id").getAsString())) continue;
                        JsonObject kept = new JsonObject();
                        kept.add("completed", is.get("completed"));
                        kept.add("user_scores", is.get("user_scores"));
                        interactions.add(is.get("id").getAsString(), kept);
                    }
                }
            }
        }
        for (int id : touched) progress(userId, id, true).addProperty("timestamp", tick());
        return statistics(userId, touched);
    }

    /** The training a video belongs to; -1 for an unknown one. */
    private int owner(int materialId) {
        for (JsonElement e : trainings()) {
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("sections")) {
                for (JsonElement m : s.getAsJsonObject().getAsJsonArray("materials")) {
                    if (m.getAsJsonObject().get("id").getAsInt() == materialId) return e.getAsJsonObject().get("id").getAsInt();
                }
            }
        }
        return -1;
    }

    /** The user's SCORM states (of the trainings of ids when given). */
    private JsonArray scorms(int userId, Set<Integer> ids) {
        JsonArray result = new JsonArray();
        for (JsonElement e : trainings()) {
            int id = e.getAsJsonObject().get("id").getAsInt();
            JsonObject p = progress(userId, id, false);
            if (p == null || !p.has("scorm") || (ids != null && !ids.contains(id))) continue;
            JsonObject s = p.getAsJsonObject("scorm").deepCopy();
            s.addProperty("id", id);
            result.add(s);
        }
        return result;
    }

    /** Body {scorm_statistics: [{id, timestamp, lastAttempt}]}: the newest state of each course is kept. */
    private Object updateScorm(Call c) {
        int userId = c.userId();
        Set<Integer> touched = new HashSet<>();
        for (JsonElement e : array(c.json(), "scorm_statistics")) {
            JsonObject sent = e.getAsJsonObject();
            int id = sent.get("id").getAsInt();
            if (training(id) == null || string(sent, "lastAttempt") == null) continue;
            JsonObject scorm = new JsonObject();
            scorm.addProperty("timestamp", tick());
            scorm.add("lastAttempt", sent.get("lastAttempt"));
            progress(userId, id, true).add("scorm", scorm);
            touched.add(id);
        }
        return scorms(userId, touched);
    }

    /**
     * Body {final_test_statistic: [..]}: attempts made on the device, graded here from the right
     * answers: a question is right when exactly its right options were picked, and gives the test's
     * points. The best attempt and the last one are kept; passed when the best reaches the barrier.
     */
    private Object finalTests(Call c) {
        int userId = c.userId();
        JsonArray result = new JsonArray();
        for (JsonElement e : array(c.json(), "final_test_statistic")) {
            JsonObject sent = e.getAsJsonObject();
            JsonObject training = training(sent.get("id").getAsInt());
            if (training == null || !training.has("finalTest")) continue;
            JsonObject test = training.getAsJsonObject("finalTest");
            JsonArray answers = array(sent, "userResults");
            int right = 0;
            for (JsonElement re : answers) {
                JsonObject question = question(test, re.getAsJsonObject().get("id").getAsInt());
                if (question == null) continue;
                Set<Integer> picked = new HashSet<>();
                for (JsonElement a : array(re.getAsJsonObject(), "user_answers")) {
                    if (a.getAsJsonObject().get("correct").getAsInt() == 1) picked.add(a.getAsJsonObject().get("id").getAsInt());
                }
                Set<Integer> correct = new HashSet<>();
                for (JsonElement o : question.getAsJsonArray("options")) {
                    if (o.getAsJsonObject().get("isCorrect").getAsBoolean()) correct.add(o.getAsJsonObject().get("id").getAsInt());
                }
                if (picked.equals(correct)) right++;
            }
            int scores = right * test.get("scores").getAsInt();
            JsonObject p = progress(userId, training.get("id").getAsInt(), true);
            JsonObject kept = p.has("finalTest") ? p.getAsJsonObject("finalTest") : null;
            JsonObject stat = new JsonObject();
            stat.add("id", training.get("id"));
            stat.addProperty("timestamp", tick());
            boolean best = kept == null || scores >= kept.get("scores").getAsInt();
            stat.addProperty("scores", best ? scores : kept.get("scores").getAsInt());
            stat.add("userResults", best ? answers : kept.get("userResults"));
            stat.addProperty("lastScores", scores);
            stat.add("lastUserResults", answers);
            stat.addProperty("currentTurn", Math.max(sent.get("currentTurn").getAsInt(), kept == null ? 0 : kept.get("currentTurn").getAsInt()));
            stat.add("completeDate", sent.get("completeDate"));
            stat.add("testTime", sent.get("testTime"));
            int max = test.getAsJsonArray("questions").size() * test.get("scores").getAsInt();
            int barrier = training.has("testSettings") ? training.getAsJsonObject("testSettings").get("final_test_barrier").getAsInt() : 0;
            stat.addProperty("completed", max > 0 && stat.get("scores").getAsInt() * 100 >= barrier * max ? 1 : 0);
            p.add("finalTest", stat);
            p.addProperty("timestamp", stat.get("timestamp").getAsLong());
            result.add(stat);
        }
        return result;
    }

    private static JsonObject question(JsonObject test, int id) {
        for (JsonElement q : test.getAsJsonArray("questions")) {
            if (q.getAsJsonObject().get("id").getAsInt() == id) return q.getAsJsonObject();
        }
        return null;
    }

    // ---- files

    private JsonObject apiFile(Call c, String name) {
        JsonObject file = new JsonObject();
        String host = c.header("Host");
        file.addProperty("url", "http://" + (host == null ? "127.0.0.1:" + Backend.port() : host) + "/api/v1/files/learn/" + name);
        file.addProperty("size", make(name).length);
        file.addProperty("name", name);
        return file;
    }

    /** Renditions of a square in the colour, 32 to 256 pixels. */
    private JsonObject image(Call c, String color) {
        JsonObject image = new JsonObject();
        for (String size : IMAGE_SIZES) image.add(size, apiFile(c, "image_" + color.substring(1) + "_" + size + ".png"));
        image.add("origin", image.get("xlarge"));
        return image;
    }

    private Object file(Call c) {
        String name = c.params.get("name");
        byte[] bytes = make(name);
        if (bytes == null) throw new ApiError(404, 404, "No file " + name);
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".zip") ? "application/zip"
            : name.endsWith(".mp4") ? "video/mp4" : "image/png";
        return new Backend.Raw(bytes, type);
    }

    /** The file of that name: a picture, a certificate, a one-page PDF, a presentation or course, a short video. */
    private byte[] make(String name) {
        if (name.startsWith("image_")) {
            String[] parts = name.replace(".png", "").split("_");
            for (int i = 0; i < IMAGE_SIZES.length; i++) {
                if (IMAGE_SIZES[i].equals(parts[2])) return png(32 << i, new Color(Integer.parseInt(parts[1], 16)), null);
            }
            return null;
        }
        if (name.startsWith("certificate_")) {
            JsonObject training = training(Integer.parseInt(name.replaceAll("\\D", "")));
            return training == null ? null : png(256, Color.WHITE, training.get("name").getAsString());
        }
        for (JsonElement e : trainings()) {
            JsonObject t = e.getAsJsonObject();
            String title = t.get("name").getAsString();
            if (name.equals(string(t, "pdf"))) return pdf(title);
            if (name.equals(string(t, "html"))) return zip("index.html", "<html><body><h1>" + title + "</h1><p>" + t.get("description").getAsString() + "</p></body></html>");
            if (name.equals(string(t, "scorm"))) return zip("imsmanifest.xml", "<manifest identifier=\"training_" + t.get("id").getAsInt() + "\"/>");
        }
        return name.endsWith(".mp4") && videos().contains(name) ? ("\u0000\u0000\u0000\u0018ftypmp42 video " + name).getBytes(StandardCharsets.UTF_8) : null;
    }

    private Set<String> videos() {
        Set<String> names = new HashSet<>();
        collectVideos(trainings(), names);
        return names;
    }

    private static void collectVideos(JsonElement element, Set<String> names) {
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) collectVideos(e, names);
        } else if (element.isJsonObject()) {
            for (String key : element.getAsJsonObject().keySet()) {
                JsonElement value = element.getAsJsonObject().get(key);
                if (key.equals("video")) {
                    for (String quality : value.getAsJsonObject().keySet()) names.add(value.getAsJsonObject().get(quality).getAsString());
                } else {
                    collectVideos(value, names);
                }
            }
        }
    }

    static byte[] png(int px, Color color, String text) {
        BufferedImage image = new BufferedImage(px, px, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, px, px);
        if (text != null) {
            g.setColor(Color.BLACK);
            g.drawString(text, 8, px / 2);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A PDF of one page with the title. */
    static byte[] pdf(String title) {
        String text = "BT /F1 18 Tf 40 780 Td (" + title.replace("(", "").replace(")", "") + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] zip(String entry, String content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            if (!entry.equals("index.html")) {
                zip.putNextEntry(new ZipEntry("index.html"));
                zip.write(("<html><body>" + content.replace("<", "&lt;") + "</body></html>").getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- helpers

    private static JsonObject item(int viewed, long date) {
        JsonObject item = new JsonObject();
        item.addProperty("viewed", viewed);
        item.addProperty("view_date", date);
        return item;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static Set<Integer> ids(JsonObject body, String key) {
        Set<Integer> ids = new HashSet<>();
        for (JsonElement e : array(body, key)) ids.add(e.getAsInt());
        return ids;
    }
}
