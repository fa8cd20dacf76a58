/*
 * PagerAdapter over a fixed list of screens. It hands each screen's root view to the pager and
 * tracks the selected index, so that showed and hided reach only that screen. select must be
 * called on each page change for the selected index to follow the visible page, and destroy must
 * be called when the pager is done.
 */
package com.elberex.core.screens

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.elberex.screens.Screen

/**
 * Pages of a pager screen: each page shows a child screen's view. Only the selected page is
 * told that it is showing.
 */
class AndroidViewPager(private val screens: List<Screen<*, *, *, *, *>>) : PagerAdapter() {

    private var selected = 0

    override fun getCount(): Int = screens.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val root = screens[position].view.root
        (root.parent as? ViewGroup)?.removeView(root)
        container.addView(root)
        return root
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun getPageTitle(position: Int): CharSequence? = screens[position].view.title

    fun select(position: Int) {
        // Selecting the current page again leaves the screen's state untouched.
        if (position == selected) return
        screens.getOrNull(selected)?.hided()
        selected = position
        screens.getOrNull(selected)?.showed()
    }

    fun showed() {
        screens.getOrNull(selected)?.showed()
    }

    fun hided() {
        screens.getOrNull(selected)?.hided()
    }

    fun destroy() {
        screens.forEach { it.destroy() }
    }
}
