/*
 * Builds a plain-text send intent from ShareArguments once the view exists, opens the system
 * chooser over it and returns.
 */
package com.elberex.core.screens.share_screen

import android.content.Intent
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * Offers the text to other apps with the system's share sheet, then leaves the screen.
 */
class SharePresenter @Inject constructor() : Presenter<BaseRouter, ShareAndroidView, Interactor, ShareArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, arguments.text)
        // A null title adds no subject, and the chooser is then opened with a null title.
        arguments.title?.let { intent.putExtra(Intent.EXTRA_SUBJECT, it) }
        view.activity.startActivity(Intent.createChooser(intent, arguments.title))
        // The screen is left right after the chooser starts, since it has nothing of its own to
        // show.
        router.back()
    }
}
