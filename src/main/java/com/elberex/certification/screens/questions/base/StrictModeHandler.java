/*
 * Counts the app's started activities through the application's lifecycle callbacks. When the
 * count falls to zero while strict mode is activated, it runs the current listener. One instance
 * is registered at construction. Presenters install their listener and switch activation on and
 * off; the handler only decides when the app is left.
 */
package com.elberex.certification.screens.questions.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.elberex.screens.android.di.AppContext;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tells the running test when the user leaves the app (no activity of the app is started any
 * more) while strict mode is activated.
 */
@Singleton
public class StrictModeHandler implements Application.ActivityLifecycleCallbacks {

    private boolean activated;
    private Runnable listener;
    /**
     * The number of the app's activities that are started and not yet stopped.
     */
    private int started;

    @Inject
    public StrictModeHandler(@AppContext Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    public boolean getActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    public Runnable getListener() {
        return listener;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        started--;
        // Switching from activity A to B starts B before A stops, so the count goes 1, 2, 1 and
        // nothing fires. Leaving the app takes it to 0 and fires. A stop caused by a configuration
        // change, such as rotation, is skipped. "<= 0" also catches a count pushed below zero by a
        // stop with no matching start.
        if (started <= 0 && activated && listener != null && !activity.isChangingConfigurations()) {
            listener.run();
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
