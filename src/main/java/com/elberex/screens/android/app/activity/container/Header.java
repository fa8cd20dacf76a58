package com.elberex.screens.android.app.activity.container;

/** A row shown above the modules in the container activity's drawer. */
public interface Header {
}
