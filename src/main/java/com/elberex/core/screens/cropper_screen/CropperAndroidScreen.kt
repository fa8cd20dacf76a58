/*
 * Assembles the cropper; callers pass CropperScreenArguments with the picture path and the
 * callback.
 */
package com.elberex.core.screens.cropper_screen

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class CropperAndroidScreen @Inject constructor(presenter: CropperPresenter, view: CropperAndroidView, interactor: CropperInteractor) :
    Screen<BaseRouter, CropperPresenter, CropperAndroidView, CropperInteractor, CropperScreenArguments>(presenter, view, interactor)
