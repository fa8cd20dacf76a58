/*
 * Describes the attestation module to the app with its id, drawer icon, internal name and
 * localized title. The injected constructor passes no counter provider, and the second constructor
 * lets a caller supply one.
 */
package com.elberex.attestation

import android.content.Context
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.isnew.NewMaterialCounterProvider
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject

class AttestationModuleDescription : ElberexModuleDescription {

    @Inject
    constructor(@AppContext context: Context, configurationManager: ConfigurationManager) : super(context, configurationManager, null)

    constructor(context: Context, configurationManager: ConfigurationManager, counterProvider: NewMaterialCounterProvider) :
        super(context, configurationManager, counterProvider)

    /**
     * Shares AttestationModule.MODULE_ID, so the description and the module refer to the same
     * module.
     */
    override val id: Int
        get() = AttestationModule.MODULE_ID
    override val drawable: Int
        get() = R.drawable.ic_drawer_attestation
    override val moduleName: String
        get() = "evaluations"
    override val defaultTitle: String
        get() = context.getString(R.string.tests_module_title)
}
