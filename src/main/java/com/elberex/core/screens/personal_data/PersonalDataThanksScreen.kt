/*
 * Builds the thanks screen from its injected presenter and view. It passes a new base Interactor,
 * because nothing in this screen loads or sends data.
 */
package com.elberex.core.screens.personal_data

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class PersonalDataThanksScreen @Inject constructor(presenter: PersonalDataThanksPresenter, view: PersonalDataThanksView) :
    Screen<BaseRouter, PersonalDataThanksPresenter, PersonalDataThanksView, Interactor, ScreenArguments>(presenter, view, Interactor())
