/*
 * Keeps one process-wide instance that must be created by initialize before getInstance is used,
 * or getInstance throws. get builds a Google Analytics tracker for a Target on its first request,
 * using the tracking id string resource. It caches that tracker in an EnumMap, so later requests
 * for the same target return the same object.
 */
package com.elberex.analytics;

import android.content.Context;

import com.elberex.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.EnumMap;
import java.util.Map;

/**
 * The app's Google Analytics trackers, one a target, made on first use.
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    private static AnalyticsTrackers instance;

    private final Context context;
    private final Map<Target, Tracker> trackers = new EnumMap<>(Target.class);

    private AnalyticsTrackers(Context context) {
        // The application context is stored rather than the caller's, since the instance lives in
        // a static field for the life of the process.
        this.context = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        // Later calls are ignored, so the context passed first is the one used.
        if (instance == null) instance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (instance == null) throw new IllegalStateException("AnalyticsTrackers.initialize() was not called");
        return instance;
    }

    /**
     * Synchronized, so two threads asking for the same target at once build only one tracker.
     */
    public synchronized Tracker get(Target target) {
        Tracker tracker = trackers.get(target);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(context).newTracker(context.getString(R.string.ga_tracking_id));
            trackers.put(target, tracker);
        }
        return tracker;
    }
}
