package com.elberex.core.screens.cropper_screen

fun interface CropperScreenCallback {
    /** The cropped picture is at this path. */
    fun onCropped(path: String)
}
