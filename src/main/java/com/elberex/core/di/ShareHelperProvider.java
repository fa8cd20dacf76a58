package com.elberex.core.di;

import android.app.Activity;
import android.content.Context;
import android.print.PrintManager;

import androidx.fragment.app.FragmentActivity;

import javax.inject.Singleton;

/** Holds the activity in front, for the share and print helpers that need one. */
@Singleton
public class ShareHelperProvider {
    private Activity activity;

    public void fromActivity(Activity activity) {
        this.activity = activity;
    }

    public FragmentActivity getActivity() {
        return (FragmentActivity) activity;
    }

    public PrintManager getPrintManager() {
        return (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
    }
}
