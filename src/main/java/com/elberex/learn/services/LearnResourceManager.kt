/*
 * Gives the localized text for a locked material, read from resources each time it is asked for.
 */
package com.elberex.learn.services

import android.content.Context
import com.elberex.learn.R
import javax.inject.Inject

class LearnResourceManager @Inject constructor(private val context: Context) {

    val lockedMaterialText: String
        get() = context.getString(R.string.learn_locked_material_text)
}
