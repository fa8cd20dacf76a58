/*
 * Wires the same profile-edit presenter, view and interactor as ProfileEditPhoneScreen into the
 * generic screen base, under a separate screen class.
 */
package com.elberex.profile.screens.edit

import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class ProfileEditTabletScreen @Inject constructor(presenter: ProfileEditPresenter, view: ProfileEditView, interactor: ProfileEditInteractor) :
    Screen<ProfileAndroidRouter, ProfileEditPresenter, ProfileEditView, ProfileEditInteractor, ScreenArguments>(presenter, view, interactor)
