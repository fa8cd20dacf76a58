/*
 * Builds a second settings screen from the same presenter, view and interactor classes as
 * ProfileSettingsScreen, typed to the profile router and plain screen arguments. The two therefore
 * behave alike and differ only in their screen class.
 */
package com.elberex.profile.screens.profile_settings.tablet

import com.elberex.profile.ProfileAndroidRouter
import com.elberex.profile.screens.profile_settings.ProfileSettingsInteractor
import com.elberex.profile.screens.profile_settings.ProfileSettingsPresenter
import com.elberex.profile.screens.profile_settings.ProfileSettingsView
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class ProfileSettingsTabletScreen @Inject constructor(presenter: ProfileSettingsPresenter, view: ProfileSettingsView, interactor: ProfileSettingsInteractor) :
    Screen<ProfileAndroidRouter, ProfileSettingsPresenter, ProfileSettingsView, ProfileSettingsInteractor, ScreenArguments>(presenter, view, interactor)
