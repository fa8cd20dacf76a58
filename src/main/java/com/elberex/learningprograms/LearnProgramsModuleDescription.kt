/*
 * Describes the learning-programs module to the core module system: its id, drawer icon, module
 * name and a localized default title.
 */
package com.elberex.learningprograms

import android.content.Context

import com.elberex.core.module.ElberexModuleDescription
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.isnew.NewMaterialCounterProvider
import com.elberex.learning_programs.R
import com.elberex.screens.android.di.AppContext

import javax.inject.Inject

class LearnProgramsModuleDescription : ElberexModuleDescription {

    /**
     * The injected constructor passes no counter provider; only the second constructor supplies
     * one.
     */
    @Inject
    constructor(@AppContext context: Context, configurationManager: ConfigurationManager) : super(context, configurationManager, null)

    constructor(@AppContext context: Context, configurationManager: ConfigurationManager, counterProvider: NewMaterialCounterProvider) : super(context, configurationManager, counterProvider)

    override val id: Int
        get() = LearningProgramsModule.MODULE_ID
    override val drawable: Int
        get() = R.drawable.ic_drawer_learning_programs
    override val moduleName: String
        get() = MODULE_NAME
    /**
     * Read from string resources on each access, so it follows the context's current
     * configuration.
     */
    override val defaultTitle: String
        get() = context.getString(R.string.lj_learning_journeys_title_text)

    companion object {
        const val MODULE_NAME = "learning_programs"
    }
}
