/*
 * Drives the signed-in user's profile dashboard: it loads widgets through the interactor, renders
 * them on the view, and routes widget clicks to router screens with analytics actions. getWidgets
 * works on the IO scheduler and renders on the main thread. When the server gives no usable
 * progress widgets, it builds them from local interactor data and the stored user instead. While
 * the screen is shown, the presenter is registered with FullSyncService and turns sync outcomes
 * into the sync-error indicator. Rx requests are handed to addDisposable, and coroutines run in a
 * Main-dispatcher scope whose children are cancelled in destroy.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.data.Category
import com.elberex.core.data.ResultType
import com.elberex.core.data.Reward
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.ProfileMainArguments
import com.elberex.core.screens.profile.TabsWidgets
import com.elberex.core.screens.profile.progress.discover.adapter.DiscoverPair
import com.elberex.core.screens.profile.progress.month_focus.adapter.MonthFocusItemHolder
import com.elberex.core.screens.profile.progress.month_focus.adapter.PairData
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.PhoneCallAppLauncher
import com.elberex.core.services.FullSyncListener
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.view.results_widget.LikeDto
import com.elberex.core.view.results_widget.ProfileRatingWidgetDataItem
import com.elberex.core.view.results_widget.ProfileResultsWidgetDataItem
import com.elberex.core.view.results_widget.Widget
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.screens.employee_details.EmployeeDetailsArgument
import com.elberex.profile.ProfileAndroidRouter

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Presenter for the own-profile screen. The injected mainThread scheduler is used for the team and
 * like requests, while getWidgets observes on AndroidSchedulers.mainThread() directly.
 */
class ProfileMainPresenter @Inject constructor(
        private val mainThread: Scheduler,
        val fullSyncService: FullSyncService,
        moduleAvailabilityProvider: ModuleAvailabilityProvider,
        moduleDescriptionProvider: ModuleDescriptionProvider,
        tracker: AnalyticTracker,
        userStorage: UserStorage,
        appEventBus: AppEventBus,
        phoneCallAppLauncher: PhoneCallAppLauncher,
        emailAppLauncher: EmailAppLauncher
) : BaseProfileMainPresenter<ProfileAndroidRouter, ProfileMainInteractor, ProfileMainArguments, ProfileMainPresenter, UserProfileMainView>(moduleAvailabilityProvider, moduleDescriptionProvider, tracker, userStorage, appEventBus, phoneCallAppLauncher, emailAppLauncher), FullSyncListener,CoroutineScope {

    /**
     * A single Job is shared by every launch in this presenter. destroy cancels only its children,
     * so the Job itself stays active and could still accept new launches.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    /**
     * Reacts only to IsNewChanged events whose module id maps to the "messages" key; every other
     * event is ignored.
     */
    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.IsNewChanged && moduleAvailabilityProvider.getModuleKey(event.moduleId) == "messages") {
            updateMessagesCount()
        }
    }

    /**
     * Returns true on every call, with no check against stored user data.
     */
    override fun isCurrentUser(): Boolean {
        return true
    }

    /**
     * The rating is hidden from the start. If the arguments carry a profileTab, that tab's value
     * is selected; null arguments or a null tab leave the default tab.
     */
    override fun viewCreated() {
        super.viewCreated()
        view.hideRating()
        arguments?.let { args ->
            args.profileTab?.let { profileTab ->
                view.showTab(profileTab.value)
            }
        }
    }

    /**
     * Runs on every show, and its listener registration is undone in hided. The message count is
     * refreshed only when the messages module is available.
     */
    override fun showed() {
        super.showed()
        fullSyncService.addListener(this)
        tracker.sendAction("dashboard_section_open")
        view.invalidateOptionsMenu()
        if (moduleAvailabilityProvider.isModuleAvailable("messages")){
            updateMessagesCount()
        }
    }

    /**
     * Reloads the widgets with -1 as both id and managerId.
     */
    override fun refresh() {
        getWidgets(-1, -1)
    }

    /**
     * Reads the count synchronously on the calling thread and pushes it straight to the view.
     */
    private fun updateMessagesCount() {
        view.setNewMessagesCount(interactor.getMessagesCount())
    }

    fun onSettingsClick() {
        router.startProfileSettingsScreen()
    }

    fun onMessagesClick() {
        router.startMessages()
    }

    /**
     * The BiConsumer subscribe delivers both success and failure to one callback, so errors end up
     * in the fallback branch below. doFinally hides the placeholder after success, after error,
     * and on disposal. A result counts as usable only when there is no error, the result is
     * non-null and progressWidgets is non-empty; anything else takes the local fallback path.
     */
    override fun getWidgets(id: Int, managerId: Int) {
        addDisposable(interactor.getWidgets(id, managerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    view.hidePlaceholder()
                }
                .doOnError {

                }
                .subscribe(BiConsumer<TabsWidgets?, Throwable?> { result, error ->
                        if (error == null && result != null && !result.progressWidgets.isEmpty()) {
                            // Server path: progress and data widgets, the name and the avatar all
                            // come from the server result.
                            val progressWidgets = result.progressWidgets
                            view.hideErrorMessage()
                            view.showProgress(progressWidgets)
                            view.showProfileData(result.dataWidgets)
                            val profileResultData = result.profile.item
                            // The type of the profile item decides the header. A rating item shows
                            // place and points, a results item shows percent and count, and any
                            // other item, null included, shows the empty rating.
                            if (profileResultData is ProfileRatingWidgetDataItem) {
                                view.showRating(result.profile.id, (profileResultData as ProfileRatingWidgetDataItem).place,
                                        (profileResultData as ProfileRatingWidgetDataItem).points)
                            } else if (profileResultData is ProfileResultsWidgetDataItem) {
                                view.showMaterials((profileResultData as ProfileResultsWidgetDataItem).percent,
                                        (profileResultData as ProfileResultsWidgetDataItem).count)
                            } else {
                                view.showEmptyRating()
                            }
                            view.setUserName(result.profile.name,result.profile.lastName)
                            view.setUserAvatar(result.profile.avatar)
                            // A full sync is started after a successful server load, but only when
                            // the sync service reports it has statistics.
                            if (fullSyncService.hasStatistics) {
                                fullSyncService.sync()
                            }
                        } else {
                            // Fallback path: the local list starts empty and is filled by the
                            // addWidget calls below.
                            val progressWidgets = ArrayList<Widget>()
                            // Picks the message. An error shows both the error and the network
                            // message, and a null result shows the empty-widgets message. A
                            // non-null result with zero progress widgets only hides the error
                            // message before the local widgets are shown.
                            if (error != null) {
                                view.showError(error)
                                view.showNetworkErrorMessage()
                            } else if (result == null) {
                                view.showWidgetsEmptyMessage()
                            } else {
                                view.hideErrorMessage()
                            }
                            // Statistics are fetched once and captured by the lambda, so the
                            // "results" widget and the profile result item below use the same
                            // value.
                            val statistics = interactor.getStatistics()
                            addWidget("results", progressWidgets, { statistics })

                            addWidget("trainings", progressWidgets, { interactor.getTrainings() })
                            addWidget("evaluations", progressWidgets, { interactor.getTests() })
                            addWidget("learning_programs",progressWidgets, { interactor.getLearningPrograms()})
                            view.showProgress(progressWidgets)
                            view.showProfileData(interactor.getDataWidgets())
                            // The name and avatar come from the stored user here, because no
                            // server profile is available on this path.
                            val user = userStorage.getUser()
                            // Null statistics give a null item, which falls through to
                            // showEmptyRating.
                            val profileResultData = if (statistics != null) interactor.createProfileResultItem(statistics.data) else null
                            if (profileResultData is ProfileResultsWidgetDataItem) {
                                view.showMaterials((profileResultData as ProfileResultsWidgetDataItem).percent,
                                        (profileResultData as ProfileResultsWidgetDataItem).count)
                            } else {
                                view.showEmptyRating()
                            }
                            view.setUserName(user.firstName,user.lastName)
                            view.setUserAvatar(user.avatar)
                        }
                }))
    }

    /**
     * Unregisters from sync so that sync callbacks stop reaching the view while the screen is
     * hidden.
     */
    override fun hided() {
        super.hided()
        fullSyncService.removeListener(this)
    }

    /**
     * Cancelling before super.destroy makes a pending link lookup end with CancellationException
     * rather than resuming to open a link.
     */
    override fun destroy() {
        coroutineContext.cancelChildren()
        super.destroy()
    }

    /**
     * A finished sync and a sync that was not needed both clear the sync error.
     */
    override fun onSyncFinished() {
        view.hideSyncError()
    }

    override fun onSyncNotNeeded() {
        view.hideSyncError()
    }

    /**
     * A failed sync and a sync error both show the same indicator.
     */
    override fun onSyncFailed() {
        view.showSyncError()
    }

    override fun onSyncError() {
        view.showSyncError()
    }

    /**
     * Dispatches on the widget type string, and a type with no branch does nothing. arg is cast
     * with as inside each branch, so its runtime type has to match that branch (for example
     * ResultType, PairData or DiscoverPair), or the cast throws.
     */
    override fun onWidgetClick(type: String, id: Int?, arg: Any?,callback:((Any)->Unit)?) {
        when (type) {
            "training" -> {
                if (id != null) {
                    tracker.sendAction("dashboard_learn_course_btn")
                    router.startTrainingDetails(id)
                } else {
                    tracker.sendAction("dashboard_learn_name_btn")
                    router.startTrainingScreen()
                }
            }
            "results" -> if (moduleAvailabilityProvider.isModuleAvailable("results")) {
                // Runs only when the results module is available. A non-null arg must be a
                // ResultType. A null arg opens ResultType.None and sends a different analytics
                // action.
                val type: ResultType
                if (arg != null) {
                    type = arg as ResultType
                    tracker.sendAction("dashboard_results_widget_btn")
                    router.startResultsScreen(type)
                } else {
                    type = ResultType.None
                    tracker.sendAction("dashboard_results_name_btn")
                    router.startResultsScreen(type)
                }
            }
            "month_focus" -> {
                // A null arg opens the month-focus details. Otherwise arg must be PairData, and
                // its monthFocus string picks the sub-branch; an unmatched value does nothing.
                if (arg == null) {
                    router.startMonthFocusDetailsScreen()
                } else {
                    val tag = (arg as PairData)
                    val type = tag.monthFocus
                    when (type) {
                        "info" -> {
                            tracker.sendAction("dashboard_focus_widget_material_btn")
                            (arg as? MonthFocusItemHolder.InfoPair)?.let {
                                // A link item with a null url does nothing. A non-link item opens
                                // the info screen with the item's data.
                                if (it.actualData.isLink) {
                                    it.actualData.url?.let { url ->
                                        val currentId = id;

                                        // Both network calls run on IO: the is-new flag is cleared
                                        // only when an id exists, and then the external link is
                                        // resolved. Execution returns to Main to open the link, so
                                        // a failure in either call skips the navigation.
                                        launch (coroutineContext) {
                                            try {
                                                val link = withContext(Dispatchers.IO) {
                                                    if (currentId != null) {
                                                        interactor.clearInfoIsNew(currentId)
                                                    }
                                                    interactor.getExternalLink(url,it.actualData.useExternalToken())
                                                }
                                                router.openLink(link)
                                            } catch (e : Throwable) {
                                                // Cancellation is rethrown so that a cancelled
                                                // coroutine ends as cancelled instead of showing the
                                                // no-network toast; every other failure shows that
                                                // toast.
                                                if (e is CancellationException) throw e
                                                view.showNoNetworkToast()
                                            }
                                        }
                                    }
                                } else {
                                    router.startInfoScreen(it.actualData)
                                }
                            }
                        }
                        "training" -> {
                            tracker.sendAction("dashboard_focus_widget_material_btn")
                            id?.let {
                                router.startCourseScreen(it)
                            }
                        }
                        "test" ->{
                            tracker.sendAction("dashboard_focus_widget_material_btn")
                            id?.let {
                                router.startTestScreen(it)
                            }
                        }
                        "interview" -> {
                            tracker.sendAction("dashboard_focus_widget_material_btn")
                            id?.let {
                                router.startSurveyScreen(it)
                            }
                        }
                        "discover" ->{
                            // A null id means a like toggle; otherwise the item is opened. The
                            // toggle is applied before the request. For example, liked=0 and
                            // likes=5 become liked=1 and likes=6, and 1 is sent for entityId. If
                            // the request fails, the same toggle runs again and restores liked=0
                            // and likes=5; on success, the item's refresh callback redraws it.
                            val item = arg as MonthFocusItemHolder.InfoPair
                            val discover = item.actualData
                            if (id == null){
                                if (discover.liked == 0){
                                    discover.liked = 1
                                    discover.likes +=1
                                } else {
                                    discover.liked = 0
                                    discover.likes -=1
                                }
                                sendLike(discover.entityId, discover.liked, {
                                    item.refresh.invoke(discover)
                                }) {
                                    if (discover.liked == 0) {
                                        discover.liked = 1
                                        discover.likes += 1
                                    } else {
                                        discover.liked = 0
                                        discover.likes -= 1
                                    }
                                }
                            } else {
                                tracker.sendAction("dashboard_focus_widget_material_btn")
                                // Counts a view locally just once. When viewed is 0, views goes up
                                // by 1 and viewed becomes 1, so later opens leave the count
                                // unchanged.
                                if (discover.viewed == 0) {
                                    discover.views +=1
                                    discover.viewed = 1
                                    item.actualData = discover
                                }
                                router.startDiscoverScreen(discover.entityId)
                            }
                        }
                        "learning_program" ->{
                            id?.let {
                                router.startLearningProgramScreen(it)
                            }
                        }
                    }


                }
            }
            "team" -> {
                // With an id, the employee list for the current user is fetched and the bean
                // matching the clicked id opens employee details. No match does nothing, and a
                // request error is shown.
                if (id != null) {
                    tracker.sendAction("dashboard_myteam_employee_btn")
                    addDisposable(interactor.getEmployeeDetailArgs(userStorage.getUser().id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(mainThread)
                            .subscribe(BiConsumer<List<EmployeeListBean>?, Throwable?> { response, error ->
                                if (error == null) {
                                    // A null response is treated like a missing match.
                                    val bean = response?.firstOrNull { t -> t.id == id }
                                    if (bean != null) {
                                        val argument = EmployeeDetailsArgument(bean,
                                                HeaderData(bean.name, "", "", "", null, false, null, 0,0,0,bean.lastActiveDate),
                                                userStorage.getUser().id, true)
                                        router.startEmployeeScreen(argument)
                                    }
                                } else {
                                    view.showError(error)
                                }
                            }))
                } else {
                    tracker.sendAction("dashboard_myteam_name_btn")
                    router.startMyTeamScreen()
                }
            }
            "test" -> if (id != null) {
                tracker.sendAction("dashboard_tests_view_btn")
                router.startTestScreen(id)
            } else {
                tracker.sendAction("dashboard_tests_name_btn")
                router.startTestsModule()
            }
            "rating" -> if (id != null) {
                router.startRatingDetailsScreen(id)
            } else {
                router.startRatingScreen()
            }
            "continue_learning" -> {
                tracker.sendAction("dashboard_continue_course_btn")
                // Both id and arg are required, and arg must be a String. "learning_program" opens
                // the program and any other value opens a course. The analytics action above is
                // sent even when nothing opens.
                if (id != null && arg != null) {
                    val materialType = arg as String
                    if (materialType == "learning_program") {
                        router.startLearningProgramScreen(id)
                    } else {
                        router.startCourseScreen(id)
                    }
                }
            }
            "kpi" -> {
                router.startResultsScreen(ResultType.Kpi)
                tracker.sendAction("dashboard_kpi_btn")

            }
            "badge" -> if (arg != null) {
                // With arg, a non-null id means arg is a Category. A null id means arg is a
                // Reward: the interactor is told about the is-new reward, the callback gets false,
                // and isNew is cleared locally before the details open. A null arg opens the
                // rewards screen.
                if (id != null) {
                    router.startRewardsCategoryDetailsScreen(arg as Category)
                } else {
                    var reward = arg as Reward
                    interactor.sendRewardIsNew(reward)
                    callback?.invoke(false)
                    reward.isNew = false
                    router.startRewardDetailsScreen(reward, false, 0, null, userStorage.getUser().id)
                }
            } else {
                router.startProfileRewardsScreen()
            }
            "discover" -> if (arg != null) {
                // List-widget like toggle, following the same apply-then-revert scheme as the
                // month-focus discover branch but sending discover.id instead of entityId.
                val data = arg as DiscoverPair
                val discover = data.discover

                if (discover.liked == 0) {
                    discover.liked = 1
                    discover.likes +=1
                } else {
                    discover.liked = 0
                    discover.likes -=1
                }

                sendLike(discover.id, discover.liked, {
                    data.refresh.invoke(discover)
                }) {
                    if (discover.liked == 0) {
                        discover.liked = 1
                        discover.likes += 1
                    } else {
                        discover.liked = 0
                        discover.likes -= 1
                    }
                }
            } else if (id != null) {
                tracker.sendAction("dashboard_discover_view_btn")
                router.startDiscoverScreen(id)
            } else {
                tracker.sendAction("dashboard_discover_name_btn")
                router.startDiscoverMainScreen()
            }
            "personal_data" ->{
                // A non-null id requires the device to be online; when offline, a toast is shown
                // and the method returns before any analytics or navigation. A null id opens the
                // thanks screen without any online check.
                if (id != null) {
                        if (!interactor.isOnline()){
                            view.showToastErrorOffline()
                            return
                        }
                    tracker.sendAction("personaldata_view_profile_btn")
                    router.startPersonalDataScreen()
                } else {
                    router.startPersonalDataThanksScreen()
                }

            }
        }

    }

    /**
     * Errors are shown to the user and onError runs; the callback runs only after a successful request.
     */
    private fun sendLike(id: Int, liked: Int,callback:()->Unit, onError: () -> Unit) {
        // The response body is ignored and only the error is checked. onError runs before
        // showError, so the view gets its local revert ahead of the error message.
        addDisposable(interactor.sendLike(LikeDto(id,liked))
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .subscribe(BiConsumer<BaseElberexBean<Int,Any>?, Throwable?> { _, error ->
                    if (error != null) {
                        onError.invoke()
                        view.showError(error)
                    } else {
                        callback.invoke()
                    }
                }))
    }

    /**
     * Starts a full sync without the hasStatistics check used in getWidgets. The outcome reaches
     * the view only through the listener callbacks, which are registered only while the screen is
     * shown.
     */
    fun onSyncClick() {
        fullSyncService.sync()
    }

    fun onRefreshClick() {
        // The placeholder shown here is hidden again by doFinally in getWidgets, on success or on
        // failure.
        view.showPlaceholder()
        refresh()
    }


}
