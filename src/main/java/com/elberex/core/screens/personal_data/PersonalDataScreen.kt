/*
 * Builds the personal-data form screen from its injected presenter, view and interactor. It is
 * routed through BaseRouter and takes plain ScreenArguments.
 */
package com.elberex.core.screens.personal_data

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class PersonalDataScreen @Inject constructor(presenter: PersonalDataPresenter, view: PersonalDataView, interactor: PersonalDataInteractor) :
    Screen<BaseRouter, PersonalDataPresenter, PersonalDataView, PersonalDataInteractor, ScreenArguments>(presenter, view, interactor)
