/*
 * Describes the info module to the core module system: a localized title, a drawer icon, the
 * shared INFO_MODULE_ID and the module name "infos".
 */
package com.elberex.info

import android.content.Context

import com.elberex.core.module.ElberexModuleDescription
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.isnew.NewMaterialCounterProvider

import javax.inject.Inject

class InfoModuleDescription : ElberexModuleDescription {

    /**
     * The injected constructor passes a null NewMaterialCounterProvider; the second constructor
     * lets a caller supply one.
     */
    @Inject
    constructor(context: Context, configurationManager: ConfigurationManager) : super(context, configurationManager, null)

    constructor(
        context: Context,
        configurationManager: ConfigurationManager,
        provider: NewMaterialCounterProvider?
    ) : super(context, configurationManager, provider)

    override val defaultTitle: String
        get() = context.getString(R.string.info_screen_title_text)

    override val drawable: Int
        get() = R.drawable.ic_drawer_documents

    override val id: Int
        get() = InfoConstants.INFO_MODULE_ID

    override val moduleName: String
        get() = "infos"
}
