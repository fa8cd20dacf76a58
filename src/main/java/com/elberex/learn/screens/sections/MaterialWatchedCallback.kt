package com.elberex.learn.screens.sections

/**
 * Told when a training's document, link or presentation was opened, and of each SCORM state.
 */
interface MaterialWatchedCallback {
    fun pdfWatched()
    fun linkWatched()
    fun htmlWatched()
    fun scormUpdate(data: String)
}
