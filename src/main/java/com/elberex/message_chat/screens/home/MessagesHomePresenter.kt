/*
 * Scrolls the home pager to the tab given in the arguments, waiting until the view can scroll.
 */
package com.elberex.message_chat.screens.home

import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

class MessagesHomePresenter : Presenter<MessagesChatAndroidRouter, MessagesHomeView, Interactor, MessagesTabArguments>() {

    private var pendingPage: Int? = null

    override fun setArguments(arguments: MessagesTabArguments) {
        super.setArguments(arguments)
        // Tabs count from 1 and pages from 0, so tab 2 becomes page 1, the news feed.
        pendingPage = arguments.tab - 1
        if (view.isConstructed) showPendingPage()
    }

    override fun showed() {
        super.showed()
        showPendingPage()
    }

    private fun showPendingPage() {
        pendingPage?.let { view.scrollTo(it) }
        // Clearing the value after use means the pager scrolls to a page once, not again on every
        // later show.
        pendingPage = null
    }
}
