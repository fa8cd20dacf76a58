/*
 * Wires the full-screen image screen through injection, pairing ImagePresenter with the
 * PhotoView-based view, a plain Interactor and ImageArguments, which carry the image path.
 */
package com.elberex.info.screens.images

import com.elberex.info.InfoRouter
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class ImageAndroidScreen @Inject constructor(
        presenter: ImagePresenter,
        view: ImageFullScreenAndroidView,
        interactor: Interactor
) : Screen<InfoRouter, ImagePresenter, ImageFullScreenAndroidView, Interactor, ImageArguments>(presenter, view, interactor)
