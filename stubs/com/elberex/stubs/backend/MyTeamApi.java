/*
 * Part of the backend stand-in (see Backend): a manager's team, served from the users of seed/core.json,
 * the badges of seed/core_screens.json and what the members did in the other areas: their results
 * (Backend.results), answers (Backend.answers) and programs (Backend.teamProgram). Every list is worked
 * out from these: sums per employee and per material, filters by form answers and groups, pages, reports
 * and answers. A member's card counts his results as his dashboard does (ProfileApi.results).
 */
package com.elberex.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MyTeamApi {

    private static final int PAGE_SIZE = 20;
    private static final String[] GROUP_TYPES = {"region", "city", "role", "position", "team", "department", "assignment"};
    private static final String[] KINDS = {"trainings", "tests", "interviews", "events", "learning_programs"};

    private final Backend b;

    private MyTeamApi(Backend b) {
        this.b = b;
    }

    public static void register(Backend b) {
        MyTeamApi api = new MyTeamApi(b);
        b.route("GET", "myteam/employees/groups", api::groups);
        b.route("GET", "myteam/employees", c -> api.employeesJson(api.team(c)));
        b.route("POST", "myteam/employees/filter", c -> {
            JsonObject r = new JsonObject();
            r.add("users", api.employeesJson(api.filtered(c)));
            return r;
        });
        b.route("POST", "myteam/employees/filter/count", c -> {
            JsonObject r = new JsonObject();
            r.addProperty("usersCount", api.filtered(c).size());
            return r;
        });
        b.route("POST", "myteam/employees/form-answers", api::formAnswers);
        b.route("GET", "myteam/filters", api::filters);
        b.route("GET", "myteam/reports", api::reports);
        b.route("GET", "myteam/reports/users_activity", api::usersActivity);
        b.route("GET", "myteam/reports/materials_passing", api::materialsPassing);
        b.route("GET", "myteam/reports/tests_average_passing", api::averagePassing);
        b.route("GET", "myteam/reports/tests_scores", api::testScores);
        b.route("GET", "myteam/materials", api::materials);
        b.route("GET", "myteam/employees/{user_id}/info", api::info);
        b.route("GET", "myteam/employees/{user_id}/materials", api::employeeMaterials);
        b.route("GET", "myteam/employees/{user_id}", api::employeeDetails);
        b.route("GET", "myteam/{type}/{material_id}/employees/{user_id}/answers", api::answers);
        b.route("GET", "myteam/{type}/{material_id}/employees", api::materialEmployees);
        b.route("GET", "myteam/employee/{user_id}/progress/learning_programs/{program_id}", api::program);
        b.route("GET", "myteam/employee/{user_id}/progress/learning_programs/{program_id}/material/{material_id}", api::programMaterial);
    }

    private JsonObject data() {
        return b.data("myteam");
    }

    private JsonArray users() {
        return b.data("core").getAsJsonArray("users");
    }

    private static boolean isChiefOf(JsonObject user, int managerId) {
        return user.has("chiefId") && !user.get("chiefId").isJsonNull() && user.get("chiefId").getAsInt() == managerId;
    }

    /** The manager asked for (the caller when none), who must be the caller or under them. */
    private int manager(Call c) {
        int caller = c.userId();
        String asked = c.query.get("manager_id");
        int managerId = asked == null || asked.isEmpty() ? caller : Integer.parseInt(asked);
        for (int id = managerId; id != caller; ) {
            JsonObject user = CoreApi.user(b, id);
            if (!user.has("chiefId") || user.get("chiefId").isJsonNull()) throw new ApiError(13003, "User is not manager");
            id = user.get("chiefId").getAsInt();
        }
        if (subordinates(managerId).isEmpty()) throw new ApiError(13004, "Manager does not have inferior");
        return managerId;
    }

    private List<JsonObject> subordinates(int managerId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : users()) if (isChiefOf(e.getAsJsonObject(), managerId)) result.add(e.getAsJsonObject());
        return result;
    }

    private List<JsonObject> team(Call c) {
        return subordinates(manager(c));
    }

    /** An employee of the manager in the request; anyone else is refused. */
    private JsonObject employee(Call c, int userId) {
        for (JsonObject user : team(c)) if (user.get("id").getAsInt() == userId) return user;
        throw new ApiError(2003, "The user is not in your team");
    }

    /** The member's record of each material given him, from his results: a material not started is only appointed. */
    private List<JsonObject> progressOf(int userId) {
        List<JsonObject> result = new ArrayList<>();
        for (String kind : KINDS) {
            for (JsonElement e : b.results.getOrDefault(kind, id -> new JsonArray()).apply(userId)) {
                JsonObject r = e.getAsJsonObject();
                JsonObject p = new JsonObject();
                p.addProperty("userId", userId);
                p.addProperty("type", kind);
                p.add("materialId", r.get("id"));
                p.add("name", r.get("name"));
                boolean started = !r.get("status").getAsString().equals("not_started");
                p.addProperty("status", started ? r.get("status").getAsString() : "appointed");
                int max = r.get("max_scores").getAsInt();
                if (started && kind.equals("tests") && max > 0) {
                    p.add("scores", r.get("current_scores"));
                    p.addProperty("maxScores", max);
                    p.addProperty("percent", r.get("current_scores").getAsInt() * 100 / max);
                }
                if (started) p.add("completeDate", r.get("complete_date"));
                for (String f : new String[]{"currentTurn", "turnsCount", "testTime"}) if (r.has(f)) p.add(f, r.get(f));
                result.add(p);
            }
        }
        return result;
    }

    private JsonObject progressOf(int userId, String type, int materialId) {
        for (JsonObject p : progressOf(userId)) {
            if (p.get("type").getAsString().equals(type) && p.get("materialId").getAsInt() == materialId) return p;
        }
        return null;
    }

    /** A material as the team's lists show it, from a member's record of it. */
    private static JsonObject material(JsonObject progress) {
        JsonObject m = new JsonObject();
        m.add("id", progress.get("materialId"));
        m.add("type", progress.get("type"));
        m.add("name", progress.get("name"));
        m.add("image", JsonNull.INSTANCE);
        return m;
    }

    /** The material as given to one of the team; no other is known. */
    private JsonObject material(List<JsonObject> team, String type, int id) {
        for (JsonObject user : team) {
            JsonObject p = progressOf(user.get("id").getAsInt(), type, id);
            if (p != null) return material(p);
        }
        throw new ApiError(404, 404, "No material " + type + " " + id);
    }

    private static String status(JsonObject progress) {
        return progress == null ? "appointed" : progress.get("status").getAsString();
    }

    private JsonArray employeesJson(List<JsonObject> users) {
        JsonArray result = new JsonArray();
        for (JsonObject user : users) {
            int id = user.get("id").getAsInt();
            JsonObject dto = new JsonObject();
            dto.addProperty("id", id);
            dto.add("firstname", user.get("firstname"));
            dto.add("lastname", user.get("lastname"));
            dto.add("avatar", user.get("avatar"));
            dto.add("lastActive", user.has("lastActive") ? user.get("lastActive") : JsonNull.INSTANCE);
            int employees = subordinates(id).size();
            dto.addProperty("isChief", employees > 0 || user.get("userType").getAsInt() == 1);
            dto.addProperty("employeesCount", employees);
            JsonObject progress = new JsonObject();
            for (String kind : KINDS) {
                int total = 0, passed = 0, failed = 0;
                for (JsonObject p : progressOf(id)) {
                    if (!p.get("type").getAsString().equals(kind)) continue;
                    total++;
                    if (status(p).equals("success")) passed++;
                    if (status(p).equals("fail")) failed++;
                }
                if (total == 0) continue;
                JsonObject counts = new JsonObject();
                counts.addProperty("total", total);
                counts.addProperty("passed", passed);
                counts.addProperty("failed", failed);
                progress.add(kind, counts);
            }
            dto.add("progress", progress);
            result.add(dto);
        }
        return result;
    }

    private static JsonObject group(JsonObject user, String type) {
        JsonObject groups = user.getAsJsonObject("groups");
        if (groups == null) return null;
        if (type.equals("city")) return groups.has("region") ? groups.getAsJsonObject("region").getAsJsonObject("city") : null;
        return groups.has(type) ? groups.getAsJsonObject(type) : null;
    }

    /** The team members whose form answers and groups match every part of the sent filter. */
    private List<JsonObject> filtered(Call c) {
        JsonObject filter = c.json().has("filter") ? c.json().getAsJsonObject("filter") : new JsonObject();
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject user : team(c)) {
            boolean match = true;
            if (filter.has("forms")) {
                for (JsonElement f : filter.getAsJsonArray("forms")) {
                    int questionId = f.getAsJsonObject().get("id").getAsInt();
                    JsonArray answers = f.getAsJsonObject().getAsJsonArray("answers");
                    String answer = null;
                    if (user.has("formAnswers")) for (JsonElement a : user.getAsJsonArray("formAnswers")) {
                        if (a.getAsJsonObject().get("id").getAsInt() == questionId) answer = a.getAsJsonObject().get("answer").getAsString();
                    }
                    if (answers.size() > 0 && (answer == null || !answers.contains(new com.google.gson.JsonPrimitive(answer)))) match = false;
                }
            }
            if (filter.has("groups")) {
                for (Map.Entry<String, JsonElement> g : filter.getAsJsonObject("groups").entrySet()) {
                    JsonArray ids = g.getValue().getAsJsonArray();
                    JsonObject own = group(user, g.getKey());
                    if (ids.size() > 0 && (own == null || !ids.contains(own.get("id")))) match = false;
                }
            }
            if (match) result.add(user);
        }
        return result;
    }

    private static JsonObject page(JsonArray items, int page, String key) {
        int from = Math.max(0, page - 1) * PAGE_SIZE;
        JsonArray slice = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + PAGE_SIZE); i++) slice.add(items.get(i));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("page", Math.max(1, page));
        pagination.addProperty("pagesCount", Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        pagination.addProperty("total", items.size());
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        JsonObject result = new JsonObject();
        result.add("meta", meta);
        result.add(key, slice);
        return result;
    }

    /** The distinct groups of one type in the team, those with the searched text in their name. */
    private Object groups(Call c) {
        String type = c.query("types[]", c.query("types", "region"));
        String search = c.query("search", "").toLowerCase(Locale.ROOT);
        Map<Integer, JsonObject> found = new LinkedHashMap<>();
        for (JsonObject user : team(c)) {
            JsonObject g = group(user, type);
            if (g == null || !g.get("name").getAsString().toLowerCase(Locale.ROOT).contains(search)) continue;
            JsonObject item = new JsonObject();
            item.add("id", g.get("id"));
            item.add("name", g.get("name"));
            found.put(g.get("id").getAsInt(), item);
        }
        JsonArray items = new JsonArray();
        found.values().forEach(items::add);
        return page(items, Integer.parseInt(c.query("page", "1")), "groups");
    }

    /** The distinct answers of the team to the asked form questions. */
    private Object formAnswers(Call c) {
        JsonObject body = c.json();
        String search = body.has("search") ? body.get("search").getAsString().toLowerCase(Locale.ROOT) : "";
        JsonArray questionIds = body.has("question_ids") ? body.getAsJsonArray("question_ids") : new JsonArray();
        JsonArray items = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject user : team(c)) {
            if (!user.has("formAnswers")) continue;
            for (JsonElement a : user.getAsJsonArray("formAnswers")) {
                JsonObject answer = a.getAsJsonObject();
                String value = answer.get("answer").getAsString();
                String key = answer.get("id").getAsInt() + "/" + value;
                if (questionIds.size() > 0 && !questionIds.contains(answer.get("id"))) continue;
                if (!value.toLowerCase(Locale.ROOT).contains(search) || seen.contains(key)) continue;
                seen.add(key);
                JsonObject item = new JsonObject();
                item.add("formQuestionId", answer.get("id"));
                item.addProperty("value", value);
                items.add(item);
            }
        }
        return page(items, Integer.parseInt(c.query("page", "1")), "answers");
    }

    private Object filters(Call c) {
        Map<Integer, JsonObject> questions = new LinkedHashMap<>();
        for (JsonObject user : team(c)) {
            if (!user.has("formAnswers")) continue;
            for (JsonElement a : user.getAsJsonArray("formAnswers")) {
                JsonObject q = new JsonObject();
                q.add("id", a.getAsJsonObject().get("id"));
                q.add("name", a.getAsJsonObject().get("name"));
                questions.put(q.get("id").getAsInt(), q);
            }
        }
        JsonArray list = new JsonArray();
        questions.values().forEach(list::add);
        JsonObject result = new JsonObject();
        result.add("formQuestions", list);
        return result;
    }

    private int percent(int part, int whole) {
        return whole == 0 ? 0 : part * 100 / whole;
    }

    private int[] passing(List<JsonObject> team, String kind) {
        int passed = 0, failed = 0, total = 0;
        for (JsonObject user : team) {
            for (JsonObject p : progressOf(user.get("id").getAsInt())) {
                if (kind != null && !p.get("type").getAsString().equals(kind)) continue;
                total++;
                if (status(p).equals("success")) passed++;
                if (status(p).equals("fail")) failed++;
            }
        }
        return new int[]{passed, failed, total};
    }

    private boolean isActive(JsonObject user) {
        long since = System.currentTimeMillis() / 1000 - data().get("active_days").getAsLong() * 24 * 3600;
        return user.has("lastActive") && !user.get("lastActive").isJsonNull() && user.get("lastActive").getAsLong() >= since;
    }

    /** The team's test results: every taken test's record of each member. */
    private List<JsonObject> takenTests(List<JsonObject> team) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject user : team) {
            for (JsonObject p : progressOf(user.get("id").getAsInt())) {
                if (p.get("type").getAsString().equals("tests") && p.has("percent")) result.add(p);
            }
        }
        return result;
    }

    private int averagePercent(List<JsonObject> records) {
        int sum = 0;
        for (JsonObject p : records) sum += p.get("percent").getAsInt();
        return records.isEmpty() ? 0 : sum / records.size();
    }

    private Object reports(Call c) {
        List<JsonObject> team = team(c);
        int[] all = passing(team, null);
        int active = 0, scores = 0, maxScores = 0;
        for (JsonObject user : team) if (isActive(user)) active++;
        for (JsonObject p : takenTests(team)) {
            scores += p.get("scores").getAsInt();
            maxScores += p.get("maxScores").getAsInt();
        }
        JsonArray reports = new JsonArray();
        String[][] values = {
            {"users_activity", String.valueOf(percent(active, team.size()))},
            {"materials_passing", String.valueOf(percent(all[0], all[2]))},
            {"tests_average_passing", String.valueOf(averagePercent(takenTests(team)))},
            {"tests_scores", String.valueOf(percent(scores, maxScores))}
        };
        for (String[] v : values) {
            JsonObject r = new JsonObject();
            r.addProperty("type", v[0]);
            r.addProperty("percent", Integer.parseInt(v[1]));
            reports.add(r);
        }
        JsonObject result = new JsonObject();
        result.add("reports", reports);
        return result;
    }

    private static String name(JsonObject user) {
        return user.get("firstname").getAsString() + " " + user.get("lastname").getAsString();
    }

    private Object usersActivity(Call c) {
        JsonArray active = new JsonArray(), inactive = new JsonArray();
        for (JsonObject user : team(c)) {
            JsonObject u = new JsonObject();
            u.addProperty("name", name(user));
            u.add("lastActive", user.has("lastActive") ? user.get("lastActive") : JsonNull.INSTANCE);
            (isActive(user) ? active : inactive).add(u);
        }
        JsonObject r = new JsonObject();
        r.add("active", active);
        r.add("inactive", inactive);
        return r;
    }

    /** Of the team's assignments of a kind (all kinds without one): how many passed, failed and are not started. */
    private Object materialsPassing(Call c) {
        String kind = c.query("material_type", null);
        List<JsonObject> team = team(c);
        int[] p = passing(team, kind == null || kind.isEmpty() ? null : kind);
        List<String> materials = new ArrayList<>();
        int notStarted = 0;
        for (JsonObject user : team) {
            for (JsonObject record : progressOf(user.get("id").getAsInt())) {
                if (kind != null && !kind.isEmpty() && !record.get("type").getAsString().equals(kind)) continue;
                String key = record.get("type").getAsString() + record.get("materialId").getAsInt();
                if (!materials.contains(key)) materials.add(key);
                if (status(record).equals("appointed")) notStarted++;
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("materials", materials.size());
        r.addProperty("total", p[2]);
        r.addProperty("passed", p[0]);
        r.addProperty("failed", p[1]);
        r.addProperty("notStarted", notStarted);
        return r;
    }

    /** The average score of the team overall and in each test taken. */
    private Object averagePassing(Call c) {
        List<JsonObject> team = team(c);
        List<JsonObject> taken = takenTests(team);
        Map<Integer, List<JsonObject>> byTest = new LinkedHashMap<>();
        for (JsonObject p : taken) byTest.computeIfAbsent(p.get("materialId").getAsInt(), k -> new ArrayList<>()).add(p);
        JsonArray tests = new JsonArray();
        for (Map.Entry<Integer, List<JsonObject>> e : byTest.entrySet()) {
            JsonObject t = new JsonObject();
            t.add("name", material(team, "tests", e.getKey()).get("name"));
            t.addProperty("percent", averagePercent(e.getValue()));
            tests.add(t);
        }
        JsonObject r = new JsonObject();
        r.addProperty("percent", averagePercent(taken));
        r.add("tests", tests);
        return r;
    }

    /** The points each member scored in the tests taken, out of the points those tests give. */
    private Object testScores(Call c) {
        JsonArray users = new JsonArray();
        for (JsonObject user : team(c)) {
            int scores = 0, maxScores = 0;
            for (JsonObject p : takenTests(List.of(user))) {
                scores += p.get("scores").getAsInt();
                maxScores += p.get("maxScores").getAsInt();
            }
            JsonObject u = new JsonObject();
            u.addProperty("name", name(user));
            u.addProperty("scores", scores);
            u.addProperty("maxScores", maxScores);
            users.add(u);
        }
        JsonObject r = new JsonObject();
        r.add("users", users);
        return r;
    }

    /** The team's materials of the asked kinds, each with how many were given it, passed and failed. */
    private Object materials(Call c) {
        List<JsonObject> team = team(c);
        String types = c.query("types", "");
        Map<String, JsonObject> given = new LinkedHashMap<>();
        for (JsonObject user : team) {
            for (JsonObject p : progressOf(user.get("id").getAsInt())) given.putIfAbsent(p.get("type").getAsString() + p.get("materialId"), material(p));
        }
        JsonArray result = new JsonArray();
        for (JsonObject m : given.values()) {
            if (!types.isEmpty() && !types.contains(m.get("type").getAsString())) continue;
            int total = 0, passed = 0, failed = 0;
            for (JsonObject user : team) {
                JsonObject p = progressOf(user.get("id").getAsInt(), m.get("type").getAsString(), m.get("id").getAsInt());
                if (p == null) continue;
                total++;
                if (status(p).equals("success")) passed++;
                if (status(p).equals("fail")) failed++;
            }
            if (total == 0) continue;
            JsonObject dto = m.deepCopy();
            dto.addProperty("order", result.size() + 1);
            dto.add("image_wide", m.get("image"));
            JsonObject progress = new JsonObject();
            progress.addProperty("total", total);
            progress.addProperty("passed", passed);
            progress.addProperty("failed", failed);
            dto.add("progress", progress);
            result.add(dto);
        }
        return result;
    }

    private JsonObject materialProgress(JsonObject p) {
        JsonObject progress = new JsonObject();
        progress.addProperty("status", status(p));
        JsonObject event = new JsonObject();
        event.addProperty("status", p.has("eventStatus") ? p.get("eventStatus").getAsInt() : 0);
        progress.add("eventProgress", event);
        JsonObject test = new JsonObject();
        for (String f : new String[]{"currentTurn", "turnsCount", "completeDate", "testTime"}) {
            test.addProperty(f, p.has(f) ? p.get(f).getAsLong() : 0);
        }
        test.addProperty("isChecking", status(p).equals("checking") ? 1 : 0);
        progress.add("testProgress", test);
        progress.add("finalTestProgress", test);
        JsonObject interview = new JsonObject();
        interview.addProperty("questions", p.has("questions") ? p.get("questions").getAsInt() : 0);
        interview.addProperty("competeDate", p.has("completeDate") ? p.get("completeDate").getAsLong() : 0);
        progress.add("interviewProgress", interview);
        progress.add("percent", p.has("percent") ? p.get("percent") : JsonNull.INSTANCE);
        progress.add("lastActive", p.has("lastActive") ? p.get("lastActive") : JsonNull.INSTANCE);
        return progress;
    }

    private JsonArray materialsOf(int userId) {
        JsonArray result = new JsonArray();
        for (JsonObject p : progressOf(userId)) {
            JsonObject m = material(p);
            JsonObject dto = m.deepCopy();
            dto.add("image_wide", m.get("image"));
            dto.add("progress", materialProgress(p));
            result.add(dto);
        }
        return result;
    }

    private Object employeeMaterials(Call c) {
        JsonObject user = employee(c, c.intParam("user_id"));
        JsonObject last = new JsonObject();
        last.add("id", user.get("id"));
        last.addProperty("name", user.get("firstname").getAsString() + " " + user.get("lastname").getAsString());
        JsonObject result = new JsonObject();
        result.add("user", last);
        result.add("materials", materialsOf(user.get("id").getAsInt()));
        return result;
    }

    private Object employeeDetails(Call c) {
        JsonObject user = employee(c, c.intParam("user_id"));
        JsonArray materials = materialsOf(user.get("id").getAsInt());
        String status = c.query("status", null);
        String types = c.query("types", "");
        JsonArray chosen = new JsonArray();
        for (JsonElement m : materials) {
            JsonObject o = m.getAsJsonObject();
            if (status != null && !o.getAsJsonObject("progress").get("status").getAsString().equals(status)) continue;
            if (!types.isEmpty() && !types.contains(o.get("type").getAsString())) continue;
            chosen.add(o);
        }
        JsonObject result = new JsonObject();
        result.add("materials", chosen);
        result.add("badges", ProfileApi.badgesOf(b, user.get("id").getAsInt(), false));
        result.add("categories", b.data("core_screens").getAsJsonArray("badge_categories"));
        return result;
    }

    /** An employee's card: his results per kind (as his dashboard counts them), badges and the profile with contacts and groups. */
    private Object info(Call c) {
        JsonObject user = employee(c, c.intParam("user_id"));
        int id = user.get("id").getAsInt();
        JsonObject profile = new JsonObject();
        for (String f : new String[]{"id", "firstname", "lastname", "avatar", "lastActive", "phone", "email", "formAnswers", "groups"}) {
            profile.add(f, user.has(f) ? user.get(f) : JsonNull.INSTANCE);
        }
        JsonObject result = new JsonObject();
        result.add("results", ProfileApi.results(b, id));
        result.add("badges", ProfileApi.badgesOf(b, id, false));
        result.add("categories", b.data("core_screens").getAsJsonArray("badge_categories"));
        result.add("profile", profile);
        return result;
    }

    private JsonArray answersOf(int userId, String type, int materialId) {
        return b.answers.getOrDefault(type, (user, id) -> new JsonArray()).apply(userId, materialId);
    }

    private Object answers(Call c) {
        JsonObject user = employee(c, c.intParam("user_id"));
        String type = c.params.get("type");
        int materialId = c.intParam("material_id");
        material(List.of(user), type, materialId);
        String status = status(progressOf(user.get("id").getAsInt(), type, materialId));
        if (!status.equals("success") && !status.equals("fail")) throw new ApiError(404, 404, "The material is not finished");
        return answersOf(user.get("id").getAsInt(), type, materialId);
    }

    /** Who of the team was given the material and their status; with manager_id, the material too. */
    private Object materialEmployees(Call c) {
        List<JsonObject> team = team(c);
        JsonObject m = material(team, c.params.get("type"), c.intParam("material_id"));
        JsonArray employees = new JsonArray();
        for (JsonObject user : team) {
            JsonObject p = progressOf(user.get("id").getAsInt(), m.get("type").getAsString(), m.get("id").getAsInt());
            if (p == null) continue;
            JsonObject e = new JsonObject();
            e.add("id", user.get("id"));
            e.add("firstname", user.get("firstname"));
            e.add("lastname", user.get("lastname"));
            e.addProperty("status", status(p));
            employees.add(e);
        }
        if (!c.query.containsKey("manager_id")) return employees;
        JsonObject result = new JsonObject();
        result.add("material", m);
        result.add("employees", employees);
        return result;
    }

    /** The member's program as the learning programs area gives it to his manager. */
    private JsonObject program(Call c) {
        JsonObject user = employee(c, c.intParam("user_id"));
        JsonObject program = b.teamProgram.apply(user.get("id").getAsInt(), c.intParam("program_id"));
        if (program == null) throw new ApiError(404, 404, "No learning program " + c.intParam("program_id"));
        return program;
    }

    private Object programMaterial(Call c) {
        JsonObject program = program(c);
        int materialId = c.intParam("material_id");
        JsonObject result = new JsonObject();
        for (JsonElement m : program.getAsJsonArray("materials")) {
            if (m.getAsJsonObject().get("id").getAsInt() == materialId) result.add("material", m);
        }
        for (JsonElement s : program.getAsJsonObject("statistic").getAsJsonArray("materials")) {
            if (s.getAsJsonObject().get("id").getAsInt() == materialId) result.add("statistic", s);
        }
        if (!result.has("material") || !result.has("statistic")) throw new ApiError(404, 404, "The material is not taken yet");
        JsonObject answers = program.getAsJsonObject("answers");
        result.add("questions", answers.has(String.valueOf(materialId)) ? answers.get(String.valueOf(materialId)) : new JsonArray());
        return result;
    }
}
