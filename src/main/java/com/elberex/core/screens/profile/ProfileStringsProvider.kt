/*
 * Reads the tests widget title from the application context, so code without a view or activity
 * can get it.
 */
package com.elberex.core.screens.profile

import android.content.Context
import com.elberex.core.R
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject

class ProfileStringsProvider @Inject constructor(@AppContext private val context: Context) {
    fun getAttestationWidgetTitle(): String = context.getString(R.string.common_profile_tests_widget_title)
}
