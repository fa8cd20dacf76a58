package com.elberex.info.screens.tablet.main

import com.elberex.screens.android.screen.dualpane.DualPaneView

/**
 * Categories on the left, the picked catalogue on the right, whose menu the toolbar shows.
 */
class MainTabletView : DualPaneView<MainTabletPresenter>()
