/*
 * Wires the events feature into the app as an ElberexModule with a fixed id. Data sync goes to
 * EventsSyncService, nothing is preloaded, and build does nothing. The module is its own
 * DependencyContainer, so its @Provides methods supply the DAO and the context service. Before it
 * starts, any module arguments are handed to the router, which picks the first screen or tab. The
 * new-materials count comes from EventsModuleStorage, and a DataDrop event on the app bus wipes
 * the stored events and their is-new flags.
 */
package com.elberex.events

import android.content.Context

import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.module.ElberexModule
import com.elberex.core.services.synchronization.ModuleSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.Downloadable
import com.elberex.events.services.EventsContextInteractorService
import com.elberex.events.services.EventsContextInteractorServiceInterface
import com.elberex.events.services.EventsDao
import com.elberex.events.services.EventsIsNewProvider
import com.elberex.events.services.EventsModuleStorage
import com.elberex.events.services.EventsProvider
import com.elberex.events.services.sync.EventsSyncService
import com.elberex.feather.Provides
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer

import javax.inject.Singleton

import okhttp3.OkHttpClient

/**
 * Модуль событий
 *
 */
class EventsModule(
    router: EventsRouter,
    assembly: Assembly,
    appEventBus: AppEventBus
) : ElberexModule<EventsRouter, EventsModuleArguments>(router, assembly, appEventBus), DependencyContainer, ModuleSynchronizable {

    companion object {
        /**
         * Идентификатор модуля
         */
        const val MODULE_ID = 3122018

        /**
         * LINK_EVENTS is not read in this file. TAB_SCHEDULED is the default tab in
         * EventsModuleArguments.
         */
        const val LINK_EVENTS = "events"
        const val TAB_SCHEDULED = "scheduled"
        const val TAB_PLANS = "plans"
    }

    override fun getId(): Int {
        return MODULE_ID
    }

    /**
     * Returns an empty list, so nothing is downloaded ahead for this module.
     */
    override fun getDataForPreload(): List<Downloadable> {
        return ArrayList()
    }

    override fun syncData(listener: UpdateListener) {
        assembly.getInstance(EventsSyncService::class.java).sync(listener)
    }

    override fun build() {}

    override fun getDependencies(): DependencyContainer {
        return this
    }

    @Provides
    fun dao(context: Context): EventsDao {
        return EventsDao(context)
    }

    /**
     * Built once and shared, using the app-scoped context and the shared OkHttpClient.
     */
    @Provides
    @Singleton
    fun providesContextService(
        @AppContext context: Context,
        @Suppress("UNUSED_PARAMETER") binder: DownloadServiceBinder,
        okHttpClient: OkHttpClient
    ): EventsContextInteractorServiceInterface {
        return EventsContextInteractorService(context, okHttpClient)
    }

    override fun beforeStart() {
        super.beforeStart()
        // Copied to a local so the null check smart-casts. With no arguments the router is left
        // alone and the default main screen applies.
        val moduleArguments = arguments
        if (moduleArguments != null) {
            router.handleModuleArguments(moduleArguments)
        }
    }

    /**
     * Uses allCount from storage as the count, with no filtering here.
     */
    override fun recalculateNewMaterialsCount(): Int {
        return assembly.getInstance(EventsModuleStorage::class.java).allCount
    }

    override fun getModuleEventListener(): MutableList<AppEventListener> {
        // Adds to the list from the parent so the base listeners stay registered.
        val moduleEventListeners = super.getModuleEventListener()
        moduleEventListeners.add(object : AppEventListener {
            override fun onEvent(event: AppEvent) {
                if (event is CoreEvents.DataDrop) {
                    dropData()
                }
            }
        })

        return moduleEventListeners
    }

    /**
     * При сбросе данных выполняем удаление всех данных модуля.
     */
    private fun dropData() {
        // Deletes all events first, then all is-new records. Both run on every DataDrop, even when
        // nothing is stored.
        assembly
            .getInstance(EventsProvider::class.java)
            .deleteAll()
        assembly
            .getInstance(EventsIsNewProvider::class.java)
            .deleteAll()
    }
}
