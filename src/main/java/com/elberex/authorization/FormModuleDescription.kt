package com.elberex.authorization

import android.content.Context
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject

/**
 * The company questionnaire shown during the sign-in; its title can be set in the configuration.
 */
class FormModuleDescription @Inject constructor(context: Context, configurationManager: ConfigurationManager) :
    ElberexModuleDescription(context, configurationManager, null) {

    override val defaultTitle: String
        get() = context.getString(R.string.auth_form_screen_title)

    override val drawable: Int
        get() = R.drawable.ic_auth_form

    override val id: Int
        get() = AuthModule.MODULE_ID

    override val moduleName: String
        get() = "form"
}
