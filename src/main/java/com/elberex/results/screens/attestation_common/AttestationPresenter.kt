/*
 * Fills the attestation header from the arguments' material and the certificate flag. A shown
 * certificate opens through the router, with the tablet flag passed along.
 */
package com.elberex.results.screens.attestation_common

import com.elberex.core.data.Certificate
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Shows the statistic of the test or survey of the arguments; "go to" opens it in its module.
 */
abstract class AttestationPresenter<V : AttestationView<*>, I : AttestationInteractor>(
    private val isTablet: Boolean
) : Presenter<ResultsAndroidRouter, V, I, AttestationArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        refreshView()
    }

    override fun setArguments(arguments: AttestationArguments?) {
        super.setArguments(arguments)
        // The header refreshes whether the arguments arrive before or after the view is built.
        // Before construction, viewCreated does the refresh.
        if (view.isConstructed) refreshView()
    }

    protected open fun refreshView() {
        // With no arguments the view is left unchanged.
        val bean = arguments?.bean ?: return
        view.setHeaderData(bean, interactor.certificateEnabled())
    }

    abstract fun onGoToClick()

    fun onClickCertificate(certificate: Certificate?) {
        // A null certificate is ignored.
        certificate?.let { router.startCertificateScreen(it, isTablet) }
    }
}
