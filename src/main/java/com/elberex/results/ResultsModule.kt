/*
 * Registers the results area as a module with a fixed id, no dependencies and an empty build step.
 * Before start it forwards any launch arguments to the router, and the manager setter also goes to
 * the router. Both calls need a router to be present, or the non-null assertion throws.
 */
package com.elberex.results

import com.elberex.core.events.AppEventBus
import com.elberex.core.module.ElberexModule
import com.elberex.modules.ModuleManager
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer

class ResultsModule(
        routerWrapper: ResultsAndroidRouter,
        assembly: Assembly,
        eventBus: AppEventBus
) : ElberexModule<ResultsAndroidRouter, ResultsModuleArguments>(routerWrapper, assembly, eventBus) {

    override fun build() = Unit
    override fun getId() = MODULE_ID

    override fun getDependencies(): DependencyContainer = object : DependencyContainer {}

    override fun beforeStart() {
        super.beforeStart()
        // Arguments are optional, and when they are null the router is not called at all.
        arguments?.let { router!!.handleModuleArguments(it) }
    }

    fun setModuleManagerToRouter(manager: ModuleManager) {
        router!!.setModuleManager(manager)
    }

    companion object {
        const val KPI_MODULE_ID = 290319

        const val TAB_LEARNING = "learning"
        const val TAB_KPI = "kpi"
        const val TAB_CERTIFICATES = "certificates"
        const val LINK_RESULT = "my-results"
        const val MODULE_ID = 43944
    }
}
