/*
 * Part of the backend stand-in (see Backend): the core endpoints of the app. Login with a password
 * check and token refresh (core ElberexBaseAuthRetrofitInterface), the company configuration and
 * its modules, the user's external token, last-active time and push token. Seed: seed/core.json.
 */
package com.elberex.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class CoreApi {

    private CoreApi() {
    }

    public static void register(Backend b) {
        b.route("POST", "auth/login", CoreApi::login);
        b.route("POST", "auth/refresh", CoreApi::refresh);
        b.route("GET", "companies/{companyId}/configuration", CoreApi::configuration);
        b.route("GET", "modules", CoreApi::modules);
        b.route("GET", "users/external-token", CoreApi::externalToken);
        b.route("POST", "users/last-active", CoreApi::lastActive);
        b.route("POST", "users/push-token", CoreApi::pushToken);
    }

    private static JsonObject core(Backend b) {
        return b.data("core");
    }

    /** Body {login, pass, company_id}; answers the tokens and the user's profile. */
    static Object login(Call call) {
        JsonObject body = call.json();
        String login = string(body, "login");
        String pass = string(body, "pass");
        int companyId = body.has("company_id") && !body.get("company_id").isJsonNull() ? body.get("company_id").getAsInt() : 0;
        if (company(call.backend, companyId) == null) {
            throw new ApiError(3005, "Unknown company " + companyId);
        }
        for (JsonElement e : core(call.backend).getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("login").getAsString().equalsIgnoreCase(login) && user.get("companyId").getAsInt() == companyId) {
                if (!user.get("password").getAsString().equals(pass)) {
                    break;
                }
                return loginAnswer(call.backend, user, call.backend.issueTokens(user.get("id").getAsInt()));
            }
        }
        throw new ApiError(3004, "Wrong login or password");
    }

    /** Body {refresh_token}; a refresh token is good for one refresh only. */
    static Object refresh(Call call) {
        JsonObject tokens = call.backend.refresh(string(call.json(), "refresh_token"));
        if (tokens == null) {
            throw new ApiError(3002, "Refresh token is unknown or already used");
        }
        return loginAnswer(call.backend, userOfToken(call.backend, tokens.get("access_token").getAsString()), tokens);
    }

    private static JsonObject userOfToken(Backend b, String accessToken) {
        return user(b, b.userOf(accessToken));
    }

    private static JsonObject loginAnswer(Backend b, JsonObject user, JsonObject tokens) {
        JsonObject answer = tokens.deepCopy();
        answer.addProperty("settings_updated_at", company(b, user.get("companyId").getAsInt()).get("settingsUpdatedAt").getAsLong());
        answer.add("profile", profile(b, user));
        return answer;
    }

    /** The user as the app's ProfileBean reads it; the chief comes from the user's manager. */
    public static JsonObject profile(Backend b, JsonObject user) {
        JsonObject profile = user.deepCopy();
        profile.remove("password");
        profile.remove("companyId");
        profile.remove("chiefId");
        // A user without a manager gets an empty chief: the app always stores one.
        JsonObject c = new JsonObject();
        c.addProperty("name", "");
        c.addProperty("email", "");
        c.addProperty("phone", "");
        if (user.has("chiefId") && !user.get("chiefId").isJsonNull()) {
            JsonObject chief = user(b, user.get("chiefId").getAsInt());
            c.addProperty("name", chief.get("firstname").getAsString() + " " + chief.get("lastname").getAsString());
            c.add("email", chief.get("email"));
            c.add("phone", chief.get("phone"));
        }
        profile.add("chief", c);
        return profile;
    }

    /** The seed user with this id; a missing user is an unknown session. */
    public static JsonObject user(Backend b, Integer id) {
        if (id != null) {
            for (JsonElement e : core(b).getAsJsonArray("users")) {
                if (e.getAsJsonObject().get("id").getAsInt() == id) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new ApiError(401, 3001, "Unknown user");
    }

    private static JsonObject company(Backend b, int id) {
        for (JsonElement e : core(b).getAsJsonArray("companies")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Public: the app reads it before the user logs in. */
    static Object configuration(Call call) {
        JsonObject company = company(call.backend, call.intParam("companyId"));
        if (company == null) {
            throw new ApiError(404, 3005, "Unknown company");
        }
        return company.get("configuration");
    }

    /** The modules of the signed-in user's company, by key: {available, order, settings}. */
    static Object modules(Call call) {
        JsonObject user = user(call.backend, call.userId());
        return company(call.backend, user.get("companyId").getAsInt()).get("modules");
    }

    /** A token the user's external learning sites accept; the same one until it is changed. */
    static Object externalToken(Call call) {
        JsonObject user = user(call.backend, call.userId());
        if (!user.has("externalToken")) {
            user.addProperty("externalToken", java.util.UUID.randomUUID().toString());
        }
        JsonObject answer = new JsonObject();
        answer.add("token", user.get("externalToken"));
        return answer;
    }

    static Object lastActive(Call call) {
        JsonObject user = user(call.backend, call.userId());
        user.addProperty("lastActive", System.currentTimeMillis() / 1000);
        return 1;
    }

    /** Body {token}: the device's push token, kept with the user. */
    static Object pushToken(Call call) {
        JsonObject user = user(call.backend, call.userId());
        JsonArray tokens = user.has("pushTokens") ? user.getAsJsonArray("pushTokens") : new JsonArray();
        String token = string(call.json(), "token");
        if (token != null && !token.isEmpty() && !tokens.contains(new com.google.gson.JsonPrimitive(token))) {
            tokens.add(token);
        }
        user.add("pushTokens", tokens);
        return 1;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
