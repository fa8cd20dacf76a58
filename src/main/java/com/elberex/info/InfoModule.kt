/*
 * Module entry for the knowledge base. It registers its DAO provider and context service as
 * singletons and forwards start arguments to the router. It also supplies the count of new
 * materials and the reminder data. On a data drop event it empties both the compound provider and
 * the in-memory storage. Reminders need two steps in order: attachReminder stores the manager, and
 * updateLocalDataState then walks every material to fire or delete its event.
 */
package com.elberex.info

import android.content.Context
import com.elberex.ReminderManager
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.module.ElberexModule
import com.elberex.core.module.ReminderHandler
import com.elberex.core.module.ReminderParamsProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.feather.Provides
import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.services.InfoContextInteractorService
import com.elberex.info.services.InfoContextInteractorServiceInterface
import com.elberex.info.services.repo.InfoMemoryStorage
import com.elberex.objectstore.DaoProvider
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton
import okhttp3.OkHttpClient

/**
 * The knowledge base: categories of materials, interactive catalogues, favourites and screenshots.
 */
class InfoModule(
    router: InfoAndroidRouter,
    assembly: Assembly,
    eventBus: AppEventBus
) : ElberexModule<InfoAndroidRouter, InfoModuleArguments>(router, assembly, eventBus), ReminderParamsProvider,
    ReminderHandler {

    /**
     * Null until attachReminder runs; until then updateLocalDataState does nothing.
     */
    private var reminderManager: ReminderManager? = null

    override fun getId(): Int = InfoConstants.INFO_MODULE_ID

    /**
     * Nothing to build here; the module's objects come through getDependencies.
     */
    override fun build() = Unit

    override fun getDependencies(): DependencyContainer = object : DependencyContainer {

        // Singleton DAO provider bound to the application context and marked with InfoDao, so that
        // it is told apart from other DaoProvider bindings.
        @Provides
        @Singleton
        @InfoDao
        fun providesDao(@AppContext context: Context): DaoProvider = InfoDaoProvider(context)

        // Singleton context service built from the shared download binder, HTTP client and network
        // state provider.
        @Provides
        @Singleton
        fun providesContextService(
            @AppContext context: Context,
            binder: DownloadServiceBinder,
            okHttpClient: OkHttpClient,
            networkStateProvider: NetworkStateProvider
        ): InfoContextInteractorServiceInterface =
            InfoContextInteractorService(context, binder, okHttpClient, networkStateProvider)
    }

    override fun beforeStart() {
        super.beforeStart()
        // arguments may be null when the module starts without them, and then the router is not
        // called.
        arguments?.let { router.handleModuleArguments(it) }
    }

    /**
     * Counted by the compound provider, which is resolved from the assembly on each call.
     */
    override fun recalculateNewMaterialsCount(): Int =
        assembly.getInstance(InfoCompoundProvider::class.java).getNewCount()

    override fun getModuleEventListener(): MutableList<AppEventListener> {
        // The base listeners are kept, and this listener is appended to the same list before it is
        // returned.
        val listeners = super.getModuleEventListener()
        listeners.add(object : AppEventListener {
            override fun onEvent(event: AppEvent) {
                // Another user's knowledge base must not stay behind.
                if (event is CoreEvents.DataDrop) {
                    assembly.getInstance(InfoCompoundProvider::class.java).clear()
                    assembly.getInstance(InfoMemoryStorage::class.java).clear()
                }
            }
        })
        return listeners
    }

    override fun attachReminder(reminderManager: ReminderManager) {
        this.reminderManager = reminderManager
    }

    /**
     * A material not viewed yet (2231): viewing it adds to the user's knowledge-base statistics.
     */
    override fun updateLocalDataState() {
        val manager = reminderManager ?: return
        assembly.getInstance(InfoCompoundProvider::class.java).getCategories()
            .flatMap { it.subcategories }.flatMap { it.materials }.forEach {
                // A missing statistic or view date counts as 0, so such a material fires event
                // 2231 with its id. A material with a view date has that event deleted, which
                // keeps the reminders in step with the current data.
                if ((it.statistic?.viewDate ?: 0) == 0) manager.fireEvent(2231, it.id) else manager.deleteEvent(2231, it.id)
            }
    }

    /**
     * A downloaded category opens from its notification through the app's deep link.
     */
    override fun getObjectForType(type: String, id: Int): ReminderParams? {
        // Only these two notification types map to a category; any other type gets null.
        if (type != "new_interactive" && type != "new_info") return null
        val context = assembly.getInstance(Context::class.java)
        val title = assembly.getInstance(InfoCompoundProvider::class.java).getCategoryName(id)
        // The link is the configured base followed by information/catalogs/ and the id, so id 15
        // ends in information/catalogs/15, titled with that category's name.
        return ReminderParams(context.getString(R.string.config_deeplink_url) + "information/catalogs/" + id, title)
    }
}
