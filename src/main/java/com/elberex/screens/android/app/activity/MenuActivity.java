/*
 * Hands the options menu to the view of the screen shown. onScreenShowed records that view's menu
 * resource and makes the view the menu controller, then invalidates the menu so it is built again.
 * Inflating, preparing and item clicks all go through the recorded view.
 */
package com.elberex.screens.android.app.activity;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.elberex.screens.Screen;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.android.screen.dualpane.DualPaneView;

/** An activity whose options menu belongs to the view of the screen shown. */
@SuppressWarnings("rawtypes")
public abstract class MenuActivity extends AppCompatActivity {
    private int menuResourceId;
    private AndroidView menuController;

    public int getMenuResourceId() {
        return menuResourceId;
    }

    public void setMenuResourceId(int menuResourceId) {
        this.menuResourceId = menuResourceId;
    }

    public AndroidView getMenuController() {
        return menuController;
    }

    public void setMenuController(AndroidView menuController) {
        this.menuController = menuController;
    }

    /** The screen's view (or, for a dual-pane view, the pane it names) now owns the menu. */
    public void onScreenShowed(Screen screen) {
        AndroidView view = screen.getView();
        // A dual-pane view names the pane whose menu is used.
        AndroidView controller = view instanceof DualPaneView ? ((DualPaneView) view).menuView() : view;
        menuResourceId = controller.getMenuResourceId();
        menuController = controller;
        // Invalidating makes the system call onCreateOptionsMenu again with the new resource id.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A resource id of 0 means the screen has no menu to inflate.
        if (menuResourceId != 0) {
            getMenuInflater().inflate(menuResourceId, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menuController != null) {
            menuController.prepareMenu(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The view gets each item first; only items it does not handle fall through to the
        // activity's default.
        if (menuController != null && menuController.onMenuItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
