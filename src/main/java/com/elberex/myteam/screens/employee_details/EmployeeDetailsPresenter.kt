/*
 * Loads and shows the details screen for a team member, never the signed-in user. getWidgets
 * fetches that employee's widgets through the interactor off the main thread and pushes rating or
 * materials, progress, profile data, name, avatar and last-active time to the view. refresh starts
 * that load, and it runs on the refresh button, on UpdateUserInfo events from the team bus and, on
 * tablet, when setArguments asks for an update. The listener is registered in showed and removed
 * in destroy. Widget and FAB clicks open other screens through the router, using the employee id
 * and managerId from the current arguments.
 */
package com.elberex.myteam.screens.employee_details

import com.elberex.core.app.BaseApp
import com.elberex.core.data.Category
import com.elberex.core.data.ResultType
import com.elberex.core.data.Reward
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.MyTeamEventBus
import com.elberex.core.events.UpdateUserInfo
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.PhoneCallAppLauncher
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.view.results_widget.ProfileRatingWidgetDataItem
import com.elberex.core.view.results_widget.ProfileResultsWidgetDataItem
import com.elberex.myteam.MyTeamAndroidRouter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class EmployeeDetailsPresenter @Inject constructor(
    @IsTablet private val isTablet: Boolean,
    private val networkStateProvider: NetworkStateProvider,
    private val fullSyncService: FullSyncService,
    private val teamEventBus: MyTeamEventBus,
    eventBus: AppEventBus,
    moduleAvailabilityProvider: ModuleAvailabilityProvider,
    moduleDescriptionProvider: ModuleDescriptionProvider,
    tracker: AnalyticTracker,
    userStorage: UserStorage,
    phoneCallAppLauncher: PhoneCallAppLauncher,
    emailAppLauncher: EmailAppLauncher
) : BaseProfileMainPresenter<MyTeamAndroidRouter, MyTeamMainInteractor, EmployeeDetailsArgument, EmployeeDetailsPresenter, EmployeeDetailsView>(
    moduleAvailabilityProvider,
    moduleDescriptionProvider,
    tracker,
    userStorage,
    eventBus,
    phoneCallAppLauncher,
    emailAppLauncher
), AppEventListener {

    /**
     * Always false, so base-class logic keyed on this treats the profile as someone else's.
     */
    override fun isCurrentUser(): Boolean = false

    private val analyticService: MyTeamAnalyticService =
        BaseApp.getApplication().assembly.getInstance(MyTeamAnalyticService::class.java)

    /**
     * Comes straight from the arguments; showFab is reached only when this is true and the
     * interactor also reports achievements enabled.
     */
    val isFabEnabled: Boolean
        get() = arguments.enableRewardsActions

    /**
     * On tablet the pane starts on the empty view with no FAB; a successful getWidgets later hides
     * the empty view and may show the FAB.
     */
    override fun viewCreated() {
        super.viewCreated()
        view.hideRating()
        if (isTablet) {
            view.showEmptyView()
            view.hideFab()
        }
    }

    override fun showed() {
        super.showed()
        teamEventBus.addListener(this)
    }

    /**
     * Unregisters before the base teardown, so no UpdateUserInfo can trigger refresh on a
     * destroyed screen.
     */
    override fun destroy() {
        teamEventBus.removeListener(this)
        super.destroy()
    }

    override fun setArguments(arguments: EmployeeDetailsArgument?) {
        // Reads the previous employee id before super replaces the arguments; it is 0 when there
        // were none. Example: going from employee 5 to 7 makes the ids differ, so the old rating
        // is hidden.
        val id = this.arguments?.employee?.id ?: 0
        super.setArguments(arguments)
        if (isTablet) {
            if (arguments?.employee?.id != id) {
                // View calls are made only once the screen is constructed, because arguments can
                // arrive before the view exists.
                if (screen.isConstructed) {
                    view.hideRating()
                }
            }
            // Hides the FAB while the new employee loads; a successful getWidgets shows it again.
            if (isFabEnabled && screen.isConstructed) {
                view.hideFab()
            }
            if (arguments?.needUpdate == true) {
                refresh()
            }
            router.unlockSearchString()
        }
    }

    override fun getWidgets(id: Int, managerId: Int) {
        // Runs on the io scheduler and delivers on the main thread. doFinally hides the
        // placeholder on both success and error. The disposable is kept by the base class.
        addDisposable(
            interactor.getWidgets(id, managerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    view.hidePlaceholder()
                }
                .subscribe { widgets, e ->
                    if (e != null) {
                        view.hideFab()
                        view.showEmptyView()
                    } else {
                        // The empty view is hidden first, because showFab refuses to show the FAB
                        // while the empty view is visible.
                        view.hideEmptyView()
                        if (interactor.isAchievementsEnabled() && isFabEnabled) {
                            view.showFab()
                        }
                        // The kind of profile item decides the header: a rating item shows place
                        // and points, a results item shows percent and count, and anything else
                        // shows an empty rating.
                        val widget = widgets.profile.item
                        if (widget is ProfileRatingWidgetDataItem) {
                            view.showRating(widgets.profile.id, widget.place, widget.points)
                        } else if (widget is ProfileResultsWidgetDataItem) {
                            view.showMaterials(widget.percent, widget.count)
                        } else {
                            view.showEmptyRating()
                        }
                        view.showProgress(widgets.progressWidgets)
                        view.showProfileData(widgets.dataWidgets)
                        view.setUserName(widgets.profile.name, widgets.profile.lastName)
                        view.setUserAvatar(widgets.profile.avatar)
                        val lastActive = widgets.profile.lastActive
                        // A timestamp of 0 or below counts as no activity and hides the hint.
                        if (lastActive > 0) {
                            view.setLastActive(lastActive)
                        } else {
                            view.hideLastActive()
                        }
                    }
                }
        )
    }

    override fun refresh() {
        // With no network nothing is fetched. If arguments are null while online, no load starts,
        // so a placeholder shown by onRefreshClick stays visible.
        if (networkStateProvider.isConnected) {
            arguments?.let {
                getWidgets(it.employee.id, it.managerId)
            }
        } else {
            view.showConnectionError()
            view.hideFab()
            view.hidePlaceholder()
            if (isTablet) {
                // On tablet the router also shows its empty stub in the detail area.
                router.showEmptyStub()
            }
        }
    }

    fun onFabClick() {
        router.startFabsScreen(arguments.employee.id, arguments.managerId)
    }

    override fun onEvent(event: AppEvent) {
        // Every other event type is ignored.
        if (event is UpdateUserInfo) {
            refresh()
        }
    }

    override fun onWidgetClick(
        type: String,
        id: Int?,
        arg: Any?,
        callback: ((Any?) -> Unit)?
    ) {
        // Unknown types do nothing.
        when {
            "results" == type -> {
                // Materials need a connection. A missing or non-ResultType arg falls back to
                // ResultType.None.
                if (interactor.isOnline) {
                    router.startEmployeeMaterialsScreen(
                        arguments.employee,
                        arg as? ResultType ?: ResultType.None,
                        arguments.managerId
                    )
                } else {
                    view.showConnectionError()
                }
            }
            "badge" == type -> {
                // For a badge, a null arg opens the full rewards list. A non-null arg with an id
                // is taken as a Category, and without an id as a Reward.
                if (arg != null) {
                    if (id != null) {
                        router.startRewardsCategoryDetailsScreen(
                            arg as Category,
                            arguments.employee.id,
                            true,
                            arguments.managerId
                        )
                    } else {
                        // The view hands this back to showRewardDetails below, which opens the
                        // reward screen through the router.
                        view.showRewardDetails(arg as Reward)
                    }
                } else {
                    router.startRewardsScreen(
                        arguments.employee.id,
                        true,
                        arguments.managerId
                    )
                }
            }
        }
    }

    fun showRewardDetails(reward: Reward) {
        router.startRewardDetailsScreen(
            reward,
            -1,
            arguments.employee.id,
            arguments.managerId
        )
    }

    /**
     * Shows the placeholder first; refresh hides it through getWidgets' doFinally or on the
     * offline path.
     */
    fun onRefreshClick() {
        view.showPlaceholder()
        refresh()
    }
}
