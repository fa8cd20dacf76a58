/*
 * The picture's path and the callback that receives the cropped picture.
 */
package com.elberex.core.screens.cropper_screen

import com.elberex.screens.ScreenArguments

class CropperScreenArguments(val path: String, val callback: CropperScreenCallback) : ScreenArguments
