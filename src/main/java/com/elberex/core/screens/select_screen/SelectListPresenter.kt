package com.elberex.core.screens.select_screen

import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.OnRequestPageListener
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor

/**
 * A list of values to pick from, loaded page by page for the current search query.
 */
abstract class SelectListPresenter<I : Interactor, A : ScreenArguments> :
    ListPresenter<RouterWrapper, SelectListView<*>, I, A>(), OnComponentClickListener, OnRequestPageListener {

    var query: String = ""

    override fun viewCreated() {
        super.viewCreated()
        view.resetPagination()
    }

    override fun onRefresh() {
        super.onRefresh()
        view.resetPagination()
    }

    /** A new query starts the list again from its first page. */
    fun onSearchChange(text: String) {
        query = text
        view.resetPagination()
    }
}
