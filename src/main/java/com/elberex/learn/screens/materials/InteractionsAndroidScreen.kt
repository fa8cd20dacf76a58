/*
 * Combines the interactions presenter, view and interactor into one screen under the learn router,
 * taking MaterialArguments.
 */
package com.elberex.learn.screens.materials

import com.elberex.learn.LearnAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class InteractionsAndroidScreen @Inject constructor(
    presenter: InteractionsPresenter,
    view: InteractionsAndroidView,
    interactor: InteractionsInteractor
) : Screen<LearnAndroidRouter, InteractionsPresenter, InteractionsAndroidView, InteractionsInteractor, MaterialArguments>(presenter, view, interactor)
