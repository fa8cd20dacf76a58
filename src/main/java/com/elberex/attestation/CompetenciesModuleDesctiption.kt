/*
 * Gives the competencies a module description of their own, reusing the attestation's drawer icon
 * with a separate id, name and title. AttestationModule checks this id's availability before
 * counting new competency tests.
 */
package com.elberex.attestation

import android.content.Context
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject

/**
 * The competencies part of the attestation (module 19032019), shown as the attestation's third tab.
 */
class CompetenciesModuleDesctiption @Inject constructor(@AppContext context: Context, configurationManager: ConfigurationManager) :
    ElberexModuleDescription(context, configurationManager, null) {

    /**
     * Shares the constant that AttestationModule passes to isModuleAvailable.
     */
    override val id: Int
        get() = AttestationModule.COMPETENCIES_MODULE_ID
    override val drawable: Int
        get() = R.drawable.ic_drawer_attestation
    override val moduleName: String
        get() = "competencies"
    override val defaultTitle: String
        get() = context.getString(R.string.competency_tab_title)
}
