/*
 * Binds the materials presenter, view and interactor into one screen that takes
 * MaterialScreenArguments and uses the team router.
 */
package com.elberex.myteam.screens.materials

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class MaterialsScreen @Inject constructor(presenter: MaterialsPresenter, view: MaterialsView, interactor: MaterialsInteractor) :
    Screen<MyTeamAndroidRouter, MaterialsPresenter, MaterialsView, MaterialsInteractor, MaterialScreenArguments>(presenter, view, interactor)
