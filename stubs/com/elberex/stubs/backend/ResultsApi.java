/*
 * Part of the backend stand-in (see Backend): the KPI of "My results", on the seed file results.json.
 * An indicator's value is the sum of the signed-in user's operations of it; the operations come newest
 * first, a page at a time. The certificates are those the user earned, as the trainings, tests and
 * learning programs give them (Backend.certificates).
 */
package com.elberex.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class ResultsApi {

    private static final int PAGE_SIZE = 20;

    private ResultsApi() {
    }

    public static void register(Backend b) {
        b.route("GET", "kpi/categories", call -> categories(b, call));
        b.route("GET", "kpi/categories/{code}/transactions", call -> transactions(b, call));
        b.route("GET", "certificates", call -> {
            JsonObject result = new JsonObject();
            b.certificates.forEach((kind, ofUser) -> result.add(kind, ofUser.apply(call)));
            return result;
        });
    }

    /** The certificates that statistics hold, each as the certificates answer names it: name and date (seconds). */
    static JsonArray certificates(JsonArray statistics) {
        JsonArray result = new JsonArray();
        for (JsonElement e : statistics) {
            JsonElement held = e.getAsJsonObject().get("certificate");
            if (held == null || held.isJsonNull()) continue;
            JsonObject certificate = held.getAsJsonObject().deepCopy();
            if (certificate.has("title")) certificate.add("name", certificate.remove("title"));
            if (certificate.has("receivingDate")) certificate.addProperty("date", certificate.remove("receivingDate").getAsLong() / 1000);
            result.add(certificate);
        }
        return result;
    }

    private static JsonObject data(Backend b) {
        return b.data("results");
    }

    private static List<JsonObject> operations(Backend b, int userId, int code) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data(b).getAsJsonArray("kpi_transactions")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("userId").getAsInt() == userId && t.get("code").getAsInt() == code) list.add(t);
        }
        list.sort((x, y) -> Long.compare(y.get("date").getAsLong(), x.get("date").getAsLong()));
        return list;
    }

    private static Object categories(Backend b, Call call) {
        int userId = call.userId();
        JsonArray result = new JsonArray();
        for (JsonElement e : data(b).getAsJsonArray("kpi_categories")) {
            JsonObject category = e.getAsJsonObject();
            double value = 0;
            for (JsonObject t : operations(b, userId, category.get("code").getAsInt())) value += t.get("amount").getAsDouble();
            JsonObject dto = category.deepCopy();
            dto.addProperty("value", value);
            result.add(dto);
        }
        return result;
    }

    private static Object transactions(Backend b, Call call) {
        int userId = call.userId();
        int code = call.intParam("code");
        JsonObject category = null;
        for (JsonElement e : data(b).getAsJsonArray("kpi_categories")) {
            if (e.getAsJsonObject().get("code").getAsInt() == code) category = e.getAsJsonObject();
        }
        if (category == null) throw new ApiError(404, 404, "No KPI " + code);
        int page = Math.max(1, Integer.parseInt(call.query("page", "1")));
        List<JsonObject> all = operations(b, userId, code);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            JsonObject t = all.get(i).deepCopy();
            t.remove("userId");
            t.remove("code");
            items.add(t);
        }
        JsonObject result = new JsonObject();
        result.add("title", category.get("title"));
        result.add("transactions", items);
        result.addProperty("page", page);
        result.addProperty("pages_count", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        return result;
    }
}
