/*
 * Loads the team list for the manager in the arguments, or for the signed-in user when there is
 * none, and routes taps on its rows. Each show, and each clearing of filters, runs onRefresh
 * again. onRefresh fetches on the io scheduler and hands the rows, plus whether filters are set,
 * to the view on the main thread. A tap branches on the row's components: rows without an employee
 * bean open a report, and the others need a connection before they open another team or an
 * employee's details.
 */
package com.elberex.myteam.screens.employees

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.screens.employee_details.EmployeeDetailsArgument
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The team list: the manager's card, the managers under them and the employees with their
 * progress; stored filters narrow it.
 */
class EmployeesPresenter @Inject constructor(
    private val userStorage: UserStorage
) : ListPresenter<MyTeamAndroidRouter, EmployeesView, EmployeesInteractor, EmployeesArguments>() {

    /**
     * Read again on each use, so it follows the current arguments; with no manager it falls back
     * to the signed-in user's id.
     */
    private val managerId: Int
        get() = arguments?.manager?.id ?: userStorage.getUser().id

    override fun showed() {
        super.showed()
        onRefresh()
    }

    override fun onRefresh() {
        addDisposable(interactor.getUsers(managerId, arguments?.manager)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }
            .subscribe({ view.setData(it, interactor.hasFilters()) }, { view.showConnectionError() }))
    }

    fun onItemClick(item: ComponentData) {
        // Rows without an EmployeeListBean are report rows keyed by IdComponent; a row with
        // neither component does nothing.
        val bean = item[ItemComponent::class.java]?.value as? EmployeeListBean
        if (bean == null) {
            item[IdComponent::class.java]?.let { router.startReportScreen(it.id, managerId) }
            return
        }
        // Employee rows need a connection; offline taps show the error and open nothing.
        if (!interactor.isOnline()) {
            view.showConnectionError()
            return
        }
        // Type id 1 opens that manager's team unless the row carries IsLockComponent, in which
        // case the tap does nothing. Any other type id, or none at all, opens the details screen
        // with a header built from the bean.
        when (item[TypeIdComponent::class.java]?.typeId) {
            1 -> if (!item.contains(IsLockComponent)) router.startAnotherTeamScreen(bean)
            else -> router.startEmployeeDetailsScreen(EmployeeDetailsArgument(bean,
                HeaderData(bean.name, "", "", "", bean.image, false, null, 0, 0, 0, bean.lastActiveDate),
                managerId, true))
        }
    }

    fun onFilterClick() {
        router.startEmployeesFilterScreen(managerId)
    }

    /**
     * Filters are cleared before the reload so that the request asks for the unfiltered list.
     */
    fun onClearFiltersClick() {
        interactor.clearFilters()
        onRefresh()
    }
}
