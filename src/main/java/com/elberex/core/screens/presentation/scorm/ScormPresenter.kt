/*
 * Runs the course screen. On view creation it registers the script bridge, blocks back navigation,
 * unpacks and prepares the player on the io scheduler and opens the resulting URL. Progress
 * messages go straight to the arguments' callback. Leaving always ends in back, which reopens
 * navigation.
 */
package com.elberex.core.screens.presentation.scorm

import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.screens.presentation.PresentationPresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class ScormPresenter @Inject constructor(
        private val intercomActionsProvider: IntercomActionsProvider
) : PresentationPresenter<ScormPresenter, ScormAndroidView, ScormInteractor, ScormArguments>() {

    /**
     * Set by the first back press, so later presses are ignored. Once it is set, onFinish leaves
     * the exit to the back-press wait.
     */
    @Volatile
    var isBackPressed: Boolean = false

    @Volatile
    var isFinished: Boolean = false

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
        view.registerWebListener(arguments.data)
        (screen as ScormScreen).canGoBack = false
        addDisposable(interactor.unzip(arguments.url)
                .subscribeOn(Schedulers.io())
                .flatMap { interactor.preparePlayer(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { uri, error ->
                    if(error == null) {
                        view.openUrl(uri)
                    } else {
                        // Any unzip or prepare failure leaves the screen.
                        back()
                    }
                }
        )
    }

    fun onScormProgressChanged(message: String) {
        arguments.scormDataUpdate(message)
    }

    fun onBackPressed() {
        if (isBackPressed) return
        isBackPressed = true
        view.finishScorm()
        // Waits up to two seconds for the player to report that it has finished
        addDisposable(Observable.interval(1, TimeUnit.SECONDS)
                .takeWhile { it < 2 && !isFinished }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .doOnComplete { back() }
                .subscribe()
        )
    }

    fun onFinish() {
        isFinished = true
        if (!isBackPressed) {
            // A finish the player reports without a back press also leaves after tick 2, about
            // three seconds.
            addDisposable(Observable.interval(1, TimeUnit.SECONDS)
                    .takeWhile { it < 2 }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { view.fadeInProgress() }
                    .doFinally { view.fadeOutProgress() }
                    .doOnComplete { back() }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe()
            )
        }
    }

    /**
     * canGoBack is set first so that ScormScreen.canGoBack returns true and does not start another
     * handshake.
     */
    override fun back() {
        (screen as ScormScreen).canGoBack = true
        super.back()
    }
}
