package com.elberex.message_chat.screens.home

import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

class MessagesHomePresenter : Presenter<MessagesChatAndroidRouter, MessagesHomeView, Interactor, MessagesTabArguments>() {

    private var pendingPage: Int? = null

    override fun setArguments(arguments: MessagesTabArguments) {
        super.setArguments(arguments)
        // Tab 3 is the contact-us page; the others open the admin channel.
        pendingPage = if (arguments.tab == 3) 1 else 0
        if (view.isConstructed) showPendingPage()
    }

    override fun showed() {
        super.showed()
        showPendingPage()
    }

    private fun showPendingPage() {
        pendingPage?.let { view.scrollTo(it) }
        pendingPage = null
    }
}
