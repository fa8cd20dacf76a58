package com.elberex.core.data

import com.elberex.core.data.api.Image

/**
 * Компонент ImageErrorResource: хранит изображение,
 * дополнительно указаны параметры:
 * 1) ресурс описания ошибки,
 * 2) не использовать ли размытый фон,
 * 3) цвет заглушки
 */
class ImageErrorResourceComponent(
    val image: Image?,
    val errorDescResource: Int,
    val notUseBlur: Boolean = false,
    val stubColorInt: Int? = null
)
