/*
 * Reads every profile row title from string resources once, at injection, through the application
 * context. The strings follow the locale in effect at that moment and stay as they are if it
 * changes later, so a new instance is needed to pick up another language.
 */
package com.elberex.core.data

import android.content.Context
import com.elberex.core.R
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject

/**
 * Titles of the rows of the profile's data tab.
 */
class ProfileKeys @Inject constructor(@AppContext context: Context) {

    val forms: String = context.getString(R.string.common_profile_forms_title)
    val contacts: String = context.getString(R.string.common_profile_contacts_title)
    val phone: String = context.getString(R.string.common_profile_phone_title)
    val email: String = context.getString(R.string.common_profile_email_title)
    /**
     * Unlike its neighbours this is shown text rather than a row title, though it is read the same
     * way.
     */
    val emptyEmail: String = context.getString(R.string.common_profile_empty_email_text)
    val groups: String = context.getString(R.string.common_profile_groups_title)
    val region: String = context.getString(R.string.common_profile_region_title)
    val city: String = context.getString(R.string.common_profile_city_title)
    val role: String = context.getString(R.string.common_profile_role_title)
    val position: String = context.getString(R.string.common_profile_position_title)
    val team: String = context.getString(R.string.common_profile_team_title)
    val department: String = context.getString(R.string.common_profile_department_title)
    val assignment: String = context.getString(R.string.common_profile_assignment_title)
    val initials: String = context.getString(R.string.common_profile_initials_title)
    val manager: String = context.getString(R.string.common_profile_manager_title)
}
