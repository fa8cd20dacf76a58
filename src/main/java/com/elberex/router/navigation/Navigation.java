package com.elberex.router.navigation;

import com.elberex.router.StackEntry;

/** A navigation about to happen: the entry that will be on top afterwards (null if none). */
public class Navigation<T> {
    private final StackEntry<T> entry;

    public Navigation(StackEntry<T> entry) {
        this.entry = entry;
    }

    public StackEntry<T> getEntry() {
        return entry;
    }
}
