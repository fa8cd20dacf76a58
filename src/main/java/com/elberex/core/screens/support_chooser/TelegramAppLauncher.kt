package com.elberex.core.screens.support_chooser

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject

/**
 * Opens the company's support chat in Telegram (or whatever handles the link): the configured
 * value is a link or a user name. The subject goes along as the start text.
 */
class TelegramAppLauncher @Inject constructor() : ExternalAppLauncher {

    override fun start(subject: String, additionalInfo: Boolean) {
        val app = BaseApp.getApplication()
        val telegram = app.assembly.getInstance(ConfigurationManager::class.java).support.telegram ?: return
        val link = if (telegram.startsWith("http") || telegram.startsWith("tg:")) telegram
        else "https://t.me/" + telegram.removePrefix("@")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            .putExtra(Intent.EXTRA_TEXT, subject)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            app.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(app, R.string.common_not_installed_telegram_app, Toast.LENGTH_SHORT).show()
        }
    }
}
