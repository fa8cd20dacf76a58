/*
 * Builds a tabbed pager screen: each child screen's view is constructed, handed to a ViewPager
 * adapter, and shown as a TabLayout tab with a custom title view. bindView must run before the
 * lifecycle callbacks and page selection, because it initializes pagerAdapter, which they all
 * forward to. Selecting a page swaps the activity's options menu to the selected child view's
 * menu. The tab layout mode is recomputed whenever the configuration changes.
 */
package com.elberex.core.screens

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.elberex.core.R
import com.elberex.core.modeCenter
import com.elberex.core.modeFill
import com.elberex.core.modeStart
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.app.activity.MenuActivity
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import com.google.android.material.tabs.TabLayout

open class PagerAndroidView<P : Presenter<out RouterWrapper, out PagerAndroidView<P>, out Interactor, out ScreenArguments>>(
) : AndroidView<P>(), ViewPager.OnPageChangeListener {

    /**
     * Looked up lazily in root, so it must not be read before the layout is inflated.
     */
    protected val pagerView: ViewPager by lazy { root.findViewById<ViewPager>(R.id.pager) as ViewPager }

    private val isTablet
        get() = activity.resources.getBoolean(R.bool.is_tablet)

    /**
     * Assigned in bindView; showed, hided or destroy before that throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var pagerAdapter: AndroidViewPager

    /**
     * Custom tab views in the same order as the child screens, which lets changeIsNew address a
     * tab by page position.
     */
    private val tabs = mutableListOf<View>()

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * The toolbar menu is switched before the adapter learns of the selection.
     */
    override fun onPageSelected(position: Int) {
        updateToolbar(position)
        pagerAdapter.select(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun showed() {
        super.showed()
        pagerAdapter.showed()
        // The toolbar shadow stays hidden while this screen is shown, and hided restores it.
        activity.findViewById<View>(R.id.toolbar_shadow)?.visibility = View.GONE
    }

    override fun hided() {
        super.hided()
        pagerAdapter.hided()
        activity.findViewById<View>(R.id.toolbar_shadow)?.visibility = View.VISIBLE
    }

    override fun destroy() {
        super.destroy()
        pagerAdapter.destroy()
    }

    private fun updateToolbar(pos: Int) {
        // Requires the owning screen to be a PagerAndroidScreen; pos indexes its screens list.
        val view = (screen as PagerAndroidScreen<*, *, *, *, *>).screens[pos].view
        (activity as MenuActivity).apply {
            menuResourceId = view.menuResourceId
            menuController = view
            // Makes the activity rebuild its menu from the menuResourceId and menuController just
            // set.
            invalidateOptionsMenu()
        }
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        updateTabMode(configuration)
    }

    // Tablets center the tabs; two tabs fill the width in portrait, otherwise tabs start-align
    private fun updateTabMode(configuration: Configuration?) {
        if (isTablet) {
            root.findViewById<TabLayout>(R.id.tabs)!!.modeCenter()
        } else if (tabs.size == 2) {
            // A null configuration falls to center; for example, a phone with two tabs in
            // landscape centers them.
            if (configuration != null && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                root.findViewById<TabLayout>(R.id.tabs)!!.modeFill()
            } else {
                root.findViewById<TabLayout>(R.id.tabs)!!.modeCenter()
            }
        } else {
            root.findViewById<TabLayout>(R.id.tabs)!!.modeStart()
        }
    }

    override fun bindView(view: View) {
        val screens = (screen as PagerAndroidScreen<*, *, *, *, *>).screens
        // Child views are constructed before the adapter is built over them.
        screens.forEach { createView(it) }
        pagerAdapter = AndroidViewPager(screens)

        pagerView.adapter = pagerAdapter
        // setupWithViewPager creates one tab per adapter page, so getTabAt below finds a tab for
        // each index.
        view.findViewById<TabLayout>(R.id.tabs)!!.setupWithViewPager(view.findViewById<ViewPager>(R.id.pager))

        screens.forEachIndexed { index, screen ->
            val tabView = LayoutInflater.from(root.context)
                    .inflate(R.layout.tab_custom_view, view.findViewById<TabLayout>(R.id.tabs), false)
            val tabText = tabView.findViewById<TextView>(R.id.tab_title)
            tabText.text = screen.view.title

            tabs.add(index, tabView)
            view.findViewById<TabLayout>(R.id.tabs)!!.getTabAt(index)?.customView = tabs[index]
        }

        // With fewer than two pages the tab strip is hidden and no mode is applied.
        if (screens.size < 2) {
            view.findViewById<TabLayout>(R.id.tabs)!!.visibility = View.GONE
        } else {
            updateTabMode(this.context.resources.configuration)
        }

        pagerView.addOnPageChangeListener(this)
    }

    override fun prepareMenu(menu: Menu) {
        super.prepareMenu(menu)
        // Keeps the menu in step with the page that is showing whenever the menu is prepared.
        updateToolbar(root.findViewById<ViewPager>(R.id.pager)!!.currentItem)
    }

    private fun createView(screen: Screen<*, *, *, *, *>) {
        // Skips views that are already constructed, so initAndroidView and viewCreated are not
        // repeated for them.
        if (!screen.view.isConstructed) {
            screen.view.initAndroidView(container, progress, activity)
            screen.presenter.viewCreated()
        }
    }

    override fun getLayoutId() = R.layout.screen_pager

    fun scrollTo(index: Int) {
        pagerView.currentItem = index
    }

    fun changeIsNew(position: Int, isNewCount: Int){
        // Positions at or beyond the tab count are ignored; INVISIBLE keeps the badge's space in
        // the tab layout.
        if (position < tabs.size) {
            val view = tabs[position].findViewById<View>(R.id.tab_is_new)
            view.visibility = if (isNewCount>0) View.VISIBLE else View.INVISIBLE
        }
    }
}
