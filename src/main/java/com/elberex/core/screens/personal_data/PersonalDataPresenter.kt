/*
 * Runs its work in coroutines on the main dispatcher, switches to IO for the interactor calls, and
 * cancels them all on destroy. The header count, the send check and sending all read the same
 * questions list, counting filled fields straight from each question's current value.
 */
package com.elberex.core.screens.personal_data

import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * The personal-data form: every field must be filled before it can be sent; sending leads to the
 * thanks screen.
 */
class PersonalDataPresenter @Inject constructor() :
    Presenter<BaseRouter, PersonalDataView, PersonalDataInteractor, ScreenArguments>(), CoroutineScope {

    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and the main dispatcher
     * lets each block update the view directly.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    private var questions: List<Question> = emptyList()

    override fun viewCreated() {
        super.viewCreated()
        launch {
            view.fadeInProgress()
            try {
                questions = withContext(Dispatchers.IO) { interactor.getQuestions() }
                view.setQuestions(questions)
                updateHeader()
            } catch (e: Throwable) {
                // Cancellation is rethrown so destroy stops the coroutine instead of showing an
                // error.
                if (e is CancellationException) throw e
                e.printStackTrace()
                view.showLoadError()
            }
            view.fadeOutProgress()
        }
    }

    /** A field at this list position changed: the header's count and the send button follow. */
    fun updateQuestionAndNotifyHeader(position: Int) {
        // Recounts every question rather than only the changed one.
        updateHeader()
    }

    private fun updateHeader() {
        val filled = questions.count { it.value.value.isNotBlank() }
        view.updateHeader(filled, questions.size)
        // Example: 3 filled out of 4 passes (3, 4) and keeps send disabled; with no questions at
        // all, send stays disabled too.
        view.setSendEnabled(questions.isNotEmpty() && filled == questions.size)
    }

    fun onSendClick() {
        view.hideKeyboard()
        launch {
            view.fadeInProgress()
            try {
                withContext(Dispatchers.IO) { interactor.send(questions) }
                router.startPersonalDataThanksScreen()
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                e.printStackTrace()
                view.showSendError()
            }
            view.fadeOutProgress()
        }
    }

    override fun destroy() {
        super.destroy()
        // Cancelling the job stops a pending load or send, so neither touches the view after
        // destroy.
        coroutineContext.cancel()
    }
}
