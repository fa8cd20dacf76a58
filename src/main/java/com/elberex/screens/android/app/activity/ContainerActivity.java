/*
 * Hosts screen modules in one activity with a drawer and a toolbar. startedModules acts as a stack
 * of modules, and only the top module's router is attached to the container and progress views.
 * startModule pushes a module, setCurrentModule swaps the top one, and Back pops one once its
 * screen stack is down to one screen. onScreenShowed turns each screen's ScreenOptions into
 * orientation, toolbar, drawer-lock and keep-screen-on settings before MenuActivity hands the menu
 * to the view. onResume and onPause forward shown and hidden events to the top screen, and
 * onDestroy clears the modules this activity hosts.
 */
package com.elberex.screens.android.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.R;
import com.elberex.modules.Module;
import com.elberex.modules.ModuleManager;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.android.app.BaseApplication;
import com.elberex.screens.android.app.activity.container.Header;
import com.elberex.screens.android.app.activity.container.MenuAdapter;
import com.elberex.screens.android.module.AndroidContainerModule;
import com.elberex.screens.android.module.AndroidModuleDescription;
import com.elberex.screens.android.module.ModuleDescriptionFactory;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.android.screenoptions.OptionValue;
import com.elberex.screens.android.screenoptions.ScreenOptions;
import com.elberex.screens.android.view.ToolbarController;
import com.elberex.screens.routing.RouterWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows modules: the one named by the intent extra "module_id" (a container module, whose modules
 * fill the drawer and whose first module is started, or a screen module), then every screen module
 * started in it. The screens of the module in front go into activityContainer; Back leaves the
 * screen, then the module, then the activity.
 */
@SuppressWarnings("rawtypes")
public abstract class ContainerActivity extends MenuActivity {

    /**
     * A callback for a tapped drawer row, given the row's position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The view that the top module's router attaches its screens to.
     */
    protected ViewGroup activityContainer;
    /**
     * The router of the module in front. It is null before any module is shown and after
     * onDestroy.
     */
    protected RouterWrapper currentModuleRouter;
    /**
     * The started screen modules, bottom first. The last one is the module in front, and the
     * list's size decides whether Back pops a module.
     */
    private final List<ScreenModule> startedModules = new ArrayList<>();
    private DrawerLayout drawer;
    private View progress;
    /**
     * True when the drawer lists at least one module. Without any, the drawer stays locked closed
     * on every screen.
     */
    private boolean hasDrawerModules;
    /**
     * Whether this activity has forced portrait, so the previous orientation is restored only
     * once, when a screen no longer asks for portrait.
     */
    private boolean portraitForced;
    /**
     * The orientation requested before portrait was forced, restored on leaving portrait.
     */
    private int orientationBeforePortrait;
    /**
     * Set while a presenter's back() runs. A nested onBackPressed from that presenter then skips
     * the presenter step and goes on to the router steps.
     */
    private boolean backByPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindView and initActionBar look up its views.
        setContentView(R.layout.activity_container);
        // Registers this activity as the container activity in front.
        getBaseApplication().getContainerActivityProvider().set(this);
        bindView();
        initActionBar();

        ModuleManager moduleManager = getBaseApplication().getModuleManager();
        // Without the extra, the subclass's default module id is used. An id with no module gives
        // null, which leaves the drawer empty and starts nothing.
        Module module = moduleManager.getModules().get(getIntent().getIntExtra("module_id", getDefaultModuleId()));
        List<AndroidModuleDescription> descriptions = new ArrayList<>();
        if (module instanceof AndroidContainerModule) {
            ModuleDescriptionFactory factory = getBaseApplication().getModuleDescriptionFactory();
            for (int id : ((AndroidContainerModule) module).getModules()) {
                Module child = moduleManager.getModules().get(id);
                // Children with no module or no description are left out of the drawer.
                AndroidModuleDescription description = child == null ? null : factory.createDescription(child);
                if (description != null) {
                    descriptions.add(description);
                }
            }
        }
        hasDrawerModules = !descriptions.isEmpty();
        RecyclerView menu = findViewById(R.id.menu);
        menu.setLayoutManager(new LinearLayoutManager(this));
        menu.setAdapter(getAdapter(descriptions, getHeaders()));
        // The drawer is locked closed when it would list nothing.
        lockDrawer(!hasDrawerModules);

        // Runs last, so the drawer, progress view and hasDrawerModules are all set before any
        // module is shown.
        initActivityWithModule(module);
    }

    protected void bindView() {
        activityContainer = findViewById(R.id.transparent_container);
        drawer = findViewById(R.id.drawer);
        progress = findViewById(R.id.screen_progress);
    }

    protected void initActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The action bar is stored in the shared ToolbarController, from which onScreenShowed
        // hands it to each screen's view.
        getBaseApplication().getAssembly().getInstance(ToolbarController.class).setActionBar(actionBar);
    }

    protected abstract int getDefaultModuleId();

    /**
     * No headers by default; subclasses return the rows for the top of the drawer.
     */
    protected List<Header> getHeaders() {
        return new ArrayList<>();
    }

    protected abstract MenuAdapter getAdapter(List<AndroidModuleDescription> modules, List<Header> headers);

    protected void initActivityWithModule(Module module) {
        if (module instanceof AndroidContainerModule) {
            ((AndroidContainerModule) module).startFirstModule(getBaseApplication().getModuleManager());
        } else if (module instanceof ScreenModule) {
            ModuleManager moduleManager = getBaseApplication().getModuleManager();
            // A screen module already on top of the module manager's router is shown here
            // directly. Otherwise the module manager is asked to forward to it by id.
            if (moduleManager.getRouter().getCurrentItem() == module) {
                startModule((ScreenModule) module);
            } else {
                moduleManager.forwardModule(module.getId());
            }
        }
    }

    /** The module takes the place of the one in front (a module picked in the drawer). */
    public void setCurrentModule(ScreenModule module) {
        // With no started module yet, this just pushes the first one.
        if (!startedModules.isEmpty()) {
            // The replaced module's router is detached, not cleared, and the module leaves
            // startedModules, so Back will not return to it.
            ScreenModule old = startedModules.remove(startedModules.size() - 1);
            old.getRouter().detach();
        }
        startedModules.add(module);
        show(module);
    }

    /** The module is put in front of the one shown, which comes back on Back. */
    public void startModule(ScreenModule module) {
        // The module in front gives up the container before the new one takes it. It stays in
        // startedModules so Back can return to it.
        if (currentModuleRouter != null) {
            currentModuleRouter.detach();
        }
        // A module still shown by an activity before this one (the app restarted again) leaves it.
        module.getRouter().detach();
        // Pushed on top, so Back returns to the module below.
        startedModules.add(module);
        show(module);
    }

    protected int getStartedModulesCount() {
        return startedModules.size();
    }

    public void closeDrawer() {
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Only this method sets currentModuleRouter to a module, keeping it the router of the last
     * module shown.
     */
    private void show(ScreenModule module) {
        currentModuleRouter = module.getRouter();
        currentModuleRouter.attach(this, activityContainer, progress);
    }

    @Override
    public void onBackPressed() {
        // An open drawer only closes; nothing else goes back.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
            return;
        }
        if (currentModuleRouter != null) {
            Screen screen = currentModuleRouter.getCurrentScreen();
            // A screen that refuses Back consumes the press. On the nested call from its
            // presenter, the flag skips straight to the router steps below.
            if (screen != null && !backByPresenter) {
                if (!screen.canGoBack()) {
                    return;
                }
                // The screen's presenter takes the way back; its default comes here again.
                backByPresenter = true;
                // The finally block clears the flag even if back() throws, so the next press
                // reaches the presenter again.
                try {
                    screen.getPresenter().back();
                } finally {
                    backByPresenter = false;
                }
                return;
            }
            // Pops a screen only when one stays below it; the module's first screen is left for
            // the module step.
            if (currentModuleRouter.getLength() > 1) {
                currentModuleRouter.back();
                return;
            }
        }
        // For example, with modules [A, B] and B on its first screen, Back clears B's screens,
        // steps the module manager's router back to match, and attaches A again.
        if (startedModules.size() > 1) {
            ScreenModule left = startedModules.remove(startedModules.size() - 1);
            left.getRouter().clear();
            getBaseApplication().getModuleManager().getRouter().back();
            show(startedModules.get(startedModules.size() - 1));
            return;
        }
        // With one module on its first screen, the activity's default Back runs.
        super.onBackPressed();
    }

    /** Applies the screen's options, gives its view the action bar and title, then the menu. */
    @Override
    public void onScreenShowed(Screen screen) {
        // Options on the screen class take precedence; the presenter class is checked only when
        // the screen has none.
        ScreenOptions options = screen.getClass().getAnnotation(ScreenOptions.class);
        if (options == null && screen.getPresenter() != null) {
            options = screen.getPresenter().getClass().getAnnotation(ScreenOptions.class);
        }
        // Without any options, the action bar is shown and portrait, drawer lock and
        // keep-screen-on are all off.
        boolean portrait = options != null && options.forcePortrait() == OptionValue.ENABLED;
        boolean actionBarShown = options == null || options.hasActionBar() == OptionValue.ENABLED;
        boolean drawerLocked = options != null && options.lockNavigationDrawer() == OptionValue.ENABLED;
        boolean keepScreenOn = options != null && options.keepScreenOn() == OptionValue.ENABLED;

        // The earlier orientation is saved only on entering forced portrait. If screens A and B
        // both ask for portrait and C does not, C restores what was requested before A.
        if (portrait && !portraitForced) {
            orientationBeforePortrait = getRequestedOrientation();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (!portrait && portraitForced) {
            setRequestedOrientation(orientationBeforePortrait);
        }
        portraitForced = portrait;
        // The shadow follows the toolbar's visibility.
        findViewById(R.id.toolbar).setVisibility(actionBarShown ? View.VISIBLE : View.GONE);
        findViewById(R.id.toolbar_shadow).setVisibility(actionBarShown ? View.VISIBLE : View.GONE);
        // Without drawer modules, the drawer stays locked even if the screen allows it.
        lockDrawer(drawerLocked || !hasDrawerModules);
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        AndroidView view = screen.getView();
        // The view gets the action bar kept by the shared ToolbarController.
        view.setActionBar(getBaseApplication().getAssembly().getInstance(ToolbarController.class).getActionBar());
        // The toolbar takes the view's title; a view that writes its own title (setTitle) keeps it.
        String title = view.getTitle();
        if (view.getActionBar() != null) view.getActionBar().setTitle(title == null ? "" : title);
        // MenuActivity then gives the options menu to this view.
        super.onScreenShowed(screen);
    }

    /**
     * Locked mode keeps the drawer closed and ignores swipes; unlocked lets it open.
     */
    private void lockDrawer(boolean locked) {
        drawer.setDrawerLockMode(locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens the drawer only on the first screen of the sole module, and only while the
        // drawer is unlocked. Otherwise it acts like Back.
        if (item.getItemId() == android.R.id.home) {
            boolean atModuleStart = startedModules.size() <= 1
                    && (currentModuleRouter == null || currentModuleRouter.getLength() <= 1);
            if (atModuleStart && drawer.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_UNLOCKED) {
                drawer.openDrawer(GravityCompat.START);
            } else {
                onBackPressed();
            }
            return true;
        }
        // Other items go through MenuActivity to the screen's menu controller.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent() calls see the newest intent instead of the one the activity was
        // created with.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on resume, so the provider points at the activity now in front.
        getBaseApplication().getContainerActivityProvider().set(this);
        if (currentModuleRouter != null) {
            // The top screen is told it is shown after each resume, and hidden before each pause.
            currentModuleRouter.callShowedOnCurrentScreen();
        }
    }

    @Override
    protected void onPause() {
        if (currentModuleRouter != null) {
            // Hides before super.onPause, the reverse of the order in onResume.
            currentModuleRouter.callHidedOnCurrentScreen();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        for (ScreenModule module : startedModules) {
            // A module that the next activity shows already (the start module restarted) stays.
            if (module.getRouter().getHostActivity() == null || module.getRouter().getHostActivity() == this) {
                module.getRouter().clear();
            }
        }
        // After this loop, the activity holds no modules or router. A module hosted by another
        // activity stays with that one.
        startedModules.clear();
        currentModuleRouter = null;
        // Clears the provider only if it still points here. If a newer activity registered first,
        // the provider keeps that one.
        if (getBaseApplication().getContainerActivityProvider().get() == this) {
            getBaseApplication().getContainerActivityProvider().set(null);
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a built view is told of the change; a screen not yet constructed has no view to
        // update.
        if (currentModuleRouter != null && currentModuleRouter.getCurrentScreen() != null
                && currentModuleRouter.getCurrentScreen().isConstructed()) {
            currentModuleRouter.getCurrentScreen().getView().onConfigurationChanged(newConfig);
        }
    }

    private BaseApplication getBaseApplication() {
        // This cast requires the application class to extend BaseApplication.
        return (BaseApplication) getApplication();
    }
}
