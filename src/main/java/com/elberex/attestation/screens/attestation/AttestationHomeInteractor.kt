/*
 * Tells the home screen whether the competencies module is available, using the module
 * availability provider.
 */
package com.elberex.attestation.screens.attestation

import com.elberex.attestation.AttestationModule
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class AttestationHomeInteractor @Inject constructor(
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider
) : Interactor() {

    fun isCompetenciesAvailable() = moduleAvailabilityProvider.isModuleAvailable(AttestationModule.COMPETENCIES_MODULE_ID)
}
