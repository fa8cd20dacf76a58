/*
 * Acts as the top-level container module: it decides which child modules exist from the server
 * configuration, which one opens first, and reacts to logout. getModules walks the configured
 * modules in order and collects the ids of available ones, with extra rules for "team" and a side
 * effect for "certificates". startFirstModule may instead jump straight to a module named by a
 * link or module key in the launch arguments, falling back to the container's default start
 * otherwise. A listener registered in the constructor pauses downloads and restarts the app when a
 * logout event arrives.
 */
package com.elberex.modules;

import com.elberex.attestation.AttestationModule;
import com.elberex.core.app.BaseApp;
import com.elberex.core.app.RestartIntent;
import com.elberex.core.data.user.User;
import com.elberex.core.data.user.UserStorage;
import com.elberex.core.events.AppEvent;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.events.AppEventListener;
import com.elberex.core.events.CoreEvents;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.core.services.configuration.ConfigurationModule;
import com.elberex.core.utils.StringUtils;
import com.elberex.discover.DiscoverModule;
import com.elberex.downloadable.DownloadServiceBinder;
import com.elberex.events.EventsModule;
import com.elberex.gift_store.GiftStoreModule;
import com.elberex.info.InfoConstants;
import com.elberex.keyvaluestore.KeyValueStore;
import com.elberex.learn.LearnModule;
import com.elberex.learningprograms.LearningProgramsModule;
import com.elberex.message_chat.MessagesModule;
import com.elberex.rating.RatingModule;
import com.elberex.results.ResultsModule;
import com.elberex.screens.android.app.activity.ContainerActivity;
import com.elberex.screens.android.module.AndroidContainerModule;
import com.elberex.view.MainActivity;

import java.util.LinkedList;
import java.util.List;

public class MainModule extends AndroidContainerModule<MainModuleArguments> {

    public static final int MODULE_ID = 43798;
    /**
     * Turns a link's module name or a module key into a module id (-1 when unknown) and builds
     * that module's arguments.
     */
    private ModuleArgumentsFactory moduleArgumentsFactory;
    /**
     * Null until the first getModules call, which fetches it from the application assembly and
     * keeps it.
     */
    private ConfigurationManager configurationManager;

    public MainModule(AppEventBus appEvents) {
        // Registered for the life of the bus; every event reaches LogoutListener, which acts only
        // on logout.
        appEvents.addListener(new LogoutListener());
        moduleArgumentsFactory = new ModuleArgumentsFactory();
    }

    @Override
    public void build() {

    }

    @Override
    public void beforeStart() {

    }

    @Override
    public void startFirstModule(ModuleManager moduleManager) {


        // -1 marks that no deep-link target was found, which leads to the default start below.
        int moduleId = -1;

        final MainModuleArguments arguments = getArguments();
        if (arguments != null) {

            // getUrl() must be non-null whenever arguments are set. Both "http" and "https" links
            // go through ElberexLinkParser, and anything else is looked up by module key.
            if (arguments.getUrl().startsWith("http")) {
                final ElberexLinkParser parser = new ElberexLinkParser(arguments.getUrl());
                moduleId = moduleArgumentsFactory.getModuleId(parser.getModule());
            } else {
                moduleId = moduleArgumentsFactory.getModuleId(arguments.getModule());
            }

            if (moduleId != -1) {
                // Forwards to the resolved module with arguments built from the entry of
                // moduleManager.getModules() at moduleId and the original URL.
                moduleManager.forwardModule(moduleId, moduleArgumentsFactory.getModuleArguments(moduleManager.getModules().get(moduleId), arguments.getUrl(), false));
                // Returning here skips the default start, so only the deep-linked module is
                // opened.
                return;
            }
        }

        // Reached when there are no arguments or the link/key resolved to -1.
        super.startFirstModule(moduleManager);
    }

    @Override
    public int getId() {
        return MainModule.MODULE_ID;
    }

    @Override
    public Class<? extends ContainerActivity> getContainerActivityClass() {
        return MainActivity.class;
    }


    /**
     * Picks the first enabled module in configuration order, or 43786 (the literal added for
     * "dashboard") when none is enabled. For configuration [trainings unavailable, infos
     * available] the list is [INFO_MODULE_ID], so info opens first.
     */
    @Override
    public int getStartModuleId() {

        int[] modules = getModules();
        if (modules.length > 0) {
            return modules[0];
        } else {
            return 43786;
        }
    }

    @Override
    public int[] getModules() {
        // Rebuilt on every call, so the result reflects the configuration manager's current
        // modules and repeats the certificates write each time.
        List<Integer> modules = new LinkedList<>();

        if (configurationManager == null) {
            configurationManager = BaseApp.getApplication().getAssembly().getInstance(ConfigurationManager.class);
        }

        // maps configuration keys to module ids
        for (ConfigurationModule module : configurationManager.getModules()) {
            // Unknown keys fall through with nothing added; duplicate keys would add an id twice
            // since nothing deduplicates.
            switch (module.getKey()) {
                case "trainings":
                    if (module.isAvailable()) {

                        modules.add(LearnModule.MODULE_ID);
                    }
                    break;
                case "evaluations":
                    if (module.isAvailable()) {
                        modules.add(AttestationModule.MODULE_ID);
                    }
                    break;
                case "infos":
                    if (module.isAvailable()) modules.add(InfoConstants.INFO_MODULE_ID);
                    break;
                case "certificates":
                    // Adds no module; it only stores whether certificates are enabled, writing
                    // false as well as true.
                    BaseApp.getApplication().getAssembly().getInstance(KeyValueStore.class).setBoolean("isCertificatesEnabled", module.isAvailable());
                    break;
                case "discovers":
                    if (module.isAvailable()) modules.add(DiscoverModule.MODULE_ID);
                    break;
                case "achievements":
                    if (module.isAvailable()) modules.add(RatingModule.MODULE_ID);
                    break;
                case "team":
                    if (module.isAvailable()) {
                        final User user = BaseApp.getApplication()
                                .getAssembly()
                                .getInstance(UserStorage.class)
                                .getUser();
                        // The team module is listed only for users with the BOSS role and a
                        // non-empty email, even when configuration marks it available.
                        if (user.getRole() == User.Role.BOSS &&
                                !StringUtils.isEmpty(user.getEmail())) {
                            modules.add(43844);
                        }
                    }
                    break;

                case "messages":
                    if (module.isAvailable()) modules.add(MessagesModule.MODULE_ID);
                    break;
                case "results":
                    if (module.isAvailable()) modules.add(ResultsModule.MODULE_ID);
                    break;
                case "shop":
                    if (module.isAvailable()) modules.add(GiftStoreModule.MODULE_ID);
                    break;
                case "dashboard":
                    if (module.isAvailable()) modules.add(43786);
                    break;
                case "events":
                    if (module.isAvailable()) modules.add(EventsModule.MODULE_ID);
                    break;
                case "learning_programs":
                    if (module.isAvailable()) modules.add(LearningProgramsModule.MODULE_ID);
                    break;
            }
        }

        // Unboxes the collected ids into an int array in the same order as configuration.
        int[] array = new int[modules.size()];

        for (int i = 0; i < modules.size(); i++) {
            array[i] = modules.get(i);
        }

        return array;


    }


    /**
     * The container does nothing itself when navigation pauses or resumes it.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * On CoreEvents.Logout, pauses downloads if a binder is registered, then starts a
     * RestartIntent; every other event is ignored.
     */
    private class LogoutListener implements AppEventListener {
        @Override
        public void onEvent(AppEvent event) {
            if (event instanceof CoreEvents.Logout) {

                final DownloadServiceBinder downloadServiceBinder = BaseApp.getApplication().getAssembly().getInstance(DownloadServiceBinder.class);

                if (downloadServiceBinder != null)
                    downloadServiceBinder.pause();

                BaseApp.getApplication().startActivity(new RestartIntent());
            }
        }
    }
}
