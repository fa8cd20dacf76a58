/*
 * Plugs the team module into the app: build sets nothing up, the dependency container hands out
 * one shared MyTeamStringProvider, and module arguments, when present, go to the router before the
 * module starts.
 */
package com.elberex.myteam

import com.elberex.core.events.AppEventBus
import com.elberex.core.module.ElberexModule
import com.elberex.feather.Provides
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton

/**
 * A manager's team: the employees with their results and badges, the team's materials and reports.
 */
class MyTeamModule(
    router: MyTeamAndroidRouter,
    assembly: Assembly,
    eventBus: AppEventBus
) : ElberexModule<MyTeamAndroidRouter, MyTeamModuleArguments>(router, assembly, eventBus) {

    /**
     * The same id that MyTeamModuleDescription returns.
     */
    override fun getId(): Int = 43844

    override fun build() = Unit

    override fun getDependencies(): DependencyContainer = object : DependencyContainer {

        @Provides
        @Singleton
        fun providesStringProvider(): MyTeamStringProvider = MyTeamStringProvider()
    }

    override fun beforeStart() {
        super.beforeStart()
        // This runs after the base class's beforeStart; without arguments the router gets no call.
        arguments?.let { router.handleModuleArguments(it) }
    }
}
