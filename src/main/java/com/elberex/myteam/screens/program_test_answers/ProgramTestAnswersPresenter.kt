/*
 * Loads an employee's result in one program test each time the screen is shown and fills the view:
 * percent, pass or fail look, attempts, time or image, best-attempt date and the questions. The
 * load is a coroutine on the main dispatcher with the request on IO, and hiding the screen cancels
 * it. Offline, a toast replaces the load, and the reward action calls startFabsScreen only when
 * online.
 */
package com.elberex.myteam.screens.program_test_answers

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.data.beans.AnswerStatus
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.myteam.services.dtos.answers.Option
import com.elberex.myteam.services.dtos.material_details.ProgramMaterialResponse
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * One program test as an employee took it: the result, attempts, time or image, date and each
 * question with the answers given.
 */
class ProgramTestAnswersPresenter @Inject constructor(
    private val stringProvider: MyTeamStringProvider,
    private val timeHandler: ElberexTimeHandler
) : Presenter<MyTeamAndroidRouter, ProgramTestAnswersView, ProgramTestAnswersInteractor, ProgramTestAnswersArg>(), CoroutineScope {

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so later refreshes can still
     * launch.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun showed() {
        super.showed()
        getProgramMaterial()
    }

    override fun hided() {
        super.hided()
        // Stops running loads so a hidden screen is not updated; the scope itself stays usable for
        // the next show.
        coroutineContext.cancelChildren()
    }

    fun onRefreshClick() = getProgramMaterial()

    fun onAssignRewardClick() {
        if (interactor.isOnline()) router.startFabsScreen(arguments.userId, arguments.managerId)
        else view.showNoNetworkToast()
    }

    private fun getProgramMaterial() {
        if (!interactor.isOnline()) {
            view.showNoNetworkToast()
            return
        }
        launch {
            view.fadeInProgress()
            try {
                val response = withContext(Dispatchers.IO) { interactor.getProgramMaterial(arguments) }
                // A null response leaves the view as it was and shows no message.
                if (response != null) show(response)
            } catch (e: Throwable) {
                // Cancellation is rethrown so the coroutine ends; otherwise hiding the screen
                // would show a network toast.
                if (e is CancellationException) throw e
                view.showNoNetworkToast()
            }
            // Reached after a success and after a reported error, so the progress hides in both
            // cases.
            view.fadeOutProgress()
        }
    }

    private fun show(response: ProgramMaterialResponse) {
        val statistic = response.statistic
        view.setTitle(arguments.userName)
        view.setTitleHeader(response.material.name)
        // A missing percent shows as "0%".
        view.showProgress("${statistic.percent ?: 0}%")
        // Only the completed status gets the success look; every other status, including none,
        // shows as failed.
        if (statistic.status == ProgramMaterialStatisticDto.STATUS_COMPLETED) view.showProgressSuccess() else view.showProgressFailed()
        view.setAttempts(stringProvider.getAttempts(statistic.attempt, response.material.attemptsCount),
            stringProvider.getAttemptsText(response.material.attemptsCount ?: 0))
        val duration = statistic.duration
        // A positive duration shows as time; null or zero shows the program image instead.
        if (duration != null && duration > 0) view.setTime(stringProvider.getTime(duration)) else view.setImage(arguments.image)
        // The date is set only for a positive end time; otherwise the date view keeps what it had.
        statistic.endTime?.takeIf { it > 0 }?.let { view.showDate(stringProvider.getDateBestAttempt(it)) }
        view.setData(response.questions.orEmpty().map { question ->
            val options = question.options.orEmpty()
            ComponentData().apply {
                plusAssign(TitleComponent(question.text ?: ""))
                // The verdict comes first, followed by the checked text options, e.g. "<correct>:
                // A, B". With nothing checked, joinToString returns just ": ", which is 2
                // characters long, so takeIf drops it and the verdict stands alone.
                plusAssign(DescriptionComponent(when (AnswerStatus.of(question.status)) {
                    AnswerStatus.CORRECT -> stringProvider.getCorrect()
                    AnswerStatus.WRONG -> stringProvider.getNotCorrect()
                    else -> stringProvider.getNoAnswer() ?: ""
                } + options.filter { it.isChecked }.mapNotNull { (it as? Option.Text)?.text }.joinToString(", ", ": ").takeIf { it.length > 2 }.orEmpty()))
                // Each picture option becomes a child item with its image when one is present,
                // plus IsSelectedComponent when it was chosen; the adapter draws these children as
                // the picture strip.
                val pictures = options.filterIsInstance<Option.Picture>().map { picture ->
                    ComponentData().apply {
                        picture.image?.let { plusAssign(ImageComponent(it)) }
                        if (picture.isChecked) plusAssign(IsSelectedComponent)
                    }
                }
                // Questions without pictures get no ListComponent, so the adapter hides their
                // strip.
                if (pictures.isNotEmpty()) plusAssign(ListComponent(pictures))
            }
        })
        // Runs on every load, so the button follows the current module state.
        if (interactor.isAchievementsEnabled()) view.showFab() else view.hideFab()
    }
}
