/*
 * Joins the full-image presenter, view and base interactor into the screen that
 * startFullImageScreen pushes with FullImageArguments.
 */
package com.elberex.message_chat.screens.image

import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class FullImageScreen @Inject constructor(
    presenter: FullImagePresenter,
    view: FullImageView,
    interactor: Interactor
) : Screen<MessagesChatAndroidRouter, FullImagePresenter, FullImageView, Interactor, FullImageArguments>(presenter, view, interactor)
