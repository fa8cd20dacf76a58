/*
 * Part of the backend stand-in (see Backend): the authorization endpoints. Registration, password recovery,
 * the licence, profile info with regions and cities, phone and e-mail codes, the company questionnaire and the
 * app update, from stubs/backend/seed/auth.json, on the users and companies of core.json (whose login CoreApi
 * serves). Codes that a real server would send by SMS or e-mail are put in auth.json's "outbox" and printed.
 */
package com.elberex.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class AuthApi {

    /** Seconds before a new code may be asked for; a code stays valid ten times as long. */
    static final int RESEND_TIME = 60;

    private final Backend backend;
    private final Random random = new Random();

    private AuthApi(Backend backend) {
        this.backend = backend;
    }

    public static void register(Backend b) {
        AuthApi api = new AuthApi(b);
        b.route("POST", "auth/registration", api::registration);
        b.route("POST", "auth/password-recovery/code", api::recoveryCode);
        b.route("POST", "auth/password-recovery/check-code", api::checkRecoveryCode);
        b.route("POST", "auth/password-recovery/password", api::recoveryPassword);
        b.route("GET", "auth/license", api::license);
        b.route("POST", "auth/license/accept", api::acceptLicense);
        b.route("GET", "auth/regions", c -> api.seed().get("regions"));
        b.route("POST", "auth/verification/info", api::verifyInfo);
        b.route("POST", "auth/verification/{type}", api::verificationCode);
        b.route("POST", "auth/verification/{type}/resend", api::resendVerificationCode);
        b.route("POST", "auth/verification/{type}/code", api::checkVerificationCode);
        b.route("GET", "auth/form", api::form);
        b.route("POST", "auth/form", api::sendForm);
        b.route("GET", "auth/form/questions/{id}/answers", api::formAnswers);
        b.route("POST", "app/version", api::version);
        b.route("GET", "app/apk/{version}", api::apk);
    }

    private JsonObject seed() {
        return backend.data("auth");
    }

    // ---- users (core.json) ----

    private JsonArray users() {
        return backend.data("core").getAsJsonArray("users");
    }

    private JsonObject user(int id) {
        return CoreApi.user(backend, id);
    }

    private JsonObject company(JsonObject body) {
        int id = body.has("company_id") && !body.get("company_id").isJsonNull() ? body.get("company_id").getAsInt() : 0;
        for (JsonElement c : backend.data("core").getAsJsonArray("companies")) {
            if (c.getAsJsonObject().get("id").getAsInt() == id) return c.getAsJsonObject();
        }
        throw new ApiError(3005, "Unknown company " + id);
    }

    /** The company's user whose field has this value. */
    private JsonObject findUser(int companyId, String field, String value) {
        for (JsonElement e : users()) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("companyId").getAsInt() == companyId && u.has(field) && !u.get(field).isJsonNull()
                && normalize(field, u.get(field).getAsString()).equals(normalize(field, value))) {
                return u;
            }
        }
        return null;
    }

    /** Phones compare by their digits, e-mails and logins without case. */
    private static String normalize(String field, String value) {
        return "phone".equals(field) ? value.replaceAll("\\D", "") : value.trim().toLowerCase(Locale.ROOT);
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static List<String> needToVerify(JsonObject user) {
        List<String> fields = new ArrayList<>();
        if (user.has("needToVerify")) user.getAsJsonArray("needToVerify").forEach(f -> fields.add(f.getAsString()));
        return fields;
    }

    private static void verified(JsonObject user, String... fields) {
        JsonArray left = new JsonArray();
        for (String f : needToVerify(user)) {
            if (!List.of(fields).contains(f)) left.add(f);
        }
        user.add("needToVerify", left);
    }

    /** The server's password rules: six characters at least, not the login, not the one in use. */
    private static void checkPassword(JsonObject user, String login, String password) {
        if (password.length() < 6) throw new ApiError(2004, "The password is too short");
        if (password.equalsIgnoreCase(login)) throw new ApiError(2006, "The password matches the login");
        if (user != null && password.equals(string(user, "password"))) throw new ApiError(2005, "The password is the same as before");
    }

    // ---- registration ----

    private Object registration(Call call) {
        JsonObject body = call.json();
        JsonObject company = company(body);
        JsonObject settings = company.getAsJsonObject("configuration").getAsJsonObject("settings");
        if (!Boolean.parseBoolean(string(settings, "is_registration_enabled"))) {
            throw new ApiError(4006, "Registration is disabled");
        }
        int companyId = company.get("id").getAsInt();
        String login = string(body, "login").trim();
        String password = string(body, "password");
        if (login.isEmpty() || password.isEmpty()) throw new ApiError(1007, "Login and password are required");
        if (findUser(companyId, "login", login) != null) throw new ApiError(4005, "The login is taken");
        checkPassword(null, login, password);

        int id = 0;
        for (JsonElement u : users()) id = Math.max(id, u.getAsJsonObject().get("id").getAsInt());
        JsonObject user = seed().getAsJsonObject("new_user").deepCopy();
        user.addProperty("id", id + 1);
        user.addProperty("companyId", companyId);
        user.addProperty("login", login);
        user.addProperty("password", password);
        users().add(user);
        // The answer of a login (CoreApi), for the user just made.
        JsonObject answer = backend.issueTokens(id + 1);
        answer.add("settings_updated_at", company.get("settingsUpdatedAt"));
        answer.add("profile", CoreApi.profile(backend, user));
        return answer;
    }

    // ---- codes sent by SMS or e-mail ----

    /** A code for the purpose and address: the one already sent while it may not be resent, else a new one. */
    private JsonObject sendCode(String purpose, String type, String address) {
        JsonObject codes = seed().getAsJsonObject("codes");
        String key = purpose + ":" + type + ":" + normalize(type, address);
        long now = System.currentTimeMillis() / 1000;
        JsonObject sent = codes.has(key) ? codes.getAsJsonObject(key) : null;
        boolean isNew = sent == null || now >= sent.get("sent_at").getAsLong() + RESEND_TIME;
        if (isNew) {
            sent = new JsonObject();
            sent.addProperty("code", String.format(Locale.ROOT, "%04d", random.nextInt(10000)));
            sent.addProperty("sent_at", now);
            codes.add(key, sent);
            JsonObject message = new JsonObject();
            message.addProperty("to", address);
            message.addProperty("text", "Your Elberex code: " + sent.get("code").getAsString());
            seed().getAsJsonArray("outbox").add(message);
            System.out.println("[backend] " + ("phone".equals(type) ? "SMS" : "e-mail") + " to " + address + ": "
                + message.get("text").getAsString());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("resend_time", sent.get("sent_at").getAsLong() + RESEND_TIME - now);
        answer.addProperty("is_new_code", isNew);
        return answer;
    }

    /** Checks a code; with consume it can't be used again. */
    private void checkCode(String purpose, String type, String address, String code, boolean consume) {
        JsonObject codes = seed().getAsJsonObject("codes");
        String key = purpose + ":" + type + ":" + normalize(type, address);
        if (!codes.has(key)) throw new ApiError(4004, "No code was sent to " + address);
        JsonObject sent = codes.getAsJsonObject(key);
        if (System.currentTimeMillis() / 1000 > sent.get("sent_at").getAsLong() + RESEND_TIME * 10L) {
            codes.remove(key);
            throw new ApiError(4004, "The code has expired");
        }
        if (!sent.get("code").getAsString().equals(code.trim())) throw new ApiError(4003, "Wrong code");
        if (consume) codes.remove(key);
    }

    private static String type(String type) {
        if (!"phone".equals(type) && !"email".equals(type)) throw new ApiError(404, 404, "Unknown type " + type);
        return type;
    }

    private static void checkFormat(String type, String address) {
        boolean valid = "phone".equals(type) ? address.replaceAll("\\D", "").length() >= 7 : address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
        if (!valid) throw new ApiError(4007, "Not a valid " + type);
    }

    // ---- password recovery ----

    private JsonObject recoveryUser(JsonObject body) {
        String type = type(string(body, "type"));
        JsonObject user = findUser(company(body).get("id").getAsInt(), type, string(body, type));
        if (user == null) throw new ApiError(4001, "No user with this " + type);
        return user;
    }

    private Object recoveryCode(Call call) {
        JsonObject body = call.json();
        recoveryUser(body);
        String type = string(body, "type");
        return sendCode("recovery", type, string(body, type));
    }

    private Object checkRecoveryCode(Call call) {
        JsonObject body = call.json();
        recoveryUser(body);
        String type = string(body, "type");
        checkCode("recovery", type, string(body, type), string(body, "code"), false);
        return 1;
    }

    private Object recoveryPassword(Call call) {
        JsonObject body = call.json();
        JsonObject user = recoveryUser(body);
        String type = string(body, "type");
        checkCode("recovery", type, string(body, type), string(body, "code"), false);
        String password = string(body, "password");
        checkPassword(user, string(user, "login"), password);
        checkCode("recovery", type, string(body, type), string(body, "code"), true);
        user.addProperty("password", password);
        return 1;
    }

    // ---- licence ----

    private Object license(Call call) {
        call.userId();
        return seed().get("license");
    }

    private Object acceptLicense(Call call) {
        user(call.userId()).addProperty("needToAcceptLicense", 0);
        return 1;
    }

    // ---- profile info, phone and e-mail ----

    private Object verifyInfo(Call call) {
        JsonObject user = user(call.userId());
        List<String> needed = needToVerify(user);
        if (!needed.contains("first_name") && !needed.contains("last_name") && !needed.contains("region") && !needed.contains("city")) {
            throw new ApiError(4002, "Nothing to confirm");
        }
        JsonObject body = call.json();
        String firstName = string(body, "first_name").trim();
        String lastName = string(body, "last_name").trim();
        if (firstName.isEmpty() || lastName.isEmpty()) throw new ApiError(1007, "First and last name are required");
        JsonObject region = null;
        JsonObject city = null;
        if (body.has("region")) {
            for (JsonElement r : seed().getAsJsonArray("regions")) {
                if (r.getAsJsonObject().get("id").getAsInt() == body.get("region").getAsInt()) region = r.getAsJsonObject();
            }
            if (region == null) throw new ApiError(1007, "Unknown region");
            for (JsonElement c : region.getAsJsonArray("cities")) {
                if (body.has("city") && c.getAsJsonObject().get("id").getAsInt() == body.get("city").getAsInt()) city = c.getAsJsonObject();
            }
            if (city == null) throw new ApiError(1007, "Unknown city of " + region.get("name").getAsString());
        } else if (needed.contains("region") || needed.contains("city")) {
            throw new ApiError(1007, "Region and city are required");
        }
        user.addProperty("firstname", firstName);
        user.addProperty("lastname", lastName);
        if (region != null) {
            JsonObject groups = user.getAsJsonObject("groups");
            JsonObject userRegion = new JsonObject();
            userRegion.add("id", region.get("id"));
            userRegion.add("name", region.get("name"));
            userRegion.add("city", city.deepCopy());
            groups.add("region", userRegion);
        }
        verified(user, "first_name", "last_name", "region", "city");
        return 1;
    }

    private Object verificationCode(Call call) {
        JsonObject user = user(call.userId());
        String type = type(call.params.get("type"));
        String address = string(call.json(), type).trim();
        checkFormat(type, address);
        JsonObject other = findUser(user.get("companyId").getAsInt(), type, address);
        if (other != null && other != user) throw new ApiError(1007, "This " + type + " belongs to another user");
        seed().getAsJsonObject("pending").addProperty(user.get("id") + ":" + type, address);
        return sendCode("verification", type, address);
    }

    private Object resendVerificationCode(Call call) {
        JsonObject user = user(call.userId());
        String type = type(call.params.get("type"));
        String address = string(seed().getAsJsonObject("pending"), user.get("id") + ":" + type);
        if (address.isEmpty()) throw new ApiError(4004, "No " + type + " to send a code to");
        sendCode("verification", type, address);
        return 1;
    }

    private Object checkVerificationCode(Call call) {
        JsonObject user = user(call.userId());
        String type = type(call.params.get("type"));
        String address = string(seed().getAsJsonObject("pending"), user.get("id") + ":" + type);
        if (address.isEmpty()) throw new ApiError(4004, "No " + type + " to confirm");
        checkCode("verification", type, address, string(call.json(), "code"), true);
        user.addProperty(type, address);
        seed().getAsJsonObject("pending").remove(user.get("id") + ":" + type);
        verified(user, type);
        return 1;
    }

    // ---- the company questionnaire ----

    /** The user's answer to the question ({id, name, answer} in the user's formAnswers), or null. */
    private static JsonObject answer(JsonObject user, int id) {
        for (JsonElement a : user.getAsJsonArray("formAnswers")) {
            if (a.getAsJsonObject().get("id").getAsInt() == id) return a.getAsJsonObject();
        }
        return null;
    }

    private Object form(Call call) {
        JsonObject user = user(call.userId());
        JsonArray sections = new JsonArray();
        for (JsonElement s : seed().getAsJsonObject("form").getAsJsonArray("sections")) {
            JsonArray questions = new JsonArray();
            for (JsonElement q : s.getAsJsonObject().getAsJsonArray("questions")) {
                JsonObject question = new JsonObject();
                for (String key : new String[]{"id", "type", "name"}) question.add(key, q.getAsJsonObject().get(key));
                JsonObject answer = answer(user, q.getAsJsonObject().get("id").getAsInt());
                question.add("value", answer == null ? JsonNull.INSTANCE : answer.get("answer"));
                questions.add(question);
            }
            JsonObject section = new JsonObject();
            section.add("questions", questions);
            sections.add(section);
        }
        JsonObject form = new JsonObject();
        form.add("sections", sections);
        return form;
    }

    private JsonObject question(int id) {
        for (JsonElement s : seed().getAsJsonObject("form").getAsJsonArray("sections")) {
            for (JsonElement q : s.getAsJsonObject().getAsJsonArray("questions")) {
                if (q.getAsJsonObject().get("id").getAsInt() == id) return q.getAsJsonObject();
            }
        }
        return null;
    }

    /** Stores the answers of one section; the questionnaire is done when every question has an answer. */
    private Object sendForm(Call call) {
        JsonObject user = user(call.userId());
        JsonArray errors = new JsonArray();
        JsonArray accepted = new JsonArray();
        for (JsonElement a : call.json().getAsJsonArray("answers")) {
            JsonObject answer = a.getAsJsonObject();
            int id = answer.get("id").getAsInt();
            String value = string(answer, "value").trim();
            JsonObject question = question(id);
            String error = null;
            if (question == null) {
                error = "Unknown question";
            } else if (value.isEmpty()) {
                error = "An answer is required";
            } else if ("dropdown".equals(string(question, "type")) && !question.getAsJsonArray("options").contains(new com.google.gson.JsonPrimitive(value))) {
                error = "Pick one of the offered answers";
            }
            if (error != null) {
                JsonObject e = new JsonObject();
                e.addProperty("id", id);
                e.addProperty("message", error);
                errors.add(e);
            } else {
                JsonObject userAnswer = new JsonObject();
                userAnswer.addProperty("id", id);
                userAnswer.add("name", question.get("name"));
                userAnswer.addProperty("answer", value);
                accepted.add(userAnswer);
            }
        }
        if (errors.size() > 0) throw new ApiError(200, 1007, "Some answers are not valid", errors);
        for (JsonElement a : accepted) {
            JsonObject old = answer(user, a.getAsJsonObject().get("id").getAsInt());
            if (old != null) user.getAsJsonArray("formAnswers").remove(old);
            user.getAsJsonArray("formAnswers").add(a);
        }
        boolean complete = true;
        for (JsonElement s : seed().getAsJsonObject("form").getAsJsonArray("sections")) {
            for (JsonElement q : s.getAsJsonObject().getAsJsonArray("questions")) {
                complete &= answer(user, q.getAsJsonObject().get("id").getAsInt()) != null;
            }
        }
        if (complete) verified(user, "form");
        return 1;
    }

    /** The offered answers of a dropdown question, filtered by search, ten to a page (pages count from 1). */
    private Object formAnswers(Call call) {
        call.userId();
        JsonObject question = question(call.intParam("id"));
        if (question == null || !question.has("options")) throw new ApiError(404, 404, "No such dropdown question");
        String search = call.query("search", "").trim().toLowerCase(Locale.ROOT);
        List<String> found = new ArrayList<>();
        JsonArray options = question.getAsJsonArray("options");
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).getAsString().toLowerCase(Locale.ROOT).contains(search)) found.add(options.get(i).getAsString());
        }
        int perPage = 10;
        int page = Math.max(1, Integer.parseInt(call.query("page", "1")));
        JsonArray answers = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(found.size(), page * perPage); i++) {
            JsonObject answer = new JsonObject();
            answer.addProperty("id", options.asList().indexOf(new com.google.gson.JsonPrimitive(found.get(i))) + 1);
            answer.addProperty("value", found.get(i));
            answers.add(answer);
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("currentPage", page);
        pagination.addProperty("perPage", perPage);
        pagination.addProperty("totalCount", found.size());
        pagination.addProperty("pagesCount", (found.size() + perPage - 1) / perPage);
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        JsonObject result = new JsonObject();
        result.add("availableAnswers", answers);
        result.add("meta", meta);
        return result;
    }

    // ---- the app update ----

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /** The newest Android release when it is newer than the caller's; null when there is none. Store installs update from the store. */
    private Object version(Call call) {
        JsonObject body = call.json();
        JsonObject latest = seed().getAsJsonObject("update");
        if (!"android".equals(string(body, "os")) || "1".equals(string(body, "is_market"))
            || compareVersions(latest.get("version").getAsString(), string(body, "version")) <= 0) {
            return JsonNull.INSTANCE;
        }
        JsonObject update = latest.deepCopy();
        String version = latest.get("version").getAsString();
        String base = call.header("Host") == null ? "127.0.0.1:" + Backend.port() : call.header("Host");
        update.addProperty("url", "http://" + base + "/api/v1/app/apk/" + version);
        update.addProperty("size", backend.gson.toJson(envelope(apkContent(version))).getBytes(java.nio.charset.StandardCharsets.UTF_8).length);
        return update;
    }

    private static String apkContent(String version) {
        return "Elberex " + version + " for Android";
    }

    private static JsonObject envelope(String content) {
        JsonObject o = new JsonObject();
        o.addProperty("success", content);
        return o;
    }

    /** The package file; the stand-in serves it in its envelope, whose length the version answer gives as size. */
    private Object apk(Call call) {
        // The answer is only a short line of text naming the version, not an Android package file,
        // so an installer cannot install it. version() measures this same text wrapped in its
        // success envelope, so the size it reports matches this answer; any change to apkContent
        // or envelope changes both.
        return apkContent(call.params.get("version"));
    }
}
