package com.elberex.core.services;

import android.view.View;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows a short message at the bottom of the screen of the given view.
 */
public final class Notifier {

    public enum Length {
        LONG, SHORT
    }

    /** Messages until they are dismissed: Material's queue holds one that waits for the message before it only weakly. */
    private static final Set<Snackbar> shown = new HashSet<>();

    private Notifier() {
    }

    public static void notify(View view, @StringRes int text, Length length) {
        notify(view, view.getContext().getString(text), length);
    }

    public static void notify(View view, CharSequence text, Length length) {
        Snackbar snackbar = Snackbar.make(view, text, length == Length.LONG ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);
        shown.add(snackbar);
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar bar, int event) {
                shown.remove(bar);
            }
        }).show();
    }
}
