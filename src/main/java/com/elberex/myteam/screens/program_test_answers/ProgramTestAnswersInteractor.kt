/*
 * Gives the test answers presenter three things: the connection state, whether the "achievements"
 * module is available, and the employee's program material, fetched by a suspend API call.
 */
package com.elberex.myteam.screens.program_test_answers

import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.dtos.material_details.ProgramMaterialResponse
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class ProgramTestAnswersInteractor @Inject constructor(
    private val api: MyTeamApiService,
    private val networkStateProvider: NetworkStateProvider,
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider
) : Interactor() {

    fun isOnline() = networkStateProvider.isConnected()

    fun isAchievementsEnabled() = moduleAvailabilityProvider.isModuleAvailable("achievements")

    /**
     * Returns null when the response has no success part; the caller then leaves the view
     * unchanged.
     */
    suspend fun getProgramMaterial(args: ProgramTestAnswersArg): ProgramMaterialResponse? =
        api.getProgramMaterial(args.userId, args.programId, args.materialId, args.managerId).success
}
