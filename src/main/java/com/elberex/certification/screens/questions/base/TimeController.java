/*
 * Counts a test's seconds down on the main thread by posting one tick a second to a Handler. start
 * sets the time and listener and reports the first value. resume and pause add or remove the
 * pending tick, and setEnabled(false) also pauses. The listener gets every value down to 0.
 */
package com.elberex.certification.screens.questions.base;

import android.os.Handler;
import android.os.Looper;

import javax.inject.Inject;

/**
 * Counts a test's time down once a second on the main thread. While disabled the countdown stands
 * still.
 */
public class TimeController {

    public interface Listener {
        void onTime(long seconds);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean enabled = true;
    private long time;
    private Listener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A disabled or finished countdown stops here without posting the next tick.
            if (!enabled || time <= 0) return;
            time--;
            // The next tick is posted only while time remains, and the listener is still told the
            // final 0.
            if (time > 0) handler.postDelayed(this, 1000);
            if (listener != null) listener.onTime(time);
        }
    };

    @Inject
    public TimeController() {
    }

    public void start(long seconds, Listener listener) {
        this.listener = listener;
        time = seconds;
        resume();
        // Reports the starting value at once. Example: start(60) reports 60 now, then 59 a second
        // later.
        listener.onTime(time);
    }

    public void resume() {
        // Any pending tick is removed first, so calling resume twice does not make the count go
        // twice as fast.
        handler.removeCallbacks(tick);
        if (time > 0) handler.postDelayed(tick, 1000);
    }

    public void pause() {
        handler.removeCallbacks(tick);
    }

    public long getTime() {
        return time;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Enabling again does not restart the countdown; resume does.
        if (!enabled) pause();
    }
}
