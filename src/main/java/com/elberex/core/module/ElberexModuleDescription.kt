package com.elberex.core.module

import android.content.Context
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.isnew.NewMaterialCounterProvider
import com.elberex.screens.android.module.AndroidModuleDescription

/**
 * A module's drawer row: its configuration key, icon and title, and the count of new materials its
 * module keeps (none without a counter).
 */
abstract class ElberexModuleDescription(
    protected val context: Context,
    @Suppress("UNUSED_PARAMETER") configurationManager: ConfigurationManager,
    private val counterProvider: NewMaterialCounterProvider?
) : AndroidModuleDescription {

    abstract val moduleName: String

    abstract val defaultTitle: String

    override val title: String
        get() = defaultTitle

    override val newMaterialsCount: Int
        get() = counterProvider?.get() ?: 0
}
