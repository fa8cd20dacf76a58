/*
 * Each time the screen is shown, the view loads the ORIGIN-size URL of the image from the
 * arguments, so the arguments must be set first.
 */
package com.elberex.message_chat.screens.image

import com.elberex.core.data.api.Image
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

class FullImagePresenter : Presenter<MessagesChatAndroidRouter, FullImageView, Interactor, FullImageArguments>() {

    override fun showed() {
        super.showed()
        view.showImage(arguments.image.getAnySizeUrl(Image.Size.ORIGIN))
    }
}
