/*
 * Gives RatingPresenter its data: the online state, the signed-in user's id read from UserStorage
 * on each call, and one page of the rating from RatingApiService as a Single.
 */
package com.elberex.rating.screens.main

import com.elberex.core.data.user.UserStorage
import com.elberex.rating.services.RatingApiService
import com.elberex.rating.services.RatingContextInteractorService
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class RatingInteractor @Inject constructor(
    private val apiService: RatingApiService,
    private val contextInteractor: RatingContextInteractorService,
    private val userStorage: UserStorage
) : Interactor() {

    fun isOnline() = contextInteractor.isOnline()

    fun getUserId() = userStorage.getUser().id

    fun getRating(page: Int) = apiService.getRating(page)
}
