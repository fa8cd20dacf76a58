/*
 * Holds the title, the URL and an optional callback invoked after the PDF renders.
 */
package com.elberex.core.screens.pdf

import com.elberex.screens.ScreenArguments

class PdfArguments(val title: String, val url: String, val callback: (() -> Unit)? = null) : ScreenArguments
