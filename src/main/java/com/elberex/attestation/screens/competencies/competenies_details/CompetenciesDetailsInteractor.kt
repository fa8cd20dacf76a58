/*
 * Supplies the competency details screen: it maps a stored test into CompetencyDetails on
 * subscription, reports whether the device is connected, and forwards the is-new notice to
 * synchronization.
 */
package com.elberex.attestation.screens.competencies.competenies_details

import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class CompetenciesDetailsInteractor @Inject constructor(
    private val provider: CompetenciesProvider,
    private val networkStateProvider: NetworkStateProvider,
    private val synchronizationService: CompetenciesSynchronizationService
) : Interactor() {

    /**
     * Fails when the test is not stored.
     */
    fun getCompetenciesTest(id: Int): Single<CompetencyDetails> = Single.fromCallable {
        // The !! throws inside fromCallable, so a missing test reaches subscribers as an error
        // instead of throwing at the caller.
        provider.getObject(id)!!.let {
            CompetencyDetails(it.name, it.description, it.questions.size, it.timeLimit, it.currentTurn, it.turnsCount, it.isNew())
        }
    }

    fun isOnline() = networkStateProvider.isConnected

    fun sendIsNew(id: Int) = synchronizationService.sendIsNew(id)
}
