/*
 * Shows who in the manager's team was given one material, each with their status, fetched once
 * when the view is created.
 */
package com.elberex.myteam.screens.material_details

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * One material of the team: who passed it, who failed it and who has not finished it.
 */
class MaterialDetailsPresenter @Inject constructor() :
    Presenter<MyTeamAndroidRouter, MaterialDetailsView, MaterialDetailsInteractor, MaterialDetailsArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        view.setTitle(arguments.material.name)
        // Loads on the io scheduler with progress shown until it ends. Each name joins whichever
        // of first and last name are present, so "Ann" alone when the last name is null, paired
        // with the raw status. Any error shows the connection notice.
        addDisposable(interactor.getEmployees(arguments.material.type, arguments.material.id, arguments.managerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }
            .subscribe({ employees ->
                view.showEmployees(employees.map { listOfNotNull(it.firstname, it.lastname).joinToString(" ") to it.status })
            }, { view.showConnectionError() }))
    }
}
