/*
 * Builds the screen description for a module by switching on its numeric id and constructing the
 * matching description class with the shared context and configuration manager. Most branches cast
 * the module to its concrete type to pass along its new-material counter provider, so a module
 * reporting an id must be of the class that branch expects or the cast throws. Ids with no case
 * yield null.
 */
package com.elberex.modules;

import android.content.Context;

import com.elberex.attestation.AttestationModule;
import com.elberex.attestation.AttestationModuleDescription;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.discover.DiscoverModule;
import com.elberex.discover.DiscoverModuleDescription;
import com.elberex.events.EventsModule;
import com.elberex.events.EventsModuleDescription;
import com.elberex.gift_store.GiftStoreModule;
import com.elberex.gift_store.screens.GiftStoreModuleDescription;
import com.elberex.info.InfoConstants;
import com.elberex.info.InfoModule;
import com.elberex.info.InfoModuleDescription;
import com.elberex.learn.LearnModule;
import com.elberex.learn.LearnModuleDescription;
import com.elberex.learningprograms.LearnProgramsModuleDescription;
import com.elberex.learningprograms.LearningProgramsModule;
import com.elberex.message_chat.MessagesModule;
import com.elberex.message_chat.MessagesModuleDescription;
import com.elberex.myteam.MyTeamModule;
import com.elberex.myteam.MyTeamModuleDescription;
import com.elberex.profile.ProfileModuleDescription;
import com.elberex.rating.RatingModule;
import com.elberex.rating.RatingModuleDescription;
import com.elberex.results.ResultsModule;
import com.elberex.results.ResultsModuleDescription;
import com.elberex.screens.android.module.AndroidModuleDescription;
import com.elberex.screens.android.module.ModuleDescriptionFactory;

/**
 * The same context and configuration manager are passed to most descriptions this factory creates.
 */
public class ElberexModuleDescriptionFactory implements ModuleDescriptionFactory {

    private final Context context;
    private final ConfigurationManager configurationManager;

    public ElberexModuleDescriptionFactory(Context context,
                                         ConfigurationManager configurationManager) {
        this.context = context;
        this.configurationManager = configurationManager;
    }

    @Override
    public AndroidModuleDescription createDescription(Module module) {
        // Stays null when the id matches no case, so callers must handle a null description.
        AndroidModuleDescription result = null;

        // cases are the module ids
        switch (module.getId()) {
            case DiscoverModule.MODULE_ID:
                result = new DiscoverModuleDescription(context,
                        configurationManager,
                        ((DiscoverModule) module).getNewMaterialCounterProvider());
                break;
            case InfoConstants.INFO_MODULE_ID:
                result = new InfoModuleDescription(context,
                        configurationManager,
                        ((InfoModule) module).getNewMaterialCounterProvider());
                break;
            case RatingModule.MODULE_ID:
                result = new RatingModuleDescription(context,
                        configurationManager,
                        ((RatingModule) module).getNewMaterialCounterProvider());
                break;
            // Ids 48372, 43786 and 43844 appear as literals; 43786 and 43844 are the same literals
            // MainModule adds for its "dashboard" and "team" configuration keys.
            case 48372:
                result = new DebugModuleDescription();
                break;
            case 43786:
                // No cast and a null counter provider, so any module reporting this id gets a
                // profile description.
                result = new ProfileModuleDescription(context, configurationManager,null);
                break;
            case ExitModule.MODULE_ID:
                // Takes only the context; configuration and counters are not used.
                result = new ExitModuleDescription(context);
                break;
            case AttestationModule.MODULE_ID:
                result = new AttestationModuleDescription(context,
                        configurationManager,
                        ((AttestationModule) module).getNewMaterialCounterProvider());
                break;
            case EventsModule.MODULE_ID:
                result = new EventsModuleDescription(context,
                        configurationManager,
                        ((EventsModule) module).getNewMaterialCounterProvider());
                break;
            case MessagesModule.MODULE_ID:
                result = new MessagesModuleDescription(context,
                        configurationManager,
                        ((MessagesModule) module).getNewMaterialCounterProvider());
                break;
            case ResultsModule.MODULE_ID:
                result = new ResultsModuleDescription(context,
                        configurationManager,
                        ((ResultsModule) module).getNewMaterialCounterProvider());
                break;
            case 43844:
                result = new MyTeamModuleDescription(context,
                        configurationManager,
                        ((MyTeamModule) module).getNewMaterialCounterProvider());
                break;

            case LearningProgramsModule.MODULE_ID:
                result = new LearnProgramsModuleDescription(context,
                        configurationManager,
                        ((LearningProgramsModule) module).getNewMaterialCounterProvider());
                break;

            case LearnModule.MODULE_ID:
                result = new LearnModuleDescription(context,
                        configurationManager,
                        ((LearnModule) module).getNewMaterialCounterProvider());
                break;
            // Like the profile case, passes null instead of a counter provider, so the module's
            // concrete type does not matter here.
            case GiftStoreModule.MODULE_ID: {
                result = new GiftStoreModuleDescription(context,
                        configurationManager,
                        null);
                break;
            }
        }

        return result;
    }
}
