/*
 * Presenter of the personal-data thanks screen. PersonalDataThanksView's done button calls
 * onDoneClick, which only asks the router to go back.
 */
package com.elberex.core.screens.personal_data

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class PersonalDataThanksPresenter @Inject constructor() :
    Presenter<BaseRouter, PersonalDataThanksView, Interactor, ScreenArguments>() {

    fun onDoneClick() {
        router.back()
    }
}
