package com.elberex.core.screens.profile

/**
 * A click on a profile widget: its type, the clicked item's id and the item itself.
 */
interface WidgetClick {
    fun onWidgetClick(type: String, id: Int?, arg: Any?, callback: ((Any?) -> Unit)?)
}
