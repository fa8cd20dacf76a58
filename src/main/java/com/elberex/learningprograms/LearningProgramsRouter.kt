/*
 * Turns learning-program navigation requests into screen classes paired with argument objects, and
 * leaves the stack work (forward, setRoot, replace, back, marks) to BaseRouter over the injected
 * Router. Callers' callbacks are packed into the argument objects, so the opened screen can report
 * results to whoever opened it. The details screen is picked by the tablet flag, and its stack
 * entry is tagged with LEARNING_PROGRAM. goBackToLearningProgramScreen passes that same tag to
 * back, so it relies on startLearnProgramDetailsScreen having run earlier. Video screens are
 * swapped in place when one is already on top, instead of being stacked again.
 */
package com.elberex.learningprograms

import com.elberex.core.data.ComponentData
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.pdf.PdfAndroidScreen
import com.elberex.core.screens.pdf.PdfArguments
import com.elberex.core.screens.presentation.html.HtmlArguments
import com.elberex.core.screens.presentation.html.HtmlScreen
import com.elberex.core.screens.presentation.scorm.ScormArguments
import com.elberex.core.screens.presentation.scorm.ScormScreen
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsScreen
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsScreenArguments
import com.elberex.learningprograms.screens.description.DescriptionDetailsArguments
import com.elberex.learningprograms.screens.description.DescriptionDetailsScreen
import com.elberex.learningprograms.screens.details.LearningProgramDetailsArgument
import com.elberex.learningprograms.screens.details.LearningProgramDetailsScreen
import com.elberex.learningprograms.screens.details.LearningProgramDetailsView
import com.elberex.learningprograms.screens.details.PhoneLearningProgramDetailsScreen
import com.elberex.learningprograms.screens.details.TabletLearningProgramDetailsScreen
import com.elberex.learningprograms.screens.edit_rating.EditRatingScreen
import com.elberex.learningprograms.screens.edit_rating.EditRatingScreenArguments
import com.elberex.learningprograms.screens.interactions.ListInteractionsScreen
import com.elberex.learningprograms.screens.interactions.ListInteractionsScreenArguments
import com.elberex.learningprograms.screens.interactions.dnd.ProgramMaterialInteractionDndScreen
import com.elberex.learningprograms.screens.interactions.dnd.ProgramMaterialInteractionDndScreenArgument
import com.elberex.learningprograms.screens.interactions.mcq.ProgramMaterialInteractionMcqAndroidScreen
import com.elberex.learningprograms.screens.interactions.mcq.ProgramMaterialInteractionMcqArguments
import com.elberex.learningprograms.screens.interactions.video.ProgramMaterialInteractionVideoScreen
import com.elberex.learningprograms.screens.interactions.video.ProgramMaterialInteractionVideoScreenArguments
import com.elberex.learningprograms.screens.main.LearningProgramsScreen
import com.elberex.learningprograms.screens.more.LearningProgramMoreAndroidScreen
import com.elberex.learningprograms.screens.more.LearningProgramMoreScreenArguments
import com.elberex.learningprograms.screens.tags.LearnProgramTagsScreen
import com.elberex.learningprograms.screens.tags.TagsArgument
import com.elberex.learningprograms.screens.test.answers.LearningProgramsMaterialTestAnswersArguments
import com.elberex.learningprograms.screens.test.answers.LearningProgramsMaterialTestAnswersScreen
import com.elberex.learningprograms.screens.test.grid_answers.LearningProgramsMaterialTestGridAnswersArguments
import com.elberex.learningprograms.screens.test.grid_answers.LearningProgramsMaterialTestGridAnswersScreen
import com.elberex.learningprograms.screens.test.process.ProgramMaterialTestArguments
import com.elberex.learningprograms.screens.test.process.ProgramMaterialTestScreen
import com.elberex.learningprograms.screens.video.ProgramVideoAndroidScreen
import com.elberex.learningprograms.screens.video.ProgramVideoScreenArguments
import com.elberex.router.Router
import com.elberex.screens.Screen

/**
 * Wraps the shared Router through BaseRouter; isTablet is fixed at construction and decides which
 * details screen variant every details navigation uses.
 */
class LearningProgramsRouter(
    router: Router<Screen<*, *, *, *, *>>,
    private val isTablet: Boolean
) : BaseRouter(router) {

    /**
     * The String callback travels inside TagsArgument, so the tags screen can hand a chosen value
     * back to the caller; categoryId selects which tags it shows.
     */
    fun startTagsScreen(categoryId: Int, callback: (String) -> Unit) {
        forward(
            LearnProgramTagsScreen::class.java,
            TagsArgument(categoryId, callback)
        )
    }

    /**
     * With isSkipHomeScreen true the details screen becomes the new stack root through setRoot;
     * otherwise it is pushed on top of the current screen with forward. Either way the same
     * argument type carries only the program id.
     */
    fun startLearnProgramDetailsScreen(id: Int, isSkipHomeScreen: Boolean = false) {
        if (isSkipHomeScreen) {
            setRoot(
                getNeededDetailsScreen(),
                LearningProgramDetailsArgument(id)
            )
        } else {
            forward(
                getNeededDetailsScreen(),
                LearningProgramDetailsArgument(id)
            )
        }

        // The tag is added after navigating, so it lands on the details screen just opened rather
        // than on the screen that called this method.
        addMarkToCurrentScreen(LEARNING_PROGRAM)
    }

    /**
     * Both branches return a subclass of LearningProgramDetailsScreen, which is why the return
     * type uses an out-projected bound; true gives the tablet class, false the phone class.
     */
    private fun getNeededDetailsScreen(): Class<out LearningProgramDetailsScreen<out LearningProgramDetailsView>> {
        return if (isTablet) {
            TabletLearningProgramDetailsScreen::class.java
        } else {
            PhoneLearningProgramDetailsScreen::class.java
        }
    }

    /**
     * Named arguments keep categoryId and filters from being swapped; the filters array is handed
     * over as it comes in.
     */
    fun startLearnProgramMoreScreen(
        categoryId: Int,
        filters: BooleanArray
    ) {
        forward(
            LearningProgramMoreAndroidScreen::class.java,
            LearningProgramMoreScreenArguments(
                categoryId = categoryId,
                filters = filters
            )
        )
    }

    /**
     * The callback defaults to null, so callers that need no notification from the PDF screen can
     * leave it out.
     */
    fun startPdfScreen(title: String, url: String, callback: (() -> Unit)? = null) {
        forward(PdfAndroidScreen::class.java, PdfArguments(title, url, callback))
    }

    /**
     * data may be null and is passed on unchanged; the String-taking function is the channel the
     * SCORM screen uses to return data to the caller.
     */
    fun startScormScreen(
        title: String,
        url: String,
        data: String?,
        function: (String) -> Unit
    ) {
        forward(
            ScormScreen::class.java,
            ScormArguments(title, url, data, function)
        )
    }

    /**
     * Named arguments are used here because HtmlArguments takes url before title, the reverse of
     * this method's parameter order.
     */
    fun startHtmlScreen(title: String, url: String, function: () -> Unit) {
        forward(
            HtmlScreen::class.java,
            HtmlArguments(
                url = url,
                title = title,
                callback = function
            )
        )
    }

    /**
     * The three nullable components are forwarded as they are, so the description screen has to
     * cope with any of them being absent.
     */
    fun startDescriptionScreen(
        programId: Int,
        header: ComponentData?,
        programProgressComponent: ComponentData?,
        ratingComponent: ComponentData?,
        isPassedProgram: Boolean,
        isFeedbackAvailable: Boolean
    ) {
        // DescriptionDetailsArguments is built positionally, so the order here must match its
        // constructor; swapping the two Boolean flags would compile without error.
        val args = DescriptionDetailsArguments(
            programId,
            header,
            programProgressComponent,
            ratingComponent,
            isPassedProgram,
            isFeedbackAvailable
        )

        forward(
            DescriptionDetailsScreen::class.java,
            args
        )
    }

    /**
     * Resets the stack to the programs list with no arguments, through setRoot.
     */
    override fun startMainScreen() {
        setRoot(LearningProgramsScreen::class.java)
    }

    /**
     * Entry point for module arguments: for example, id 42 with isSkipHomeScreen true makes the
     * details screen the root, while id -1 leaves the stack untouched.
     */
    fun handleModuleArguments(args: LearningProgramsModuleArguments) {
        // -1 means no program was requested
        if (args.learningProgramId != -1) {
            startLearnProgramDetailsScreen(args.learningProgramId, args.isSkipHomeScreen)
        }
    }

    /**
     * Opens the test-taking screen for one material, keyed only by its id.
     */
    fun startMaterialTestScreen(materialId: Int) {
        forward(
            ProgramMaterialTestScreen::class.java,
            ProgramMaterialTestArguments(materialId)
        )
    }

    /**
     * No screen is opened here; the call only goes back once, so the caller ends up on whatever
     * screen sits below the current one.
     */
    fun startMaterialTestResultScreen(materialId: Int) {
        back()
    }

    /**
     * Uses the LEARNING_PROGRAM tag set in startLearnProgramDetailsScreen to name the target of
     * the back navigation.
     */
    fun goBackToLearningProgramScreen() {
        back(LEARNING_PROGRAM)
    }

    /**
     * isShowBestResult is carried through so the grid shows the best attempt or another one,
     * depending on the flag.
     */
    fun startMaterialTestAnswersGridScreen(
        materialId: Int,
        isShowBestResult: Boolean
    ) {
        forward(
            LearningProgramsMaterialTestGridAnswersScreen::class.java,
            LearningProgramsMaterialTestGridAnswersArguments(materialId, isShowBestResult)
        )
    }

    /**
     * position is passed to the answers screen together with the material id and best-result flag,
     * so it opens at that answer entry.
     */
    fun startMaterialTestAnswersScreen(
        materialId: Int,
        isShowBestResult: Boolean,
        position: Int
    ) {
        forward(
            LearningProgramsMaterialTestAnswersScreen::class.java,
            LearningProgramsMaterialTestAnswersArguments(materialId, isShowBestResult, position)
        )
    }

    /**
     * If a video screen is already current, replace swaps it for the new material instead of
     * pushing a second video screen. Switching videos ten times in a row therefore leaves one
     * video entry, not ten.
     */
    fun startMaterialVideoScreen(programId: Int, materialId: Int) {
        val args = ProgramVideoScreenArguments(programId, materialId)
        if (getCurrentScreen() is ProgramVideoAndroidScreen) {
            replace(
                ProgramVideoAndroidScreen::class.java,
                args
            )
        } else {
            forward(
                ProgramVideoAndroidScreen::class.java,
                args
            )
        }
    }

    /**
     * Follows the same replace-or-forward rule as startMaterialVideoScreen, with id used as the
     * program id in the arguments.
     */
    fun goBackToVideo(id: Int, materialId: Int) {
        val args = ProgramVideoScreenArguments(id, materialId)
        if (getCurrentScreen() is ProgramVideoAndroidScreen) {
            replace(
                ProgramVideoAndroidScreen::class.java,
                args
            )
        } else {
            forward(
                ProgramVideoAndroidScreen::class.java,
                args
            )
        }
    }

    /**
     * Opens the list of interactions for a material; no tag is added here.
     */
    fun startMaterialListInteraction(materialId: Int) {
        forward(
            ListInteractionsScreen::class.java,
            ListInteractionsScreenArguments(materialId)
        )
    }

    /**
     * onComplete defaults to a no-op, so callers that ignore the Boolean result can leave it out;
     * fromMenu has no default and must always be given.
     */
    fun startMaterialInteractionMcq(
        materialId: Int,
        interactionId: Int,
        fromMenu: Boolean,
        onComplete: (Boolean) -> Unit = { }
    ) {
        forward(
            ProgramMaterialInteractionMcqAndroidScreen::class.java,
            ProgramMaterialInteractionMcqArguments(
                materialId,
                interactionId,
                fromMenu,
                onComplete
            )
        )
    }

    /**
     * Unlike the MCQ variant, fromScreen defaults to false, and onComplete again defaults to a
     * no-op.
     */
    fun startMaterialInteractionDnd(
        materialId: Int,
        interactionId: Int,
        fromScreen: Boolean = false,
        onComplete: (Boolean) -> Unit = { }
    ) {
        forward(
            ProgramMaterialInteractionDndScreen::class.java,
            ProgramMaterialInteractionDndScreenArgument(
                materialId, interactionId, fromScreen, onComplete
            )
        )
    }

    /**
     * Opens a video interaction identified by both material id and interaction id, with no result
     * callback.
     */
    fun startMaterialInteractionVideo(
        materialId: Int,
        interactionId: Int
    ) {
        forward(
            ProgramMaterialInteractionVideoScreen::class.java,
            ProgramMaterialInteractionVideoScreenArguments(materialId, interactionId)
        )
    }

    /**
     * The current Float rating is passed in so the edit screen can start from it;
     * isChangeAssessments is forwarded as given.
     */
    fun startEditRatingScreen(
        rating: Float,
        learningProgramId: Int,
        isChangeAssessments: Boolean
    ) {
        forward(
            EditRatingScreen::class.java,
            EditRatingScreenArguments(
                rating,
                learningProgramId,
                isChangeAssessments
            )
        )
    }

    /**
     * Both Boolean flags are passed positionally, so their order must match the
     * AssessmentsAndReviewsScreenArguments constructor.
     */
    fun startAssessmentsAndReviewsScreen(
        programId: Int,
        isFinishedProgram: Boolean,
        isFeedbackAvailable: Boolean
    ) {
        forward(
            AssessmentsAndReviewsScreen::class.java,
            AssessmentsAndReviewsScreenArguments(
                programId,
                isFinishedProgram,
                isFeedbackAvailable
            )
        )
    }

    /**
     * String tags for stack marks; a tag set with addMarkToCurrentScreen and the one later passed
     * to back must be the same value.
     */
    companion object {
        const val LEARNING_PROGRAM = "learning_program"
        const val LIST_INTERACTIONS = "list_interactions"
    }
}
