/*
 * Android side of a screen: it holds the screen, its presenter, the host activity, the shared
 * progress view and the action bar. The code that shows the screen calls initAndroidView, which
 * inflates getLayoutId() without attaching it, then runs onRootInitialized and then bindView. The
 * caller then adds the root to a container with addToContainer. destroy only takes the root out of
 * its parent. The keyboard, progress and menu helpers do nothing until an activity is set, but
 * dpToPx and onBackPressed need one.
 */
package com.elberex.screens.android.screen.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;

import com.elberex.screens.Screen;
import com.elberex.screens.types.base.presenter.Presenter;

/**
 * The Android view of a screen: inflates getLayoutId() into the activity's container, binds it,
 * and gives the screen's presenter the toolbar, menu, progress and keyboard helpers.
 */
@SuppressWarnings("rawtypes")
public abstract class AndroidView<P extends Presenter> {
    private P presenter;
    private Screen screen;
    private View root;
    private ViewGroup container;
    private View progress;
    private Activity activity;
    private ActionBar actionBar;
    private String title;

    public AndroidView() {
    }

    /**
     * Inflating with attachToRoot false gives the root the container's layout params but leaves it
     * outside the hierarchy, so bindView runs on a detached tree and addToContainer must follow.
     */
    public void initAndroidView(ViewGroup container, View progress, Activity activity) {
        this.container = container;
        this.progress = progress;
        this.activity = activity;
        root = LayoutInflater.from(activity).inflate(getLayoutId(), container, false);
        onRootInitialized(root);
        bindView(root);
    }

    public void addToContainer(ViewGroup container) {
        // The target may differ from the stored container; Android's addView throws if the root
        // already has a parent, so detach it first.
        container.addView(getRoot());
    }

    protected abstract int getLayoutId();

    protected void onRootInitialized(View root) {
    }

    protected void bindView(View root) {
    }

    /**
     * Becomes true on the first initAndroidView and stays true after destroy, because destroy
     * keeps root.
     */
    public boolean isConstructed() {
        return root != null;
    }

    public void showed() {
    }

    /**
     * Subclasses overriding this should call super so the keyboard still closes when the screen
     * leaves.
     */
    public void hided() {
        hideKeyboard();
    }

    /** Takes the view out of its container. */
    public void destroy() {
        // Only detaches the root; the inflated view and its bindings stay, so a later
        // addToContainer can reuse them.
        if (root != null) {
            View shown = getRoot();
            if (shown.getParent() instanceof ViewGroup) {
                ((ViewGroup) shown.getParent()).removeView(shown);
            }
        }
    }

    public View getRoot() {
        return root;
    }

    public Context getContext() {
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public P getPresenter() {
        return presenter;
    }

    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    public Screen getScreen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public View getProgress() {
        return progress;
    }

    public ActionBar getActionBar() {
        return actionBar;
    }

    public void setActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** The toolbar title; by default the last one set. */
    public String getTitle() {
        return title;
    }

    /**
     * The title is kept even without an action bar, but setActionBar does not push a stored title
     * to a bar set later.
     */
    public void setTitle(String title) {
        this.title = title;
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public int getMenuResourceId() {
        return 0;
    }

    public void prepareMenu(Menu menu) {
    }

    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    public void invalidateOptionsMenu() {
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /** A transparent screen leaves the screen under it visible. */
    public boolean isTransparent() {
        return false;
    }

    /** True when this screen stays visible under the screens put over it. */
    public boolean needSaveTranparent() {
        return false;
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    /**
     * Restarting from alpha 0 makes each call fade in from invisible over 200 ms, even if the
     * progress view was already shown.
     */
    public void fadeInProgress() {
        if (progress != null) {
            progress.bringToFront();
            progress.setAlpha(0f);
            progress.setVisibility(View.VISIBLE);
            progress.animate().alpha(1f).setDuration(200).start();
        }
    }

    public void fadeOutProgress() {
        if (progress != null) {
            // The view stays VISIBLE during the 200 ms fade and becomes GONE only in the end
            // action.
            progress.animate().alpha(0f).setDuration(200).withEndAction(() -> progress.setVisibility(View.GONE)).start();
        }
    }

    public void hideKeyboard() {
        if (activity != null && root != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(root.getWindowToken(), 0);
            }
        }
    }

    public int dpToPx(float dp) {
        // Scales by the display density and rounds to the nearest pixel, e.g. 7 dp at density 1.5
        // gives 10.5, which becomes 11. Calling it before initAndroidView throws, because activity
        // is still null.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics()));
    }

    /** Back as if the user pressed it: the activity leaves this screen. */
    public void onBackPressed() {
        activity.onBackPressed();
    }

    public void back() {
        // Goes through onBackPressed, so a subclass that overrides that method also changes back.
        onBackPressed();
    }
}
