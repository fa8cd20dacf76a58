package com.elberex.core.view.decorators

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Line under each row of a text-only list, indented like the row's text; rows the filter accepts
 * (such as group headers) get no line.
 */
class StubPaddingNoImageLineDecorator(
    context: Context,
    private val skip: (View, Int) -> Boolean
) : StubLineDecorator(context) {

    private val inset = (context.resources.displayMetrics.density * 16).toInt()

    override fun startInset(parent: RecyclerView) = parent.paddingLeft + inset

    override fun accepts(view: View, position: Int) = !skip(view, position)
}
