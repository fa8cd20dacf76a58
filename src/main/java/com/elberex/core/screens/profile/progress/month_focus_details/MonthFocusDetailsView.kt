/*
 * Static view of the month focus details: it inflates screen_month_focus_details with
 * common_month_focus_title as its title and binds nothing, so the layout alone decides what
 * appears.
 */
package com.elberex.core.screens.profile.progress.month_focus_details

import android.view.View
import com.elberex.core.R
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

class MonthFocusDetailsView @Inject constructor() : AndroidView<MonthFocusDetailsPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_month_focus_details

    override fun getTitle(): String = context.getString(R.string.common_month_focus_title)

    override fun bindView(view: View) {}
}
