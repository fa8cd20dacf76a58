/*
 * Acts as the main container screen. It wires up the side drawer menu, the app event listeners, a
 * broadcast receiver that redraws the menu, the logo and the toolbar, and it routes incoming link
 * intents to modules. Services come from the application's Assembly. Listeners and the receiver
 * are registered in onStart and removed in onStop; the full-sync listener is registered in
 * onResume and removed in onPause; network listening starts in onStart and ends in onDestroy.
 * Results from FullSyncService add or remove a sync header in the drawer through the inner
 * MenuItemClickListener, which also turns drawer taps into module switches or actions.
 */
package com.elberex.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.ElberexApp;
import com.elberex.R;
import com.elberex.core.app.BaseApp;
import com.elberex.core.app.RestartIntent;
import com.elberex.core.data.user.UserStorage;
import com.elberex.core.di.ShareHelperProvider;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.events.AppEventListener;
import com.elberex.core.events.CoreEvents;
import com.elberex.core.module.ElberexModule;
import com.elberex.core.screens.BaseRouter;
import com.elberex.core.services.ElberexApiService;
import com.elberex.core.services.FullSyncListener;
import com.elberex.core.services.FullSyncService;
import com.elberex.core.services.ModuleAvailabilityProvider;
import com.elberex.core.services.Notifier;
import com.elberex.core.services.WhatsNewController;
import com.elberex.core.services.auth.AuthStorage;
import com.elberex.core.services.network.NetworkStateListener;
import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.core.services.synchronization.EmptyUpdateListener;
import com.elberex.core.services.synchronization.ModuleSynchronizable;
import com.elberex.core.utils.MenuUtils;
import com.elberex.core.view.LogoController;
import com.elberex.core.view.TranslucentRelativeLayout;
import com.elberex.event.listener.AccessDeniedListener;
import com.elberex.event.listener.CompanyDisabledListener;
import com.elberex.event.listener.MaintenanceListener;
import com.elberex.event.listener.OutOfMemoryListener;
import com.elberex.event.listener.RestartListener;
import com.elberex.event.listener.UpdateDrawerListener;
import com.elberex.keyvaluestore.KeyValueStore;
import com.elberex.modules.ActionModule;
import com.elberex.modules.DeprecatedElberexLinkParser;
import com.elberex.modules.ElberexLinkParser;
import com.elberex.modules.ExitModule;
import com.elberex.modules.ExitModuleDescription;
import com.elberex.modules.MainModule;
import com.elberex.modules.ModuleArgumentsFactory;
import com.elberex.modules.ModuleManager;
import com.elberex.reminder.ReminderService;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.android.app.BaseApplication;
import com.elberex.screens.android.app.activity.ContainerActivity;
import com.elberex.screens.android.app.activity.container.Header;
import com.elberex.screens.android.app.activity.container.MenuAdapter;
import com.elberex.screens.android.module.AndroidModuleDescription;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.android.view.ToolbarController;
import com.elberex.screens.assembly.Assembly;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.view.menu.DrawerAdapter;
import com.elberex.view.menu.DrawerDataProvider;
import com.elberex.view.menu.DrawerHeader;
import com.elberex.view.menu.DrawerItemRenderer;
import com.elberex.view.menu.SyncHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Besides hosting modules, it receives network-state changes, taps on the sync header and
 * full-sync results.
 */
public class MainActivity extends ContainerActivity implements NetworkStateListener, SyncClickListener, FullSyncListener {

    /**
     * Built once in onCreate and registered once in each onStart/onStop pair; on any matching
     * broadcast it redraws the whole drawer list.
     */
    private BroadcastReceiver updateReceiver;
    private DrawerLayout drawer;
    /**
     * Assigned inside getAdapter, so the sync callbacks and setCurrentModule depend on the menu
     * adapter having been built first.
     */
    private MenuItemClickListener drawerItemClickListener;
    private RecyclerView drawerMenu;
    private ElberexApiService activityService;
    private AuthStorage authStorage;
    private List<AppEventListener> eventListeners;
    private LogoController logoController;
    /**
     * A single instance is kept so that removeHeader can find it again with indexOf.
     */
    private final Header syncHeader = new SyncHeader();
    /**
     * Wall-clock milliseconds of the last network-triggered sync. It is reset in onStart, and
     * networkAvailable skips syncing within 5000 ms of it.
     */
    private long lastNetworkSyncTimestamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        authStorage = BaseApp.getApplication().getAssembly().getInstance(AuthStorage.class);

        // The drawer is looked up before setupDrawerListeners attaches its open listener.
        drawer = (DrawerLayout) findViewById(R.id.drawer);

        //drawer
        drawerMenu = (RecyclerView) findViewById(R.id.menu);

        Assembly assembly = BaseApp.getApplication().getAssembly();
        KeyValueStore keyValueStore = assembly.getInstance(KeyValueStore.class);

        // drawerMenu is assigned above because setupEventListeners reads its adapter.
        setupExitModule();
        lockOrientation();
        setupEventListeners();
        // Setup logo
        setupLogoController(assembly);

        setupUpdateBroadcastReceiver();

        setupShareHelper(assembly);


        setupDrawerListeners();

        showWhatsNewIfNeeded(keyValueStore);

        // Assigned here, during creation, so it is in place when onStart calls sendLastActivity
        // and sendFirebaseToken.
        activityService = BaseApp.getApplication().getAssembly().getInstance(ElberexApiService.class);
        startService(new Intent(this, ReminderService.class));

        // The launching intent goes through the same link handling as later intents, so a link
        // that starts the activity also opens its target.
        if (getIntent() != null) {
            onNewIntent(getIntent());
        }
    }

    @Override
    protected void bindView() {
        super.bindView();

        // The content container is padded by the translucent layout's top offset, so module views
        // start below that offset.
        TranslucentRelativeLayout translucentRelativeLayout = (TranslucentRelativeLayout) findViewById(R.id.activity_container);
        int topOffset = translucentRelativeLayout.getTopOffset();

        activityContainer = (ViewGroup) findViewById(R.id.transparent_container);
        activityContainer.setPadding(0, topOffset, 0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with onResume, so sync callbacks reach this activity only while it is in the
        // foreground.
        BaseApp.getApplication().getAssembly().getInstance(FullSyncService.class).removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        BaseApp.getApplication().getAssembly().getInstance(FullSyncService.class).addListener(this);
    }

    @Override
    public void setCurrentModule(ScreenModule module) {
        super.setCurrentModule(module);

        // Keeps the drawer highlight in step with the module being shown; setSelectedById clears
        // the highlight when the id has no menu entry.
        drawerItemClickListener.setSelectedById(module.getId());
    }

    @Override
    public void onSyncNotNeeded() {
        // When no sync is needed, the sync header is removed if present; a missing header makes
        // removeHeader do nothing.
        drawerItemClickListener.removeHeader(syncHeader);
    }

    @Override
    public void onSyncFinished() {
        Notifier.notify(findViewById(R.id.activity_container), R.string.common_results_updated_text, Notifier.Length.LONG);
        // A successful sync shows a long notice and drops the sync header.
        drawerItemClickListener.removeHeader(syncHeader);
    }

    @Override
    public void onSyncFailed() {
        // A failed sync shows the sync header, which starts a new sync when tapped; addHeader
        // ignores the call once the header is already there.
        drawerItemClickListener.addHeader(syncHeader);
    }

    @Override
    public void onSyncError() {
        // A network error only shows a notice; the header is left as it is.
        Notifier.notify(findViewById(R.id.activity_container), R.string.common_no_internet_error_text, Notifier.Length.LONG);
    }

    private ElberexApp getElberexApplication() {
        return (ElberexApp) BaseApp.getApplication();
    }

    @Override
    protected void onDestroy() {
        // Releases the activity references held by the logo controller and the share helper and
        // stops network callbacks before the base teardown.
        logoController.detachActivity();

        BaseApp.getApplication().getAssembly().getInstance(ShareHelperProvider.class).fromActivity(null);
        BaseApp.getApplication().getAssembly().getInstance(NetworkStateProvider.class).removeListener(this);

        super.onDestroy();
    }

    private void setupLogoController(Assembly assembly){
        logoController = assembly.getInstance(LogoController.class);
        logoController.attachActivity(this);
        // Tablets show the company logo; other devices hide it.
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        if (isTablet) {
            logoController.showCompanyLogo();
        } else {
            logoController.hideLogo();
        }
    }


    private void setupUpdateBroadcastReceiver(){
        // The receiver is only built here; onStart registers it for the action
        // com.elberex.menu.update.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                drawerMenu.getAdapter().notifyDataSetChanged();
            }
        };
    }

    private void showWhatsNewIfNeeded(KeyValueStore keyValueStore){
        // The controller is created over the key-value store and is not kept after asking it to
        // show the dialog.
        WhatsNewController whatsNewController = new WhatsNewController(this, keyValueStore);
        whatsNewController.showWhatsNewDialog();
    }


    private void setupShareHelper(Assembly assembly){
        assembly.getInstance(ShareHelperProvider.class).fromActivity(this);

    }

    private void lockOrientation(){
        // Phones follow the user's rotation setting, while tablets are held in landscape and may
        // flip between the two landscape sides by sensor.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    //exit module
    private void setupExitModule(){

        // The exit entry is a fixed view in the layout, not part of the drawer list; its version
        // label is filled once at creation.
        final ViewGroup view = (ViewGroup) findViewById(R.id.item_exit);
        final ExitModuleDescription description = new ExitModuleDescription(this);

        TextView textView = (TextView) view.findViewById(R.id.item_version);
        textView.setText(description.getVersion());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit module is looked up by its fixed id at click time and cast, and its
                // logout dialog is shown over this activity.
                ExitModule module = (ExitModule) BaseApp.getApplication().getModuleManager().getModules().get(ExitModule.MODULE_ID);
                module.showLogoutDialog(MainActivity.this);
            }
        });
    }

    private void setupDrawerListeners(){
        DrawerLayout.SimpleDrawerListener listener = new DrawerLayout.SimpleDrawerListener(){
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Opening the drawer hides any soft keyboard and asks FullSyncService to refresh
                // its update state.
                hideKeyboard(drawerView);

                BaseApp.getApplication().getAssembly().getInstance(FullSyncService.class).refreshUpdateState();
            }
        };

        drawer.addDrawerListener(listener);
    }

    @Override
    public void onBackPressed() {

        // The count is taken before super.onBackPressed, because the base call can change the
        // number of started modules.
        boolean hasPreviousModule = getStartedModulesCount() > 1;

        super.onBackPressed();

        // When an earlier module existed, its current screen's root is made visible again, undoing
        // the GONE set in startModule.
        if (hasPreviousModule) {
            if (currentModuleRouter != null && currentModuleRouter.getCurrentScreen() != null) {

                AndroidView currentView = currentModuleRouter.getCurrentScreen().getView();
                if (currentView != null) {
                    currentView.getRoot().setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        BaseApp baseApp = BaseApp.getApplication();
        AppEventBus eventBus = baseApp.getAppEventBus();
        // The same listener objects built in onCreate are added on every start and removed in
        // onStop, so they sit on the bus only while the activity is started.
        for (AppEventListener eventListener : eventListeners) {
            eventBus.addListener(eventListener);
        }

        registerReceiver(updateReceiver, new IntentFilter("com.elberex.menu.update"));
        // These events are fired after the listeners above are added, so those listeners are
        // already registered when they go out.
        baseApp.getAppEventBus().fireEvent(new CoreEvents.ApplicationOpened());
        // One IsNewChanged event is fired for each registered module id.
        for (com.elberex.modules.Module module : baseApp.getModuleManager().getModules().values()) {
            baseApp.getAppEventBus().fireEvent(new CoreEvents.IsNewChanged(module.getId()));
        }

        sendLastActivity();
        sendFirebaseToken();

        getElberexApplication().coreActivityShowed();

        // Resetting the timestamp means a connectivity callback in the first 5000 ms after a start
        // does not trigger a sync.
        lastNetworkSyncTimestamp = System.currentTimeMillis();
        BaseApp.getApplication().getAssembly().getInstance(NetworkStateProvider.class).addListener(this);
    }


    @Override
    protected void onStop() {
        // The teardown mirrors onStart: the app is told that the activity is hidden, then the
        // listeners and the receiver are removed.
        getElberexApplication().coreActivityHided();

        AppEventBus eventBus = BaseApp.getApplication().getAppEventBus();
        for (AppEventListener eventListener : eventListeners) {
            eventBus.removeListener(eventListener);
        }

        // Must match the registration in onStart, since the receiver is registered once per start.
        unregisterReceiver(updateReceiver);

        // ApplicationClosed is fired after this activity's listeners are removed.
        eventBus.fireEvent(new CoreEvents.ApplicationClosed());
        super.onStop();
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The shared toolbar controller is handed this activity's action bar each time the bar is
        // initialised.
        getElberexApplication().getAssembly().getInstance(ToolbarController.class).setActionBar(getSupportActionBar());
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuUtils.Companion.customizeMenuItemsColor(menu, this);

        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    protected void initActivityWithModule(com.elberex.modules.Module module) {
        // If the module manager's router is empty, the activity finishes and launches a
        // RestartIntent instead of showing the module.
        if (((BaseApplication) getApplication()).getModuleManager().getRouter().isEmpty()) {
            finish();
            Intent intent = new RestartIntent();
            startActivity(intent);
        } else {
            super.initActivityWithModule(module);
        }
    }

    @Override
    public void startModule(ScreenModule module) {

        // Before a new module starts, the outgoing screen's root is hidden and its hided hook is
        // called; onBackPressed later makes that root visible again.
        if (currentModuleRouter != null && currentModuleRouter.getCurrentScreen() != null) {
            AndroidView currentView = currentModuleRouter.getCurrentScreen().getView();

            if (currentView != null) {
                currentView.getRoot().setVisibility(View.GONE);
            }

            currentModuleRouter.callHidedOnCurrentScreen();
        }

        super.startModule(module);

        ActionBar actionBar = getSupportActionBar();

        // Only the first started module gets the menu icon as its home indicator.
        if (getStartedModulesCount() == 1) {

            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
            }
        }
    }

    @Override
    protected List<Header> getHeaders() {
        // The list starts with one DrawerHeader; the sync header may later be appended as the
        // second entry, which MenuItemClickListener treats as position 1.
        ArrayList<Header> headers = new ArrayList<>();
        Assembly assembly = BaseApp.getApplication().getAssembly();
        headers.add(new DrawerHeader(assembly.getInstance(UserStorage.class)));
        return headers;
    }

    @Override
    protected MenuAdapter getAdapter(List<AndroidModuleDescription> modules, List<Header> headers) {
        // The data provider, renderer and click listener share the same modules and headers lists,
        // so adding or removing a header changes what all three see. The selection starts at
        // position 0.
        DrawerDataProvider dataProvider = new DrawerDataProvider(modules, headers);
        drawerItemClickListener = new MenuItemClickListener(modules, headers, this);
        DrawerItemRenderer itemRenderer = new DrawerItemRenderer(headers, drawerItemClickListener);
        itemRenderer.setSelectedPosition(0);
        drawerItemClickListener.setItemRenderer(itemRenderer);
        return new DrawerAdapter(dataProvider, itemRenderer);
    }


    private void sendFirebaseToken() {
        // Reads the token from AuthStorage and sends it through the API service on every start.
        String firebaseToken = authStorage.getFirebaseAccessToken();

        activityService.sendToken(firebaseToken);
    }

    private void setupEventListeners(){

        eventListeners = new ArrayList<>();

        // Each listener receives this activity or the view it acts on; all of them are added to
        // and removed from the event bus together.
        eventListeners.add(new MaintenanceListener(this));

        eventListeners.add(new UpdateDrawerListener(drawerMenu.getAdapter()));

        eventListeners.add(new RestartListener(this));

        eventListeners.add(new AccessDeniedListener(this));

        eventListeners.add(new CompanyDisabledListener(this));

        // The out-of-memory listener is given the window's content root view.
        View rootView =  findViewById(android.R.id.content);
        eventListeners.add(new OutOfMemoryListener(rootView));
    }

    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Nothing is done when the input manager or the view is missing.
        if (inputMethodManager != null && view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    private void sendLastActivity() {
        // The API service is checked for null before use.
        if (activityService != null) {
            activityService.sendLastActive();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only intents that carry data are routed. This activity is registered as the container
        // activity, and the toolbar gets its action bar, before any module is started.
        Uri uri = intent.getData();
        if (uri != null) {
            BaseApplication application = (BaseApplication) getApplication();
            application.getContainerActivityProvider().set(this);
            application.getAssembly().getInstance(ToolbarController.class).setActionBar(getSupportActionBar());

            ModuleArgumentsFactory factory = new ModuleArgumentsFactory();

            // Web links carry the target in the path, deep links in the host
            String moduleName;
            // http(s) links go through ElberexLinkParser; other schemes name the target in the host.
            if (uri.toString().startsWith("http")) {
                ElberexLinkParser parser = new ElberexLinkParser(uri.toString());
                // A tab path parameter equal to badges overrides the parsed module name, so a link
                // with tab set to badges always yields the badges target.
                moduleName = "badges".equals(parser.getPathParam("tab")) ? "badges" : parser.getModule();
            } else {
                moduleName = uri.getHost();
            }

            // Badges links open a reward detail screen: http links always qualify, while other
            // schemes qualify only when the deprecated parser finds an id. Every other link goes
            // to the module branch below.
            if ("badges".equals(moduleName) && (uri.toString().startsWith("http") || new DeprecatedElberexLinkParser(uri.toString()).getId() != null)) {
                // The router is taken from the module manager's current item; reward screens open
                // only if that router is a BaseRouter.
                RouterWrapper router = ((ElberexModule) BaseApp.getApplication().getModuleManager().getRouter().getCurrentItem()).getRouter();
                if (router instanceof BaseRouter) {
                    if (uri.toString().startsWith("http")) {
                        ElberexLinkParser parser = new ElberexLinkParser(uri.toString());
                        // The tab value names a second path parameter that holds the reward id;
                        // for example, tab=badges with badges=12 gives id 12.
                        String tab = parser.getPathParams().get("tab");
                        String rewardId = parser.getPathParams().get(tab);
                        if (tab != null && tab.equals("badges") && rewardId != null) {
                            // A non-numeric reward id is ignored.
                            try {
                                int id = Integer.parseInt(rewardId);
                                ((BaseRouter) router).startRewardDetailizationScreen(id, null);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Older links carry the reward id, which the deprecated parser extracts;
                        // the router opens the detail screen with it.
                        DeprecatedElberexLinkParser parser = new DeprecatedElberexLinkParser(uri.toString());
                        ((BaseRouter) router).startRewardDetailizationScreen(parser.getId().intValue(), null);
                    }
                }
            } else {
                // Web links map the parser's module name to an id, and other links map the URI
                // authority. An id of -1 means no module matches and the intent is ignored.
                int moduleId;
                if (intent.getData().toString().startsWith("http")) {
                    moduleId = factory.getModuleId(new ElberexLinkParser(intent.getData().toString()).getModule());
                } else {
                    moduleId = factory.getModuleId(intent.getData().getAuthority());
                }

                if (moduleId != -1) {
                    ModuleManager moduleManager = BaseApp.getApplication().getModuleManager();
                    com.elberex.modules.Module module = moduleManager.getModules().get(Integer.valueOf(moduleId));
                    // The matching module replaces the current one, with arguments built from the
                    // full URI string.
                    moduleManager.replaceModule(moduleId, factory.getModuleArguments(module, uri.toString(), false));
                }
            }
        }
    }

    private RecyclerView getDrawerRecyclerView() {
        // Looked up on first use if drawerMenu has not been set, so the inner listener can reach
        // the list at any time.
        if (drawerMenu == null) {
            drawerMenu = (RecyclerView) findViewById(R.id.menu);
        }

        return drawerMenu;
    }

    @Override
    protected int getDefaultModuleId() {
        // The main module opens when no other module is requested.
        return MainModule.MODULE_ID;
    }

    @Override
    public void networkUnavailable() {
    }

    @Override
    public void networkAvailable() {
        // Syncs each available module that implements ModuleSynchronizable, at most once per 5000
        // ms. For example, after a start at T, a callback at T+3000 is skipped, while one at
        // T+6000 runs and moves the timestamp to T+6000.
        ModuleManager moduleManager = BaseApp.getApplication().getModuleManager();
        Assembly assembly = BaseApp.getApplication().getAssembly();

        if(moduleManager != null && moduleManager.getModules() != null) {

            if(System.currentTimeMillis() - lastNetworkSyncTimestamp >= 5000 && assembly.getInstance(NetworkStateProvider.class).isConnected()) {

                ModuleAvailabilityProvider provider = assembly.getInstance(ModuleAvailabilityProvider.class);
                // The timestamp is updated before the loop, so a callback arriving during the loop
                // falls within the 5000 ms window.
                lastNetworkSyncTimestamp = System.currentTimeMillis();

                for (Map.Entry entry : moduleManager.getModules().entrySet()) {
                    if (provider.isModuleAvailable((com.elberex.modules.Module) entry.getValue())) {
                        try {
                            // Modules that are not synchronizable are skipped; an interruption is
                            // printed and the loop carries on with the next module.
                            if (entry.getValue() instanceof ModuleSynchronizable) {
                                ((ModuleSynchronizable) entry.getValue()).syncData(new EmptyUpdateListener());
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSyncClick() {
        // A tap on the sync header starts a full sync; its result comes back through the callbacks
        // above.
        BaseApp.getApplication().getAssembly().getInstance(FullSyncService.class).sync();
    }

    /**
     * This is an inner (non-static) class, so it can use the activity's currentModuleRouter,
     * closeDrawer and getDrawerRecyclerView.
     */
    @SuppressWarnings("ConstantConditions")
    public class MenuItemClickListener implements ContainerActivity.OnItemClickListener {

        private final List<AndroidModuleDescription> modules;
        private final List<Header> headers;
        private final SyncClickListener syncClickListener;
        private DrawerItemRenderer itemRenderer;

        public MenuItemClickListener(List<AndroidModuleDescription> modules, List<Header> headers, SyncClickListener syncClickListener) {
            this.modules = modules;
            this.headers = headers;
            this.syncClickListener = syncClickListener;
        }

        @Override
        public void onItemClick(int position) {
            // Position 1 is the sync header only when a second header exists; tapping it starts a
            // sync and skips module handling and the drawer close.
            if(headers.size() > 1 && position == 1){
                syncClickListener.onSyncClick();
                return;
            }
            com.elberex.modules.Module module;
            ModuleManager moduleManager = BaseApp.getApplication().getModuleManager();

            // Any other header position opens the module with id 43786. Module positions are
            // shifted by the header count; for example, with two headers, position 5 maps to
            // modules index 3.
            if (position < headers.size()) {
                module = moduleManager.getModules().get(43786);
            }
            else {
                position = position - headers.size();
                AndroidModuleDescription moduleDescription = modules.get(position);
                module = moduleManager.getModules().get(moduleDescription.getId());

            }

            // A ScreenModule replaces the current module and reapplies the router's operators, and
            // an ActionModule runs its action. Any other type, or a null lookup, only closes the
            // drawer.
            if (module instanceof ScreenModule) {

                moduleManager.replaceModule(module.getId());
                currentModuleRouter.reapplyOperatorsToCurrentState();
            } else if (module instanceof ActionModule) {
                ((ActionModule)module).getAction().action();

            }
            closeDrawer();

        }

        public void setSelectedById(int id) {

            // The selected position is the index in the modules list, and the first match wins.
            // When no module has the id, the selection becomes -1 and the list is redrawn.
            for (int i = 0; i < modules.size(); i++) {
                if (modules.get(i).getId() == id) {

                    itemRenderer.setSelectedPosition(i);
                    getDrawerRecyclerView().getAdapter().notifyDataSetChanged();
                    return;
                }
            }
            itemRenderer.setSelectedPosition(-1);
            getDrawerRecyclerView().getAdapter().notifyDataSetChanged();
        }

        /**
         * indexOf gives -1 when the header is absent, which the int overload ignores, so removing
         * it twice has no effect.
         */
        void removeHeader(Header header) {
            removeHeader(headers.indexOf(header));
        }

        void removeHeader(int index) {
            if(index >= 0) {
                headers.remove(index);
                // The header index doubles as the adapter position, because onItemClick treats
                // positions below the header count as headers.
                getDrawerRecyclerView().getAdapter().notifyItemRemoved(index);
            }
        }

        void addHeader(Header header) {
            // Inserts only when just the main header is present, so the sync header never appears
            // twice; it lands at index 1.
            if(headers.size() == 1) {
                headers.add(header);
                getDrawerRecyclerView().getAdapter().notifyItemInserted(headers.size() - 1);
            }
        }

        /**
         * Set from getAdapter right after construction; setSelectedById depends on it being set.
         */
        private void setItemRenderer(DrawerItemRenderer itemRenderer) {
            this.itemRenderer = itemRenderer;
        }
    }

}
