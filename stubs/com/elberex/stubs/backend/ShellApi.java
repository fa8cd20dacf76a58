/*
 * Part of the backend stand-in (see Backend): the app shell's endpoints, on the seed file shell.json: the user's last
 * activity and push tokens (stored by user id), the reminder settings (reminder_configs), which the app asks for
 * whenever the main screen opens, and the access code. A user
 * listed under access_codes must enter that code: the reminder settings answer error 4009 until then, and a few
 * wrong codes lock the user out for a while.
 */
package com.elberex.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ShellApi {

    private ShellApi() {
    }

    public static void register(Backend b) {
        b.route("POST", "users/last-active", call -> {
            long now = System.currentTimeMillis() / 1000;
            b.data("shell").getAsJsonObject("last_active").addProperty(String.valueOf(call.userId()), now);
            return now;
        });
        b.route("POST", "users/push-token", call -> {
            String user = String.valueOf(call.userId());
            JsonObject tokens = b.data("shell").getAsJsonObject("push_tokens");
            JsonArray list = tokens.has(user) ? tokens.getAsJsonArray(user) : new JsonArray();
            JsonElement token = call.json().get("token");
            if (token != null && !token.isJsonNull() && !token.getAsString().isEmpty() && !list.contains(token)) list.add(token);
            tokens.add(user, list);
            return true;
        });
        b.route("GET", "reminders/configs", call -> {
            demandAccessCode(b, call.userId());
            return b.data("shell").getAsJsonArray("reminder_configs");
        });
        b.route("POST", "access_code", call -> {
            int userId = call.userId();
            JsonObject state = accessCodeState(b, userId);
            if (state == null || state.get("accepted").getAsBoolean()) return true;
            long now = System.currentTimeMillis() / 1000;
            long lockedUntil = state.get("locked_until").getAsLong();
            if (lockedUntil > now) {
                throw new ApiError(200, 4011, "Access is locked", log(0, lockedUntil - now));
            }
            if (lockedUntil > 0) {
                state.addProperty("attempts", b.data("shell").get("access_code_attempts").getAsInt());
                state.addProperty("locked_until", 0);
            }
            String code = call.json().has("code") ? call.json().get("code").getAsString() : "";
            if (code.equals(state.get("code").getAsString())) {
                state.addProperty("accepted", true);
                return true;
            }
            int attempts = state.get("attempts").getAsInt() - 1;
            state.addProperty("attempts", attempts);
            long lockout = 0;
            if (attempts == 0) {
                lockout = b.data("shell").get("access_code_lockout_seconds").getAsLong();
                state.addProperty("locked_until", now + lockout);
            }
            throw new ApiError(200, 4010, "Wrong access code", log(attempts, lockout));
        });
    }

    private static void demandAccessCode(Backend b, int userId) {
        JsonObject state = accessCodeState(b, userId);
        if (state == null || state.get("accepted").getAsBoolean()) return;
        long left = Math.max(0, state.get("locked_until").getAsLong() - System.currentTimeMillis() / 1000);
        throw new ApiError(200, 4009, "Access code needed", log(left > 0 ? 0 : state.get("attempts").getAsInt(), left));
    }

    /** The user's access-code entry with its attempts, lockout and whether it was accepted; null when none is needed. */
    private static JsonObject accessCodeState(Backend b, int userId) {
        JsonArray codes = b.data("shell").getAsJsonArray("access_codes");
        for (JsonElement element : codes) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.get("user_id").getAsInt() != userId) continue;
            if (!entry.has("accepted")) {
                entry.addProperty("accepted", false);
                entry.addProperty("attempts", b.data("shell").get("access_code_attempts").getAsInt());
                entry.addProperty("locked_until", 0);
            }
            return entry;
        }
        return null;
    }

    private static Map<String, Object> log(int attempts, long expiresIn) {
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("attempts", attempts);
        log.put("expires_in", expiresIn);
        return log;
    }
}
