/*
 * Presenter for the main dual-pane tablet screen. It adds nothing to DualPanePresenter beyond
 * fixing its type parameters.
 */
package com.elberex.info.screens.tablet.main

import com.elberex.info.InfoRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPanePresenter
import com.elberex.screens.types.base.interactor.Interactor

class MainTabletPresenter : DualPanePresenter<InfoRouter, MainTabletView, Interactor, ScreenArguments>()
