/*
 * The loading screen shared by the HTML and SCORM presenters; it adds a long load-error
 * notification to the base view's progress.
 */
package com.elberex.learn.screens.presentation

import com.elberex.core.services.Notifier
import com.elberex.learn.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * Shows the progress while a presentation is being got ready.
 */
class PresentationLoadView @Inject constructor() : AndroidView<Presenter<*, *, *, *>>() {

    override fun getLayoutId() = R.layout.screen_learn_loading

    fun showLoadError() = Notifier.notify(root, R.string.common_info_doc_downld_error_alert_text, Notifier.Length.LONG)
}
