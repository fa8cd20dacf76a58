/*
 * Holds a drawable resource id; the annotation lets lint check callers.
 */
package com.elberex.core.data

class ImageErrorComponent(@androidx.annotation.DrawableRes val drawableRes: Int)
