package com.elberex.attestation.screens.common.list

import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

/**
 * What the home tabs mark as new: tests new or with a checked result, new interviews and new
 * competency tests.
 */
open class AttestationMainCommonInteractor(
    private val testProvider: TestProvider,
    private val interviewProvider: InterviewProvider,
    private val networkStateProvider: NetworkStateProvider,
    private val competenciesProvider: CompetenciesProvider
) : Interactor() {

    fun getNewTestsCount() = testProvider.list.count { it.isNew || it.isChecked }

    fun getNewInterviewsCount() = interviewProvider.list.count { it.isNew }

    fun getNewCompetenciesCount() = competenciesProvider.getNewCompetenciesCount()

    fun isOnline() = networkStateProvider.isConnected
}
