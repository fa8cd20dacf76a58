/*
 * Hosts the report pages in a ViewPager with scrollable tabs. setScreens builds any page view not
 * yet constructed, wraps the pages in an AndroidViewPager and links the tabs to it. showed, hided
 * and destroy pass the lifecycle on to that pager adapter, and toolbar menu items go to the view
 * of the page currently shown.
 */
package com.elberex.myteam.screens.report_progress_learning

import android.view.MenuItem
import androidx.viewpager.widget.ViewPager
import com.elberex.core.screens.AndroidViewPager
import com.elberex.myteam.R
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.tabs.TabLayout
import javax.inject.Inject

/** The report tabs in a pager; the toolbar menu acts on the shown tab. */
class ReportProgressLearningAndroidView @Inject constructor(
    private val strings: MyTeamStringProvider
) : AndroidView<ReportProgressLearningPresenter>() {

    /**
     * Kept in the same order as the pager pages, so pager.currentItem indexes into it.
     */
    private var screens: List<Screen<*, *, *, *, *>> = emptyList()
    private var adapter: AndroidViewPager? = null
    private val pager by lazy { root.findViewById<ViewPager>(R.id.pager) }

    override fun getLayoutId(): Int = R.layout.screen_pager

    override fun getTitle(): String = strings.getMaterialsPassingGroupTitle()

    override fun getMenuResourceId(): Int = R.menu.menu_myteam_report

    /**
     * Returns false when there is no page at the current index, e.g. before setScreens has run.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean =
        screens.getOrNull(pager.currentItem)?.view?.onMenuItemSelected(menuItem) ?: false

    fun setScreens(list: List<Screen<*, *, *, *, *>>) {
        // Destroys the previous set of pages before they are replaced.
        adapter?.destroy()
        screens = list
        list.forEach {
            // Builds each page view only once and tells its presenter the view exists; pages that
            // are already constructed are reused as they are.
            if (!it.view.isConstructed) {
                it.view.initAndroidView(container, progress, activity)
                it.presenter.viewCreated()
            }
        }
        val pages = AndroidViewPager(list)
        adapter = pages
        pager.adapter = pages
        // Drops the listener left by an earlier setScreens, so only the new adapter hears page
        // selections.
        pager.clearOnPageChangeListeners()
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = pages.select(position)
        })
        root.findViewById<TabLayout>(R.id.tabs).apply {
            setupWithViewPager(pager)
            tabMode = TabLayout.MODE_SCROLLABLE
        }
    }

    /**
     * Selects a page; call it after setScreens so the pager has its pages.
     */
    fun scrollTo(index: Int) {
        pager.currentItem = index
    }

    override fun showed() {
        super.showed()
        adapter?.showed()
    }

    override fun hided() {
        super.hided()
        adapter?.hided()
    }

    override fun destroy() {
        super.destroy()
        adapter?.destroy()
    }
}
