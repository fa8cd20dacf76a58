/*
 * Drives the answers screen. On creation it sets the employee's name as the title, fills the
 * header, hides score and attempts when no status was given, then loads. Each load runs through
 * AnswersInteractor on the io scheduler, shows progress until it ends, and hands the grouped
 * answers to the view or shows a connection error.
 */
package com.elberex.myteam.screens.answers

import com.elberex.core.view.adapters.header_expandable.Category
import com.elberex.core.view.adapters.header_expandable.ExpandablePresenter
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class AnswersPresenter @Inject constructor() :
    ListPresenter<MyTeamAndroidRouter, AnswersView, AnswersInteractor, AnswersArguments>(), ExpandablePresenter {

    override fun viewCreated() {
        super.viewCreated()
        view.setTitle(arguments.userName)
        view.setHeaderData(arguments.headerData, arguments.type)
        // A survey has no result and no attempts.
        if (arguments.status == null) {
            view.hideScores()
            view.hideAttempts()
        }
        onRefresh()
    }

    override fun onRefresh() {
        addDisposable(interactor.getAnswers(arguments)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }
            .subscribe({ view.setData(it) }, { view.showConnectionError() }))
    }

    override fun onExpandClick(category: Category, position: Int) {
        // The flag flips before the adapter changes its rows, so the open flag matches whether the
        // questions are shown.
        category.isExpanded = !category.isExpanded
        if (category.isExpanded) view.adapter.expand(category, position) else view.adapter.collapse(category, position)
    }
}
