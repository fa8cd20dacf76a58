/*
 * Pager home screen of the module, holding three child screens.
 */
package com.elberex.message_chat.screens.home

import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.screens.contact_us.MessagesSupportScreen
import com.elberex.message_chat.screens.messages.MessagesScreen
import com.elberex.message_chat.screens.news_feed.NewsFeedScreen
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * The pages: the admin channel, the news feed and contact us, in the order of the tab numbers.
 */
class MessagesHomeScreen @Inject constructor(
    presenter: MessagesHomePresenter,
    view: MessagesHomeView,
    interactor: Interactor
) : PagerAndroidScreen<MessagesChatAndroidRouter, MessagesHomePresenter, MessagesHomeView, Interactor, MessagesTabArguments>(presenter, view, interactor) {

    /**
     * Reordering this array changes which page each tab number opens, because the presenter
     * scrolls to tab minus one.
     */
    override fun getScreenClasses(): Array<Class<out Screen<*, *, *, *, *>>> =
        arrayOf(MessagesScreen::class.java, NewsFeedScreen::class.java, MessagesSupportScreen::class.java)

    override fun construct() {
        super.construct()
        // Every child screen is constructed together with the pager.
        screens.forEach { it.construct() }
    }
}
