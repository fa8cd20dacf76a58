/*
 * Gives the conditions presenter an online check and the rules request, both passed straight
 * through to the rating services with no added scheduling or mapping.
 */
package com.elberex.rating.screens.conditions

import com.elberex.rating.services.RatingApiService
import com.elberex.rating.services.RatingContextInteractorService
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class ConditionsInteractor @Inject constructor(
    private val apiService: RatingApiService,
    private val contextInteractor: RatingContextInteractorService
) : Interactor() {

    fun isOnline() = contextInteractor.isOnline()

    fun getConditions() = apiService.getConditions()
}
