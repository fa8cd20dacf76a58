/*
 * Drives the screen for one training: it loads the training's components, fills the view, keeps
 * the download button in step with the download service, and routes clicks to the material, test,
 * document and certificate screens. showed() registers the presenter as a download listener and
 * sets initial download sizes. reloadData() then stores the loaded Training, which
 * setDownloadStatus() and most click handlers read. Download callbacks, button clicks and dialog
 * confirmations all end in setDownloadStatus(), which reads the interactor's status and redraws
 * the button. Statistic writes and database lookups run as coroutines in the presenter's own
 * scope, and destroy() cancels them.
 */
package com.elberex.learn.screens.sections

import com.elberex.core.app.BaseApp
import com.elberex.core.data.Certificate
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageErrorResourceComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ResultComponentData
import com.elberex.core.data.StatisticComponentData
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.api.ApiFile
import com.elberex.core.data.beans.downloadable.TrainingDownloadable
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.screens.sections.BaseSectionPresenter
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.utils.DownloadState
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.LearnEvents
import com.elberex.learn.LearnModule
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.screens.LearnScreenArguments
import com.elberex.learn.services.LearnAnalyticService
import com.elberex.learn.services.repo.LearnRepository
import java.util.Locale
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements four roles: presenter for the section view, download listener, receiver of "material
 * watched" callbacks from the PDF, link, HTML and SCORM screens, and chip listener. Download
 * callbacks arrive for every download, so each handler except onRemove filters by
 * arguments.trainingId and TrainingDownloadable. The presenter is also a CoroutineScope whose
 * launches default to the main dispatcher.
 */
@Suppress("TooManyFunctions", "LateinitUsage")
class SectionPresenter @Inject constructor(
        @param:IsTablet
        private val isTablet: Boolean,
        @TestStrictMode
        private val strictMode: Boolean,
        private val keyValueStore: KeyValueStore,
        private val analyticService: LearnAnalyticService,
        private val timeHandler: TimeHandler,
        val eventBus: AppEventBus
) : BaseSectionPresenter<LearnAndroidRouter, SectionAndroidView, SectionInteractor, LearnScreenArguments>(), DownloadProgressListener, MaterialWatchedCallback, ChipListener, CoroutineScope {
    /**
     * Сервис полной синхронизации
     */
    private val fullSyncService: FullSyncService = BaseApp
            .getApplication()
            .assembly
            .getInstance(FullSyncService::class.java)
    /**
     * Флаг развернуто ли описание модулья. по-умолчанию - нет.
     */
    private var isAbout = false
    /**
     * Тренинг текущей секции
     */
    private var training: Training? = null
    /**
     * Состояние загрузки видео высокого и низкого качества
     */
    lateinit var downloadState: DownloadState
    /**
     * Сервис для управления кнопками интеркома
     */
    private val intercomActionsProvider: IntercomActionsProvider = BaseApp
            .getApplication()
            .assembly
            .getInstance(IntercomActionsProvider::class.java)

    /**
     * Taken from the application assembly when the presenter is constructed. It supplies the
     * titles, subtitles and button labels of the final test result dialog.
     */
    val stringProvider: StringProvider = BaseApp
            .getApplication()
            .assembly
            .getInstance(StringProvider::class.java)

    /**
     * Set by hided() and cleared by showed(). While it is true, reloadData() still fills the view
     * but skips both setTitle calls.
     */
    var hided = false

    /**
     * Set to true in destroy() and back to false in showed().
     */
    var destroy = false

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling its siblings. destroy()
     * cancels only the children, so the scope's job stays active.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    /**
     * Registers for download callbacks and resets the hided and destroy flags before
     * super.showed() runs. Registration is undone in hided().
     */
    override fun showed() {
        analyticService.sendLearnCourseOpenEvent()
        intercomActionsProvider.showNotifications()
        interactor.registerDownloadProgressListener(this)
        destroy = false
        hided = false
        // Gives the lateinit downloadState sizes from the interactor. reloadData() later replaces
        // it with sizes taken from the loaded training.
        initDownloadState()
        super.showed()
    }

    /**
     * While hided is set, loaded results do not overwrite the screen title. Repository work in
     * flight is cancelled.
     */
    override fun hided() {
        // Unregistering first stops download callbacks from updating the view while the screen is
        // hidden.
        interactor.unregisterDownloadProgressListener(this)
        hided = true
        interactor.cancelRepository()
        super.hided()
    }

    /**
     * Always reports true to the base presenter.
     */
    override fun loadData(): Boolean = true

    override fun receiveData() {
    }

    /**
     * Requests this training's components, keyed by LearnRepository.ID(trainingId). On success the
     * first ListComponent's first item must be the training item: its ItemComponent value becomes
     * the Training, and its other components fill the view. An empty result reports the data as
     * invalid. Errors only show the no-network toast.
     */
    override fun reloadData() {
        interactor.getData(MainThreadEmitBuilder<List<ComponentData>>()
                .onSuccess { data, _ ->
                    if (data.isNotEmpty()) {
                        // Keeps only the entries that hold a ListComponent. Entries of any other
                        // kind are dropped.
                        val listComponents = data.mapNotNull {
                            it.data[ListComponent::class.java] as? ListComponent
                        }

                        val trainingItems = listComponents.firstOrNull()?.items
                        // When no list component exists, or the first one has no items, this
                        // throws inside the success callback and the view is never filled.
                        val trainingItem = trainingItems?.firstOrNull() ?: throw NullPointerException("material does not exists")

                        onDataLoaded()

                        view.onDataLoaded()

                        // The item's value is cast straight to Training. The same object is handed
                        // to the interactor as fullTrainingWithStatistic.
                        training = trainingItem.data[ItemComponent::class.java].let { it as ItemComponent }.value as Training
                        interactor.fullTrainingWithStatistic = training
                        // Must be built before setDownloadStatus() at the end of this block,
                        // because that method writes downloadState.isHd.
                        downloadState = DownloadState(
                                training!!.fullSize.hd,
                                training!!.fullSize.sd
                        )

                        // Sets the title to the training name. The title component's title
                        // replaces it further down, again only when the screen is not hidden.
                        training?.apply {
                            if (!hided) {
                                view.setTitle(name)
                            }

                            // Clears the "new" flag off the main thread. The job belongs to the
                            // presenter scope, so destroy() cancels it if it is still pending.
                            if (isNew()) {
                                launch(Dispatchers.IO) {
                                    interactor.clearIsNew(id)
                                }
                            }

                            // Tags are sorted in natural order and each one is wrapped in its own
                            // ComponentData holding a single TagComponent; for example, ["b", "a"]
                            // becomes two chips, "a" then "b".
                            view.setTagItems(
                                    tags.sortedBy { it }.map {
                                        ComponentData().apply {
                                            this += TagComponent(
                                                    it
                                            )
                                        }
                                    }
                            )
                        }

                        setDownloadStatus()

                        // The title, image, statistic and result components are cast without a
                        // null check, so the item must carry each of them. Only the wide image is
                        // optional.
                        val titleComponent = trainingItem.data[TitleDescriptionComponent::class.java] as TitleDescriptionComponent
                        val errorImageComponent = trainingItem.data[ImageErrorResourceComponent::class.java] as ImageErrorResourceComponent
                        val errorWideImageComponent = trainingItem.data[ImageWideErrorResourceComponent::class.java] as? ImageWideErrorResourceComponent
                        val statisticComponent = trainingItem.data[StatisticComponentData::class.java] as StatisticComponentData
                        val resultComponent = trainingItem.data[ResultComponentData::class.java] as ResultComponentData

                        if (!hided) {
                            view.setTitle(titleComponent.title)
                        }

                        // The wide image is used only when it exists and has at least one size.
                        // Otherwise the regular error image is shown.
                        if (errorWideImageComponent != null && errorWideImageComponent.image != null && errorWideImageComponent.image!!.hasAnySize()) {
                            view.setIcon(errorWideImageComponent.image)
                        } else {
                            view.setIcon(errorImageComponent.image)
                        }

                        view.setStatistic(statisticComponent.userDuration, statisticComponent.duration, statisticComponent.userPoints, statisticComponent.allPoints)
                        view.setTrainingName(titleComponent.title)
                        view.setTrainingDescription(titleComponent.description)
                        view.setItems(resultComponent.list)
                        // Phones only. An IsNewComponent opens the about block and sets isAbout.
                        // Otherwise the block follows the isAbout value left by earlier clicks.
                        // Tablets skip this step.
                        if (!isTablet) {
                            if (trainingItem.data[IsNewComponent::class.java] is IsNewComponent) {
                                isAbout = true
                                view.showAboutLayout(false)
                            } else if (isAbout) {
                                view.showAboutLayout(false)
                            } else {
                                view.hideAboutLayout(false)
                            }
                        }
                        // Fired after the view is filled. IsNewChanged carries the learn module
                        // ID, and TrainingOpened carries this training's ID.
                        eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(LearnModule.MODULE_ID))
                        eventBus.fireEventOnUiThread(LearnEvents.TrainingOpened(arguments.trainingId))
                    } else {
                        // An empty result marks the view as not loaded and tells the base
                        // presenter the data is invalid.
                        view.onDataNotLoaded()
                        onDataInvalid()
                    }
                }
                .onError { _ ->
                    view.showNoNetworkToast()
                }
                .onCompleted {}
                .build(), arrayOf<Any>(LearnRepository.ID(arguments.trainingId))
        )
    }

    /**
     * Cancels pending children, such as statistic writes and test lookups, after the base class
     * has finished its own teardown.
     */
    override fun destroy() {
        super.destroy()
        coroutineContext.cancelChildren()
        destroy = true
    }

    /**
     * A start event for this training puts the button back in its available state.
     */
    override fun onStart(downloadable: Downloadable) {
        if (downloadable.id == arguments.trainingId && downloadable is TrainingDownloadable) {
            view.setDownloadButtonAvailable()
        }
    }

    /**
     * Picks the HD or SD "downloaded" state from the interactor. It also passes whether the
     * training has video available.
     */
    override fun onComplete(downloadable: Downloadable) {
        if (downloadable.id == arguments.trainingId && downloadable is TrainingDownloadable) {
            if (interactor.isDownloadedHd(downloadable.id)) {
                view.setDownloadButtonDownloadedHd(interactor.isAvailableTrainingVideo(arguments.trainingId))
            } else {
                view.setDownloadButtonDownloadedSd(interactor.isAvailableTrainingVideo(arguments.trainingId))
            }
        }
    }

    /**
     * Resets the button, then setDownloadStatus() redraws it from the actual status, so the final
     * look follows the interactor rather than the event.
     */
    override fun onStop(downloadable: Downloadable) {
        if (arguments.trainingId == downloadable.id && downloadable is TrainingDownloadable) {
            view.setDownloadButtonAvailable()
            setDownloadStatus()
        }
    }

    override fun onProgress(downloadable: Downloadable, progress: Int) {
        if (downloadable.id == arguments.trainingId && downloadable is TrainingDownloadable) {
            // Progress in the range 0..100 is drawn as is. Any other value, such as 101 or -1, is
            // treated as completion and handled by onComplete().
            if (progress <= 100 && progress >= 0) {
                view.setDownloadButtonProgress(progress)
            } else {
                onComplete(downloadable)
            }
        }
    }

    /**
     * Unlike the other callbacks, this one has no ID filter. setDownloadStatus() then redraws from
     * this training's own status, unless no training is loaded yet.
     */
    override fun onRemove(downloadable: Downloadable) {
        view.setDownloadButtonAvailable()
        setDownloadStatus()
    }

    /**
     * Shows the paused state, then lets setDownloadStatus() replace it if the interactor reports a
     * different status.
     */
    override fun onError(downloadable: Downloadable, throwable: Throwable) {
        if (downloadable.id == arguments.trainingId && downloadable is TrainingDownloadable) {
            view.setDownloadButtonPaused()
            setDownloadStatus()
        }
    }

    /**
     * Контроллер тренинга при клике на кнопку загрузки
     */
    @Suppress("NestedBlockDepth")
    fun onDownloadClick() {
        // Acts on the current download status. DOWNLOADING cancels the download. DOWNLOADED asks
        // whether to remove it. IN_QUEUE asks whether to cancel it. NONE starts a download and
        // PAUSED resumes one, and both of these need a network.
        analyticService.sendCourseDownloadEvent()
        val trainingId = arguments.trainingId
        val status = interactor.getDownloadStatus(trainingId)
        // True for the three statuses handled directly. The rest go on to the network branch
        // below.
        val isHandled = when (status) {
            DownloadStatus.DOWNLOADING -> {
                interactor.cancelDownload(trainingId)
                setDownloadStatus()
                true
            }

            // Removal itself happens in onRemoveTrainingDialogOk() once the dialog is confirmed.
            // The redraw here runs while the dialog is open.
            DownloadStatus.DOWNLOADED -> {
                // обработка удаления тренинга
                view.removeTrainingDialog(trainingId)
                setDownloadStatus()

                true
            }

            // Reads training!!, so the training must have been loaded by reloadData() before this
            // branch is taken.
            DownloadStatus.IN_QUEUE -> {
                view.downloadCancelDialog(
                        trainingId,
                        training!!.name,
                        {
                            // Passes the current HD-downloaded flag along with the ID, then resets
                            // and redraws the button.
                            interactor.removeTraining(trainingId, interactor.isDownloadedHd(trainingId))
                            view.setDownloadButtonAvailable()
                            setDownloadStatus()
                        }
                )
                true
            }

            else -> false
        }

        // Any other unhandled status, for example one not listed here, does nothing when online.
        // Offline always shows the toast.
        if (!isHandled) {
            if (interactor.isOnline()) {
                when (status) {
                    DownloadStatus.NONE -> checkNetworkBeforeDownloading(trainingId)
                    DownloadStatus.PAUSED -> checkNetworkBeforeContinueDownloading(trainingId)
                    else -> {
                    }
                }
            } else {
                view.showNoNetworkToast()
            }
        }
    }

    /**
     * Does nothing until reloadData() has set training. It updates downloadState.isHd and the size
     * text, then sets the button according to getDownloadStatus().
     */
    @Suppress("NestedBlockDepth")
    internal fun setDownloadStatus() {
        training?.apply {
            val trainingId = arguments.trainingId
            // True only when the HD downloadable has video content with a size above zero. A null
            // anywhere in the chain gives false.
            val haveHDVideo = hdDownloadable?.videoContent?.size?.let { it > 0 } ?: false
            // HD counts when HD video exists and is downloaded, or when an HD download is in
            // progress. For example, with HD content of size 3, not downloaded and still
            // downloading, isHd is true and the HD size is shown.
            downloadState.isHd = (haveHDVideo && interactor.isDownloadedHd(trainingId)) || interactor.isDownloadingHd(trainingId)
            if (downloadState.isHd) {
                view.setDownloadSizeText(hdSize)
            } else {
                view.setDownloadSizeText(sdSize)
            }
            val downloadStatus = interactor.getDownloadStatus(trainingId)
            when (downloadStatus) {
                DownloadStatus.NONE -> view.setDownloadButtonAvailable()

                DownloadStatus.DOWNLOADED -> {
                    // The HD badge needs both HD content and an HD download. Any other downloaded
                    // case shows SD.
                    if (haveHDVideo && interactor.isDownloadedHd(trainingId)) {
                        view.setDownloadButtonDownloadedHd(interactor.isAvailableTrainingVideo(trainingId))
                    } else {
                        view.setDownloadButtonDownloadedSd(interactor.isAvailableTrainingVideo(trainingId))
                    }
                }

                // Draws the saved progress first, then switches the button to paused.
                DownloadStatus.PAUSED -> {
                    view.setDownloadButtonProgress(interactor.getActualProgressForDownloadable(trainingId))
                    view.setDownloadButtonPaused()
                }

                DownloadStatus.IN_QUEUE -> view.setDownloadButtonInQueue()

                DownloadStatus.DOWNLOADING -> view.setDownloadButtonProgress(interactor.getActualProgressForDownloadable(trainingId))

                else -> {
                }
            }
        }
    }

    /**
     * Инициализация состояния загрузки видео в секции
     */
    private fun initDownloadState() {
        // Sizes come from the interactor and are converted to Long to build the state.
        downloadState = DownloadState(
                interactor.getTrainingHdSize(arguments.trainingId).toLong(),
                interactor.getTrainingSdSize(arguments.trainingId).toLong()
        )
    }

    /**
     * Контроллер клика на кнопку 'Начать изучение'
     */
    fun onStartClick() {
        // Collapses the about block and clears isAbout, so a later reload on a phone keeps it
        // hidden.
        isAbout = false
        view.hideAboutLayout()
    }

    /**
     * Контроллер клика на кнопку 'Развернуть описание'
     */
    fun onExpandClick() {
        // The flag flips after the view call, so isAbout always records the state just shown.
        if (!isAbout) {
            view.showAboutLayout()
        } else {
            view.hideAboutLayout()
        }
        isAbout = !isAbout
    }

    /**
     * Confirm action of the removal dialog. The HD flag is read before the removal runs.
     */
    fun onRemoveTrainingDialogOk(id: Int) {
        interactor.removeTraining(id, interactor.isDownloadedHd(id))
        setDownloadStatus()
    }

    /**
     * Shows the quality dialog only when video exists, both sizes are above zero and HD content
     * exists. Without an SD size but with HD available it downloads HD. Every other case downloads
     * SD. For example, sdSize 0 and hdSize 120 with HD content starts HD, while sdSize 50 and
     * hdSize 0 starts SD.
     */
    private fun askQualityOrDownloadTraining(trainingId: Int) {
        val sdSize = interactor.getTrainingSdSize(trainingId)
        val hdSize = interactor.getTrainingHdSize(trainingId)
        val trainingHasVideo = interactor.isAvailableTrainingVideo(trainingId)
        val trainingHasHDVideo = training?.hdDownloadable?.videoContent?.size?.let { it > 0 } ?: false
        if (trainingHasVideo && sdSize > 0.0 && hdSize > 0.0 && trainingHasHDVideo) {
            view.showQualityChooseDialog(sdSize, hdSize)
        } else if (trainingHasVideo && trainingHasHDVideo && hdSize > 0) {
            downloadTraining(trainingId, true)
        } else if (trainingHasVideo && sdSize > 0) {
            downloadTraining(trainingId, false)
        } else {
            downloadTraining(trainingId, false)
        }
    }

    /**
     * Maps dialog positions through the companion constants: 0 is HD and 1 is SD. Any other
     * position is ignored.
     */
    fun onQualityDownloadChosen(position: Int) {
        val trainingId = arguments.trainingId
        if (position == DialogSdPosition) {
            downloadTraining(trainingId, false)
        } else if (position == DialogHdPosition) {
            downloadTraining(trainingId, true)
        }
    }

    fun onQualityDialogCancel() {
        view.qualityDialogDismiss()
    }

    /**
     * Starts the download, then redraws the button to match.
     */
    private fun downloadTraining(trainingId: Int, isHd: Boolean) {
        interactor.downloadTraining(trainingId, isHd)
        setDownloadStatus()
    }

    /**
     * Checks the network again, then free space for this training, and only then shows the
     * confirmation dialog. Its action goes on to quality selection.
     */
    private fun checkNetworkBeforeDownloading(trainingId: Int) {
        if (interactor.isOnline()) {
            if (!interactor.hasFreeSpace(trainingId)) {
                view.showNoFreeSpaceToast()
            } else {
                view.downloadDialog(
                        trainingId,
                        { askQualityOrDownloadTraining(trainingId) }
                )
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    /**
     * Resumes with the quality already in progress, so a paused HD download continues as HD.
     */
    private fun checkNetworkBeforeContinueDownloading(trainingId: Int) {
        if (interactor.isOnline()) {
            if (!interactor.hasFreeSpace(trainingId)) {
                view.showNoFreeSpaceToast()
            } else {
                view.downloadDialog(
                        trainingId,
                        { downloadTraining(trainingId, interactor.isDownloadingHd(trainingId)) }
                )
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    /**
     * Allowed offline only when the training is downloaded. A null file does nothing after
     * notifications are hidden. The PDF screen reports back through pdfWatched().
     */
    fun onPdfWatchClick(trainingPdf: ApiFile?, fileName: String?) {
        if (interactor.getDownloadStatus(arguments.trainingId) == DownloadStatus.DOWNLOADED ||
                interactor.isOnline()
        ) {
            intercomActionsProvider.hideNotifications()
            trainingPdf?.apply {
                analyticService.sendCourseDocumentOpenEvent()
                router.startPdfScreen(this.name, this) { pdfWatched() }
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    /**
     * Sends both link analytics events before opening the URL. Training ID and name may be null if
     * no training is loaded.
     */
    fun onLinkClick(url: String, name: String?) {
        if (interactor.isOnline()) {
            analyticService.sendLinkOpenEvent()
            analyticService.sendLinkStartEvent(name, training?.id, training?.name)
            router.startBrowseUrl(url) {
                linkWatched()
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    /**
     * Контроллер клика на инфо-кнопку секции
     */
    fun onSectionInfoClick(text: String) {
        view.showDialog(text)
    }

    /**
     * Контроллер клика на кнопку 'Старт' (видео)
     */
    fun onMaterialStartClick(sourceId: Int, sectionId: Int) {
        // A downloaded training plays at once. Otherwise an online device must first confirm the
        // mobile-connection dialog, which receives sectionId. Offline shows the toast.
        intercomActionsProvider.hideNotifications()
        if (interactor.isTrainingLoaded(arguments.trainingId)) {
            startMaterialVideo(sourceId)
        } else {
            if (interactor.isOnline()) {
                view.watchVideoOnMoileConnectionDialog(arguments.trainingId, sectionId, { startMaterialVideo(sourceId) })
            } else {
                view.showNoNetworkToast()
            }
        }
    }

    private fun startMaterialVideo(trainingMaterialId: Int) {
        intercomActionsProvider.hideNotifications()
        analyticService.sendVideoStartEvent()
        // The flag is set to true on every video start, not only the first.
        keyValueStore.setBoolean("FIRST_TRAINING_VIDEO", true)
        router.startTrainingVideo(arguments.trainingId, trainingMaterialId)
    }

    /**
     * Контроллер клика на замок на секции
     */
    fun onLockMaterialClick() {
        view.showDialog(interactor.getLockedMaterialText())
    }

    /**
     * Контроллер на нажатие на меню взаимодействий
     */
    fun onInteractionsMenuClick(isSectionAvailable: Boolean, sectionId: Int, materialId: Int) {
        // Opens the materials screen for the given section and material, passing the section's
        // availability along.
        intercomActionsProvider.hideNotifications()
        analyticService.sendAddMenuClickEvent()
        router.startMaterialsScreen(arguments.trainingId, isSectionAvailable, sectionId, materialId)
    }

    /**
     * Контроллер на нажатие на кнопку задания итогового теста
     */
    fun onFintestDetailsClick(fintestId: Int) {
        intercomActionsProvider.hideNotifications()
        // Opens the details screen with the fintestId given by the caller.
        router.showFinalTestDetails(fintestId, true)
    }

    /**
     * Контроллер нажатия на кнопку начала итогового теста
     */
    fun onFintestStartClick() {
        showFinalTestDialog()
    }

    /**
     * Метод загрузки диалога результата итогового теста
     */
    fun showFinalTestDialog() {
        // Builds every part of the result dialog from the final test and its statistic. A
        // currentTurn of 0 means no attempt yet, and missing values make the matching parts null.
        val finalTest = training?.finalTest
        val questionsCount = finalTest?.questions?.size ?: 0
        // Maximum score is question count times scores per question. For example, 10 questions at
        // 2 scores each give 20.
        val maxScores = questionsCount * (finalTest?.scores ?: 0)

        val finalTestStatistic = finalTest?.finalTestStatistic

        //Calculate results
        val percent = if (finalTestStatistic != null && finalTestStatistic.userScores > 0 && maxScores > 0) {
            ((finalTestStatistic.userScores.toFloat() / maxScores.toFloat()) * 100f).toInt()
        } else {
            0
        }
        // Before any attempt this is the generic title. After an attempt,
        // training.testSettings.resultValue chooses it: 1 shows the percent, 2 shows the points,
        // and any other value gives null.
        val testTitle = if (finalTestStatistic != null) {
            if (finalTestStatistic.currentTurn == 0) {
                stringProvider.testTitleText
            } else {
                training?.testSettings?.run {
                    when (resultValue) {
                        1 -> stringProvider.getPercentText(percent)
                        2 -> stringProvider.getPointNumberText(finalTestStatistic.userScores)
                        else -> null
                    }
                }
            }
        } else {
            null
        }

        // Shown only when showResultText is set. A percent of 100 counts as perfect, at least
        // percentGood as passed, and anything lower as failed. For example, with percentGood 70 a
        // percent of 75 gives testPassed.
        val subtitle = if (finalTestStatistic != null) {
            if (finalTestStatistic.currentTurn == 0) {
                stringProvider.checkYourKnowledge
            } else {
                training?.testSettings?.run {
                    if (showResultText) {
                        when {
                            percent == 100 -> testPerfect
                            percent >= percentGood -> testPassed
                            else -> testFailed
                        }
                    } else {
                        null
                    }
                }
            }
        } else {
            null
        }

        //Настройка кнопки действия
        val actionButtonTitle = if (finalTest != null && finalTestStatistic != null) {
            if (finalTestStatistic.currentTurn > 0 && finalTestStatistic.currentTurn < finalTest.turnsCount) {
                stringProvider.againText
            } else if (finalTestStatistic.currentTurn == 0) {
                stringProvider.startText
            } else {
                null
            }
        } else {
            null
        }

        //Настройка кнопки детализации
        val detailsButtonTitle = if (finalTest != null && finalTestStatistic != null) {
            // Needs at least one attempt and allowSeeDetails from the final test's own settings.
            // Null settings give null.
            finalTest.testSettings?.run {
                if (finalTestStatistic.currentTurn > 0 && allowSeeDetails) {
                    stringProvider.detailsText
                } else {
                    null
                }
            }
        } else {
            null
        }

        val userCode = if (finalTest != null && finalTestStatistic != null) {
            if (finalTestStatistic.currentTurn > 0) {
                // Shown only after an attempt. For example, a user ID of 42 gives "#42".
                String.format(Locale.getDefault(), "#%d", interactor.userId)
            } else {
                null
            }
        } else {
            null
        }

        // Uses 0 when there is no statistic.
        val endDate = timeHandler.getFormattedDate(if (finalTestStatistic != null) finalTestStatistic.completeDate else 0)

        // Флаг "Строгий режим" - дополнительное условие доступности повторного прохождения теста
        val strictRetryAvailable = if (strictMode) {
            (finalTestStatistic?.currentTurn ?: 0) < (finalTest?.turnsCount ?: 0)
        } else {
            false
        }
        // The last argument tells the dialog whether full sync reports statistics.
        view.showResultDialog(
                -1,
                testTitle,
                subtitle,
                actionButtonTitle,
                detailsButtonTitle,
                userCode,
                endDate,
                strictRetryAvailable,
                fullSyncService.hasStatistics
        )
    }

    /**
     * Контроллер клика на кнопку детализации диалога результатов итогового теста
     */
    fun finalTestDetailsClick() {
        // Opens details by the training ID. onFintestDetailsClick() uses the test ID instead.
        intercomActionsProvider.hideNotifications()
        analyticService.sendTestDetailsClickEvent()
        router.showFinalTestDetails(arguments.trainingId, true)
    }

    fun finalTestPopupStartClick() {
        intercomActionsProvider.hideNotifications()
        // Loads the test off the main thread and checks it on the main thread. Only offline with
        // undownloaded content is blocked. In every other case two start events are sent and the
        // test opens.
        launch {
            val test = withContext(Dispatchers.IO) {
                interactor.getTest(arguments.trainingId)
            }

            if (!interactor.isOnline() && !interactor.isFTContentDownloaded(test)) {
                view.showHasContentAlert()
            } else {
                // Uses -1 and "" when the training or its final test is missing.
                analyticService.sendTestStartEvent(training?.finalTest?.id ?: -1, arguments.trainingId, training?.name
                        ?: "")
                analyticService.sendTestStartEvent()
                router.startFinalTest(arguments.trainingId)
            }
        }
    }

    fun onHtmlClick(file: ApiFile) {
        intercomActionsProvider.hideNotifications()
        analyticService.sendHtmlOpenEvent()
        // Opens the HTML screen for this training, which reports back through htmlWatched().
        router.startHtmlScreen(arguments.trainingId) { htmlWatched() }
    }

    fun onScormClick(file: ApiFile) {
        intercomActionsProvider.hideNotifications()
        analyticService.sendScormOpenEvent()
        // Same context as a plain launch. The statistic is read off the main thread, and the
        // presenter is passed as the callback that receives scormUpdate().
        launch(coroutineContext) {
            val statistic = withContext(Dispatchers.IO) {
                interactor.getScormStatistic(arguments.trainingId)
            }

            router.startScormScreen(arguments.trainingId, statistic.data, this@SectionPresenter)
        }
    }

    /**
     * The statistic write runs in the background. The analytics event is sent at once, without
     * waiting for it.
     */
    override fun pdfWatched() {
        launch(Dispatchers.IO) {
            interactor.addPdfStatistic(arguments.trainingId)
        }
        analyticService.sendPdfStartEvent(training?.pdf?.name, training?.id, training?.name)
    }

    /**
     * Records the link statistic off the main thread in the presenter scope.
     */
    override fun linkWatched() {
        launch(Dispatchers.IO) {
            interactor.addLinkStatistic(arguments.trainingId)
        }
    }

    override fun htmlWatched() {
        launch(Dispatchers.IO) {
            interactor.addHtmlStatistic(arguments.trainingId)
        }

        analyticService.sendHtmlStartEvent(training?.html?.name, training?.id, training?.name)
    }

    /**
     * Every update from the SCORM screen stores the data and sends a start event.
     */
    override fun scormUpdate(data: String) {
        launch(Dispatchers.IO) {
            interactor.updateScormStatistic(arguments.trainingId, data)
        }

        analyticService.sendScormStartEvent(training?.scorm?.name, training?.id, training?.name)
    }

    /**
     * Filter and tag chip clicks have no effect on this screen.
     */
    override fun onClearFilterClick() {
    }

    override fun onTagClick(tagDagta: ComponentData) {
    }

    /**
     * Passes the tablet flag along with the certificate.
     */
    fun onCertificateClick(certificate: Certificate) {
        intercomActionsProvider.hideNotifications()
        router.startCertificateScreen(certificate, isTablet)
    }

    /**
     * Item positions in the quality dialog, read by onQualityDownloadChosen().
     */
    companion object {
        const val DialogHdPosition = 0
        const val DialogSdPosition = 1
    }
}
