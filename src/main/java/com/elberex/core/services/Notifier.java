package com.elberex.core.services;

import android.view.View;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows a short message at the bottom of the screen of the given view.
 */
public final class Notifier {

    public enum Length {
        LONG, SHORT
    }

    private Notifier() {
    }

    public static void notify(View view, @StringRes int text, Length length) {
        notify(view, view.getContext().getString(text), length);
    }

    public static void notify(View view, CharSequence text, Length length) {
        Snackbar.make(view, text, length == Length.LONG ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
    }
}
