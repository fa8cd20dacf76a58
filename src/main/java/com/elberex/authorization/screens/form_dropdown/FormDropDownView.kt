/*
 * Renders a selectable list under a toolbar the view manages itself. bindView inflates the menu
 * into the toolbar, routes menu clicks to the inherited item handling and routes the close icon to
 * the presenter's back action. On tablets the screen is transparent and pushed down by the
 * container's top offset, and tapping the root view also goes back.
 */
package com.elberex.authorization.screens.form_dropdown

import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import com.elberex.authorization.R
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.select_screen.SelectListView
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.TranslucentRelativeLayout
import com.elberex.core.view.decorators.StubPaddingNoImageLineDecorator
import javax.inject.Inject

class FormDropDownView @Inject constructor(
        @IsTablet val isTablet: Boolean
) : SelectListView<FormDropDownPresenter>() {
    /**
     * Looked up on first use, so root must already hold the inflated layout when setTitle or
     * bindView first reads it.
     */
    private val toolbar: ElberexToolbar by lazy {
        root.findViewById<ElberexToolbar>(com.elberex.core.R.id.toolbar)
    }

    override fun getLayoutId(): Int = R.layout.screen_drop_down_frame

    /**
     * Tablets get a transparent screen so the content behind the offset strip stays visible.
     */
    override fun isTransparent(): Boolean = isTablet

    override fun setTitle(title: String) {
        toolbar.title = title
    }

    override fun setActionBar(actionBar: ActionBar?) {
        // the toolbar is set up in bindView instead
    }

    override fun bindView(view: View) {
        super.bindView(view)
        val recyclerView = recyclerView
        recyclerView.addItemDecoration(StubPaddingNoImageLineDecorator(context) { _, _ -> false })
        toolbar.inflateMenu(menuResourceId)
        prepareMenu(toolbar.menu)
        toolbar.setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener { item: MenuItem -> onMenuItemSelected(item) })
        toolbar.setNavigationIcon(R.drawable.ic_close)
        toolbar.setNavigationOnClickListener { presenter.back() }
        if (isTablet) {
            val container = activity.findViewById<View>(R.id.activity_container)
            val translucentRelativeLayout: TranslucentRelativeLayout? = container as? TranslucentRelativeLayout
            // If the container is not a TranslucentRelativeLayout, the top padding falls back to
            // 0.
            view.setPadding(0, translucentRelativeLayout?.topOffset ?: 0, 0, 0)
            // Clicks that reach the root itself, such as on the padded strip, close the screen
            // like the navigation icon.
            view.setOnClickListener { presenter.back() }
        }
    }

    override fun isSwipeEnabled(): Boolean = true
}
