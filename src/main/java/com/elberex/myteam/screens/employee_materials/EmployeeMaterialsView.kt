/*
 * Builds the employee materials screen: a list of kind chips fed through FiltersAdapter and a list
 * of status groups fed through EmployeeMaterialsAdapter, both tied to one presenter. The presenter
 * pushes data through the set and refresh methods and opens or closes groups by adapter position.
 * Taps on the floating button go to onFabClick, and the show and hide methods toggle it. Each
 * notice is a long Notifier message on the root view.
 */
package com.elberex.myteam.screens.employee_materials

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.MaterialGroupBean
import com.elberex.core.data.MaterialListBean
import com.elberex.core.services.Notifier
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.rows.FiltersAdapter
import com.elberex.myteam.R
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import javax.inject.Inject

/**
 * An employee's materials: the kind chips above the status groups, and the badge button.
 */
class EmployeeMaterialsView @Inject constructor() : AndroidView<EmployeeMaterialsPresenter>(),
    HorizontalScrollListener.ScrollEventListener {

    private lateinit var filters: FiltersAdapter<EmployeeMaterialsPresenter>
    private lateinit var materials: EmployeeMaterialsAdapter

    override fun getLayoutId(): Int = R.layout.screen_employee_materials

    /**
     * Both adapters are created here, so every method that forwards to them needs bindView to have
     * run first.
     */
    override fun bindView(view: View) {
        filters = FiltersAdapter(presenter, this)
        materials = EmployeeMaterialsAdapter(presenter)
        view.findViewById<RecyclerView>(R.id.filters).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = filters
        }
        view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = materials
        }
        view.findViewById<FloatingActionButton>(R.id.actions).setOnClickListener { presenter.onFabClick() }
    }

    /** The list has no pull-to-refresh that a chip scroll could trigger. */
    override fun onStartScrolling() = Unit

    /**
     * Nothing happens when chip scrolling ends either.
     */
    override fun onFinishScroll() = Unit

    fun setFiltersData(data: List<ComponentData>) = filters.set(data)

    fun setMaterialsData(data: Map<MaterialGroupBean, List<MaterialListBean>>) = materials.set(data)

    fun refreshMaterialItem(material: MaterialListBean) = materials.refresh(material)

    /**
     * Positions are adapter rows; a position that is not a group header changes nothing.
     */
    fun collapse(position: Int) = materials.collapse(position)

    fun expand(position: Int) = materials.expand(position)

    /**
     * The button is looked up on root on each call rather than kept in a field.
     */
    fun showFab() = root.findViewById<FloatingActionButton>(R.id.actions).show()

    fun hideFab() = root.findViewById<FloatingActionButton>(R.id.actions).hide()

    fun showConnectionError() = Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)

    /**
     * These three notices give why a material's details cannot open: the course is not started,
     * the test is not finished, or the survey is not finished.
     */
    fun showNotStartedTrainingToast() = Notifier.notify(root, R.string.myteam_course_not_started_text, Notifier.Length.LONG)

    fun showNotStartedTestToast() = Notifier.notify(root, R.string.myteam_test_no_finish_alert_text, Notifier.Length.LONG)

    fun showCannotShowInterviewDetailsToast() = Notifier.notify(root, R.string.myteam_survey_not_finished_text, Notifier.Length.LONG)
}
