/*
 * Implements the app's AnalyticTracker by fanning each call out to Firebase, Google Analytics and,
 * for throwables, Crashlytics. sendAction builds a Firebase bundle with the company label, the
 * signed-in user's id and the caller's attributes, and also sends a Google Analytics event hit.
 * Screens and error strings go only to the Google Analytics tracker. Every Google Analytics hit
 * comes from hit, which stamps the company id as the event category so hits can be split by
 * company.
 */
package com.elberex.analytics;

import android.os.Bundle;

import com.elberex.core.data.user.User;
import com.elberex.core.data.user.UserStorage;
import com.elberex.core.services.analytics.AnalyticTracker;
import com.elberex.core.services.analytics.Attribute;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's analytics to Firebase (events with the company and user) and Google Analytics
 * (events, screens, errors).
 */
public class AndroidAnalyticTracker implements AnalyticTracker {

    /** Firebase keeps parameter values up to this many characters. */
    private static final int EVENT_VALUE_RANGE = 100;

    private final Tracker tracker;
    private final FirebaseAnalytics firebaseAnalytics;
    private final UserStorage userStorage;
    private final int companyId;
    private final ConfigurationManager configurationManager;

    public AndroidAnalyticTracker(Tracker tracker, FirebaseAnalytics firebaseAnalytics, UserStorage userStorage,
                                  int companyId, ConfigurationManager configurationManager) {
        this.tracker = tracker;
        this.firebaseAnalytics = firebaseAnalytics;
        this.userStorage = userStorage;
        this.companyId = companyId;
        this.configurationManager = configurationManager;
    }

    @Override
    public void sendAction(String actionName, Attribute... attributes) {
        Bundle params = new Bundle();
        // The label joins the numeric id and the configured name, e.g. id 7 with name Shop gives
        // "[7] Shop".
        params.putString("company", String.format("[%d] %s", companyId, configurationManager.getCompany().getName()));
        User user = userStorage.getUser();
        // With no signed-in user the user_id key is left out rather than sent empty.
        if (user != null) params.putString("user_id", String.valueOf(user.getId()));
        // Attributes are put after the fixed keys, so an attribute named company or user_id
        // overwrites them.
        for (Attribute attribute : attributes) {
            params.putString(attribute.name, attribute.value);
        }
        firebaseAnalytics.logEvent(actionName, params);
        // The Google Analytics hit carries only the action name as its event action; the
        // attributes go to Firebase alone.
        tracker.send(hit("event", "&ea", actionName));
    }

    @Override
    public void sendScreenName(String screenName) {
        // The screen name is set on the tracker as well as placed in the hit, so later hits from
        // this tracker carry it too.
        tracker.setScreenName(screenName);
        tracker.send(hit("screenview", "&cd", screenName));
    }

    @Override
    public void sendError(Throwable error) {
        FirebaseCrashlytics.getInstance().recordException(error);
        // String.valueOf gives the throwable's toString, its class name and message, which becomes
        // the exception description.
        sendError(String.valueOf(error));
    }

    @Override
    public void sendError(String error) {
        tracker.send(hit("exception", "&exd", error));
    }

    @Override
    public int getEventValueRange() {
        return EVENT_VALUE_RANGE;
    }

    private Map<String, String> hit(String type, String key, String value) {
        Map<String, String> hit = new HashMap<>();
        // These are Measurement Protocol keys: &t is the hit type, &ec the event category, and the
        // passed key (&ea, &cd or &exd) carries the value.
        hit.put("&t", type);
        hit.put("&ec", String.valueOf(companyId));
        hit.put(key, value);
        return hit;
    }
}
