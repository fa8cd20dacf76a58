/*
 * Describes the module under the name "dashboard" with a localized title and icon; its id, 43786,
 * equals ProfileModule.getId.
 */
package com.elberex.profile

import android.content.Context
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.isnew.NewMaterialCounterProvider

class ProfileModuleDescription(
    context: Context,
    configurationManager: ConfigurationManager,
    provider: NewMaterialCounterProvider?
) : ElberexModuleDescription(context, configurationManager, provider) {

    override val defaultTitle: String
        get() = context.getString(R.string.profile_dashboard_title_text)

    override val drawable: Int
        get() = R.drawable.ic_drawer_dashboard

    override val id: Int
        get() = 43786

    override val moduleName: String
        get() = "dashboard"
}
