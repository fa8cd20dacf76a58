/*
 * Wires the discover list screen: its presenter, list view and interactor under DiscoverRouter,
 * with plain screen arguments.
 */
package com.elberex.discover.screens.main

import com.elberex.discover.DiscoverRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class DiscoverAndroidScreen @Inject constructor(presenter: DiscoverPresenter, view: DiscoverAndroidView, interactor: DiscoverInteractor) :
    Screen<DiscoverRouter, DiscoverPresenter, DiscoverAndroidView, DiscoverInteractor, ScreenArguments>(presenter, view, interactor)
