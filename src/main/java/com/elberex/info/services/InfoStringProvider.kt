/*
 * Produces localized download status texts by formatting app string resources with amounts the
 * caller has already turned into strings.
 */
package com.elberex.info.services

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.string
import com.elberex.info.R
import javax.inject.Singleton

@Singleton
class InfoStringProvider {

    /**
     * The context is looked up once, at construction, from the application's assembly, so the
     * application must exist before this provider is created.
     */
    private val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    fun getDownloadString(total: String): String = context.string(
        R.string.info_download_text, total
    )

    fun getDownloadPausedString(downloaded: String, total: String): String = context.string(
        R.string.info_downloading_pause_text, downloaded, total
    )

    fun getDownloadInQueueString(total: String): String = context.string(
        R.string.info_in_queue, total
    )

    fun getDownloadedString(total: String): String = context.string(
        R.string.info_downloaded_text, total
    )

    /**
     * A null downloaded value is formatted as an empty string, so the resource still receives two
     * arguments.
     */
    fun getDownloadingString(downloaded: String?, total: String): String = context.string(
        R.string.info_downloading_text, downloaded.orEmpty(), total
    )
}
