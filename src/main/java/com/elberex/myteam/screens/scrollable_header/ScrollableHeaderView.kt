/*
 * Base list screen that shows a header card above a list and fills the card from HeaderData. The
 * card's visibility follows the list: it is hidden on bind and when the list is empty, and shown
 * when the list has items or when header data arrives. setHeaderData picks a placeholder by
 * material type, toggles the image, then fills the parts, title and date. Subclasses supply the
 * left and right parts.
 */
package com.elberex.myteam.screens.scrollable_header

import android.view.View
import androidx.core.content.ContextCompat
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.screens.ElberexListView
import com.elberex.core.view.adapters.header_expandable.HeaderableAdapter
import com.elberex.myteam.R
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.screens.ScrollableHeaderViewInterface
import com.elberex.myteam.widgets.PartDescription
import com.elberex.myteam.widgets.TeamDetailsView
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ListPresenter

abstract class ScrollableHeaderView<HEADER_DATA, ADAPTER : ListAdapter<*, *, *>?,
        PRESENTER : ListPresenter<*, *, *, *>?, CATEGORY, ITEM>() : ElberexListView<PRESENTER, ADAPTER>(),
    ScrollableHeaderViewInterface where ADAPTER : HeaderableAdapter<HEADER_DATA, CATEGORY, ITEM>?{
    private var scrollOffset = 0
    /**
     * Subclasses build the left part from the header data and the same material type string passed
     * to setHeaderData.
     */
    protected abstract fun leftPartDescription(
        data: HeaderData,
        materialType: String,
    ): PartDescription

    protected abstract fun rightPartDescription(data: HeaderData): PartDescription
    /**
     * Resolved once from the application assembly when the screen is constructed; it gives the
     * secondary icons for interviews, events and tests.
     */
    private var contentIconProvider: ContentIconProvider = BaseApp.getApplication().getAssembly()
        .getInstance(ContentIconProvider::class.java)
    /**
     * Lazy because the view only exists once the layout is inflated, so it must not be read before
     * bindView has run super.bindView.
     */
    private val headerView: TeamDetailsView by lazy {
        getRoot().findViewById(R.id.scrollable_header)
    }


    override fun bindView(view: View) {
        super.bindView(view)
        // The card stays hidden until the list reports items or header data is set.
        headerView.visibility=View.GONE
    }

    override fun useFixedSize(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_scrollable_header
    }

    override fun onEmpty() {
        super.onEmpty()
        headerView.visibility = View.GONE
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        headerView.visibility = View.VISIBLE
    }

    override fun setHeaderData(data: HeaderData?, materialType: String) {
        if (data == null) {
            headerView.visibility = View.GONE
        } else {
            // Any other material type matches no branch and leaves the placeholder from an earlier
            // call in place.
            when (materialType) {
                "trainings" -> headerView.setImagePlaceHolder(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_stub_material_component))
                "learning_programs" -> headerView.setImagePlaceHolder(
                    ContextCompat.getDrawable(context,
                        R.drawable.ic_stub_material_component))
                "interviews" -> headerView.setImagePlaceHolder(
                    ContextCompat.getDrawable(
                        context,
                        contentIconProvider.getIconSecondary("interviews")))
                "events" -> headerView.setImagePlaceHolder(
                    ContextCompat.getDrawable(
                        context,
                        contentIconProvider.getIconSecondary("events")))
                "tests" -> headerView.setImagePlaceHolder(
                    ContextCompat.getDrawable(
                        context,
                        contentIconProvider.getIconSecondary("tests")))
            }
            // A null attr hides the image area even when isShowingImage is true.
            if (data.attr == null) {
                headerView.hideImage()
            } else {
                headerView.showImage()
            }
            // The center part is filled only when no image is shown; otherwise it keeps whatever
            // an earlier call set.
            if (data.isShowingImage) {
                headerView.setIcon(data.image)
            } else {
                headerView.setEmptyImage()
                headerView.setPart(
                    TeamDetailsView.Part.CENTER,
                    centerPartDescription(data)
                )
            }
            headerView.setPart(
                TeamDetailsView.Part.RIGHT,
                rightPartDescription(data)
            )
            headerView.setPart(
                TeamDetailsView.Part.LEFT,
                leftPartDescription(data, materialType)
            )
            headerView.setTitle(data.name)
            if (data.date != null) {
                headerView.showDate(data.date)
            } else {
                headerView.hideDate()
            }
            // Showing the card here can be undone later, since onEmpty hides it again when the
            // list becomes empty.
            headerView.visibility = View.VISIBLE
        }
    }

    override fun setData(map: Map<*, *>) {
        (adapter!! as HeaderableAdapter<*, *, *>).setData(null, map)
        // Stops the pull-to-refresh spinner once data has been delivered; screens without a
        // refresh layout skip this.
        if (refreshLayout != null) {
            refreshLayout!!.isRefreshing = false
        }
    }

    /**
     * Hides the card's right part, which setHeaderData fills from rightPartDescription.
     */
    fun hideAttempts() {
        headerView.hideRight()
    }


    /**
     * Hides the card's left part, which setHeaderData fills from leftPartDescription.
     */
    fun hideScores() {
        headerView.hideLeft()
    }

    fun showMaterialDate(date: String) {
        headerView.showMaterialDate(date)
    }

    private fun centerPartDescription(headerData: HeaderData): PartDescription {
        // Pairs the center value with the localized time label, and passes 0 as the third
        // argument.
        return PartDescription(headerData.center, context.getString(R.string.myteam_time_text), 0)
    }
}
