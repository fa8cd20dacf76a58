/*
 * Thin helpers that fetch strings, plurals and colours from a Context or a view holder's item
 * view, and convert dp to pixels. The @JvmName functions give Java callers plain static names.
 */
package com.elberex.core

import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * With no arguments the raw string is returned unformatted, so a lone percent sign in it cannot
 * break formatting.
 */
fun Context.string(@StringRes id: Int, vararg args: Any): String =
    if (args.isEmpty()) getString(id) else getString(id, *args)

@JvmName("stringOf")
fun string(context: Context, @StringRes id: Int, vararg args: Any): String = context.string(id, *args)

fun RecyclerView.ViewHolder.string(@StringRes id: Int, vararg args: Any): String = itemView.context.string(id, *args)

@JvmName("stringOfHolder")
fun string(holder: RecyclerView.ViewHolder, @StringRes id: Int, vararg args: Any): String = holder.string(id, *args)

fun color(holder: RecyclerView.ViewHolder, @ColorRes id: Int): Int = ContextCompat.getColor(holder.itemView.context, id)

fun Context.quantityString(@PluralsRes id: Int, count: Int, vararg args: Any): String =
    resources.getQuantityString(id, count, *args)

@JvmName("quantityStringOf")
fun quantityString(context: Context, @PluralsRes id: Int, count: Int, vararg args: Any): String =
    context.quantityString(id, count, *args)

/**
 * The pixel value is truncated, not rounded: 3 dp at density 1.5 gives 4.5 and so 4.
 */
fun Context.dp(value: Int): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

fun View.dp(value: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
