package com.elberex.core.services.links

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import com.elberex.core.R
import com.elberex.core.app.LauncherIntent
import java.util.Collections
import java.util.Locale

class AndroidUrlHandler : UrlHandler {

    override fun handleUrl(context: Context, url: String): Boolean {

        //если линка, ведущая в наш роутинг коммьюнити
        val res = context.run {
            val scheme = getString(R.string.config_web_scheme)
            // A leading wildcard in the configured host is dropped so the "[^/?#]*" before it in
            // the pattern accepts any subdomain prefix within the authority.
            val host = getString(R.string.config_web_host).replace("*", "")
            val path = getString(R.string.config_web_path)
            // Matches only when a "/" follows the configured path; any other URL goes to an
            // external app.
            url.matches("^%s://[^/?#]*%s%s/.*".format(scheme, host, path).toRegex())
        }

        if (res) {
            //запускаем автивити (расшареная)
            context.startActivity(LauncherIntent(url))
        } else {

            //находим пакет, который может обработать данную ссылку
            val intent =
                Intent(Intent.ACTION_VIEW)
                    .setData(normalizeScheme(Uri.parse(url)))

            if (hasAppToHandleIntent(context, intent)) {
                context.startActivity(intent)
            } else {
                // False when no installed activity can view the URI, leaving the fallback to the
                // caller.
                return false
            }
        }
        return true
    }

    private fun normalizeScheme(uri: Uri): Uri {
        val scheme = uri.scheme ?: return uri
        // Intent filters compare schemes case-sensitively, so the scheme is lowercased with
        // Locale.ROOT to keep the result independent of the device locale.
        val normalScheme = scheme.lowercase(Locale.ROOT)
        return if (scheme != normalScheme) {
            uri.buildUpon().scheme(normalScheme).build()
        } else uri
    }

    private fun hasAppToHandleIntent(
        context: Context,
        intent: Intent
    ): Boolean {
        val pm = context.packageManager
        val activities =
            pm.queryIntentActivities(intent, 0)
        Collections.sort(
            activities,
            ResolveInfo.DisplayNameComparator(pm)
        )
        return activities.size > 0
    }
}
