/*
 * Joins the material list presenter, view and interactor into one screen that takes
 * MaterialListArguments.
 */
package com.elberex.results.screens.material_list

import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class MaterialListAndroidScreen @Inject constructor(
    presenter: MaterialListPresenter,
    view: MaterialListAndroidView,
    interactor: MaterialListInteractor
) : Screen<ResultsAndroidRouter, MaterialListPresenter, MaterialListAndroidView, MaterialListInteractor, MaterialListArguments>(
    presenter, view, interactor
)
