/*
 * Ties the share presenter and its empty view into one screen routed by BaseRouter, taking
 * ShareArguments as input.
 */
package com.elberex.core.screens.share_screen

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class ShareAndroidScreen @Inject constructor(presenter: SharePresenter, view: ShareAndroidView) :
    Screen<BaseRouter, SharePresenter, ShareAndroidView, Interactor, ShareArguments>(presenter, view, Interactor())
