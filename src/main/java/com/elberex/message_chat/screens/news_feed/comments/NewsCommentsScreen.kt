/*
 * Joins the comments presenter, view and interactor into the screen that startNewsCommentsScreen
 * pushes with NewsCommentsAgruments.
 */
package com.elberex.message_chat.screens.news_feed.comments

import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class NewsCommentsScreen @Inject constructor(
    presenter: NewsCommentsPresenter,
    view: NewsCommentsView,
    interactor: NewsCommentsInteractor
) : Screen<MessagesChatAndroidRouter, NewsCommentsPresenter, NewsCommentsView, NewsCommentsInteractor, NewsCommentsAgruments>(
    presenter, view, interactor
)
