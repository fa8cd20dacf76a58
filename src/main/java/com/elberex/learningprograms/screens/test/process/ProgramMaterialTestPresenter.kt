/*
 * Presenter for the learning-program material test screen, built on CertificationPresenter.
 * viewCreated loads the material and its questions on the IO dispatcher, then sets the attempt
 * number, the per-question status array, the answer-showing mode and an optional timer. Answer and
 * page events switch the bottom button between check, continue and finish states and record each
 * question's status. Finishing or interrupting reloads the material and ends the session through
 * the interactor, then either shows the result dialog or returns to the program screen. Coroutines
 * run on Main under one SupervisorJob that destroy cancels.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.certification.data.McqOpenQuestion
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Item
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.Image
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * Only the tablet flag is injected; the base-class collaborators and the other services come from
 * the application assembly at construction, so that assembly must be ready before this presenter
 * is created.
 */
class ProgramMaterialTestPresenter @Inject constructor(@IsTablet private val isTablet: Boolean) :
    CertificationPresenter<LearningProgramsRouter, ProgramMaterialTestView, ProgramMaterialTestInteractor, ProgramMaterialTestArguments>(
        BaseApp.getApplication().assembly.getInstance(TimeController::class.java),
        BaseApp.getApplication().assembly.getInstance(StrictModeHandler::class.java),
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)


),CoroutineScope{


    companion object {
        /**
         * Seconds remaining below which the timer title turns red: at 29 it is red, at exactly 30
         * it is not, because onTime uses a strict less-than.
         */
        private const val TIME_THRESHOLD : Long  = 30
    }

    private val tracker = BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)
    /**
     * Set to the stored attempt count plus one, e.g. 2 stored gives 3; passed to endSession and
     * compared with attemptsCount to decide whether a restart is offered.
     */
    internal var attempt: Int = 0
    /**
     * Stops a closing keyboard from restoring the check panel over an open image.
     */
    private var imageShown : Boolean = false

    /**
     * SupervisorJob keeps one failed child from cancelling the others; Main lets each coroutine
     * call the view directly and switch to IO only for interactor work.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    /**
     * Assigned only in viewCreated after a successful load; onInterrupt and onFinish fetch the
     * material again instead of reading this field.
     */
    lateinit var material: LearningProgramMaterial

    private val stringProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)
    private val timeFormatter = BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    private val networkStateManager = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    /**
     * True unless showAnswerSetting equals 1; selects check-button mode and gates status recording
     * in updateAnswerStatus.
     */
    internal var showAnswers: Boolean = false
    /**
     * Empty until the questions load, then one slot per question; a slot keeps its default 0 when
     * nothing was recorded for it, including every slot when showAnswers is false.
     */
    internal var answerStatuses: IntArray = IntArray(0)
    private var lastCheckedQuestion = 0

    private val intercomActionProvider =
        BaseApp.getApplication().assembly.getInstance(IntercomActionsProvider::class.java)

    /*
    * При открытии экрана необходимо проверить есть ли действительно проходимый тест.
    * */
    override fun viewCreated() {
        super.viewCreated()
        setStrictModeEnabled()
        // Any exception in loading is caught and printed, which leaves the screen as it was.
        launch {
            try {
                val material = withContext(Dispatchers.IO) {
                    interactor.getMaterial(arguments.materialId)
                } ?: run {
                    back()
                    return@launch
                }
                this@ProgramMaterialTestPresenter.material = material

                val questions = withContext(Dispatchers.IO) {
                    interactor.getQuestions(material)
                }

                // A material without questions also closes the screen, so the later steps always
                // have at least one question.
                if (questions.isEmpty()) {
                    back()
                    return@launch
                }

                attempt = interactor.getCurrentAttempt(material.id) + 1
                answerStatuses = IntArray(questions.size)

                view.setData(questions)
                view.setShowAnswersSetting(material.showAnswerSetting)


                showAnswers = material.showAnswerSetting != 1

                val timeout = material.testTimeSec

                // For example, testTimeSec 0 shows the logo and starts no timer; testTimeSec 600
                // on a phone hides the logo and starts a 600-second timer.
                if (timeout == 0 || isTablet()) {
                    view.showLogo()
                }else{
                    view.hideLogo()
                }
                if (timeout > 0)startTimer( timeout)
            }catch (throwable: Throwable){
                throwable.printStackTrace()
            }
        }
    }

    /*
     * Прерывание теста: записываем результаты и возвращаемся на экран программы
     * */
    override fun onInterrupt(items: List<Question<Item>>) {
        // The base class receives an empty list, while the real answers go to endSession below.
        super.onInterrupt(emptyList())
        timeController.isEnabled = false
        launch {
            // fadeOutProgress sits after the catch, so a thrown exception still removes the
            // progress overlay.
            view.fadeInProgress()
            try {
                val material = withContext(Dispatchers.IO) {
                    interactor.getMaterial(arguments.materialId)
                } ?: run {
                    back()
                    return@launch
                }

                withContext(Dispatchers.IO){
                    interactor.endSession(attempt, material, items)
                }

                // An interrupt saves the session but skips the result dialog.
                router.goBackToLearningProgramScreen()

            }catch (throwable: Throwable){
                throwable.printStackTrace()
            }
            view.fadeOutProgress()
        }
    }

    /*
    * При завершении теста отключаем таймер и записываем результаты
    * */
    override fun onFinish(items: List<Question<Item>>) {
        super.onFinish(items)
        timeController.isEnabled = false
        launch {
            view.fadeInProgress()
            try {
                val material = withContext(Dispatchers.IO) {
                    interactor.getMaterial(arguments.materialId)
                } ?: run {
                    back()
                    return@launch
                }

                // The statistic returned by endSession supplies the percent and points shown in
                // the dialog.
                val statistic = withContext(Dispatchers.IO){
                    interactor.endSession(attempt, material, items)
                }

                showFinalDialog(items, material, statistic)
            }catch (throwable: Throwable){
                throwable.printStackTrace()
            }
            view.fadeOutProgress()
        }
    }

    override fun onRightClick(currentPosition: Int) {
        super.onRightClick(currentPosition)
        lastCheckedQuestion = Math.max(currentPosition - 1, lastCheckedQuestion)
    }

    /**
     * Builds every dialog text from the material settings, the statistic and the connection state,
     * then hands them to the view in one call.
     */
    internal fun showFinalDialog(items: List<Question<Item>>, material: LearningProgramMaterial,statistic: LearningProgramMaterialStatistic) {
        var additional: String? = null
        val title = stringProvider.getExit()
        // Formats the user id, e.g. 42 becomes "#42".
        val subject = String.format(Locale.getDefault(), "#%d", interactor.userId)
        val date = timeHandler.getFormattedDate(timeHandler.getTime())

        // A single open question anywhere in the test switches the whole dialog to the
        // pending-check texts.
        val hasOpenQuestion = items.firstOrNull { it is McqOpenQuestion } != null
        val description: String?
        val result : String?
        val startAgain : String?
        val details : String?
        val necessity : String? = if (!networkStateManager.isConnected){
            if (hasOpenQuestion){
                stringProvider.getNecessaritySyncOpenQuestion()
            }else{
                stringProvider.getNecessaritySyncForManager()
            }
        }else null


        // Uses the base class's remaining time: with testTimeSec 600 and 0 seconds left this is
        // true, while with testTimeSec 0 it is always false.
        val isLimit = time <=0 && material.testTimeSec > 0

        if (hasOpenQuestion){
            description = stringProvider.getCheckingOpenQuestionDescription()
            result = stringProvider.getThankYou()
            startAgain = null
            details = null
        }else{
            // For example, with attempt 3 and attemptsCount 3 no restart text is given.
            startAgain = if (attempt < material.attemptsCount){
                stringProvider.getStartAgain()
            }else{
                null
            }

            details = if (material.allowSeeDetails()){
                stringProvider.getDetails()
            }else{
                null
            }

            // 1 — результат в процентах, 2 — в баллах
            val resultValue: Int = material.resultValue()
            // For example, resultValue 1 and 80 percent gives the percent text for 80; values
            // other than 1 and 2 leave the result empty.
            result = when (resultValue) {
                1 -> {
                    stringProvider.getPercent(statistic.percent)
                }
                2 -> {
                    stringProvider.getPoints(statistic.points)
                }
                else -> null
            }

            description =
                if (material.showResultText()) {
                    // Order matters: 100 percent is checked first, so a perfect score shows
                    // testPerfect even though it also passes the barrier; with barrier 70, 75
                    // percent passes and 60 fails.
                    when {
                        statistic.percent == 100 -> material.testPerfect
                        statistic.percent >= material.testBarrier -> material.testPassed
                        else -> material.testFailed
                    }
                } else null

        }




        // The threshold line is added for any positive barrier, whether or not the test has open
        // questions.
        if (material.testBarrier > 0) additional = stringProvider.getThreshold(stringProvider.getPercent(material.testBarrier))

        view.showTestDialog(material.id, result, description, isLimit, additional, startAgain, details, title, subject, date, necessity)
    }


    /*
       * Скрываем уведомления Intercom
       * */
    override fun showed() {
        super.showed()
        // onBackClick shows the notifications again when the user leaves.
        intercomActionProvider.hideNotifications()
    }

    /*
     * Возвращаем панель проверки после закрытия изображения
     * */
    override fun onImageCloseClick() {
        super.onImageCloseClick()
        view.showCheckLayout()
        imageShown = false
    }

    /*
     * Скрываем панель проверки, пока открыто загруженное изображение
     * */
    override fun onImageClick(image: Image, loaded: Boolean) {
        super.onImageClick(image, loaded)
        // An image that has not loaded leaves the check panel in place.
        if(loaded){
            view.hideCheckLayout()
            imageShown = true
        }
    }

    /*
     * Отменяем корутины презентера
     * */
    override fun destroy() {
        super.destroy()
        // Cancelling the context also cancels any save or load coroutine still running.
        coroutineContext.cancel()
    }

    /*
      * Обновляем кнопку в зависимости от состояния ответа
    */
    override fun onQuestionAnswered(item: Question<*>, position: Int,  answered: Boolean, allAnswered: Boolean) {
        val isOpenQuestion = item is McqOpenQuestion
        // Check mode applies only when answers are shown and the question is not open; open
        // questions always use continue or finish.
        val isChecked =  showAnswers && !isOpenQuestion


        // allAnswered is tested before answered, so the finish or check button wins when the last
        // answer is given.
        when {
            allAnswered -> {
                if (isChecked) {
                    view.showCheckButton()
                }else {
                    view.showFinishButton()
                }
            }
            answered -> {
                if (isChecked){
                    view.showCheckButton()
                }else {
                    view.showContinueButton()
                }
            }
            else -> {
                if (isChecked) {
                        view.showCheckInactiveButton()
                } else {
                        view.showContinueInactiveButton()
                }
            }
        }
        // Records the status before the base class handles the answer, so with showAnswers on a
        // status is stored as soon as the answer changes.
        updateAnswerStatus(item, position)
        super.onQuestionAnswered(item, position,  answered, allAnswered)
    }

    /*
    * При переходе на новое задание
    * - убираем отображение ответа
    * - подставляем подсказку
    * */
    override fun onPageChanged(question: Question<*>, position: Int) {
        super.onPageChanged(question, position)
        val isOpenQuestion = question is McqOpenQuestion
        val isChecked =  showAnswers && !isOpenQuestion
        // Each new page starts with the inactive button of its mode and with no answer shown.
        if (isChecked) {
            view.showCheckInactiveButton()
        } else {
            view.showContinueInactiveButton()
        }


        view.showNoAnswer()
        // Questions that are neither open nor McqQuestion keep whatever hint was set before.
        when {
            isOpenQuestion -> {
                view.setHintWriteAnswer()
            }
            question is McqQuestion -> {
                if (question.isMultipleAnswers) {
                    view.setHintMultipleAnswer()
                }else {
                    view.setHintOneAnswer()
                }
            }
        }

    }

    /*
    * При клике на кнопку проверки показываем результат ответа
    * */
    fun onCheckClick(question: Question<*>, position: Int){
        // Reveals the correct answer at this position; when every question is answered the timer
        // pauses and only finishing remains.
        view.showAnswer(position, true)
        view.showAnsweredStatus(question.isCorrect())

        if (isAllAnswered()){
            pauseTimer()
            view.showFinishButton()
        }else{
            if (showAnswers){
                view.showContinueButton()
            }else{
                view.showContinueButton()
            }
        }
        updateAnswerStatus(question, position)
    }

    // Статусы: -1 — верно, -2 — неверно, -4 — открытый вопрос
    private fun updateAnswerStatus(item: Question<*>, position: Int) {
        val isOpenQuestion = item is McqOpenQuestion
        if (showAnswers){
            // Ignores -1 and any position outside the array, such as any position while the array
            // is still empty before the questions load.
            if (answerStatuses.size > position && position != -1) {
                answerStatuses[position] = if (isOpenQuestion) -4 else if (item.isCorrect()) -1 else -2
            }
        }
    }


    override fun getStatusForItemOnPosition(position: Int): Int {
        // Has no bounds check, so callers must pass a position within the loaded question count.
        return answerStatuses[position]
    }



    /*
    * Обновляем таймер в заголовке
    * */
    override fun onTime(seconds: Long) {
        super.onTime(seconds)
        // Each tick redraws the title with the formatted remaining time.
        view.setTitle(timeFormatter.formatTimerTest(seconds))

        /*
        * Выделяем таймер красным, если осталось меньше 30 секунд
        * */
        view.setTitleRed(seconds < TIME_THRESHOLD)

    }

    /*
    * Скрываем панель проверки при открытой клавиатуре
    * */
    fun onKeyboardOpened(isOpen: Boolean) {
        if (isOpen){
            view.hideCheckLayout()
        }else {
            // The panel comes back only when no image is open, matching onImageCloseClick.
            if (!imageShown) view.showCheckLayout()
        }
    }

    /*
    * Открываем тест заново
    * */
    fun onMaterialTestStartClick(id: Int) {
        intercomActionProvider.hideNotifications()
        // Restarting opens a new test screen for the given material id.
        router.startMaterialTestScreen(id)
    }

    override fun onStrictViolated() {
        // The analytics event is sent before the base class handles the violation.
        tracker.sendTestHardModeInterruptionEvent()
        super.onStrictViolated()
    }

    /*
    * При переходе на список вопросов
    * */
    fun onMaterialTestDetailsClick(id: Int, isShowBest: Boolean) {
        intercomActionProvider.hideNotifications()
        // isShowBest is passed unchanged to the router for the answers grid.
        router.startMaterialTestAnswersGridScreen(id, isShowBest)
    }

    override fun onBackClick() {
        // Logs the close and shows the notifications that showed() hid, before the base class goes
        // back.
        tracker.sendTestCloseEvent()
        intercomActionProvider.showNotifications()
        super.onBackClick()
    }
    /*
    * При завершении теста переходим на экран программы
    * */
    fun onMaterialTestExitClick() {
        // Leaves the result dialog for the program screen without saving again, since onFinish
        // already ended the session.
        router.goBackToLearningProgramScreen()
    }

    fun isTablet() = isTablet
}
