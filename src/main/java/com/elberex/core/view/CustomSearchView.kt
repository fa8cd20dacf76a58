package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SearchView

/**
 * The search field of the app's toolbars (action view of the search menu items); it takes the whole
 * toolbar width when expanded.
 */
class CustomSearchView : SearchView {

    constructor(context: Context) : super(context) {
        maxWidth = Int.MAX_VALUE
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        maxWidth = Int.MAX_VALUE
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        maxWidth = Int.MAX_VALUE
    }
}
