/*
 * Registers the rating module under id 43800 and defines the link names its arguments are matched
 * on. When the module starts, any arguments it received are passed to the router for navigation.
 * Syncing hands off to the app-wide rewards sync service unless the configuration turns off the
 * "achievements" module. The module also reports a new-item count read from the key-value store
 * and supplies dependency bindings for a logger, the rating DAO provider and the context
 * interactor service.
 */
package com.elberex.rating;

import android.content.Context;

import com.elberex.core.app.BaseApp;
import com.elberex.core.data.RatingDao;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.module.ElberexModule;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.core.services.configuration.ConfigurationModule;
import com.elberex.core.services.synchronization.ModuleSynchronizable;
import com.elberex.core.services.synchronization.RewardsSyncService;
import com.elberex.core.services.synchronization.UpdateListener;
import com.elberex.downloadable.Downloadable;
import com.elberex.feather.Provides;
import com.elberex.keyvaluestore.KeyValueStore;
import com.elberex.modules.ModuleArguments;
import com.elberex.modules.ModuleManager;
import com.elberex.objectstore.DaoProvider;
import com.elberex.rating.services.RatingContextInteractorService;
import com.elberex.screens.android.di.AppContext;
import com.elberex.screens.assembly.Assembly;
import com.elberex.screens.assembly.DependencyContainer;

import java.util.Collections;
import java.util.List;

import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rating module.
 */
public class RatingModule extends ElberexModule<RatingAndroidRouter, ModuleArguments> implements ModuleSynchronizable {
    public static final int MODULE_ID = 43800;
    public static final String LINK_RATING = "rating";
    public static final String LINK_RATINGS = "ratings";
    public static final String LINK_BADGES = "badges";
    /**
     * The router's handleModuleArguments matches this value to open the detalization screen.
     */
    public static final String LINK_USER = "user";

    public RatingModule(RatingAndroidRouter router, Assembly assembly, AppEventBus eventBus) {
        super(router, assembly, eventBus);
    }

    @Override
    public void build() {
    }


    @Override
    public void beforeStart() {
        super.beforeStart();

        // The router casts non-reward arguments and reads their category, so it is only called
        // when arguments exist.
        if (getArguments() != null) {
            getRouter().handleModuleArguments(this.getArguments());
        }
    }

    @Override
    public int getId() {
        return MODULE_ID;
    }

    @Override
    protected int recalculateNewMaterialsCount() {
        KeyValueStore keyValueStore = assembly.getInstance(KeyValueStore.class);
        // The count is whatever was last stored under "rewards_item_new_count".
        return keyValueStore.getInt("rewards_item_new_count");
    }

    @Override
    public void syncData(final UpdateListener listener) throws InterruptedException {
        final ConfigurationManager ref = assembly.getInstance(ConfigurationManager.class);

        // Rewards stay enabled unless an "achievements" entry says otherwise; if several entries
        // share that key, the last one wins.
        boolean isEnabledRewards = true;

        if (ref != null) {
            List<ConfigurationModule> modules = ref.getModules();
            if (modules != null) {
                for (ConfigurationModule module : modules) {
                    if (module.getKey().equals("achievements")) {
                        isEnabledRewards = module.isAvailable();
                    }
                }
            }
        }

        // For example, an "achievements" entry with isAvailable false ends here: the listener
        // still gets onEndUpdate so the caller sees completion, but no sync runs.
        if (!isEnabledRewards) {
            listener.onEndUpdate();
            return;
        }

        // The sync service comes from the application-wide assembly, not the module's own. The
        // wrapper forwards completion and errors to the caller's listener, printing the stack
        // trace before passing the error on.
        BaseApp.getApplication().getAssembly().getInstance(RewardsSyncService.class).sync(new UpdateListener() {
            @Override
            public void onEndUpdate() {
                listener.onEndUpdate();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                listener.onError(e);
            }
        });
    }

    @Override
    public List<? extends Downloadable> getDataForPreload() {
        // The rating module has nothing to preload.
        return Collections.emptyList();
    }

    @Override
    public DependencyContainer getDependencies() {
        return new DependencyContainer() {
            @Provides
            public Logger provideLogger() {
                return LoggerFactory.getLogger("Rating module log");
            }

            @RatingDao
            @Provides
            @Singleton
            public DaoProvider providesDBHelper(@AppContext Context context) {
                // This is a singleton tagged with @RatingDao, so one provider built on the app
                // context serves every injection point that asks for that qualifier.
                return new RatingDaoProvider(context);
            }

            @Provides
            public RatingContextInteractorService providesContextInteractor(
                    RatingContextInteractorServiceImpl contextInteractor) {
                // The container builds the implementation, and this method exposes it under the
                // interface type.
                return contextInteractor;
            }
        };
    }

    /**
     * This must run before the router's training, test, survey or profile navigation, which use
     * the manager set here.
     */
    public void setModuleManagerToRouter(ModuleManager moduleManager) {
        getRouter().setModuleManager(moduleManager);
    }
}
