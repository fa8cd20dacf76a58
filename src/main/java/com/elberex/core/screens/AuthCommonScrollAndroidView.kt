package com.elberex.core.screens

import android.view.WindowManager
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Base of the scrolling auth forms: while the form shows, the window shrinks above the keyboard
 * so every field can be scrolled to.
 */
abstract class AuthCommonScrollAndroidView<P : Presenter<*, *, *, *>> : AndroidView<P>() {

    private var softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED

    override fun showed() {
        super.showed()
        activity.window.attributes?.let { softInputMode = it.softInputMode }
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun hided() {
        super.hided()
        activity.window.setSoftInputMode(softInputMode)
    }
}
