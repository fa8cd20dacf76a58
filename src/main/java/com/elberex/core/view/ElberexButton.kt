package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet

/**
 * Button of the forms and result screens; styled like ElberexButtonView through the same attributes.
 */
class ElberexButton : ElberexButtonView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
