package com.elberex.screens.android.module.interactor;

import android.content.Context;

/** Base of the services that do a module's work needing an Android context. */
public class ContextInteractorService {
    private final Context context;

    public ContextInteractorService(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
