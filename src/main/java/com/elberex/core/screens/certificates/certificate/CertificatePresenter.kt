/*
 * When the view is created, it loads the certificate picture on an IO thread and shows it on the
 * main thread. The file it keeps decides the share menu and the share action. Progress fades out
 * on both success and failure; a failure shows the empty view and an error dialog and hides the
 * menu.
 */
package com.elberex.core.screens.certificates.certificate

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.inject.Inject

/**
 * Shows an earned certificate's picture; sharing is offered once the picture is there.
 */
open class CertificatePresenter @Inject constructor() :
    Presenter<BaseRouter, CertificateAndroidView, CertificateInteractor, CertificateArguments>() {

    /**
     * Stays null until the load succeeds, and both the menu and sharing check it.
     */
    protected var file: File? = null

    override fun viewCreated() {
        super.viewCreated()
        addDisposable(interactor.getCertificateFile(arguments.certificate.url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }
            .subscribe({
                file = it
                view.hideEmptyView()
                view.showPhotoFromFile(it.path)
                // The menu is refreshed here because it may have been prepared before the file
                // arrived.
                onMenuPrepared()
                onCertificateShown()
            }, {
                it.printStackTrace()
                view.showEmptyView()
                view.showErrorDialog()
                onMenuPrepared()
            }))
    }

    protected open fun onCertificateShown() {}

    fun onMenuPrepared() {
        if (file != null) view.showShareMenu() else view.hideShareMenu()
    }

    fun onShareClick() {
        file?.let { interactor.share(arguments.certificate.title, it) }
    }

    fun onCloseClick() {
        router.back()
    }
}
