/*
 * Bundles the categories presenter, Android view and interactor into one Screen, with InfoRouter
 * for navigation and MaterialsArguments as its argument type, and adds no behaviour of its own.
 */
package com.elberex.info.screens.main

import com.elberex.info.InfoRouter
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.screens.Screen
import javax.inject.Inject

class InfoCategoriesAndroidScreen @Inject constructor(
    presenter: InfoCategoriesPresenter,
    view: InfoCategoriesAndroidView,
    interactor: InfoCategoriesInteractor
) : Screen<InfoRouter, InfoCategoriesPresenter, InfoCategoriesAndroidView, InfoCategoriesInteractor, MaterialsArguments>(
    presenter, view, interactor
)
