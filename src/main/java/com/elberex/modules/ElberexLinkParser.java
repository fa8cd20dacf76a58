package com.elberex.modules;

import android.net.Uri;

import com.elberex.R;
import com.elberex.core.app.BaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a web link into the app: {scheme}://{host}{config_web_path}/{module}/{tab}/{value}/... The
 * segments after the module pair up as keys and values ("categories/5/materials/7"), "tab" is the
 * first of them, the id is the first all-digit one and the path is all of them.
 */
public class ElberexLinkParser {
    private final String module;
    private final String path;
    private final String query;
    private final Long id;
    private final Map<String, String> pathParams = new HashMap<>();

    public ElberexLinkParser(String url) {
        Uri uri = Uri.parse(url);
        query = uri.getEncodedQuery();

        List<String> segments = new ArrayList<>(uri.getPathSegments());
        List<String> prefix = Uri.parse(BaseApp.getApplication().getString(R.string.config_web_path)).getPathSegments();
        boolean underPrefix = segments.size() > prefix.size() && segments.subList(0, prefix.size()).equals(prefix);
        List<String> rest = underPrefix ? segments.subList(prefix.size(), segments.size()) : new ArrayList<>();

        module = rest.isEmpty() ? null : rest.get(0);
        List<String> params = rest.isEmpty() ? new ArrayList<>() : rest.subList(1, rest.size());
        path = String.join("/", params);

        Long firstId = null;
        for (String segment : params) {
            if (firstId == null && !segment.isEmpty() && segment.chars().allMatch(Character::isDigit)) {
                firstId = Long.parseLong(segment);
            }
        }
        id = firstId;

        if (!params.isEmpty()) {
            pathParams.put("tab", params.get(0));
        }
        for (int i = 0; i + 1 < params.size(); i += 2) {
            pathParams.put(params.get(i), params.get(i + 1));
        }
    }

    /** The module named by the link, or null when the link names none. */
    public String getModule() {
        return module;
    }

    public Map<String, String> getPathParams() {
        return pathParams;
    }

    public String getPathParam(String key) {
        String value = pathParams.get(key);
        return value == null ? "" : value;
    }

    public Long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getQuery() {
        return query;
    }
}
