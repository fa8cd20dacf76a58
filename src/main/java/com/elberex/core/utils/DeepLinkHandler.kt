package com.elberex.core.utils

import android.widget.TextView

/**
 * Shows a text with links in a TextView, making the links open (the app's own links in the app);
 * listener runs when a link is tapped.
 */
fun interface DeepLinkHandler {
    fun handle(view: TextView, text: CharSequence, listener: (() -> Unit)?)

    fun handle(view: TextView, text: CharSequence) = handle(view, text, null)
}
