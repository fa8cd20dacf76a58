/*
 * Presenter for the material search tablet screen, typed with MaterialsArguments. All of its
 * behavior comes from DualPanePresenter, with no overrides here.
 */
package com.elberex.info.screens.tablet.search

import com.elberex.info.InfoRouter
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.screens.android.screen.dualpane.DualPanePresenter
import com.elberex.screens.types.base.interactor.Interactor

class MaterialSearchTabletPresenter : DualPanePresenter<InfoRouter, MaterialSearchTabletView, Interactor, MaterialsArguments>()
