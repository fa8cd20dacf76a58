/*
 * Shows the region list inside its own toolbar layout. The title and menu go onto that toolbar,
 * and the close icon goes back through the presenter. On tablets the screen is drawn transparent
 * over the activity.
 */
package com.elberex.authorization.screens.info.region

import android.view.View
import androidx.appcompat.app.ActionBar
import com.elberex.authorization.R
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.select_screen.SelectListView
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.TranslucentRelativeLayout
import com.elberex.core.view.decorators.StubPaddingNoImageLineDecorator
import javax.inject.Inject

class InfoRegionDropDownView @Inject constructor(
    @param:IsTablet val isTablet: Boolean
) : SelectListView<InfoRegionDropDownPresenter>() {

    /**
     * Looked up on first use, so that use must come after root is set; bindView first touches it
     * after super.bindView.
     */
    private val toolbar by lazy {
        root.findViewById<ElberexToolbar>(com.elberex.core.R.id.toolbar)
    }

    override fun isTransparent(): Boolean {
        return isTablet
    }

    override fun isSwipeEnabled() = true

    override fun getLayoutId() = R.layout.screen_drop_down_frame

    override fun setTitle(title: String) {
        toolbar.title = title
    }

    /**
     * The screen's own toolbar replaces the activity action bar, so this is left empty.
     */
    override fun setActionBar(actionBar: ActionBar?) {
        /* do nothing */
    }

    override fun bindView(view: View) {
        super.bindView(view)

        recyclerView.addItemDecoration(
            StubPaddingNoImageLineDecorator(context) { _, _ -> false }
        )

        toolbar.inflateMenu(menuResourceId)
        prepareMenu(toolbar.menu)

        toolbar.setOnMenuItemClickListener { item ->
            onMenuItemSelected(item)
        }

        toolbar.setNavigationIcon(R.drawable.ic_close)
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }

        // On tablets the view is pushed down by the container's topOffset, or by 0 if the
        // container is not a TranslucentRelativeLayout, and a tap on the view itself goes back.
        if (isTablet) {
            (activity.findViewById<View>(R.id.activity_container) as? TranslucentRelativeLayout?).apply {
                view.setPadding(
                    0,
                    this?.topOffset ?: 0,
                    0,
                    0
                )
                view.setOnClickListener {
                    presenter.back()
                }
            }

        }
    }
}
