package com.elberex.info.screens.search

import com.elberex.info.InfoRouter
import com.elberex.info.screens.material_search.SearchPresenter
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.screens.materials.MaterialsInteractor
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Search over the materials of one category, or of all of them.
 */
class SearchAndroidScreen @Inject constructor(
    presenter: SearchPresenter,
    view: SearchAndroidView,
    interactor: MaterialsInteractor
) : Screen<InfoRouter, SearchPresenter, SearchAndroidView, MaterialsInteractor, MaterialsArguments>(
    presenter, view, interactor
)
