/*
 * Binds the material details presenter, view and interactor into one screen that takes
 * MaterialDetailsArguments and uses the team router.
 */
package com.elberex.myteam.screens.material_details

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class MaterialDetailsScreen @Inject constructor(presenter: MaterialDetailsPresenter, view: MaterialDetailsView, interactor: MaterialDetailsInteractor) :
    Screen<MyTeamAndroidRouter, MaterialDetailsPresenter, MaterialDetailsView, MaterialDetailsInteractor, MaterialDetailsArguments>(presenter, view, interactor)
