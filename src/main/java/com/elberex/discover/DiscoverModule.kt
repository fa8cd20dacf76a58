/*
 * Module entry for discover. It builds nothing of its own and hands any start arguments to the
 * router before starting. It counts new materials from the video list the repository last fetched.
 */
package com.elberex.discover

import com.elberex.core.events.AppEventBus
import com.elberex.core.module.ElberexModule
import com.elberex.discover.services.DiscoverRepository
import com.elberex.screens.assembly.Assembly

/**
 * Discover (module 43784): short training videos; the new ones are those not watched yet.
 */
class DiscoverModule(
    router: DiscoverRouter,
    assembly: Assembly,
    eventBus: AppEventBus
) : ElberexModule<DiscoverRouter, DiscoverModuleArguments>(router, assembly, eventBus) {

    override fun build() = Unit

    override fun getId() = MODULE_ID

    override fun beforeStart() {
        super.beforeStart()
        arguments?.let { router.handleModuleArguments(it) }
    }

    /**
     * Counts unwatched videos in the list the repository last stored. Before any fetch that list
     * is empty, so the count is 0.
     */
    override fun recalculateNewMaterialsCount(): Int = assembly.getInstance(DiscoverRepository::class.java).newCount

    companion object {
        const val MODULE_ID = 43784
    }
}
