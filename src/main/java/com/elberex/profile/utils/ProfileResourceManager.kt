/*
 * Supplies localized text for the profile screens. Group labels prefer the names in
 * configurationManager.groups and fall back to bundled string resources when groups or the field
 * is null. Every property is a getter, so values are re-read on each access instead of cached.
 * Texts values and numeric server error codes map to messages, and the download helpers fill size
 * arguments into formatted status strings.
 */
package com.elberex.profile.utils

import android.content.Context
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.string
import com.elberex.profile.R
import com.elberex.profile.screens.edit.Texts
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProfileResourceManager @Inject constructor(
    private val configurationManager: ConfigurationManager,
    private val context: Context
) : IResourceManager {

    /**
     * Resolved on every read. For example, if groups is null or groups.region is null, the region
     * resource string is returned instead.
     */
    override val region: String
        get() = configurationManager.groups?.region ?: context.string(R.string.common_user_group_name_region)

    override val city: String
        get() = configurationManager.groups?.city ?: context.string(R.string.common_user_group_name_city)

    override val assignment: String
        get() = configurationManager.groups?.assignment ?: context.string(R.string.common_user_group_name_assignment)

    override val department: String
        get() = configurationManager.groups?.department ?: context.string(R.string.common_user_group_name_department)

    override val position: String
        get() = configurationManager.groups?.position ?: context.string(R.string.common_user_group_name_position)

    override val role: String
        get() = configurationManager.groups?.role ?: context.string(R.string.common_user_group_name_role)

    override val team: String
        get() = configurationManager.groups?.team ?: context.string(R.string.common_user_group_name_team)

    /**
     * These labels come only from resources and never depend on the configuration.
     */
    override val login: String
        get() = context.string(R.string.profile_login)

    override val password: String
        get() = context.string(R.string.profile_password_text)

    override val phone: String
        get() = context.string(R.string.profile_phone_text)

    override val email: String
        get() = context.string(R.string.profile_email_text)

    override val emailHint: String
        get() = context.getString(R.string.profile_enter_new_email)

    override val passwordHint: String
        get() = context.string(R.string.profile_password_hint)

    override val personInformation: String
        get() = context.string(R.string.profile_personal_info_section_name_hint_text)

    override val group: String
        get() = context.string(R.string.profile_group_section_name_hint_text)

    /**
     * Only the eight listed Texts values have resources. Any other value yields an empty string,
     * so callers may get "" back.
     */
    override fun getString(text: Texts): String =
        when (text) {
            Texts.ERROR_OF_NETWORK -> context.resources.getString(R.string.common_internet_connect_error_alert_text)
            Texts.ERROR_SAVING_PROFILE -> context.resources.getString(R.string.profile_savin_error_hint_text)
            Texts.ERROR_OF_MAINTENANCE -> context.resources.getString(R.string.common_error_maintenance_text)
            Texts.ERROR_INCORRECT_PASSWORD -> context.resources.getString(R.string.common_password_rule_toast_text)
            Texts.ERROR_PASSWORD_IS_NOT_NEW -> context.resources.getString(R.string.common_pass_same_previous_2005_error)
            Texts.ERROR_PASSWORD_MATCHES_LOGIN_OR_EMAIL -> context.resources.getString(R.string.common_pass_as_login_2006_error)
            Texts.PASSWORD_HINT -> context.resources.getString(R.string.profile_password_hint)
            Texts.PROFILE_WAS_CHANGED -> context.resources.getString(R.string.profile_success_updated_toast_text)
            else -> ""
        }

    /**
     * For example, code 2005 gives the "password same as previous" message. An unlisted code such
     * as 500 falls through to the generic saving-profile error, so this method always returns one
     * of the mapped messages.
     */
    override fun getStringByErrorCode(code: Int): String = when (code) {
        1000 -> getString(Texts.ERROR_OF_MAINTENANCE)
        2004 -> getString(Texts.ERROR_INCORRECT_PASSWORD)
        2005 -> getString(Texts.ERROR_PASSWORD_IS_NOT_NEW)
        2006 -> getString(Texts.ERROR_PASSWORD_MATCHES_LOGIN_OR_EMAIL)
        else -> getString(Texts.ERROR_SAVING_PROFILE)
    }

    /**
     * The size is passed through unchanged as the single format argument, so callers supply it
     * already formatted for display.
     */
    fun getDownloadString(fullSize: String): String {
        return context.string(R.string.profile_training_download_text, fullSize)
    }

    /**
     * The paused strings take the downloaded size first and the full size second. The HD and SD
     * versions differ only in which resource they use.
     */
    fun getDownloadPausedHdString(downloadedSize: String, fullSize: String): String {
        return context.string(R.string.profile_download_paused_hd_text, downloadedSize, fullSize)
    }

    fun getDownloadPausedSdString(downloadedSize: String, fullSize: String): String {
        return context.string(R.string.profile_download_paused_text, downloadedSize, fullSize)
    }

    fun getDownloadInQueueString(fullSize: String): String {
        return context.string(R.string.profile_download_in_queue_text, fullSize)
    }

    fun getDownloadedString(fullSize: String): String {
        return context.string(R.string.profile_downloaded_text, fullSize)
    }

    fun getDownloadedSdString(fullSize: String): String {
        return context.string(R.string.profile_downloaded_sd_text, fullSize)
    }

    fun getDownloadedHdString(fullSize: String): String {
        return context.string(R.string.profile_downloaded_hd_text, fullSize)
    }

    /**
     * The same argument order applies here: downloaded size first, then full size. Swapping them
     * would swap the two values in the displayed text.
     */
    fun getDownloadingString(downloadedSize: String, fullSize: String): String {
        return context.string(R.string.profile_downloading_text, downloadedSize, fullSize)
    }

    fun getDownloadingHdString(downloadedSize: String, fullSize: String): String {
        return context.string(R.string.profile_downloading_hd_text, downloadedSize, fullSize)
    }
}
