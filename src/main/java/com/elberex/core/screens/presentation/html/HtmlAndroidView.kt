/*
 * View for HTML presentations that adds an unzip-failure toast and uses a fixed presentation title
 * string when no title is given.
 */
package com.elberex.core.screens.presentation.html

import com.elberex.core.R
import com.elberex.core.screens.presentation.PresentationAndroidView
import com.elberex.core.services.Notifier
import com.elberex.core.string

class HtmlAndroidView : PresentationAndroidView<HtmlAndroidView, HtmlPresenter>() {

    fun showUnzipErrorToast(){
        Notifier.notify(root, R.string.info_error_unzip_fail, Notifier.Length.LONG)
    }

    override fun setTitle(title: String?) {
        // PresentationPresenter forwards a null title unchanged, so this is where null is handled.
        if (title == null) {
            super.setTitle(context.string(R.string.learn_course_interactive_presentation_text))
        } else {
            super.setTitle(title)
        }
    }
}
