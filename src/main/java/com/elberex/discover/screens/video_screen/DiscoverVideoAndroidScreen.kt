/*
 * Wires the discover video player screen. It receives the id of the video to play through
 * DiscoverVideoArguments.
 */
package com.elberex.discover.screens.video_screen

import com.elberex.discover.DiscoverRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * Keeps the display on during playback and locks the navigation drawer while this screen is open.
 */
@ScreenOptions(keepScreenOn = OptionValue.ENABLED, lockNavigationDrawer = OptionValue.ENABLED)
class DiscoverVideoAndroidScreen @Inject constructor(
    presenter: DiscoverVideoPresenter,
    view: DiscoverVideoAndroidView,
    interactor: DiscoverVideoInteractor
) : Screen<DiscoverRouter, DiscoverVideoPresenter, DiscoverVideoAndroidView, DiscoverVideoInteractor, DiscoverVideoArguments>(presenter, view, interactor)
