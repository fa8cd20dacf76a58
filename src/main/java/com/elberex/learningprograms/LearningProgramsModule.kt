/*
 * Registers the learning-programs feature with the app's module system. It supplies a singleton
 * LearnProgramsDaoProvider to the dependency graph and passes start arguments on to the router.
 * Through LearningProgramsCompoundProvider it answers the app's requests for the new-materials
 * count and for reminder targets. It also appends a listener that deletes the module's stored data
 * when a CoreEvents.DataDrop event arrives.
 */
package com.elberex.learningprograms

import android.content.Context
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.module.ElberexModule
import com.elberex.core.module.ReminderParamsProvider
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.core.string
import com.elberex.feather.Provides
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton

/**
 * Learning programs (module 28102019): categories of programs, a program's sections and materials,
 * tests, videos with interactions and reviews.
 */
class LearningProgramsModule(
    router: LearningProgramsRouter,
    assembly: Assembly,
    eventBus: AppEventBus
) : ElberexModule<LearningProgramsRouter, LearningProgramsModuleArguments>(router, assembly, eventBus),
    ReminderParamsProvider {

    override fun build() = Unit

    override fun getId() = MODULE_ID

    override fun getDependencies(): DependencyContainer = object : DependencyContainer {
        // Marked @Singleton so that injections of LearnProgramsDaoProvider share one instance
        // built from the application context.
        @Provides
        @Singleton
        fun provideDaoProvider(@AppContext context: Context) = LearnProgramsDaoProvider(context)
    }

    override fun beforeStart() {
        super.beforeStart()
        // Arguments are optional; when they are present the router has to be set already, since
        // router!! throws otherwise.
        arguments?.let { router!!.handleModuleArguments(it) }
    }

    /**
     * Another user's programs and statistics go when a new user signs in.
     */
    override fun getModuleEventListener(): MutableList<AppEventListener> = super.getModuleEventListener().apply {
        // Appended to the parent's listeners, so they keep working; events other than DataDrop are
        // ignored.
        add(object : AppEventListener {
            override fun onEvent(event: AppEvent) {
                if (event is CoreEvents.DataDrop) assembly.getInstance(LearningProgramsCompoundProvider::class.java).deleteAllData()
            }
        })
    }

    /**
     * The drawer badge: new programs and checked tests not opened yet.
     */
    override fun recalculateNewMaterialsCount(): Int =
        assembly.getInstance(LearningProgramsCompoundProvider::class.java).getCheckedMaterialsOrNewProgramsCount()

    /**
     * A downloaded program ("program") opens through its deep link.
     */
    override fun getObjectForType(type: String, id: Int): ReminderParams? {
        // Only the "program" type is resolved; other types, and ids with no stored name, give
        // null.
        if (type != "program") return null
        val context = assembly.getInstance(Context::class.java)
        val title = assembly.getInstance(LearningProgramsCompoundProvider::class.java).getLearningProgramName(id) ?: return null
        // The link is the configured deep-link base followed by learning_programs/ and the id; for
        // id 42 it ends in learning_programs/42.
        return ReminderParams(context.string(R.string.config_deeplink_url) + "learning_programs/" + id, title)
    }

    companion object {
        /**
         * Also the value that getId reports to the module system.
         */
        const val MODULE_ID = 28102019
    }
}
