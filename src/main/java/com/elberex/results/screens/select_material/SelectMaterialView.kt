package com.elberex.results.screens.select_material

import com.elberex.results.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/** The right pane before an item is chosen. */
class SelectMaterialView @Inject constructor() : AndroidView<Presenter<*, *, *, *>>() {
    override fun getLayoutId() = R.layout.screen_select_material
}
