package com.elberex.results

import com.elberex.core.events.AppEventBus
import com.elberex.core.module.ElberexModule
import com.elberex.modules.ModuleArguments
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer

/**
 * Certificates (id 1488): the availability key of certificates. It runs the results screens with
 * its own router and opens on the certificates tab.
 */
class CertificateModule(
    routerWrapper: ResultsAndroidRouter,
    assembly: Assembly,
    eventBus: AppEventBus
) : ElberexModule<ResultsAndroidRouter, ModuleArguments>(routerWrapper, assembly, eventBus) {

    override fun build() = Unit

    override fun getId() = MODULE_ID

    override fun getDependencies(): DependencyContainer = object : DependencyContainer {}

    override fun beforeStart() {
        super.beforeStart()
        router!!.handleModuleArguments(ResultsModuleArguments(com.elberex.core.data.ResultType.None, ResultsModule.TAB_CERTIFICATES))
    }

    companion object {
        const val MODULE_ID = 1488
    }
}
