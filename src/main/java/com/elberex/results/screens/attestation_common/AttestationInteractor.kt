/*
 * Decides whether attestation screens offer certificates.
 */
package com.elberex.results.screens.attestation_common

import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.results.CertificateModule
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class AttestationInteractor @Inject constructor(
    private val store: KeyValueStore,
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider
) : Interactor() {

    /**
     * This is true only when the stored "isCertificatesEnabled" flag is set and the certificates
     * module is available. If either is false, the result is false.
     */
    fun certificateEnabled() =
        store.getBoolean("isCertificatesEnabled") && moduleAvailabilityProvider.isModuleAvailable(CertificateModule.MODULE_ID)
}
