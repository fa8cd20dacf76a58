/*
 * Share actions on a PDF: save it and report success to the callback, print it, or e-mail it.
 */
package com.elberex.core.screens.share_screen.service

interface ShareContextInteractorServiceInterface {
    fun saveToDirectory(pdf: String, title: String?, callback: (Boolean) -> Unit)
    fun printPdf(url: String, title: String?)
    fun sendEmail(url: String, title: String?)
}
