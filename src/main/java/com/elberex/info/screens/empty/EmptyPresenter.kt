/*
 * Handles the stub screen's single user action, a search request, by asking the router for the
 * search screen across all categories.
 */
package com.elberex.info.screens.empty

import com.elberex.info.InfoConstants
import com.elberex.info.InfoRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

class EmptyPresenter : Presenter<InfoRouter, EmptyStubView, Interactor, ScreenArguments>() {
    fun onSearchClick() {
        router.startSearchScreen(InfoConstants.CATEGORY_ALL)
    }
}
