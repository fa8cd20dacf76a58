/*
 * Android screen for program details that wires the list, the sync menu item and the floating
 * action button to the presenter. It also provides the setters the presenter calls after loading.
 * While data loads, a placeholder takes the place of the content list. All notices go through
 * Notifier with long duration. Each setter finds its view on root by id on every call.
 */
package com.elberex.myteam.screens.program_details

import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.api.Image
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.core.view.adapters.materials.LearningProgramMaterialsAdapter
import com.elberex.myteam.R
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class MyTeamProgramDetailsView: AndroidView<MyTeamProgramDetailsPresenter>(){

    /**
     * Created in bindView with the presenter as its click listener, so setData must not be called
     * before bindView.
     */
    private lateinit var adapter: LearningProgramMaterialsAdapter
    private val stringProvider: MyTeamStringProvider =
        BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)

    override fun bindView(view: View) {
        adapter = LearningProgramMaterialsAdapter(
            presenter
        )
        view.findViewById<RecyclerView>(R.id.list).adapter = adapter
        view.findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(context)

        // Taps go to onAssignRewardClick, which checks connectivity before it opens the reward
        // screen.
        root.findViewById<FloatingActionButton>(R.id.actions).setOnClickListener {
            presenter.onAssignRewardClick()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.screen_user_program_details
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_sync
    }

    /**
     * Only the sync item is handled here, and it returns true to consume the event; all other
     * items go to the base class.
     */
    override fun onMenuItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == R.id.sync) {
            presenter.onRefreshClick()
            return true
        }
        return super.onMenuItemSelected(item)
    }

    fun setTitleHeader(title: String) {
        root.findViewById<TextView>(R.id.title).setText(title)
    }

    fun setData(list: List<ComponentData>) {
        // The adapter takes a MutableList, so it gets a copy rather than the presenter's list.
        adapter.setItems(list.toMutableList())
    }
    fun setProgress(progress: String) {
        root.findViewById<TextView>(R.id.left_count).setText(progress)
        // The caption is set together with the count, so it only shows once a progress value has
        // arrived.
        root.findViewById<TextView>(R.id.left_text).setText(stringProvider.getLearningProgramPassedText())
    }

    fun setImage(image: Image?) {
        // The image is made visible on every call; for a null image the stub drawable set as
        // placeholder is shown instead.
        root.findViewById<ElberexImageComponentView>(R.id.image).visibility = View.VISIBLE
        root.findViewById<ElberexImageComponentView>(R.id.image).setPlaceholder(
                ContextCompat.getDrawable(context, R.drawable.ic_stub_material_component))
        root.findViewById<ElberexImageComponentView>(R.id.image).setImage(image)
    }

    fun setDescription(description: String) {
        if (description.isNotEmpty()) {
            root.findViewById<TextView>(R.id.last_active_date).text = description
            root.findViewById<TextView>(R.id.last_active_date).visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so an empty description takes no space in the layout.
            root.findViewById<TextView>(R.id.last_active_date).visibility = View.GONE
        }
    }

    fun showNoNetworkToast() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun showNotPassedTestToast() {
        Notifier.notify(root, R.string.myteam_test_no_finish_alert_text, Notifier.Length.LONG)
    }

    fun showUnavailableSeeToast() {
        Notifier.notify(root, R.string.myteam_material_details_unavailable_alert_text, Notifier.Length.LONG)
    }

    fun showFab() {
        root.findViewById<FloatingActionButton>(R.id.actions).show()
    }

    fun hideFab() {
        root.findViewById<FloatingActionButton>(R.id.actions).hide()
    }

    /**
     * Progress is shown by swapping the list container for a placeholder view rather than with a
     * spinner.
     */
    override fun fadeInProgress() {
        showPlaceholder()
    }

    override fun fadeOutProgress() {
        hidePlaceholder()
    }

    fun showPlaceholder() {
        root.findViewById<View>(R.id.list_placeholder).visibility = View.VISIBLE
        root.findViewById<View>(R.id.screen_list).visibility = View.GONE
    }

    fun hidePlaceholder() {
        root.findViewById<View>(R.id.list_placeholder).visibility = View.GONE
        root.findViewById<View>(R.id.screen_list).visibility = View.VISIBLE
    }

}
