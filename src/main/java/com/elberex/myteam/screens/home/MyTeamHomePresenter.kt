/*
 * Presents the team home; once the view exists, and only when the arguments name a manager, the
 * view gets the title for another team.
 */
package com.elberex.myteam.screens.home

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class MyTeamHomePresenter @Inject constructor() :
    Presenter<MyTeamAndroidRouter, MyTeamHomeView, Interactor, MyTeamHomeArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        if (arguments?.manager != null) view.setAnotherTeamTitle()
    }
}
