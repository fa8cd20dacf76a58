package com.elberex.core.experemental.view

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.elberex.core.R
import com.elberex.core.dp
import com.elberex.core.view.CounterBadge
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.core.view.StatusTextView

/*
 * A small DSL that builds list rows in code. The views carry the ids the list holders look up.
 */

/** Root of a row: a full-width frame that the other blocks are stacked in. */
fun ViewGroup.frame(init: FrameLayout.() -> Unit): View =
    FrameLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        init()
    }

/** Row of a material: icon on the left, texts in the middle, actions on the right. */
fun FrameLayout.materialView(init: RowScope.() -> Unit) {
    val row = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = context.dp(72)
    }
    addView(row, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    RowScope(row, false).init()
}

/** Header row of a group: title on the left, an action on the right. */
fun FrameLayout.headerView(init: RowScope.() -> Unit) {
    val row = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = context.dp(48)
        setPadding(context.dp(16), context.dp(8), context.dp(8), context.dp(8))
    }
    addView(row, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    RowScope(row, true).init()
}

/** The "new" badge (is_new) in the top end corner of the icon area, which is width pixels wide. */
fun FrameLayout.iconBadge(init: ViewScope.() -> Unit = {}) {
    val area = FrameLayout(context)
    addView(area, FrameLayout.LayoutParams(context.dp(128), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
    val badge = TextView(context).apply {
        id = R.id.is_new
        setTextColor(0xFFFFFFFF.toInt())
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        setBackgroundResource(R.drawable.core3_shape_badge)
        setPadding(context.dp(6), context.dp(1), context.dp(6), context.dp(1))
        visibility = View.GONE
    }
    area.addView(badge, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END).apply {
        setMargins(0, context.dp(8), context.dp(4), 0)
    })
    ViewScope(area).init()
}

/** Download progress bar (progress) along the bottom edge of the row. */
fun FrameLayout.progress() {
    val bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
        id = R.id.progress
        max = 100
        visibility = View.GONE
    }
    addView(bar, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, context.dp(4), Gravity.BOTTOM))
}

/** Mark (is_html) on the icon of a category that has an HTML page. */
fun FrameLayout.htmlIndicator() {
    val mark = TextView(context).apply {
        id = R.id.is_html
        setText(R.string.core3_html)
        setTextColor(0xFFFFFFFF.toInt())
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        setBackgroundColor(ContextCompat.getColor(context, R.color.secondary))
        setPadding(context.dp(4), 0, context.dp(4), 0)
        visibility = View.GONE
    }
    addView(mark, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START).apply {
        setMargins(context.dp(20), 0, 0, context.dp(16))
    })
}

private fun ColumnScope.image(widthDp: Int, heightDp: Int, style: Int, radius: Int, verticalMarginDp: Int) {
    val context = column.context
    val image = ElberexImageComponentView(context).apply {
        id = R.id.image
        prepare(1, style, radius, ImageView.ScaleType.CENTER_CROP.ordinal,
            ContextCompat.getDrawable(context, R.drawable.ic_stub_material_component), false, 1)
    }
    add(image, LinearLayout.LayoutParams(context.dp(widthDp), context.dp(heightDp)).apply {
        setMargins(context.dp(16), context.dp(verticalMarginDp), 0, context.dp(verticalMarginDp))
    })
}

/** Category picture (image): a wide rounded rectangle; with its margin 128dp wide. */
fun ColumnScope.materialIcon() = image(112, 72, 2, 4, 8)

/** Material picture (image): a square filling the row's height; with its margin 112dp wide. */
fun ColumnScope.materialIconSquare() = image(96, 96, 0, 0, 0)

/** Title (title) of up to two lines. */
fun ColumnScope.titleHigh() {
    add(title(column), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
}

private fun title(parent: View) = TextView(parent.context).apply {
    id = R.id.title
    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
    setTextColor(ContextCompat.getColor(context, R.color.core3_text_primary))
    maxLines = 2
    ellipsize = TextUtils.TruncateAt.END
}

/** Status line (description) coloured by the material's status. */
fun ColumnScope.statusText(maxLines: Int = 1) {
    val status = StatusTextView(column.context).apply {
        id = R.id.description
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        setTextColor(ContextCompat.getColorStateList(context, R.color.core3_selector_status_text))
        this.maxLines = maxLines
        ellipsize = TextUtils.TruncateAt.END
    }
    add(status, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
        topMargin = column.context.dp(4)
    })
}

/** Action text (expand) of a header row. */
fun ColumnScope.text() {
    val text = TextView(column.context).apply {
        id = R.id.expand
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setTextColor(ContextCompat.getColor(context, R.color.secondary))
        setPadding(context.dp(8), context.dp(8), context.dp(8), context.dp(8))
    }
    add(text, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
}

/** Title (title) followed by the blocks of its right part, e.g. a counter. */
fun ColumnScope.titleBadge(init: RowScope.() -> Unit) {
    val row = LinearLayout(column.context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }
    row.addView(title(row), LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    add(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    RowScope(row, false).init()
}

/** Counter of new items (counter_badge). */
fun ColumnScope.countBadge() {
    val badge = CounterBadge(column.context).apply { id = R.id.counter_badge }
    add(badge, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
        marginStart = column.context.dp(8)
    })
}

/** Favourite star (favorite); selected when the material is a favourite. */
fun ColumnScope.favoriteButton() {
    val star = AppCompatImageView(column.context).apply {
        id = R.id.favorite
        setImageResource(R.drawable.core3_selector_favorite)
        contentDescription = context.getString(R.string.core3_favorite)
        scaleType = ImageView.ScaleType.CENTER
        setPadding(context.dp(16), context.dp(16), context.dp(16), context.dp(16))
    }
    add(star, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
}

/** Download actions; the holder shows those that fit the download state. */
fun ColumnScope.downloadButtons() {
    val buttons = LinearLayout(column.context).apply { orientation = LinearLayout.HORIZONTAL }
    listOf(
        R.id.download_layout to R.string.core3_download,
        R.id.remove_queue_layout to R.string.core3_remove_from_queue,
        R.id.pause_layout to R.string.core3_pause,
        R.id.stop_layout to R.string.core3_cancel,
        R.id.cancel_layout to R.string.core3_delete
    ).forEach { (id, text) ->
        buttons.addView(TextView(column.context).apply {
            this.id = id
            setText(text)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            setTextColor(ContextCompat.getColor(context, R.color.secondary))
            setPadding(context.dp(8), context.dp(12), context.dp(8), context.dp(12))
            visibility = View.GONE
        })
    }
    add(buttons, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
        marginEnd = column.context.dp(8)
    })
}
