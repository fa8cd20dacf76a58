/*
 * Opens an outside support app for the given subject.
 */
package com.elberex.core.screens.support_chooser

interface ExternalAppLauncher {
    fun start(subject: String, additionalInfo: Boolean)
}
