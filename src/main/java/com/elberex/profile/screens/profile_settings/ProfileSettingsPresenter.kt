package com.elberex.profile.screens.profile_settings

import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * The profile settings: the entries of the context service's menu, in its order (profile editor,
 * downloads).
 */
class ProfileSettingsPresenter @Inject constructor() :
    Presenter<ProfileAndroidRouter, ProfileSettingsView, ProfileSettingsInteractor, ScreenArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        view.setItems(interactor.getMenuItems())
    }

    fun onItemClick(position: Int) {
        when (position) {
            0 -> router.startEditPasswordScreen()
            1 -> router.startDownloadsScreen()
        }
    }
}
