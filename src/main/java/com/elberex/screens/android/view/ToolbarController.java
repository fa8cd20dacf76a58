package com.elberex.screens.android.view;

import androidx.appcompat.app.ActionBar;

import javax.inject.Singleton;

/** Holds the action bar of the container activity in front, which screens' views get when shown. */
@Singleton
public class ToolbarController {
    private ActionBar actionBar;

    public void setActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public ActionBar getActionBar() {
        return actionBar;
    }
}
