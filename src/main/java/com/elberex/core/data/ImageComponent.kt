package com.elberex.core.data

import com.elberex.core.data.api.Image

/**
 * Компонент Image: хранит изображение
 */
class ImageComponent (val image: Image)
