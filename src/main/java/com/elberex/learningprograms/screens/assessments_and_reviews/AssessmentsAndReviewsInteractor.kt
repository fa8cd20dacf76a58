/*
 * Gives the reviews screen its network state and the two feedback requests. Both requests are
 * suspend calls passed straight to LearningProgramsApiService.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews

import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.learningprograms.services.LearningProgramsApiService
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class AssessmentsAndReviewsInteractor @Inject constructor(
    private val apiService: LearningProgramsApiService,
    private val networkStateProvider: NetworkStateProvider
) : Interactor() {

    /**
     * Asks the provider again on every read; the value is not cached.
     */
    val isOnline: Boolean
        get() = networkStateProvider.isConnected()

    suspend fun getCurrentUserFeedback(programId: Int) = apiService.getCurrentUserFeedback(programId)

    suspend fun getFeedback(programId: Int, page: Int) = apiService.getFeedback(programId, page)
}
