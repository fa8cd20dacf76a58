/*
 * Describes the trainings module to the app: the module id, an icon, the name trainings and a
 * localized default title.
 */
package com.elberex.learn

import android.content.Context
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.isnew.NewMaterialCounterProvider
import javax.inject.Inject

class LearnModuleDescription : ElberexModuleDescription {

    /**
     * The injected constructor passes no new-material counter.
     */
    @Inject
    constructor(context: Context, configurationManager: ConfigurationManager) : super(context, configurationManager, null)

    /**
     * Lets a caller supply a NewMaterialCounterProvider, or null.
     */
    constructor(context: Context, configurationManager: ConfigurationManager, counterProvider: NewMaterialCounterProvider?) :
        super(context, configurationManager, counterProvider)

    override val id: Int
        get() = LearnModule.MODULE_ID

    override val drawable: Int
        get() = R.drawable.ic_drawer_trainings

    override val moduleName: String
        get() = "trainings"

    override val defaultTitle: String
        get() = context.getString(R.string.learn_trainings_title_text)
}
