/*
 * Runs the screen for creating or changing a program rating, using the interactor for network and
 * saving work and the router for navigation. viewCreated loads the program by id, sets the "who
 * will see" text and the comment field, and in change mode fetches the existing review online to
 * prefill the form. The prefilled mark and comment become a baseline that onMarkOrCommentChanged
 * compares against to enable or disable the submit button. onMarkClick saves on the IO dispatcher,
 * then on Main shows a toast, sends analytics and navigates. All coroutines run in the presenter's
 * own scope, and their children are cancelled in destroy.
 */
package com.elberex.learningprograms.screens.edit_rating

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.api.response.FeedbackSingleResponse
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.screens.types.base.presenter.Presenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditRatingPresenter:
    Presenter<LearningProgramsRouter, EditRatingView,
            EditRatingInteractor, EditRatingScreenArguments>(), CoroutineScope {


    /**
     * One SupervisorJob for the presenter; coroutines launched from it are cancelled at destroy.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    /**
     * Assigned only in change mode after a successful fetch, so reading it in any other case
     * throws UninitializedPropertyAccessException.
     */
    lateinit var review:FeedbackSingleResponse

    private val compoundProvider=BaseApp.getApplication().assembly.getInstance(
        LearningProgramsCompoundProvider::class.java)
    private val stringProvider=BaseApp.getApplication().assembly.getInstance(
        LearningProgramStringProvider::class.java)
    internal val analyticService= BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)


    /**
     * Stays as an empty default when no program matches the id, and onMarkClick still reads its
     * feedbackCount and flags.
     */
    internal var program:LearningProgram=LearningProgram()
    /**
     * The baseline mark and comment for the submit-button check; in change mode the fetched review
     * overwrites them.
     */
    private var markForView=1f
    private var commentForView:String=""




    override fun viewCreated() {
        super.viewCreated()
        // Only the first returned program is used; on an empty list no texts or comment field are
        // set here.
        compoundProvider.getLearningProgramsByIds(arguments.programId).also {programs->
            if(programs.isNotEmpty()){
                (programs.first()).also{
                    program=it
                    if(it.isAnotherUserFeedbackAvaialable){
                        view.setWhoSeeText(stringProvider.getAllUsersWillSeeText())
                    }else{
                        view.setWhoSeeText(stringProvider.getOnlyAdminWillSeeText())
                    }
                    if(arguments.isChangeAssessments){
                        // Prefilling needs the network; when offline, nothing is loaded and the
                        // form keeps its defaults.
                        if(interactor.isOnline()){
                            // Load the user's existing review to prefill the form
                            launch{
                                view.fadeInProgress()
                               try{
                                   interactor.getUserReview(arguments.programId).also{
                                       // A null success value throws NullPointerException, which
                                       // the catch below turns into the no-network toast.
                                       review=it.success!!
                                       markForView=review.feedback.mark
                                       commentForView=review.feedback.comment?:""
                                       view.setRating(markForView)
                                       view.setMarkText(getMarkLocalizeText(markForView))
                                       view.setCommentText(commentForView)
                                       // Others see the review only when the program allows it and
                                       // the review's status is exactly "active"; otherwise only
                                       // the admin sees it.
                                       if(program.isAnotherUserFeedbackAvaialable && review.feedback.status=="active"){
                                           view.setWhoSeeText(stringProvider.getAllUsersWillSeeText())
                                       }else{
                                           view.setWhoSeeText(stringProvider.getOnlyAdminWillSeeText())
                                       }
                                   }
                               }catch (exc:Throwable){
                                   exc.printStackTrace()
                                   // Cancellation, such as from destroy, is swallowed without a
                                   // toast; because nothing is rethrown, fadeOutProgress still
                                   // runs on every path.
                                   if (exc !is CancellationException) view.showNoNetworkToast()
                               }
                                view.fadeOutProgress()

                            }
                        }
                    }else{
                        // Create mode takes its starting stars from the arguments, while the
                        // baseline stays 1f and "".
                        view.setRating(arguments.rating)
                    }
                    if(program.isFeedbackCommentAvaialable){
                        view.showCommentField()
                    }else{
                        view.hideCommentField()
                    }
                }

            }
        }
        if(arguments.isChangeAssessments){
            // Change mode starts disabled, so the button is enabled only after the user alters the
            // prefilled values.
            view.disableMarkButton()
        }
    }

    /**
     * For example, with baseline 4f and "ok", input 4f with "ok" disables the button, 5f enables
     * it and shows the "great" text, and 0.5f disables it.
     */
    fun onMarkOrCommentChanged(mark:Float,comment:String){
        view.setMarkText(getMarkLocalizeText(mark))
        if(markForView==mark && commentForView==comment){
            view.disableMarkButton()
        }else{
            // The negated form also disables the button for NaN, since every comparison with NaN
            // is false.
            if(!(mark>=1f)){
                view.disableMarkButton()
            }else{
                view.enableMarkButton()
            }

        }
    }

    fun onMarkClick(rating:Int,comment:String){
        launch(coroutineContext) {
            // Saving runs off the main thread, and a non-cancellation failure only shows a toast,
            // so the Main block below still runs afterwards.
            withContext(Dispatchers.IO){
                try {
                    interactor.sendFeedback(arguments.programId, rating,comment)
                }catch (exc: Throwable) {
                    // Rethrowing cancellation stops the coroutine, so no toast or navigation
                    // follows.
                    if (exc is CancellationException) throw exc
                    exc.printStackTrace()
                    view.showNoNetworkToast()
                }
            }
            withContext(Dispatchers.Main){
                // The online check decides the outcome, not whether the save succeeded.
                if(interactor.isOnline()){
                    if(arguments.isChangeAssessments){
                        view.showToastChangeAssessments()
                        analyticService.sendChangeRatingEvent()
                    }else{
                        view.showToastThxForReview()
                        if(comment.isEmpty()){
                            analyticService.sendNewRatingNoCommentEvent()
                        }else{
                            analyticService.sendNewRatingWithCommentEvent()
                        }
                    }
                    // For example, feedbackCount 5 with others' feedback allowed opens the reviews
                    // screen, while 4 goes back; the count is the one loaded in viewCreated.
                    if(program.feedbackCount>=5 && program.isAnotherUserFeedbackAvaialable){
                        router.startAssessmentsAndReviewsScreen(arguments.programId,true,program.isFeedbackAvaialable)
                    }else{
                        back()
                    }
                }else{
                    // When offline, the interactor may already have stored the review locally
                    // before the user is sent back.
                    view.showToastConnectToInternetForLeaveReview()
                    back()
                }
            }
        }
    }

    override fun back() {
        router.goBackToLearningProgramScreen()
    }

    override fun destroy() {
        // This cancels the launched coroutines but leaves the SupervisorJob active.
        coroutineContext.cancelChildren()
        super.destroy()
    }
    /**
     * Exact float matching means that fractional ratings such as 4.5f produce an empty string.
     */
    private fun getMarkLocalizeText(rating:Float):String{
        return when(rating){
            1f->stringProvider.getReviewTerribleText()
            2f->stringProvider.getReviewBadText()
            3f->stringProvider.getReviewOKText()
            4f->stringProvider.getReviewGoodText()
            5f->stringProvider.getReviewGreatText()
            else->""
        }
    }
}
