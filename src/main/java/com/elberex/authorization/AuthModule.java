/*
 * Sets up the authorization module: it supplies auth-related dependencies and runs data sync
 * across modules. It also preloads the company logo and wipes stored user state on logout.
 * `startUpdate` collects the auth module plus every available synchronizable module and hands them
 * to one shared `CoreSynchronizationService`. That service is created on the first call and reused
 * afterwards. A `LogoutListener`, registered through `getModuleEventListener`, clears the user,
 * tokens, configuration, license, profile data and Intercom session when a `CoreEvents.Logout`
 * event arrives.
 */
package com.elberex.authorization;

import android.content.Context;

import com.elberex.authorization.services.AuthAndroidContextInteractorService;
import com.elberex.authorization.services.AuthContextInteractorService;
import com.elberex.authorization.services.AuthRetrofitInteractorService;
import com.elberex.authorization.services.ErrorHandlerImpl;
import com.elberex.core.app.BaseApp;
import com.elberex.core.data.db.ProfileDataProvider;
import com.elberex.core.data.user.UserStorage;
import com.elberex.core.di.annotations.BaseUrl;
import com.elberex.core.di.annotations.CompanyId;
import com.elberex.core.di.annotations.Configuration;
import com.elberex.core.events.AppEvent;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.events.AppEventListener;
import com.elberex.core.events.CoreEvents;
import com.elberex.core.module.ElberexModule;
import com.elberex.core.providers.IntercomActionsProvider;
import com.elberex.core.services.ModuleAvailabilityProvider;
import com.elberex.core.services.analytics.AnalyticTracker;
import com.elberex.core.services.auth.AuthInteractor;
import com.elberex.core.services.auth.AuthStorage;
import com.elberex.core.services.auth.LicenseStorage;
import com.elberex.core.services.configuration.ConfigurationDaoProvider;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.core.services.synchronization.CoreSynchronizationService;
import com.elberex.core.services.synchronization.ModuleSynchronizable;
import com.elberex.core.services.synchronization.SyncProgressListener;
import com.elberex.core.services.synchronization.UpdateListener;
import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.SimpleNamingRule;
import com.elberex.downloadable.download.DownloadLifecycleController;
import com.elberex.downloadable.download.FileDownloader;
import com.elberex.feather.Provides;
import com.elberex.modules.ModuleArguments;
import com.elberex.objectstore.DaoProvider;
import com.elberex.screens.android.di.AppContext;
import com.elberex.screens.assembly.Assembly;
import com.elberex.screens.assembly.DependencyContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

public abstract class AuthModule<ROUTER extends AuthRouter> extends ElberexModule<ROUTER, ModuleArguments> implements ModuleSynchronizable {
    /**
     * Static and built lazily in `startUpdate`, so every module instance and every later call
     * share one service, including its naming rule.
     */
    private static CoreSynchronizationService synchronizationService;

    /**
     * `findAuth` uses this id to pick the auth module out of the module manager's map.
     */
    public static final int MODULE_ID = 43770;

    public AuthModule(ROUTER router, Assembly assembly, AppEventBus eventBus) {
        super(router, assembly, eventBus);
    }

    @Override
    public DependencyContainer getDependencies() {
        // Each `@Provides` method builds a fresh object on each request. The one exception is the
        // context interactor service, which is marked `@Singleton`.
        return new DependencyContainer() {
            @Provides
            public ErrorHandler provideErrorHandler(@AppContext Context context){
                return new ErrorHandlerImpl(context);
            }

            @Provides
            public AuthRetrofitInteractorService provideInteractorService(@BaseUrl String url, AppEventBus eventBus, OkHttpClient client) {
                return new AuthRetrofitInteractorService(url ,eventBus, client);
            }

            @Singleton
            @Provides
            public AuthContextInteractorService provideContextInteractorService(@AppContext Context context, OkHttpClient client, NetworkStateProvider stateProvider) {
                return new AuthAndroidContextInteractorService(context, stateProvider, client);
            }

            @Configuration
            @Provides
            public DaoProvider provideConfigurationDao(@AppContext Context context){
                return new ConfigurationDaoProvider(context);
            }

            @Provides
            public AnalyticTracker provideAnalytics(){
                return new AnalyticTracker.Empty();
            }

            // The `@CompanyId` qualifier is always resolved to 1 here, whatever configuration is
            // loaded.
            @Provides
            @CompanyId
            public int provideDevCompanyId(){
                return 1;
            }
        };
    }

    @Override
    public void syncData(UpdateListener listener) {
        // This module has nothing of its own to sync, so it reports completion at once and the
        // sync service can move on.
        listener.onEndUpdate();
    }


    public static void startUpdate(final Context context, SyncProgressListener listener){
        // The list is built in order: the result of `findAuth` first, then each module that is
        // both `ModuleSynchronizable` and reported available. The sync service receives them in
        // that order.
        List<ModuleSynchronizable> synchronizableList = new ArrayList<>();
        ModuleAvailabilityProvider moduleAvailabilityProvider = BaseApp.getApplication().getAssembly().getInstance(ModuleAvailabilityProvider.class);
        Collection<com.elberex.modules.Module> modules = BaseApp.getApplication().getModuleManager().getModules().values();
        synchronizableList.add(findAuth(modules));
        for (com.elberex.modules.Module module : modules) {
            if (module instanceof ModuleSynchronizable && moduleAvailabilityProvider.isModuleAvailable(module)) {
                synchronizableList.add((ModuleSynchronizable) module);
            }
        }
        // The naming rule and downloader are built only on the first call. Later calls reuse the
        // files directory of the first context passed in.
        if (synchronizationService == null) {
            SimpleNamingRule namingRule = new SimpleNamingRule() {
                @Override
                public String getFilenameFromDownloadable(Downloadable downloadable) {
                    // Downloads go under the app's private files directory. If the base rule
                    // yields "logo.png" and the files dir is "/data/app/files", the result is
                    // "/data/app/files/logo.png".
                    return context.getFilesDir().getAbsolutePath() + "/" + super.getFilenameFromDownloadable(downloadable);
                }
            };
            Assembly assembly = BaseApp.getApplication().getAssembly();
            synchronizationService = new CoreSynchronizationService(
                    new FileDownloader(
                            assembly.getInstance(OkHttpClient.class)
                            , namingRule
                            , new DownloadLifecycleController.AlwaysActual()),
                    namingRule,
                    assembly.getInstance(AuthInteractor.class),
                    assembly.getInstance(AuthStorage.class)
            );
        }
        synchronizationService.sync(synchronizableList, listener);
    }

    /**
     * The scan walks all modules and returns the first whose id matches `MODULE_ID`, or null when
     * none does.
     */
    private static ModuleSynchronizable findAuth(Collection<com.elberex.modules.Module> modules){
        for (com.elberex.modules.Module module : modules) {
            if (module.getId() == MODULE_ID) {
                return (AuthModule) module;
            }
        }
        return null;
    }

    @Override
    public void beforeStart() {

    }

    @Override
    public List<? extends Downloadable> getDataForPreload() {
        // Only a loaded config whose company and company logo are both non-null yields a download.
        // Otherwise an empty list means nothing is preloaded.
        ConfigurationManager manager = BaseApp.getApplication().getAssembly().getInstance(ConfigurationManager.class);
        if(manager.hasConfig() && manager.getCompany() != null && manager.getCompany().getLogo() != null){
            return Arrays.asList(manager.getCompany().getLogo());
        }
        return  Collections.emptyList();
    }

    @Override
    protected List<AppEventListener> getModuleEventListener() {
        // The listener is appended to the list the base class returns, so the base listeners stay
        // in place.
        List<AppEventListener> listeners = super.getModuleEventListener();
        listeners.add(new LogoutListener());
        return listeners;
    }


    private class LogoutListener implements AppEventListener{

        @Override
        public void onEvent(AppEvent event) {
            // Other event types are ignored. On logout, tokens are set to empty strings rather
            // than removed.
            if(event instanceof CoreEvents.Logout){
                BaseApp.getApplication().getAssembly().getInstance(UserStorage.class).saveUser(null);
                AuthStorage storage = BaseApp.getApplication().getAssembly().getInstance(AuthStorage.class);
                storage.setAccessToken("");
                storage.setRefreshToken("");
                BaseApp.getApplication().getAssembly().getInstance(ConfigurationManager.class).deleteConfig();
                BaseApp.getApplication().getAssembly().getInstance(LicenseStorage.class).deleteConfig();
                BaseApp.getApplication().getAssembly().getInstance(ProfileDataProvider.class).dropData();
                BaseApp.getApplication().getAssembly().getInstance(IntercomActionsProvider.class).logOut();
            }
        }
    }

}
