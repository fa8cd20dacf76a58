package com.elberex.gift_store

import com.elberex.core.events.AppEventBus
import com.elberex.core.module.ElberexModule
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer

/**
 * The gift store: the catalogue, the cart paid in points and the orders. All its data stays on the
 * server.
 */
class GiftStoreModule(
    router: GiftStoreRouter,
    assembly: Assembly,
    eventBus: AppEventBus
) : ElberexModule<GiftStoreRouter, GiftStoreModuleArguments>(router, assembly, eventBus) {

    override fun getId(): Int = MODULE_ID

    override fun build() = Unit

    override fun getDependencies(): DependencyContainer = object : DependencyContainer {}

    override fun beforeStart() {
        super.beforeStart()
        arguments?.let { router.handleArguments(it) }
    }

    companion object {
        const val MODULE_ID = 16072018
    }
}
