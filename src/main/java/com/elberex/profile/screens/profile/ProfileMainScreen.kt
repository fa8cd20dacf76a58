/*
 * Wires the dashboard presenter, the user dashboard view and the interactor into the generic
 * screen base, typed to the profile router and dashboard arguments.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.screens.profile.ProfileMainArguments
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class ProfileMainScreen @Inject constructor(presenter: ProfileMainPresenter, view: UserProfileMainView, interactor: ProfileMainInteractor) :
    Screen<ProfileAndroidRouter, ProfileMainPresenter, UserProfileMainView, ProfileMainInteractor, ProfileMainArguments>(presenter, view, interactor)
