/*
 * Hands out color resource ids for answer and emphasis states, not resolved color values.
 */
package com.elberex.core.providers

import com.elberex.core.R

class ColorProvider {
    fun getCorrectColor() = R.color.correct

    fun getWrongColor() = R.color.wrong

    fun getAppointedColor() = R.color.appointed

    fun getDisabledColor() = R.color.disabled

    fun getHighEmphasisColor() = R.color.highEmphasis
}
