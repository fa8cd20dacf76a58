/*
 * Drives the HTML presentation screen. On view creation it resolves arguments.url to a local
 * folder on the io scheduler. It then opens index.html and runs the callback, or on failure goes
 * back and shows a toast. Provider notifications stay hidden while the screen is shown.
 */
package com.elberex.core.screens.presentation.html

import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.screens.presentation.PresentationPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class HtmlPresenter @Inject constructor(private val intercomActionsProvider: IntercomActionsProvider)
    : PresentationPresenter<HtmlPresenter, HtmlAndroidView, HtmlInteractor, HtmlArguments>() {

    override fun showed() {
        super.showed()
        intercomActionsProvider.hideNotifications()
    }

    override fun hided() {
        super.hided()
        intercomActionsProvider.showNotifications()
    }

    override fun viewCreated() {
        super.viewCreated()
        // Registering the disposable ties the request to the presenter. Progress fades out on
        // success and on error alike.
        addDisposable(interactor.unzip(arguments.url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { fileLocalPath, error ->
                    if (error == null) {
                        view.openUrl("file://${fileLocalPath}index.html")
                        arguments.callback.invoke()
                    } else {
                        router.back()
                        view.showUnzipErrorToast()
                    }
                })
    }
}
