/*
 * Gives the home pager its title, taken from the attestation module description.
 */
package com.elberex.attestation.screens.attestation

import com.elberex.attestation.AttestationModuleDescription
import com.elberex.core.screens.PagerAndroidView
import javax.inject.Inject

class AttestationHomeView @Inject constructor(
    private val moduleDescription: AttestationModuleDescription
) : PagerAndroidView<AttestationHomePresenter>() {

    override fun getTitle(): String = moduleDescription.title
}
