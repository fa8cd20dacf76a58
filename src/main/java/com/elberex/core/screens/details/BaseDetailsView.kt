package com.elberex.core.screens.details

import com.elberex.core.R
import com.elberex.core.services.Notifier
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter

/**
 * View side of the details screens: told whether the data could be shown.
 */
abstract class BaseDetailsView<P : Presenter<*, *, *, *>> : AndroidView<P>() {

    open fun onDataLoaded() {
        fadeOutProgress()
    }

    open fun onDataNotLoaded() {
        fadeOutProgress()
    }

    open fun showNoNetworkToast() {
        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }
}
