/*
 * Opens the device's email app with a support message. The recipient starts as the configuration
 * manager's support address unless mailTo replaces it. start builds a SENDTO intent with the
 * subject and, if asked, a body holding the app version, the OS release with its SDK level and the
 * device name. Exceptions thrown while building or launching it, such as a null recipient or no
 * email app, are caught and shown as a short toast.
 */
package com.elberex.core.screens.support_chooser

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.widget.Toast

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

import javax.inject.Inject

class EmailAppLauncher @Inject constructor() : ExternalAppLauncher {

    /**
     * Resolved once, at construction, from the application's assembly.
     */
    private val manager: ConfigurationManager = BaseApp.getApplication().assembly
            .getInstance(ConfigurationManager::class.java)

    private var mailTo: String? = manager.support.mail

    private val deviceName: String
        get() {
            val manufacturer = android.os.Build.MANUFACTURER
            val model = android.os.Build.MODEL
            // The check is case-sensitive: manufacturer "acme" with model "acme X1" gives "Acme
            // X1", and model "X1" gives "Acme X1" too.
            return if (model.startsWith(manufacturer)) {
                capitalize(model)
            } else {
                capitalize(manufacturer) + " " + model
            }
        }

    override fun start(subject: String, additionalInfo: Boolean) {
        val app: BaseApp? = BaseApp.getApplication()
        // Nothing is sent when no application instance is available.
        if (app != null) {
            try {
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.setData(Uri.parse("mailto:" + mailTo!!))
                // NEW_TASK is needed because the activity is started from the application context,
                // not from an activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo!!))
                intent.putExtra(Intent.EXTRA_SUBJECT, subject)

                var versionName = ""

                // A missing package only leaves the version empty; the email is still sent.
                try {
                    versionName = app.packageManager.getPackageInfo(app.packageName, 0).versionName
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }

                if (additionalInfo) {
                    intent.putExtra(Intent.EXTRA_TEXT, userAdditionalInfo(app, versionName))
                }

                app.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(app, R.string.common_not_installed_email_app, Toast.LENGTH_SHORT).show()
            }

        }
    }

    /**
     * Replaces the recipient and returns this, so it can be chained before start; passing null
     * makes start fall into the toast.
     */
    fun mailTo(mailTo: String?): EmailAppLauncher {
        this.mailTo = mailTo
        return this
    }

    private fun capitalize(str: String?): String {
        if (str == null || str.isEmpty()) {
            return ""
        }
        val first = str[0]
        // Only the first character changes: "acme" becomes "Acme".
        return if (Character.isUpperCase(first)) {
            str
        } else {
            Character.toUpperCase(first).toString() + str.substring(1)
        }
    }

    /**
     * Fills the localized template's arguments in order: version, release with SDK such as "13
     * (33)", then device name.
     */
    private fun userAdditionalInfo(context: Context, appVersion: String): String {
        return context.resources.getString(
                R.string.common_system_info_email,
                appVersion,
                android.os.Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")",
                deviceName
        )
    }
}
