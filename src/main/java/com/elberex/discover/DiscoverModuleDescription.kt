/*
 * Describes the discover module with its drawer icon, the module name "discovers" and a localized
 * default title.
 */
package com.elberex.discover

import android.content.Context
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.isnew.NewMaterialCounterProvider

class DiscoverModuleDescription(context: Context, configurationManager: ConfigurationManager, counterProvider: NewMaterialCounterProvider?) :
    ElberexModuleDescription(context, configurationManager, counterProvider) {

    /**
     * Uses DiscoverModule's id, so the description and the module refer to the same module.
     */
    override val id: Int
        get() = DiscoverModule.MODULE_ID

    override val drawable: Int
        get() = R.drawable.ic_drawer_discover

    override val moduleName: String
        get() = "discovers"

    override val defaultTitle: String
        get() = context.getString(R.string.discover_title_text)
}
