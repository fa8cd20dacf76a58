/*
 * Registers the profile module under id 43786, the same id that ProfileModuleDescription reports.
 * It supplies two singleton bindings. One is the interactor context service, built from the app
 * context, the download binder, the network state and the event bus. The other binds the resource
 * manager to ProfileResourceManager. Before start, any module arguments are passed to the router.
 * The router gets the module manager separately, through setModuleManagerToRouter.
 */
package com.elberex.profile

import android.content.Context
import com.elberex.core.events.AppEventBus
import com.elberex.core.module.ElberexModule
import com.elberex.core.screens.profile.ProfileModuleArguments
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.feather.Provides
import com.elberex.modules.ModuleManager
import com.elberex.profile.utils.IProfileInteractorContextService
import com.elberex.profile.utils.IResourceManager
import com.elberex.profile.utils.ProfileInteractorContextService
import com.elberex.profile.utils.ProfileResourceManager
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton

/**
 * The dashboard: the user's widgets and data, settings, the profile editor and the downloads.
 */
class ProfileModule(
    router: ProfileAndroidRouter,
    assembly: Assembly,
    eventBus: AppEventBus
) : ElberexModule<ProfileAndroidRouter, ProfileModuleArguments>(router, assembly, eventBus) {

    override fun getId(): Int = 43786

    /**
     * Nothing to build; the dependencies come from getDependencies.
     */
    override fun build() = Unit

    override fun getDependencies(): DependencyContainer = object : DependencyContainer {

        @Provides
        @Singleton
        fun providesContextService(
            @AppContext context: Context,
            binder: DownloadServiceBinder,
            networkStateProvider: NetworkStateProvider,
            eventBus: AppEventBus
        ): IProfileInteractorContextService = ProfileInteractorContextService(context, binder, networkStateProvider, eventBus)

        @Provides
        @Singleton
        fun providesResourceManager(manager: ProfileResourceManager): IResourceManager = manager
    }

    override fun beforeStart() {
        super.beforeStart()
        // Without arguments the router is not called.
        arguments?.let { router.handleModuleArguments(it) }
    }

    fun setModuleManagerToRouter(moduleManager: ModuleManager) {
        router.setModuleManager(moduleManager)
    }
}
