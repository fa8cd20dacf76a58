/*
 * Pairs an optional image with an error-description resource and a blur opt-out.
 */
package com.elberex.core.data

import com.elberex.core.data.api.Image

class ImageWideErrorResourceComponent(
    val image: Image?,
    val errorDescResource: Int,
    val notUseBlur: Boolean = false
)
