package com.elberex.info.screens.favorite

import com.elberex.info.InfoRouter
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.screens.materials.MaterialsInteractor
import com.elberex.info.screens.materials.MaterialsPresenter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * The favourite materials of every category (MaterialsArguments with the favourites id).
 */
class FavoritesAndroidScreen @Inject constructor(
    presenter: MaterialsPresenter,
    view: FavoritesView,
    interactor: MaterialsInteractor
) : Screen<InfoRouter, MaterialsPresenter, FavoritesView, MaterialsInteractor, MaterialsArguments>(
    presenter, view, interactor
)
