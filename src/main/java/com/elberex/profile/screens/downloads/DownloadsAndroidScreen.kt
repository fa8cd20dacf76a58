/*
 * Wires the injected downloads presenter, view and interactor into the generic screen base, typed
 * to the profile router and plain screen arguments.
 */
package com.elberex.profile.screens.downloads

import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class DownloadsAndroidScreen @Inject constructor(presenter: DownloadsPresenter, view: DownloadsAndroidView, interactor: DownloadsInteractor) :
    Screen<ProfileAndroidRouter, DownloadsPresenter, DownloadsAndroidView, DownloadsInteractor, ScreenArguments>(presenter, view, interactor)
