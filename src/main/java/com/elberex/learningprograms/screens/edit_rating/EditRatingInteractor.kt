/*
 * Saves a learning program rating made by the current user and triggers sending, and exposes the
 * online state and the user's existing feedback to the presenter. All collaborators are looked up
 * from the application assembly when the interactor is constructed. sendFeedback first stores a
 * review built from its arguments and then calls the send repository.
 */
package com.elberex.learningprograms.screens.edit_rating

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.ProgramReview
import com.elberex.learningprograms.services.LearningProgramSendRepository
import com.elberex.learningprograms.services.LearningProgramsApiService
import com.elberex.screens.types.base.interactor.Interactor

class EditRatingInteractor: Interactor() {
    private val userStorage: UserStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val contextService: LearnProgramContextInteractorService = BaseApp.getApplication().assembly.getInstance(
        LearnProgramContextInteractorService::class.java)
    private val learningProgramsApiService: LearningProgramsApiService =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsApiService::class.java)
    private val compoundProvider:LearningProgramsCompoundProvider=BaseApp.getApplication().assembly.getInstance(
        LearningProgramsCompoundProvider::class.java)
    private val learningProgramsSendRepository:LearningProgramSendRepository=BaseApp.getApplication().assembly.getInstance(
        LearningProgramSendRepository::class.java)
    fun isOnline()=contextService.isOnline
    /**
     * Suspends on the API call and lets any failure propagate; the presenter catches it and reads
     * the response's success field.
     */
    suspend fun getUserReview(programId:Int)=learningProgramsApiService.getCurrentUserFeedback(programId)


    /**
     * Nothing here catches failures, so if sendData throws, the review has already been stored and
     * the exception reaches the caller.
     */
    suspend fun sendFeedback(programId: Int,mark:Int,comment:String){
        // The user id is read from UserStorage at call time, so the review is attributed to
        // whoever is logged in when the rating is sent.
        val review=ProgramReview(programId).apply {
            userId=userStorage.user.id
            this.mark=mark
            this.programId=programId
            this.comment=comment
        }
        compoundProvider.addReview(review)
        learningProgramsSendRepository.sendData()
    }
}
