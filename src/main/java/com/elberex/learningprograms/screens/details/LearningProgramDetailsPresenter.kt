/*
 * Drives the learning program details screen. It loads the program as a map of components, renders
 * its header, sections, progress and rating, and routes material taps to the matching screen or
 * dialog. Data flows from reloadData into setData, which stores header, programProgressComponent,
 * ratingComponent and downloadable; the click handlers, download actions and more-about predicates
 * later read these fields, so they only make sense after a successful load. The presenter is
 * registered as a download listener between showed and hided, and only callbacks whose id matches
 * arguments.id change the view. Coroutines run on the main dispatcher under one SupervisorJob, and
 * destroy cancels them.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AddMarkAvailableComponent
import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.Certificate
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.HasImagesComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsFeedbackAvailableComponent
import com.elberex.core.data.IsFeedbackWatchAvailableComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsOfflineComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.MapComponent
import com.elberex.core.data.PointsFromMaxPointsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.ReviewCountComponent
import com.elberex.core.data.ScormDataComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.services.MaterialDoesNotExistsException
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.Source
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.learningprograms.services.StatusMaterialProvider
import com.elberex.learningprograms.screens.details.onDownloadClick as processDownloadClick
import com.elberex.learningprograms.screens.details.showTestDialog as awaitTestDialog
import kotlin.coroutines.CoroutineContext
import kotlin.math.round
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Only the string provider, network state and the two flags are injected here; the tracker, status
 * provider, time handler and in-app message provider are looked up from the application assembly
 * in init.
 */
class LearningProgramDetailsPresenter @Inject constructor(
    val stringProvider: LearningProgramStringProvider,
    val networkStateProvider: NetworkStateProvider,
    @IsTablet val isTablet: Boolean,
    @TestStrictMode val strictMode: Boolean
) : BaseDetailsPresenter<LearningProgramsRouter, LearningProgramDetailsView, LearningProgramDetailsInteractor, LearningProgramDetailsArgument>(),
    OnComponentClickListener, DownloadProgressListener, ChipListener, CoroutineScope {

    // Single job so that destroy() can cancel the coroutines launched by this presenter
    private val job = SupervisorJob()

    /**
     * Combines the main dispatcher with the presenter's job, so every launch in this class resumes
     * on the main thread and becomes a child of job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Internal rather than private, so code elsewhere in this module can reach it.
     */
    internal val statusMaterialProvider: StatusMaterialProvider
    internal val timeHandler: ElberexTimeHandler
    private val tracker: LearningProgramsAnalyitcService
    private val intercomActionsProvider: IntercomActionsProvider
    /**
     * Comes from the header's DownloadableComponent in setData. When it is null,
     * updateDownloadableState hides the download button and onComponentClick treats the program as
     * not downloaded and not downloading.
     */
    internal var downloadable: Downloadable? = null
    /**
     * Becomes false when loading fails with MaterialDoesNotExistsException and is read by
     * loadData; setData sets it back to true.
     */
    private var isMaterialExists = true
    private var header: ComponentData? = null
    /**
     * Review count from the last rating component that carried a ReviewCountComponent; if a later
     * rating has none, the previous count stays.
     */
    private var feedbackCount = 0
    private var isFeedbackAvailable = false
    private var programProgressComponent: ComponentData? = null
    private var ratingComponent: ComponentData? = null

    /**
     * Set to true on a SUCCESS or FAILURE program status and never set back to false here; it is
     * passed to the description and reviews screens.
     */
    private var isProgramFinished: Boolean = false

    init {
        tracker = BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)
        statusMaterialProvider = BaseApp.getApplication().assembly.getInstance(StatusMaterialProvider::class.java)
        timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
        intercomActionsProvider = BaseApp.getApplication().assembly.getInstance(IntercomActionsProvider::class.java)
    }

    /**
     * Registers for download callbacks each time the screen is shown; hided removes the
     * registration, so progress updates reach the view only while it is visible.
     */
    override fun showed() {
        super.showed()
        view.disAbleActionBar()
        interactor.clearFirstVideoWatched()
        intercomActionsProvider.showNotifications()
        interactor.registerDownloadProgressListener(this)

    }

    override fun hided() {
        super.hided()
        interactor.unregisterDownloadProgressListener(this)
    }

    /**
     * The success payload must hold a MapComponent whose map uses the keys sections_component,
     * header_component, progress_component and rating_component. Sections default to an empty
     * list. If there is no map, setData is skipped, but the view is still told that data has
     * loaded.
     */
    override fun reloadData() {
        tracker.startCategoriesLoadEvent()
        interactor.getLearningProgram(arguments.id, MainThreadEmitBuilder<ComponentData>()
                .onSuccess { data, source ->
                    ((data.data[MapComponent::class.java] as? MapComponent)?.map?.let {
                        tracker.checkpointMaterialsLoadEvent(source.name)
                        setData(((it["sections_component"] as? ComponentData)?.data?.get(ListComponent::class.java) as? ListComponent)?.items
                                ?: emptyList(), it["header_component"]?.let { it as ComponentData }, it["progress_component"]?.let { it as ComponentData },
                                it["rating_component"]?.let { it as ComponentData })
                        // The rating bar is re-evaluated only for non-cache sources, so a cached
                        // emission leaves it as it is until fresh data arrives.
                        if (source != Source.CACHE) updateRatingBar()
                    })
                    view.onDataLoaded()
                    onDataLoaded()
                }
                .onError { throwable ->
                    when (throwable) {
                        is MaterialDoesNotExistsException -> {
                            isMaterialExists = false
                            view.onDataNotLoaded()
                            onDataInvalid()
                        }
                    }
                }.onCompleted { isRatingShown = true }.build())
    }


    override fun onDataLoaded() {
        super.onDataLoaded()
        view.showContent()
    }

    override fun onDataInvalid() {
        super.onDataInvalid()
        view.hideContent()
    }

    /**
     * The program status is the first entry of the progress StatusComponent and falls back to
     * ASSIGNED. The bar is shown only when the rating allows adding a mark and the program has
     * finished. Example: a phone, SUCCESS status, AddMarkAvailableComponent present and
     * isRatingShown false leads to showRatingBar. If isRatingShown is true, the bar stays hidden.
     * With no rating component, nothing changes.
     */
    private fun updateRatingBar() {

        val status =
                (programProgressComponent?.data?.get(StatusComponent::class.java) as? StatusComponent)?.statusMaterials?.firstOrNull()
                        ?: StatusMaterial.ASSIGNED

        ratingComponent?.let { rating ->
             if (isTablet) {
                if (rating.contains(AddMarkAvailableComponent) &&
                                (status == StatusMaterial.SUCCESS || status == StatusMaterial.FAILURE)) {
                    view.showRatingBar()
                } else {
                    view.hideRatingBar()
                }
            } else  when {
                isRatingShown -> view.hideRatingBar()
                // && binds tighter than ||, so this hides the bar when the mark is unavailable or
                // when the status is neither SUCCESS nor FAILURE.
                !rating.contains(AddMarkAvailableComponent) || status != StatusMaterial.SUCCESS && status != StatusMaterial.FAILURE -> view.hideRatingBar()
                else -> view.showRatingBar()
            }
        }
    }


    /**
     * Read only by the phone branch of updateRatingBar. onCompleted of a load and the delayed
     * rating launch set it to true, and any component click clears it.
     */
    private var isRatingShown = false

    /**
     * The three fields are stored before anything is rendered, because updateMoreOption, the
     * header predicates and updateDownloadableState read them. Rendering then runs in this order:
     * header, section list, more option, download state, progress block and rating block.
     */
    fun setData(list: List<ComponentData>, header: ComponentData?,
                programProgressComponent: ComponentData?,
                ratingComponent: ComponentData?) {
        this.header = header
        this.programProgressComponent = programProgressComponent
        this.ratingComponent = ratingComponent
        header?.let {
            (it.data?.get(DownloadableComponent::class.java) as? DownloadableComponent)?.let {
                // Assigned only when the header carries a DownloadableComponent; otherwise the
                // earlier value remains.
                downloadable = it.downloadable
            }
            view.setTitleHeader((it.data[TitleComponent::class.java] as? TitleComponent)?.title ?: "")
            view.showDescription((it.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description ?: "")
            (it.data[ImageWideErrorResourceComponent::class.java] as? ImageWideErrorResourceComponent)?.let {
                view.setImage(it.image, it.errorDescResource)
            }
            if (it.data[IsNecessarilyComponent::class.java] is IsNecessarilyComponent) {
                view.showNecessarity()
            }
            // For programs in the rating, the points that can be earned are shown only when
            // maxPoints is positive.
            if (it.data[InRatingComponent::class.java] is InRatingComponent) {
                (programProgressComponent?.data?.get(PointsFromMaxPointsComponent::class.java) as? PointsFromMaxPointsComponent)?.let {
                    if (it.maxPoints > 0) view.showMayEarnPoints(stringProvider.getCanEarnPointsText(it.maxPoints))
                }
            }
            if (it.data[IsOfflineComponent::class.java] is IsOfflineComponent) {
                view.showOffline()
                setOffline(true)
            }
            (it.data[IsNewComponent::class.java] as? IsNewComponent)?.let { newComponent ->
                it -= newComponent
                interactor.removeIsNew(arguments.id)
            }
            (it.data[TagListComponent::class.java] as? TagListComponent)?.let { tagListComponent ->
                view.showTags(tagListComponent.tags.filter { (it.data[TagComponent::class.java] as? TagComponent)?.tagTitle?.isNotEmpty()
                        ?: false })
            }
        }

        view.setData(list, getFirstNotPassedMaterialPosition(list))
        updateMoreOption()
        updateDownloadableState()
        // After a missing-material failure the action bar is disabled again, and the flag is then
        // reset so that loadData allows the next load.
        if (!isMaterialExists) {
            view.disAbleActionBar()
        }
        isMaterialExists = true
        programProgressComponent?.let {
            val statusComponent = it.data?.get(StatusComponent::class.java) as? StatusComponent
            val progressComponent = it.data?.get(ProgressComponent::class.java) as? ProgressComponent
            val pointsComponent = it.data?.get(PointsFromMaxPointsComponent::class.java) as? PointsFromMaxPointsComponent
            val descriptionList = mutableListOf<String>()
            // The percent is rounded and defaults to 0: a count of 42.6 becomes 43 and the first
            // entry is "43%". A points text is added only when maxPoints is positive, so a list
            // with two entries means points are present.
            val percent = round(progressComponent?.count ?: 0f).toInt()
            descriptionList.add(String.format("%d%%", percent))
            if (pointsComponent != null && pointsComponent.maxPoints > 0) {
                descriptionList.add(stringProvider.getPointsFromPointsText(pointsComponent.earnPoints, pointsComponent.maxPoints))
            }
            // All progress views are hidden first so the status branch below only has to turn on
            // what it needs. If the status list is empty, they stay hidden.
            hideProgressViews()
            statusComponent?.statusMaterials?.let { statusMaterials ->
                statusMaterials.firstOrNull()?.let { status ->
                    val description = descriptionList.joinToString(" \u00B7 ")
                    when (status) {

                            // With points, the joined text goes to the points field and the
                            // percent is hidden; without points, only the percent shows.
                            // joinToString on a one-entry list gives back that entry, for example
                            // "43%".
                            StatusMaterial.IN_PROGRESS -> {
                                if (descriptionList.size > 1) {
                                    view.showPointsText(description)
                                    view.hidePercent()
                                } else {
                                    view.hidePointsText()
                                    view.showPercent(descriptionList.joinToString())
                                }
                                view.showProgress(percent)
                                view.hideDescriptionPercent()
                                view.hideIndicator()

                            }
                            // A finished program replaces the progress bar with an indicator, the
                            // passed or not passed text and the joined description.
                            StatusMaterial.FAILURE -> {
                                isProgramFinished = true
                                view.showFailureIndicator()
                                view.showPointsText(stringProvider.getNotPassedText())
                                view.hideProgress()
                                view.showDescriptionPercent(description)
                            }
                            StatusMaterial.SUCCESS -> {
                                isProgramFinished = true
                                view.showSuccessIndicator()
                                view.showPointsText(stringProvider.getPassedText())
                                view.hideProgress()
                                view.showDescriptionPercent(description)
                            }
                        else -> {
                            if (descriptionList.size > 1) {
                                view.showPointsText(description)
                                view.hidePercent()
                            } else {
                                view.hidePointsText()
                                view.showPercent(descriptionList.joinToString())
                            }
                            view.showProgress(percent)
                            view.hideDescriptionPercent()
                        }
                    }
                }
            }
        }

        // The rating block is rendered only when feedback is available.
        ratingComponent?.let { rating ->
            if (rating.contains(IsFeedbackAvailableComponent)
                   ) {
                (rating.data[ReviewCountComponent::class.java] as? ReviewCountComponent)?.let {
                    feedbackCount = it.count
                }

                if (rating.contains(IsFeedbackAvailableComponent)) {
                    isFeedbackAvailable = true
                }

                (rating.data[AverageScoreComponent::class.java] as? AverageScoreComponent)?.let {
                    view.showAwerageScore(it.scoreText)

                    // With enough marks to display: if reviews cannot be watched, an unmarked
                    // score shows a disabled review count and a marked score switches to changing
                    // the mark; if reviews can be watched, the count is shown and enabled. With
                    // too few marks, a marked score still allows a change and an unmarked one
                    // hides the count.
                    if (it.isMarksEnoughForView()) {

                        if (!rating.contains(IsFeedbackWatchAvailableComponent)) {

                            if (!it.isScoreMarked()) {
                                view.showReviewsCount(feedbackCount)
                                view.disableReviewsField()
                            } else {
                                view.setChangeMark()
                            }
                        } else {
                            view.showReviewsCount(feedbackCount)
                            view.enableReviewsField()
                        }
                    } else {
                        if (it.isScoreMarked()) {
                            view.setChangeMark()
                        } else {
                            view.hideReviewsCount()
                        }
                    }
                    if (it.isScoreMarked()){
                        view.setUserHasReview()
                    }
                }
            }
        }
    }

    // Position of the first material that is not passed yet, counting sections and materials; 0 if all are passed
    private fun getFirstNotPassedMaterialPosition(list: List<ComponentData>): Int {
        // Counts over a flat list in which each section header and each item with a
        // StatusComponent takes one slot. Example: section A [SUCCESS, ASSIGNED] and section B
        // [NONE]. A makes result 1 and position 1; SUCCESS makes position 2 and result 2; ASSIGNED
        // sets isFound and result 3; B and NONE raise result to 5. The method returns 2, the slot
        // of the ASSIGNED item. Items without a StatusComponent take no slot.
        var result = 0
        var notPassedMaterialPosition = 0
        var isFound = false
        list.forEach { sectionComponent ->
            (sectionComponent.data[ListComponent::class.java] as? ListComponent)?.let { sectionComponent ->
                result++
                if (!isFound) {
                    notPassedMaterialPosition++
                }
                sectionComponent.items?.forEach {

                    (it.data[StatusComponent::class.java] as? StatusComponent)?.let { statusComponent ->
                        if (statusComponent.statusMaterials.contains(StatusMaterial.NONE) || statusComponent.statusMaterials.contains(StatusMaterial.ASSIGNED)) {
                            isFound = true
                        } else if (!isFound) {
                            notPassedMaterialPosition++
                        }
                        result++
                    }
                }
            }
        }
        return if (result != notPassedMaterialPosition) notPassedMaterialPosition else 0
    }

    private fun hideProgressViews() {
        view.hideProgress()
        view.hidePointsText()
        view.hidePercent()
    }

    /**
     * Maps the interactor's download status to the button state. Paused and downloading read the
     * current progress and the size for that progress; any other status leaves the button
     * unchanged.
     */
    private fun updateDownloadableState() {
        downloadable?.let {
            view.showDownloadButton()
            when (interactor.getDownloadStatus(it)) {
                DownloadStatus.NONE -> view.showNeedDownload(interactor.getActualSize(it.size))
                DownloadStatus.PAUSED -> {
                    val progress = interactor.getActualProgress(it)
                    view.showPausedDownloading(interactor.getDownloadingActualSize(it, progress), progress)
                }
                DownloadStatus.DOWNLOADED -> view.showDownloaded(interactor.getActualSize(it.size))
                DownloadStatus.DOWNLOADING -> {
                    val progress = interactor.getActualProgress(it)
                    view.showDownloading(interactor.getDownloadingActualSize(it, progress), progress)
                }
                DownloadStatus.IN_QUEUE -> view.showInQueue()
                else -> {
                }
            }
        } ?: view.hideDownloadButton()
    }

    /**
     * Only asks the view to check whether the text fits; the more-about decision is made in
     * invalidateMoreOption.
     */
    fun updateMoreOption() {
        view.requestTextFit()
    }

    /**
     * More-about is shown when the header is offline, in the rating, mandatory or tagged, or when
     * the text does not fit.
     */
    fun invalidateMoreOption(isTextDontFit: Boolean) {
        when {
            isOffline() || inRating() || isNecessarily() || hasTags() || isTextDontFit -> view.showMoreAbout()
            else -> view.hideMoreAbout()
        }
    }

    /**
     * Returns false after a missing-material failure until setData runs again.
     */
    override fun loadData(): Boolean {
        return isMaterialExists
    }


    override fun receiveData() {
    }

    /**
     * Materials of these types cannot open while the program download is queued, running or
     * paused.
     */
    private val typesForWaitDownloading = arrayOf("pdf", "html", "scorm")
    /**
     * Materials of these types need a connection when the program is not downloaded.
     */
    private val typesForNeedOnline = arrayOf("pdf", "html", "scorm", "video")
    /**
     * Materials of these types open only after the program has been downloaded.
     */
    private val typesForNeedDownloading = arrayOf("html", "scorm")


    /**
     * Runs the imported test dialog helper in the presenter scope, so destroy cancels it.
     */
    private fun showTestDialog(materialId: Int) {
       launch(coroutineContext) {
           awaitTestDialog(materialId)
       }
    }


    /**
     * Checks run in this order: locked, then id and type present, then the wait, online,
     * test-image and must-download gates, and finally dispatch by type. Example: an html material,
     * program not downloaded, device online. It passes the wait and online gates and then hits the
     * must-download gate, so the dialog shows the program size. A pdf in the same state opens
     * normally.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        isRatingShown = false
        if (item.contains(IsLockComponent)) {
            tracker.sendAlertOpenUnavailableMaterialEvent()
            view.showMaterialUnavailableDialog()
            return
        }

        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        val type = (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
                ?: return
        // Without a downloadable the program counts as not downloaded and not in progress, so html
        // and scorm materials always reach the must-download dialog.
        var isNeedToDownload = true
        var isNeedToWait = false
        downloadable?.let {
            when (interactor.getDownloadStatus(it)) {
                DownloadStatus.DOWNLOADED -> isNeedToDownload = false
                DownloadStatus.IN_QUEUE, DownloadStatus.DOWNLOADING, DownloadStatus.PAUSED -> {
                    isNeedToWait = true
                }
                else -> {
                }
            }
        }
        if (isNeedToWait && typesForWaitDownloading.contains(type)) {
            view.showWaitDownloadingDialog()
            return
        }
        val isOnline = networkStateProvider.isConnected()
        if (isNeedToDownload && typesForNeedOnline.contains(type) && !isOnline) {
            view.showNoInternetMaterialsNotDownloadDialog()
            return
        }
        // An offline test with images cannot run unless the program is downloaded.
        if (type == "test" && isNeedToDownload && !isOnline && item.contains(HasImagesComponent)) {
            view.showHasContentDialog()
            return
        }
        if (isNeedToDownload && typesForNeedDownloading.contains(type)) {
            view.showNeedDownloadMaterialsDialog(downloadable?.size ?: 0L)
            return
        }
        // The program id and name from the header, and the material id, are sent only as analytics
        // parameters.
        val programId = (header?.data?.get(IdComponent::class.java) as? IdComponent)?.id
        val programName = (header?.data?.get(TitleComponent::class.java) as? TitleComponent)?.title
        val materialId = (item.data[IdComponent::class.java] as? IdComponent)?.id
        when (type) {
            "test" -> {

                (item.data[StatusComponent::class.java] as? StatusComponent)?.let { status ->
                    val materialStatus = status.statusMaterials.first()
                    // A test under review only shows the checking dialog. Otherwise its checked
                    // flag is dropped first, then the test dialog opens.
                    when (materialStatus) {
                        StatusMaterial.ON_CHECKING -> {
                            tracker.sendTestIsCheckedAlertEvent()
                            showTestOnCheckingDialog()
                        }
                        else -> {
                            if (item.contains(IsCheckedComponent)) {
                                interactor.dropChecked(id)
                            }
                            showTestDialog(id)
                        }
                    }
                }
            }
            "html" -> {
                intercomActionsProvider.hideNotifications()
                val title = (item.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
                (item.data[LinkComponent::class.java] as? LinkComponent)?.url?.let { url ->
                    tracker.sendHtmlOpenEvent()
                    tracker.sendHtmlStartEvent(materialId, title, programId, programName)
                    // The callback handed to the router records the html view statistic for this
                    // material id.
                    router.startHtmlScreen(title, url) {
                        interactor.addHtmlViewStatistic(id)
                    }
                }
            }
            "pdf" -> {
                intercomActionsProvider.hideNotifications()
                val title = (item.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
                (item.data[LinkComponent::class.java] as? LinkComponent)?.url?.let { url ->
                    tracker.sendPdfOpenEvent()
                    tracker.sendPdfStartEvent(materialId, title, programId, programName)
                    router.startPdfScreen(title, url) {
                        interactor.addPdfViewStatistic(id)
                    }
                }
            }
            "scorm" -> {
                intercomActionsProvider.hideNotifications()
                val title = (item.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
                // The SCORM payload defaults to an empty string, and the string the router returns
                // is stored through addScormStatistic.
                val data = (item.data[ScormDataComponent::class.java] as? ScormDataComponent)?.data ?: ""
                (item.data[LinkComponent::class.java] as? LinkComponent)?.url?.let { url ->
                    tracker.sendScormOpenEvent()
                    tracker.sendScormStartEvent(materialId, title, programId, programName)
                    router.startScormScreen(title, url, data) { it: String ->
                        interactor.addScormStatistic(id, it)
                    }
                }
            }
            "video" -> {
                intercomActionsProvider.hideNotifications()
                // The video screen opens only from the network dialog callback, with both the
                // program id and the material id.
                view.showNetworkDialog {
                    router.startMaterialVideoScreen(this@LearningProgramDetailsPresenter.arguments.id, id)
                }
            }
            "link" -> {
                (item.data[LinkComponent::class.java] as? LinkComponent)?.url?.let { url ->
                    tracker.sendLinkOpenEvent()
                    tracker.sendLinkStartEvent(materialId, url, programId, programName)
                    // Links open without a connection check, and the view statistic is recorded
                    // right after the open call.
                    router.openLink(url)
                    interactor.addUrlViewStatistic(id)
                }
            }
            "certificate" -> {
                intercomActionsProvider.hideNotifications()
                // Certificates need a connection; the certificate title is the program title taken
                // from the header.
                if (isOnline) {
                    val title = (header?.data?.get(TitleComponent::class.java) as? TitleComponent)?.title
                    (item.data[LinkComponent::class.java] as? LinkComponent)?.url?.let { url ->
                        router.startCertificateScreen(Certificate(url, title), isTablet)
                    }
                } else {
                    view.showNoNetworkToast()
                }
            }
        }
    }

    private fun showTestOnCheckingDialog() {
        view.showTestOnChecking()
    }

    /**
     * Unlike the other callbacks, a start refreshes the button for any downloadable, whatever its
     * id.
     */
    override fun onStart(downloadable: Downloadable) {
        updateDownloadableState()
    }

    /**
     * Finishing this program's download marks the header offline, which also affects the
     * more-about decision.
     */
    override fun onComplete(downloadable: Downloadable) {
        if (downloadable.id != arguments.id) return
        updateDownloadableState()
        setOffline(true)
        updateMoreOption()
        view.showOffline()
    }

    override fun onStop(downloadable: Downloadable) {
        if (downloadable.id != arguments.id) return
        updateDownloadableState()
    }

    /**
     * Progress goes straight to the view with the given percent, without asking the interactor for
     * the status.
     */
    override fun onProgress(downloadable: Downloadable, progress: Int) {
        if (downloadable.id != arguments.id) return
        view.showDownloading(interactor.getDownloadingActualSize(downloadable, progress), progress)
    }

    /**
     * Removing the download undoes what onComplete set: the offline mark, the more-about state and
     * the offline badge.
     */
    override fun onRemove(downloadable: Downloadable) {
        if (downloadable.id != arguments.id) return
        updateDownloadableState()
        setOffline(false)
        updateMoreOption()
        view.hideOffline()
    }

    override fun onError(downloadable: Downloadable, throwable: Throwable) {
        if (downloadable.id != arguments.id) return
        updateDownloadableState()
    }

    /**
     * The imported download-click helper runs in the presenter scope.
     */
    fun onDownloadClick() {
        launch(coroutineContext) {
            processDownloadClick()
        }

    }


    /**
     * Each download action below passes the current downloadable, which may be null, to the
     * interactor and then redraws the button from the new status.
     */
    fun removeDownloadableFromQueue() {
        interactor.removeDownloadableFromQueue(downloadable)
        updateDownloadableState()
    }

    fun pauseDownloading() {
        interactor.cancelDownload(downloadable)
        updateDownloadableState()
    }

    /**
     * Deleting also clears the offline mark, rechecks more-about and sends the delete event.
     */
    fun deleteDownloadable() {
        interactor.removeLearnProgram(downloadable)
        updateDownloadableState()
        setOffline(false)
        updateMoreOption()
        view.hideOffline()
        tracker.sendProgramDeleteEvent()
    }

    /**
     * Does nothing when there is no downloadable. Otherwise it needs a connection and free space
     * for the full size before it starts the download and sends the event.
     */
    fun continueDownload() {
        downloadable?.let {
            if (!interactor.isOnline()) {
                view.showNoNetworkToast()
                return
            }
            if (!interactor.hasFreeSpace(it.size)) {
                view.showNoFreeSpaceToast()
                return
            }
            tracker.sendProgramDownloadEvent()
            interactor.downloadLearningProgram(it)
            updateDownloadableState()
        }
    }

    /**
     * cancelChildren cancels the running coroutines but leaves job itself active.
     */
    override fun destroy() {
        super.destroy()
        coroutineContext.cancelChildren()
    }

    /**
     * Passes the stored header, progress and rating components and both flags, so it reflects the
     * last setData.
     */
    fun showAllDescription() {
        tracker.sendProgramDescriptionClickEvent()
        router.startDescriptionScreen(arguments.id, header, programProgressComponent, ratingComponent,
                isProgramFinished, isFeedbackAvailable)
    }

    /**
     * The header predicates below all return false when no header has been loaded.
     */
    private fun inRating(): Boolean {
        return header?.data?.get(InRatingComponent::class.java) is InRatingComponent
    }

    private fun isNecessarily(): Boolean {
        return header?.data?.get(IsNecessarilyComponent::class.java) is IsNecessarilyComponent
    }

    private fun isOffline(): Boolean {
        return header?.data?.get(IsOfflineComponent::class.java) is IsOfflineComponent
    }

    /**
     * Changes the header itself, so later isOffline calls follow the download state rather than
     * the loaded data.
     */
    private fun setOffline(isOffline: Boolean) {
        header?.let {
            if (isOffline) {
                it += IsOfflineComponent
            } else {
                it -= IsOfflineComponent
            }
        }
    }

    private fun hasTags(): Boolean {
        return header?.data?.get(TagListComponent::class.java) is TagListComponent
    }

    /**
     * Falls back to an empty string when there is no header, no title component or a null title.
     */
    internal fun getTitle(): String {
        (header?.data?.get(TitleComponent::class.java) as? TitleComponent)?.let {
            return it.title ?: ""
        }
        return ""
    }

    override fun onTagClick(tagData: ComponentData) {
    }

    /**
     * Sends the open and start analytics with the program id and name from the header, then opens
     * the test screen.
     */
    fun onMaterialTestStartClick(id: Int, materialName: String?) {
        intercomActionsProvider.hideNotifications()
        val programId = (header?.data?.get(IdComponent::class.java) as? IdComponent)?.id
        val programName = (header?.data?.get(TitleComponent::class.java) as? TitleComponent)?.title
        tracker.sendTestOpenEvent()
        tracker.sendTestStartEvent(id, materialName, programId, programName)
        router.startMaterialTestScreen(id)
    }

    fun onMaterialTestDetailsClick(id: Int, isShowBest: Boolean) {
        intercomActionsProvider.hideNotifications()
        router.startMaterialTestAnswersGridScreen(id, isShowBest)
    }

    /**
     * The reviews screen needs a connection and receives the finished and feedback flags as they
     * were last set.
     */
    fun onReviewsClick() {
        if (interactor.isOnline()) {
            router.startAssessmentsAndReviewsScreen(arguments.id, isProgramFinished, isFeedbackAvailable)
        } else {
            view.showNoInternetWarning()
        }
    }

    /**
     * The explicit dispatcher is merged with the scope, so this launch is still a child of job.
     * Example: a rating of 4.0 opens the edit screen with 4.0 after 500 ms, and then the phone
     * rating bar stays hidden until the next component click.
     */
    fun onRatingChanged(rating: Float) {
        launch(Dispatchers.Main) {
            delay(500)
            router.startEditRatingScreen(rating, arguments.id, false)
            isRatingShown = true
        }
    }

    /**
     * Opens the edit rating screen with a value of 1 and the last flag true, but only when the
     * interactor reports a connection.
     */
    fun onChangeReviewClick() {
        if (interactor.isOnline()) {
            router.startEditRatingScreen(1f, arguments.id, true)
        } else {
            view.showNoInternetWarning()
        }
    }

}
