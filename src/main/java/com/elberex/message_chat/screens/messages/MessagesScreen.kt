/*
 * Joins the admin-channel presenter, view and interactor into the first page of the home pager;
 * the screen is internal to the module.
 */
package com.elberex.message_chat.screens.messages

import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

internal class MessagesScreen @Inject constructor(
    presenter: MessagesPresenter,
    view: MessagesAndroidView,
    interactor: MessagesInteractor
) : Screen<MessagesChatAndroidRouter, MessagesPresenter, MessagesAndroidView, MessagesInteractor, ScreenArguments>(
    presenter, view, interactor
)
