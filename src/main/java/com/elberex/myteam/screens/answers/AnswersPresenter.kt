package com.elberex.myteam.screens.answers

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class AnswersPresenter @Inject constructor() :
    Presenter<MyTeamAndroidRouter, AnswersView, AnswersInteractor, AnswersArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        view.setTitle(arguments.userName)
        view.showHeader(arguments.headerData, arguments.status)
        addDisposable(interactor.getAnswers(arguments)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }
            .subscribe({ view.showAnswers(it) }, { view.showConnectionError() }))
    }
}
