/*
 * Splits a link string into scheme, host, path and query once, in the constructor, and exposes the
 * pieces plus two lookup maps built from them. Path segments are read as alternating key/value
 * pairs, query parameters as key=value pairs, and a numeric id is taken from the first path
 * segment or, failing that, from the first pair value that parses as a long. If the scheme/host
 * pattern does not match, every part stays null and both maps stay empty.
 */
package com.elberex.modules;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class DeprecatedElberexLinkParser {

    private String scheme;
    private String host;
    private String path;
    private String query;

    private Long id;

    /**
     * Group 1 is everything before "://" and group 2 the host made of word characters and hyphens,
     * so the host stops at the first "/", "?" or other character.
     */
    private static final String PATTERN_HOST = "(.+)://([-\\w]+)";
    private static final String PATTERN_PATH = "/(.*)\\?(.*)";
    private static final String TAG = "Elberex Link Parser";

    private final Map<String, String> pathMap;
    private final Map<String, String> queryMap;

    public DeprecatedElberexLinkParser(String url) {

        final Matcher host = Pattern.compile(PATTERN_HOST).matcher(url);

        if (host.find()) {

            scheme = host.group(1);
            this.host = host.group(2);

            path = url.replace(host.group(0), "");

            if (path.startsWith("/")) {

                if (path.contains("?")) {

                    // Continuing the example, group 1 gives path "42" and group 2 gives query
                    // "tab=1".
                    final Matcher path = Pattern.compile(PATTERN_PATH).matcher(this.path);

                    if (path.find()) {
                        this.path = path.group(1);
                        this.query = path.group(2);
                    }
                } else {
                    this.path = this.path.substring(1);
                }
            }
        }

        pathMap = new HashMap<>();

        if (path != null) {
            final String[] params = path.split("/");

            // An empty path splits to [""], which isDigits accepts; setId("") then fails to parse,
            // is logged, and id stays null.
            if (params.length > 0 && isDigits(params[0])) {
                setId(params[0]);
            }

            // For path "category/7/item/9" this stores category to 7 and item to 9, and id becomes
            // 7 from the first pair. A value that fails to parse leaves id null so the next pair
            // is tried; an odd trailing segment is ignored.
            for (int i = 0; i < params.length - 1; i = i + 2) {
                pathMap.put(params[i], params[i + 1]);
                if (id == null) {
                    setId(params[i + 1]);
                }
            }
        }

        queryMap = new HashMap<>();

        if (query != null) {

            final String[] params = query.split("&");

            for (String param : params) {
                // Parameters without "=" or with more than one "=", such as "flag" or "a=b=c", are
                // dropped.
                final String[] keyValue = param.split("=");
                if (keyValue.length == 2) {
                    queryMap.put(keyValue[0], keyValue[1]);
                }
            }
        }
    }

    public Map<String, String> getPathParams() {
        return pathMap;
    }

    public Long getId() {
        return id;
    }

    public String getHost() {
        return host;
    }

    public String getScheme() {
        return scheme;
    }

    public String getPath() {
        return path;
    }

    public String getQuery() {
        return query;
    }

    /**
     * Missing keys come back as "" rather than null, so callers cannot tell an absent key from an
     * empty one; hasQuery does that for the query map.
     */
    public String getPathParam(String key) {

        String value = pathMap.get(key);

        if (value == null) {
            value = "";
        }
        return value;
    }

    public String getQuery(String key) {

        String value = queryMap.get(key);

        if (value == null) {
            value = "";
        }
        return value;
    }

    private void setId(String id) {
        try {
            this.id = Long.parseLong(id);
        } catch (NumberFormatException ex) {
            Log.i(TAG, ex.getLocalizedMessage());
        }
    }

    /**
     * Returns true for an empty string because the loop never runs.
     */
    private boolean isDigits(String str) {

        boolean answer = true;

        for (char c : str.toCharArray()) {

            if (!Character.isDigit(c)) {
                answer = false;
                break;
            }
        }

        return answer;
    }

    public boolean hasQuery(String key) {
        return queryMap.containsKey(key);
    }
}
