package com.elberex.core

import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import com.elberex.core.utils.CustomTagHandler

fun String.toHtml(): Spanned =
    Html.fromHtml(CustomTagHandler.customizeListTags(this), Html.FROM_HTML_MODE_LEGACY, null, CustomTagHandler())

@JvmName("toHtmlOf")
fun toHtml(text: String): Spanned = text.toHtml()

/**
 * The text underlined, to look like a link.
 */
fun String.makeLink(): CharSequence = SpannableString(this).apply {
    setSpan(UnderlineSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/**
 * The text cut to the length an analytics value may have; a range of 0 or less means no limit.
 */
fun String.cutInRangeIfNeeded(range: Int): String = if (range in 1 until length) substring(0, range) else this

@JvmName("cutInRangeIfNeededOf")
fun cutInRangeIfNeeded(text: String, range: Int): String = text.cutInRangeIfNeeded(range)

fun Int.toBoolean(): Boolean = this == 1

fun Boolean.toInt(): Int = if (this) 1 else 0

/**
 * What percent part is of whole (0 when whole is 0).
 */
fun percentOf(part: Long, whole: Long): Int = if (whole == 0L) 0 else (part * 100 / whole).toInt()
