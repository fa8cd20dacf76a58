package com.elberex.screens.android.app;

import com.elberex.screens.android.app.activity.ContainerActivity;

/** The container activity in front, where modules are shown. */
public class ContainerActivityProvider {
    private ContainerActivity activity;

    public void set(ContainerActivity activity) {
        this.activity = activity;
    }

    public ContainerActivity get() {
        return activity;
    }
}
