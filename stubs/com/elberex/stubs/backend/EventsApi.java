/*
 * Part of the backend stand-in (see Backend): the events module (core EventsApiService). Serves the
 * events and plans of seed/events.json for each user (their sign-up status, what they have already
 * opened), filtered, searched and paged by offset; keeps sign-ups and sign-outs with their checks
 * (places, registration end), and makes the events' PDF files. Seed days and hours are relative to
 * the day the stand-in starts.
 */
package com.elberex.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class EventsApi {

    private static final int PAGE = 20;
    private final Backend backend;
    private final long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();

    private EventsApi(Backend backend) {
        this.backend = backend;
    }

    public static void register(Backend b) {
        EventsApi api = new EventsApi(b);
        b.route("GET", "events", api::events);
        b.route("GET", "events/{id}", c -> api.one(c, api.dto(c, api.find(c.intParam("id")))));
        b.route("POST", "events/{id}/join", api::join);
        b.route("POST", "events/{id}/leave", api::leave);
        b.route("POST", "events/{id}/viewed", api::viewed);
        b.route("GET", "files/events/{name}", api::file);
    }

    private JsonArray all() {
        return backend.data("events").getAsJsonArray("events");
    }

    private JsonObject find(int id) {
        for (JsonElement e : all()) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new ApiError(9005, "No event " + id);
    }

    private static JsonObject child(JsonObject o, String key) {
        if (!o.has(key)) o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }

    private long at(JsonObject seed, String day, String hour) {
        return seed.has(day) ? today + seed.get(day).getAsLong() * 86400 + seed.get(hour).getAsLong() * 3600 : 0;
    }

    /** The event as the app reads it (EventDto), for the calling user. */
    private JsonObject dto(Call c, JsonObject seed) {
        String user = String.valueOf(c.userId());
        boolean planned = !seed.has("startDay");
        long start = at(seed, "startDay", "startHour");
        JsonObject participants = child(seed, "participants");
        JsonObject dto = new JsonObject();
        for (String key : new String[]{"id", "name", "description", "schedule", "confirmVisit", "visitType", "type"}) {
            dto.add(key, seed.get(key));
        }
        dto.addProperty("startDate", start);
        dto.addProperty("endDate", planned ? 0 : start + seed.get("hours").getAsLong() * 3600);
        dto.addProperty("registerEndDate", planned ? 0 : at(seed, "registerEndDay", "startHour"));
        dto.addProperty("withoutDate", planned ? 1 : 0);
        dto.addProperty("userStatus", participants.has(user) ? participants.get(user).getAsInt() : 0);
        dto.addProperty("isLimitReached", participants.size() >= seed.get("places").getAsInt() ? 1 : 0);
        dto.addProperty("isNew", child(seed, "viewed").has(user) ? 0 : 1);
        JsonArray files = new JsonArray();
        if (seed.has("pdf")) {
            String name = "event-" + seed.get("id").getAsInt() + ".pdf";
            JsonObject file = new JsonObject();
            String host = c.header("Host");
            file.addProperty("url", "http://" + (host == null ? "127.0.0.1:" + Backend.port() : host) + "/api/v1/files/events/" + name);
            file.addProperty("size", InfoApi.pdf(seed).length);
            file.addProperty("name", seed.get("pdfName").getAsString());
            files.add(file);
        }
        dto.add("files", files);
        return dto;
    }

    private Object one(Call c, JsonObject dto) {
        JsonObject answer = new JsonObject();
        answer.add("event", dto);
        return answer;
    }

    /** filters[] 1 and 2 pick compulsory and optional events, 3 and 4 online and offline ones. */
    private Object events(Call c) {
        boolean plans = "plans".equals(c.query("scope", "events"));
        List<Integer> filters = new ArrayList<>();
        for (String f : c.queryValues("filters[]")) filters.add(Integer.parseInt(f));
        String text = c.query("query", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        int newCount = 0;
        for (JsonElement e : all()) {
            JsonObject dto = dto(c, e.getAsJsonObject());
            if ((dto.get("withoutDate").getAsInt() == 1) != plans) continue;
            newCount += dto.get("isNew").getAsInt();
            int visit = dto.get("visitType").getAsInt();
            int type = dto.get("type").getAsInt();
            boolean visitChosen = filters.contains(1) || filters.contains(2);
            boolean typeChosen = filters.contains(3) || filters.contains(4);
            if (visitChosen && !filters.contains(visit)) continue;
            if (typeChosen && !filters.contains(type == 2 ? 3 : 4)) continue;
            if (!text.isEmpty() && !(dto.get("name").getAsString() + " " + dto.get("description").getAsString())
                    .toLowerCase(Locale.ROOT).contains(text)) continue;
            list.add(dto);
        }
        list.sort(Comparator.comparingLong(o -> o.get("startDate").getAsLong()));
        int start;
        if (c.query.containsKey("offset")) {
            start = Math.max(0, Math.min(Integer.parseInt(c.query("offset", "0")), list.size()));
        } else {
            // The first page starts a little before the first event still to come.
            long now = System.currentTimeMillis() / 1000;
            int future = 0;
            while (future < list.size() && list.get(future).get("startDate").getAsLong() < now) future++;
            start = Math.max(0, Math.min(future - PAGE / 4, list.size() - PAGE));
        }
        JsonArray page = new JsonArray();
        for (JsonObject dto : list.subList(start, Math.min(list.size(), start + PAGE))) page.add(dto);
        JsonObject pagination = new JsonObject();
        pagination.addProperty("offset", start);
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        meta.addProperty("newsCount", newCount);
        JsonObject answer = new JsonObject();
        answer.add("events", page);
        answer.add("meta", meta);
        return answer;
    }

    private Object join(Call c) {
        JsonObject seed = find(c.intParam("id"));
        JsonObject dto = dto(c, seed);
        if (dto.get("userStatus").getAsInt() != 0) throw new ApiError(9001, "Already signed up");
        if (dto.get("isLimitReached").getAsInt() == 1) throw new ApiError(9000, "No places left");
        long registerEnd = dto.get("registerEndDate").getAsLong();
        if (dto.get("withoutDate").getAsInt() == 0 && registerEnd <= System.currentTimeMillis() / 1000) {
            throw new ApiError(9002, "Registration is closed");
        }
        // An event that asks for confirmation puts the sign-up under consideration first.
        child(seed, "participants").addProperty(String.valueOf(c.userId()), seed.get("confirmVisit").getAsInt() == 1 ? 1 : 2);
        return one(c, dto(c, seed));
    }

    private Object leave(Call c) {
        JsonObject seed = find(c.intParam("id"));
        String user = String.valueOf(c.userId());
        JsonObject participants = child(seed, "participants");
        int status = participants.has(user) ? participants.get(user).getAsInt() : 0;
        if (status != 1 && status != 2) throw new ApiError(9003, "Not signed up");
        participants.remove(user);
        return one(c, dto(c, seed));
    }

    private Object viewed(Call c) {
        JsonObject seed = find(c.intParam("id"));
        child(seed, "viewed").addProperty(String.valueOf(c.userId()), System.currentTimeMillis() / 1000);
        return 1;
    }

    private Object file(Call c) {
        String name = c.params.get("name");
        if (!name.matches("event-\\d+\\.pdf")) throw new ApiError(404, 404, "No file " + name);
        JsonObject seed = find(Integer.parseInt(name.replaceAll("\\D", "")));
        if (!seed.has("pdf")) throw new ApiError(404, 404, "No file " + name);
        return new Backend.Raw(InfoApi.pdf(seed), "application/pdf");
    }
}
