/*
 * Shows a paged list of ratings and reviews for one learning program, with a header entry built
 * from feedback meta and program state. showed() sends an open event and resets the view's
 * paginator, which is given this presenter as its page listener. Each onLoadPage first fetches the
 * current user's own feedback and then one page of all feedback, both on the IO dispatcher, then
 * hands mapped items to the view and reports whether the last page was reached. The user's mark is
 * cached in rating so that the edit-rating action can reuse it.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews

import com.elberex.core.app.BaseApp
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.api.response.FeedbackAndMeta
import com.elberex.learningprograms.data.api.response.FeedbackListResponse
import com.elberex.learningprograms.data.api.response.FeedbackSingleResponse
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class AssessmentsAndReviewsPresenter :
    ListPresenter<LearningProgramsRouter, AssessmentsAndReviewsView, AssessmentsAndReviewsInteractor,
            AssessmentsAndReviewsScreenArguments>(), CoroutineScope, OnRequestPageListener {

    private val analyticService = BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)
    /**
     * Mark from the user's own feedback in the latest successful load; it stays 0 until such
     * feedback is found.
     */
    private var rating: Float = 0f


    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main.plus(SupervisorJob())

    override fun showed() {
        super.showed()
        analyticService.sendAssessmentsAndReviewsOpenEvent()
        view.resetPage()
    }

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        var isUserCommented = false
        if (interactor.isOnline) {
            try {
                // Both requests run one after the other inside this coroutine, so the page request
                // starts only after the user request returns.
                launch {
                    view.fadeInProgress()
                    try {
                        val mCurrentUserResponse = withContext(Dispatchers.IO) {
                            val userResponse = interactor.getCurrentUserFeedback(arguments.programId)
                            userResponse
                        }
                        val mResponse = withContext(Dispatchers.IO) {
                            val response = interactor.getFeedback(arguments.programId, page)
                            response
                        }
                        // A non-null success means the user has already left feedback, so every
                        // entry of this page gets isUserCommented = true and the mark is cached.
                        if (mCurrentUserResponse.success != null) {
                            isUserCommented = true
                            rating = (mCurrentUserResponse.success as FeedbackSingleResponse).feedback.mark
                        }

                        // Page 1 replaces the list, including after resetPage, while any later
                        // page is appended to the items already shown.
                        if (page == 1) view.setData(mapToListFeedbackAndMeta(
                                mResponse.success as FeedbackListResponse, isUserCommented))
                        else view.addAll(
                                mapToListFeedbackAndMeta(
                                        mResponse.success as FeedbackListResponse, isUserCommented))
                        // Passes true only when this page equals pagesCount. For example, page 3
                        // of 3 gives true and page 2 of 3 gives false.
                        onLoadCallback.onLoadPageFinished(page == (mResponse.success as FeedbackListResponse).meta.pagination.pagesCount)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        view.showNoNetworkToast()
                    }
                    // Runs after both success and failure, so the progress indicator shown above
                    // is always hidden again.
                    view.fadeOutProgress()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } else view.showNoNetworkToast()
    }

    fun openEditRatingScreen() {
        // Opens the edit screen with the cached mark and flag true, unlike onRatingChanged, which
        // passes a newly chosen mark with false.
        if (interactor.isOnline) router.startEditRatingScreen(rating, arguments.programId, true)
        else view.showNoNetworkToast()
    }

    fun onRatingChanged(rating: Float) {
        if (interactor.isOnline) router.startEditRatingScreen(rating, arguments.programId, false)
        else view.showNoNetworkToast()
    }

    override fun back() {
        router.goBackToLearningProgramScreen()
    }

    // The first item has no feedback and carries only the meta for the header
    private fun mapToListFeedbackAndMeta(response: FeedbackListResponse, isUserCommented: Boolean): MutableList<FeedbackAndMeta> {
        // Returns feedbackList.size + 1 entries: 10 reviews give 11 entries. Every entry shares
        // the same feedbackMeta and the same program flags.
        val list = ArrayList<FeedbackAndMeta>()
        list.add(FeedbackAndMeta(null, response.feedbackMeta,
                ProgramMeta(arguments.isFinishedProgram(), arguments.isFeedbackAvailable(), isUserCommented)))
        response.feedbackList.forEach {
            list.add(FeedbackAndMeta(dto = it, feedbackMeta = response.feedbackMeta,
                    programMeta = ProgramMeta(arguments.isFinishedProgram(), arguments.isFeedbackAvailable(), isUserCommented)))
        }
        return list

    }

}
