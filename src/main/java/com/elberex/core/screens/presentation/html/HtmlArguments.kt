/*
 * Adds a callback that runs after the HTML presentation opens.
 */
package com.elberex.core.screens.presentation.html

import com.elberex.core.screens.presentation.PresentationArguments

class HtmlArguments(url: String, title: String?, val callback: () -> Unit) : PresentationArguments(url, title) {
}
