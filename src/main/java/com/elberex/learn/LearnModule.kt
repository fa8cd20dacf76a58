package com.elberex.learn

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
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.learn.services.repo.LearnMemoryStorage
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton

/**
 * Trainings (module 43783): the catalogue, a training's sections, videos with interactions,
 * documents and final test; downloads of trainings for offline use.
 */
class LearnModule(
    router: LearnAndroidRouter,
    assembly: Assembly,
    eventBus: AppEventBus
) : ElberexModule<LearnAndroidRouter, LearnModuleArguments>(router, assembly, eventBus), ReminderParamsProvider {

    override fun build() = Unit

    override fun getId() = MODULE_ID

    override fun getDependencies(): DependencyContainer = object : DependencyContainer {
        @Provides
        @Singleton
        fun provideDaoProvider(@AppContext context: Context) = LearnDaoProvider(context)
    }

    override fun beforeStart() {
        super.beforeStart()
        arguments?.let { router.handleModuleArguments(it) }
    }

    override fun recalculateNewMaterialsCount(): Int = assembly.getInstance(LearnCompoundProvider::class.java).getNewCount()

    /**
     * Another user's trainings and statistics go when a new user signs in.
     */
    override fun getModuleEventListener(): MutableList<AppEventListener> = super.getModuleEventListener().apply {
        add(object : AppEventListener {
            override fun onEvent(event: AppEvent) {
                if (event is CoreEvents.DataDrop) {
                    assembly.getInstance(LearnCompoundProvider::class.java).clear()
                    assembly.getInstance(LearnMemoryStorage::class.java).clear()
                }
            }
        })
    }

    /**
     * A downloaded training ("new_training") opens through its deep link.
     */
    override fun getObjectForType(type: String, id: Int): ReminderParams? {
        if (type != "new_training") return null
        val training = assembly.getInstance(LearnCompoundProvider::class.java).getTrainingsByIds(id).firstOrNull() ?: return null
        val context = assembly.getInstance(Context::class.java)
        return ReminderParams(context.string(R.string.config_deeplink_url) + "courses/" + id, training.name)
    }

    companion object {
        const val MODULE_ID = 43783
    }
}
