/*
 * Puts the conditions presenter, view and interactor into one store screen that takes only base
 * ScreenArguments.
 */
package com.elberex.gift_store.screens.conditions

import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class ConditionsAndroidScreen @Inject constructor(
    presenter: ConditionsPresenter,
    view: ConditionsAndroidView,
    interactor: ConditionsInteractor
) : Screen<GiftStoreRouter, ConditionsPresenter, ConditionsAndroidView, ConditionsInteractor, ScreenArguments>(presenter, view, interactor)
