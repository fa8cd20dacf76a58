/*
 * Reads a competency test's stored result for the result screens. The summary holds the attempts
 * left, the settings, the best and worst skills, the percent, the user's id and the formatted
 * time. The full skill lists are ordered by percent. The summary is built only when its Single is
 * subscribed, and each skill list inside it reads the test again.
 */
package com.elberex.attestation.screens.competencies.competencies_result

import com.elberex.attestation.data.dto.competencies.CompetencyScoreDTO
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetencyTestSettings
import com.elberex.attestation.screens.common.competency.CompetencyResult
import com.elberex.attestation.screens.competencies.competencies_result_details.CompetencyFilter
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.time.TimeHandler
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class CompetenciesResultInteractor @Inject constructor(
    private val provider: CompetenciesProvider,
    private val networkStateProvider: NetworkStateProvider,
    private val userStorage: UserStorage,
    private val timeHandler: TimeHandler
) : Interactor() {

    val isOnline: Boolean
        get() = networkStateProvider.isConnected

    /**
     * The test's last result; fails when the test has none.
     */
    fun getCompetency(id: Int): Single<CompetencyResult> = Single.fromCallable {
        // A missing test also throws inside the Single, so subscribers get an error rather than a
        // summary.
        val test = provider.getObject(id)!!
        val result = test.result!!
        CompetencyResult(
            test.name,
            test.turnsCount - test.currentTurn,
            CompetencyTestSettings(test.settings),
            getSkills(id, CompetencyFilter.Best).take(SHOWN),
            getSkills(id, CompetencyFilter.Worst).take(SHOWN),
            result.percent,
            userStorage.user.id,
            timeHandler.getFormattedDate(result.timestamp)
        )
    }

    /**
     * The skills of the last result, the strongest or the weakest first.
     */
    fun getSkills(id: Int, filter: CompetencyFilter): List<CompetencyScoreDTO> {
        // An unknown test, or one with no result, gives an empty list instead of failing.
        val skills = provider.getObject(id)?.result?.competencies ?: return emptyList()
        // Both sorts are stable, so ties keep their stored order. Example: 40, 90, 70 gives 90,
        // 70, 40 for Best, and 40, 70, 90 for any other filter.
        return if (filter == CompetencyFilter.Best) skills.sortedByDescending { it.percent } else skills.sortedBy { it.percent }
    }

    private companion object {
        /**
         * How many best and worst skills the summary holds.
         */
        const val SHOWN = 3
    }
}
