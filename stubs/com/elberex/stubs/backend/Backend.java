/*
 * Stand-in for the company's backend server: an HTTP server on 127.0.0.1 that serves the endpoints the
 * app's Retrofit interfaces call, from the seed data in stubs/backend/seed. Its port is the one of the
 * app's config_api_url resource. Each area adds its endpoints in a class of this package named in APIS,
 * with a static register(Backend) method.
 */
package com.elberex.stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {

    private static final String[] APIS = {
        "CoreApi", "AuthApi", "LearningProgramsApi", "LearnApi", "DiscoverApi", "InfoApi", "AttestationApi",
        "ResultsApi", "RatingApi", "ProfileApi", "MyTeamApi", "EventsApi", "GiftStoreApi", "MessagesApi", "ShellApi",
        "CoreScreensApi"
    };

    public interface Handler {
        Object handle(Call call);
    }

    /** A handler's answer sent as it is, not in the JSON envelope: a file the app downloads. */
    public static final class Raw {
        final byte[] bytes;
        final String contentType;

        public Raw(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]+)");
            }
            m.appendTail(regex);
            this.pattern = Pattern.compile(regex.toString());
        }
    }

    private static Backend running;

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Integer> accessTokens = new HashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();
    private final Map<String, Long> expiries = new HashMap<>();
    private final File seedDir;
    private final HttpServer server;
    private JsonObject data;
    /** False while the device has no network: connections are dropped unanswered. */
    public volatile boolean reachable = true;
    /** A server state that a test sets: calls under statePath ("" for all) are answered with this error code
     *  (1000 maintenance, 1006 section unavailable, 2002 company disabled, 2003 access denied...); 0: none. */
    public volatile int state;
    public volatile String statePath = "";
    /** Seconds an access token stays valid. */
    public long tokenLifetime = 3600;
    /** The user's certificates of each kind (trainings, tests, learningPrograms), which the areas add; see ResultsApi. */
    public final Map<String, Function<Call, JsonArray>> certificates = new LinkedHashMap<>();
    /** The user's result in each material of a kind (trainings, tests, interviews, learning_programs, material), which
     *  the areas add: id, status (success, fail, not_started), current_scores, max_scores, complete_date (seconds);
     *  the dashboard's results, a team member's and the rating are counted from them. With the material's name, and for
     *  a test its currentTurn, turnsCount and testTime, as a manager's view of the user (MyTeamApi) shows them. */
    public final Map<String, Function<Integer, JsonArray>> results = new LinkedHashMap<>();
    /** The user's answers in a material of a kind (trainings, tests, interviews), which the areas add: each question
     *  with its text, status (correct, wrong, skipped) and options (text, isCorrect, isChecked); see MyTeamApi. */
    public final Map<String, BiFunction<Integer, Integer, JsonArray>> answers = new LinkedHashMap<>();
    /** A user's learning program as his manager sees it (learningProgram, statistic, materials and the answers of its
     *  tests by material id), or null; LearningProgramsApi sets it. */
    public BiFunction<Integer, Integer, JsonObject> teamProgram = (userId, programId) -> null;

    private Backend(File seedDir, int port) throws IOException {
        this.seedDir = seedDir;
        reset();
        for (String api : APIS) {
            try {
                Class.forName(Backend.class.getPackage().getName() + "." + api)
                    .getMethod("register", Backend.class).invoke(null, this);
            } catch (ClassNotFoundException ignored) {
                // that area serves nothing yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(api, e);
            }
        }
        HttpServer bound = null;
        // Another run on this machine may hold the port (the app's URL names it): wait until it is free.
        for (long end = System.currentTimeMillis() + 1_800_000; bound == null; ) {
            try {
                bound = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                try { Thread.sleep(500); } catch (InterruptedException i) { throw new IOException(i); }
            }
        }
        server = bound;
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newSingleThreadExecutor());
        server.start();
    }

    /** Starts the server once per JVM, on the port of the app's config_api_url. */
    public static synchronized Backend start() {
        if (running == null) {
            try {
                running = new Backend(new File(System.getProperty("backend.seed", "stubs/backend/seed")), port());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    public static void main(String[] args) {
        start();
        System.out.println("Backend stand-in on port " + port());
    }

    static int port() {
        try {
            String config = new String(Files.readAllBytes(new File(System.getProperty("backend.config",
                "src/main/res/values/config.xml")).toPath()), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("name=\"config_api_url\">[^<]*:(\\d+)").matcher(config);
            return m.find() ? Integer.parseInt(m.group(1)) : 18765;
        } catch (IOException e) {
            return 18765;
        }
    }

    /** A question as a manager sees the user's answer (Backend.answers): the options, each with id, text and isCorrect,
     *  marked as chosen; graded, it is correct when exactly the right ones are chosen, skipped when none is. */
    static JsonObject answered(JsonElement id, JsonElement text, JsonArray options, java.util.Set<Integer> chosen, boolean graded) {
        JsonObject question = new JsonObject();
        question.add("id", id);
        question.add("text", text);
        boolean right = true;
        JsonArray marked = new JsonArray();
        for (JsonElement e : options) {
            JsonObject option = e.getAsJsonObject().deepCopy();
            option.addProperty("isChecked", chosen.contains(option.get("id").getAsInt()));
            right &= option.get("isCorrect").getAsBoolean() == option.get("isChecked").getAsBoolean();
            marked.add(option);
        }
        if (graded) question.addProperty("status", chosen.isEmpty() ? "skipped" : right ? "correct" : "wrong");
        question.add("options", marked);
        return question;
    }

    /** One material's result, as Backend.results gives it. */
    static JsonObject result(JsonElement id, String status, int scores, int maxScores, long completeDate) {
        JsonObject result = new JsonObject();
        result.add("id", id);
        result.addProperty("status", status);
        result.addProperty("current_scores", scores);
        result.addProperty("max_scores", maxScores);
        result.addProperty("complete_date", completeDate);
        return result;
    }

    /** Loads the seed data again, dropping what the app has sent and every session. */
    public synchronized void reset() {
        data = new JsonObject();
        File[] files = seedDir.listFiles((d, n) -> n.endsWith(".json"));
        if (files != null) {
            for (File f : files) {
                try {
                    data.add(f.getName().replace(".json", ""),
                        gson.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), JsonElement.class));
                } catch (IOException e) {
                    throw new IllegalStateException(f.getPath(), e);
                }
            }
        }
        reachable = true;
        state = 0;
        statePath = "";
        accessTokens.clear();
        refreshTokens.clear();
        expiries.clear();
    }

    /** The seed data of one area (the file stubs/backend/seed/AREA.json), changed in place by the handlers. */
    public JsonObject data(String area) {
        return data.getAsJsonObject(area);
    }

    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path.startsWith("/") ? path.substring(1) : path, handler));
    }

    /** A new pair of tokens for the user: access_token and refresh_token. */
    public JsonObject issueTokens(int userId) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, userId);
        expiries.put(access, System.currentTimeMillis() + tokenLifetime * 1000);
        refreshTokens.put(refresh, userId);
        JsonObject tokens = new JsonObject();
        tokens.addProperty("access_token", access);
        tokens.addProperty("refresh_token", refresh);
        return tokens;
    }

    /** Trades a refresh token, once, for a new pair; null when it is unknown. */
    public JsonObject refresh(String refreshToken) {
        Integer userId = refreshTokens.remove(refreshToken);
        return userId == null ? null : issueTokens(userId);
    }

    /** Makes every access token given so far expire now. */
    public void expireAccessTokens() {
        expiries.replaceAll((t, e) -> 0L);
    }

    Integer userOf(String accessToken) {
        Long expiry = expiries.get(accessToken);
        return expiry == null || expiry < System.currentTimeMillis() ? null : accessTokens.get(accessToken);
    }

    private void serve(HttpExchange exchange) throws IOException {
        if (!reachable) {
            exchange.close();
            return;
        }
        String path = URI.create(exchange.getRequestURI().toString()).getPath().replaceFirst("^/+", "");
        // The app's base URL is config_api_url + "/v" + version + "/": routes are relative to it.
        path = path.replaceFirst("^(.*?/)?v\\d+/", "");
        int status = 200;
        JsonObject body = new JsonObject();
        try {
            Object result = dispatch(exchange, path);
            if (result instanceof Raw) {
                Raw raw = (Raw) result;
                exchange.getResponseHeaders().add("Content-Type", raw.contentType);
                exchange.sendResponseHeaders(200, raw.bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(raw.bytes);
                }
                return;
            }
            body.add("success", result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result));
        } catch (ApiError e) {
            status = e.status;
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("message", e.getMessage());
            error.add("log", e.log == null ? null : gson.toJsonTree(e.log));
            body.add("error", error);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body.add("error", gson.toJsonTree(Map.of("code", 500, "message", String.valueOf(e))));
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Object dispatch(HttpExchange exchange, String path) throws IOException {
        if (state != 0 && path.startsWith(statePath)) throw new ApiError(state, "Server state " + state);
        boolean pathFound = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathFound = true;
            if (!route.method.equalsIgnoreCase(exchange.getRequestMethod())) continue;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < route.names.size(); i++) params.put(route.names.get(i), m.group(i + 1));
            return route.handler.handle(new Call(this, exchange, params));
        }
        throw new ApiError(404, pathFound ? 405 : 404, "No endpoint " + exchange.getRequestMethod() + " " + path);
    }
}
