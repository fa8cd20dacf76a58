/*
 * Shared view of the profile dashboards. It binds the header, the tab bar and two widget lists,
 * and gives the presenter setters for each of them. Every lookup tolerates a null view. The tabs
 * switch which list is visible, and both adapters send widget taps to the presenter. bindView must
 * run first, because showProgress and showProfileData use the lateinit adapters that it creates.
 */
package com.elberex.core.screens.profile

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.Reward
import com.elberex.core.data.api.ApiFile
import com.elberex.core.data.api.Image
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.image.ImageHelper
import com.elberex.core.view.image.ImageOptions
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.routing.RouterWrapper
import com.google.android.material.tabs.TabLayout

/**
 * Base view of the dashboards. Its layout (default screen_profile_main) holds the header
 * (user_avatar, user_name, user_rating), the tabs (tabs) and the lists of the progress and data
 * widgets (progress_list, data_list); a layout may leave any of them out.
 */
abstract class BaseProfileMainAndroidView<R : RouterWrapper, I : BaseProfileMainInteractor, A : ScreenArguments,
        V : BaseProfileMainAndroidView<R, I, A, V, P>, P : BaseProfileMainPresenter<R, I, A, P, V>>(
    protected val networkDialogWrapper: NetworkDialogWrapper,
    protected val deepLinkHandler: DeepLinkHandler,
    protected val timeHandler: ElberexTimeHandler,
    protected val profileKeys: ProfileKeys,
    protected val isTablet: Boolean,
    protected val configurationManager: ConfigurationManager
) : AndroidView<P>() {

    /**
     * Created in bindView even when the layout has no progress_list, so showProgress never meets
     * an uninitialised field; the same holds for dataAdapter.
     */
    private lateinit var progressAdapter: WidgetsAdapter
    private lateinit var dataAdapter: WidgetsAdapter

    override fun getLayoutId(): Int = com.elberex.core.R.layout.screen_profile_main

    override fun bindView(view: View) {
        progressAdapter = WidgetsAdapter(presenter)
        dataAdapter = WidgetsAdapter(presenter)
        // findViewById gives null for an id the layout lacks, and ?.apply then skips the setup.
        view.findViewById<RecyclerView>(com.elberex.core.R.id.progress_list)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = progressAdapter
        }
        view.findViewById<RecyclerView>(com.elberex.core.R.id.data_list)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = dataAdapter
        }
        // Tabs are added in this order, so position 0 is progress and 1 is data, which are the
        // indices selectTab expects.
        view.findViewById<TabLayout>(com.elberex.core.R.id.tabs)?.let { tabs ->
            tabs.addTab(tabs.newTab().setText(com.elberex.core.R.string.common_profile_progress_tab))
            tabs.addTab(tabs.newTab().setText(com.elberex.core.R.string.common_profile_data_tab))
            tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) = selectTab(tab.position)
                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
            // Sets the starting state: progress list visible, data list gone, first tab selected.
            // Without a tab bar this never runs, and both lists keep their layout visibility.
            selectTab(0)
        }
    }

    /**
     * Index 0 shows the progress list; any other index shows the data list.
     */
    protected fun selectTab(index: Int) {
        root.findViewById<View>(com.elberex.core.R.id.progress_list)?.visibility = if (index == 0) View.VISIBLE else View.GONE
        root.findViewById<View>(com.elberex.core.R.id.data_list)?.visibility = if (index == 0) View.GONE else View.VISIBLE
        // select() fires onTabSelected, which calls selectTab again. The selectedTabPosition check
        // makes that second call stop here instead of looping.
        root.findViewById<TabLayout>(com.elberex.core.R.id.tabs)?.let { if (it.selectedTabPosition != index) it.getTabAt(index)?.select() }
    }

    open fun showPlaceholder() {
        fadeInProgress()
    }

    open fun hidePlaceholder() {
        fadeOutProgress()
    }

    /**
     * Sends the reward to the presenter as a "badge" widget click with no id and no callback;
     * subclasses may override it.
     */
    open fun showRewardDetails(reward: Reward) {
        presenter.onWidgetClick("badge", null, reward, null)
    }

    fun showProgress(widgets: List<Widget>) {
        progressAdapter.widgets = widgets
    }

    fun showProfileData(widgets: List<Widget>) {
        dataAdapter.widgets = widgets
    }

    fun setUserName(firstName: String?, lastName: String?) {
        // Null parts are dropped before joining: ("A", null) gives "A", ("A", "B") gives "A B",
        // and two nulls give an empty name.
        root.findViewById<TextView>(com.elberex.core.R.id.user_name)?.text = listOfNotNull(firstName, lastName).joinToString(" ")
    }

    fun setUserAvatar(avatar: ApiFile?) {
        val image = root.findViewById<ImageView>(com.elberex.core.R.id.user_avatar) ?: return
        // When the avatar is null or ApiFile.isEmpty reports it empty, the stub drawable is shown.
        // Without a user_avatar view nothing happens.
        if (avatar == null || ApiFile.isEmpty(avatar)) {
            image.setImageResource(com.elberex.core.R.drawable.ic_avatar_stub)
        } else {
            // ImageHelper is fetched from the application assembly at call time rather than
            // injected, and it loads the original image size.
            BaseApp.getApplication().assembly.getInstance(ImageHelper::class.java)
                .displayImage(image, Image(avatar), ImageOptions(Image.Size.ORIGIN))
        }
    }

    /**
     * Shares the single user_rating line with the materials and empty texts. Place and points fill
     * the string in that order, and a tap sends a "rating" widget click carrying id.
     */
    fun showRating(id: Int, place: Int, points: Int) {
        rating()?.apply {
            visibility = View.VISIBLE
            text = context.getString(com.elberex.core.R.string.common_profile_rating_text, place, points)
            setOnClickListener { presenter.onWidgetClick("rating", id, null, null) }
        }
    }

    /**
     * Percent and count fill common_profile_materials_text in that order; no click listener is set
     * here.
     */
    fun showMaterials(percent: Int, count: Int) {
        rating()?.apply {
            visibility = View.VISIBLE
            text = context.getString(com.elberex.core.R.string.common_profile_materials_text, percent, count)
        }
    }

    fun showEmptyRating() {
        rating()?.apply {
            visibility = View.VISIBLE
            setText(com.elberex.core.R.string.common_profile_no_rating_text)
        }
    }

    fun hideRating() {
        rating()?.visibility = View.GONE
    }

    /**
     * Looked up again on every call; it is null when the layout has no user_rating, and every
     * caller handles that with ?.
     */
    private fun rating() = root.findViewById<TextView>(com.elberex.core.R.id.user_rating)
}
