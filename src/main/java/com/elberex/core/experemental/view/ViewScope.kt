package com.elberex.core.experemental.view

import android.view.View

/**
 * Receiver of the view-building DSL blocks: sizes and paddings of the view being built, in pixels.
 */
open class ViewScope(val view: View) {

    fun height(px: Int) {
        view.layoutParams = view.layoutParams.apply { height = px }
    }

    fun width(px: Int) {
        view.layoutParams = view.layoutParams.apply { width = px }
    }

    fun paddingVertical(px: Int) {
        view.setPadding(view.paddingLeft, px, view.paddingRight, px)
    }

    fun paddingHorizontal(px: Int) {
        view.setPadding(px, view.paddingTop, px, view.paddingBottom)
    }
}
