/*
 * Makes a centred TextView that acts as a button whose background and text colour depend on a
 * Style. prepare reads the style and the background colour from XML attributes, and setStyle picks
 * the background drawable and the text colour. Each drawable-state change colours the background
 * from backgroundColorStateList. Outline buttons with a GradientDrawable get a 1dp stroke in the
 * colour for the current state. Other backgrounds get a colour filter in the list's default
 * colour. setStyleColor and setStyleColorState only store the list, so it is applied on the next
 * drawableStateChanged.
 */
package com.elberex.core.view

import android.annotation.TargetApi
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.elberex.core.R
import com.elberex.core.dp

open class ElberexButtonView : TextView {

    enum class Style {
        Outline,
        Filled,
        Auth,
        FilledWhite;

        companion object {
            /**
             * Maps 1, 2 and 3; every other value, including the 0 that prepare uses when the
             * attribute is absent, gives FilledWhite.
             */
            fun valueOf(value: Int): Style {
                return when (value) {
                    1 -> Outline
                    2 -> Filled
                    3 -> Auth
                    else -> FilledWhite
                }
            }
        }
    }

    /**
     * With no state specs, lookups always return the single entry.
     */
    private var backgroundColorStateList = ColorStateList(
        emptyArray(),
        intArrayOf(
            android.R.color.transparent
        )
    )

    /**
     * Stays Filled, with no background set, when no attrs are passed.
     */
    private var style: Style = Style.Filled

    constructor(context: Context) : super(context) {
        prepare(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        prepare(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        prepare(attrs)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        prepare(attrs)
    }

    open fun prepare(attrs: AttributeSet?) {
        // Set before the null check so that buttons created in code are centred too.
        gravity = Gravity.CENTER
        if (attrs == null) {
            return
        }
        context.theme.obtainStyledAttributes(attrs, R.styleable.ElberexButtonView, 0, 0)
                .apply {
                    try {
                        val buttonStyle = getInteger(R.styleable.ElberexButtonView_button_style, 0)
                        // When this is null, the fallback below reads the attribute as a single
                        // colour, or transparent if it is absent.
                        val colorStateList = getColorStateList(R.styleable.ElberexButtonView_button_background_color)
                        Style.valueOf(buttonStyle).also(::setStyle)
                        when {
                            colorStateList != null -> setStyleColorState(colorStateList)
                            else -> {
                                setStyleColorState(
                                    ColorStateList(
                                        emptyArray(),
                                        intArrayOf(
                                            getColor(
                                                R.styleable.ElberexButtonView_button_background_color,
                                                ContextCompat.getColor(
                                                        context,
                                                        android.R.color.transparent
                                                )
                                            )
                                        )
                                    )
                                )
                            }
                        }
                    } finally {
                        recycle()
                    }
                }
    }

    fun setStyleColorState(
        states: ColorStateList
    ) {
        backgroundColorStateList = states
    }

    @TargetApi(21)
    override fun drawableStateChanged() {
        // A local copy, so unwrapping the ripple leaves the view's own background unchanged.
        var background: Drawable? = background
        // For a RippleDrawable, its first layer is coloured instead of the ripple.
        if (Build.VERSION.SDK_INT >= 21 && background is RippleDrawable) {
            if (background.numberOfLayers > 0) {
                background = background.getDrawable(0)
            }
        }
        if (background != null) {
            val color = backgroundColorStateList.getColorForState(
                drawableState,
                backgroundColorStateList.defaultColor
            )
            // Only Outline gets the colour for the current state; Auth also uses the outline
            // drawable, but because its style differs it falls through to the filter.
            if (background is GradientDrawable && style == Style.Outline) {
                background.setStroke(context.dp(1), color)
            } else {
                // Mutate so the filter does not change other drawables loaded from the same
                // resource.
                background.mutate()
                // SRC_IN keeps the drawable's alpha and replaces its colour with the default
                // colour, so filled backgrounds don't change between states.
                background.setColorFilter(backgroundColorStateList.defaultColor, PorterDuff.Mode.SRC_IN)
            }
        }
        // Called after colouring so the superclass still handles the state change.
        super.drawableStateChanged()
    }

    fun setStyleColor(
        @ColorInt colorInt: Int
    ) {
        // Replaces the list with one colour used for every state.
        backgroundColorStateList =
            ColorStateList(
                emptyArray(),
                intArrayOf(
                    colorInt
                )
            )
    }

    fun setStyle(value: Style) {
        style = value
        // FilledWhite shares the filled drawable and Auth shares the outline drawable; only their
        // text colours differ.
        background = when (value) {
            Style.Outline -> ContextCompat.getDrawable(context, R.drawable.shape_button_background_outline)
            Style.Filled -> ContextCompat.getDrawable(context, R.drawable.shape_button_background_filled)
            Style.FilledWhite -> ContextCompat.getDrawable(context, R.drawable.shape_button_background_filled)
            Style.Auth -> ContextCompat.getDrawable(context, R.drawable.shape_button_background_outline)
        }

        when (value) {
            Style.Auth -> setTextColor(ContextCompat.getColor(context, R.color.selector_button_text_color))
            Style.FilledWhite -> setTextColor(ContextCompat.getColorStateList(context, R.color.selector_button_white_text_color))
            // Outline uses one fixed colour rather than a state list.
            Style.Outline -> setTextColor(ContextCompat.getColor(context, R.color.secondary))
            Style.Filled -> setTextColor(ContextCompat.getColorStateList(context, R.color.selector_button_text_color))
        }
    }
}
