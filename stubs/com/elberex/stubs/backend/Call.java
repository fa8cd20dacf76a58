/* Part of the backend stand-in (see Backend): one request as a handler sees it. */
package com.elberex.stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Call {

    public final Backend backend;
    public final String method;
    /** The {name} parts of the route's path. */
    public final Map<String, String> params;
    /** Query parameters, and the fields of a form body. */
    public final Map<String, String> query = new LinkedHashMap<>();
    public final String body;
    private final HttpExchange exchange;

    Call(Backend backend, HttpExchange exchange, Map<String, String> params) throws IOException {
        this.backend = backend;
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.params = params;
        this.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        parse(exchange.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body);
    }

    private void parse(String encoded) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Every value of a query parameter that is repeated (such as filters[]). */
    public List<String> queryValues(String name) {
        List<String> values = new ArrayList<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                values.add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public int intParam(String name) {
        return Integer.parseInt(params.get(name));
    }

    public String query(String name, String fallback) {
        String value = query.get(name);
        return value == null ? fallback : value;
    }

    /** The JSON body; an empty object when there is none. */
    public JsonObject json() {
        if (body.isEmpty()) return new JsonObject();
        JsonElement element = JsonParser.parseString(body);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /** The id of the signed-in user from "Authorization: Bearer TOKEN"; HTTP 401 with code 3001 otherwise. */
    public int userId() {
        String auth = header("Authorization");
        Integer id = auth == null ? null : backend.userOf(auth.replaceFirst("^Bearer\\s+", ""));
        if (id == null) throw new ApiError(401, 3001, "Access token is missing, unknown or expired");
        return id;
    }
}
