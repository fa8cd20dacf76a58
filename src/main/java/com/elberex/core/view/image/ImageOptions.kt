package com.elberex.core.view.image

import com.elberex.core.data.api.Image

/**
 * How ImageHelper shows an image: the rendition size it asks for first.
 */
class ImageOptions(val size: Image.Size)
