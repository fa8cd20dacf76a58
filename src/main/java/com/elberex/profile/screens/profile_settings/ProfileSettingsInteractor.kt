/*
 * Gives the settings screen the context service's menu labels as a list; the presenter maps their
 * positions to screens.
 */
package com.elberex.profile.screens.profile_settings

import com.elberex.profile.utils.IProfileInteractorContextService
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class ProfileSettingsInteractor @Inject constructor(private val contextService: IProfileInteractorContextService) : Interactor() {

    fun getMenuItems(): List<String> = contextService.getMenuItems().toList()
}
