/*
 * Shows the month-focus widget as a list. Each MonthFocus item's entityType string is mapped to an
 * integer view type, and that type decides which module description the new row holder receives.
 * All five module descriptions are looked up once, when the adapter is built, and every holder it
 * creates shares them. Assigning a new list to items redraws the whole list. Each bind then hands
 * the holder its 1-based position and the list size.
 */
package com.elberex.core.screens.profile.progress.month_focus.adapter

import android.view.View
import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.view.results_widget.MonthFocus
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.screens.android.module.AndroidModuleDescription
import com.elberex.screens.android.screen.list.ListAdapter

class MonthFocusAdapter(moduleDescriptionProvider: ModuleDescriptionProvider, presenter: BaseProfileMainPresenter<*, *, *, *, *>) : ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, MonthFocus, MonthFocusItemHolder>(presenter) {

    /**
     * Looked up once by key. Interview and test holders both receive this same description, so
     * their bottom caption comes from one module.
     */
    private val attestationModuleDescription: ElberexModuleDescription =
        moduleDescriptionProvider.getModuleDescription("evaluations")

    private val discoverModuleDescription: ElberexModuleDescription =
        moduleDescriptionProvider.getModuleDescription("discovers")

    private val learnModuleDescription: ElberexModuleDescription =
        moduleDescriptionProvider.getModuleDescription("trainings")

    private val learnProgramsModuleDescription: ElberexModuleDescription =
        moduleDescriptionProvider.getModuleDescription("learning_programs")

    private val infoModuleDescription: ElberexModuleDescription =
        moduleDescriptionProvider.getModuleDescription("infos")

    /**
     * Only assigning a new list runs notifyDataSetChanged. Changing the current WidgetList in
     * place does not refresh the rows.
     */
    var items: WidgetList<MonthFocus> = WidgetList<MonthFocus>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItem(position: Int): MonthFocus {
        return items[position]
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Every known type inflates the same layout and differs only in the module description it
     * passes on. The cast to AndroidModuleDescription throws ClassCastException if the provider
     * returned a description of another kind. An unknown type gets a holder with type -1, no
     * description and a plain View instead of the inflated layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: BaseProfileMainPresenter<*, *, *, *, *>): MonthFocusItemHolder {
        return when (type) {
            MonthFocusItemHolder.interview -> {
                val view = inflateView(parent, R.layout.material_wide_holder_ds)
                MonthFocusItemHolder(type, attestationModuleDescription as AndroidModuleDescription, view, presenter)
            }
            MonthFocusItemHolder.training -> {
                val view = inflateView(parent, R.layout.material_wide_holder_ds)
                MonthFocusItemHolder(type, learnModuleDescription as AndroidModuleDescription, view, presenter)
            }
            MonthFocusItemHolder.test -> {
                val view = inflateView(parent, R.layout.material_wide_holder_ds)
                MonthFocusItemHolder(type, attestationModuleDescription as AndroidModuleDescription, view, presenter)
            }
            MonthFocusItemHolder.info -> {
                val view = inflateView(parent, R.layout.material_wide_holder_ds)
                MonthFocusItemHolder(type, infoModuleDescription as AndroidModuleDescription, view, presenter)
            }
            MonthFocusItemHolder.discover -> {
                val view = inflateView(parent, R.layout.material_wide_holder_ds)
                MonthFocusItemHolder(type, discoverModuleDescription as AndroidModuleDescription, view, presenter)
            }
            MonthFocusItemHolder.learningProgram -> {
                val view = inflateView(parent, R.layout.material_wide_holder_ds)
                MonthFocusItemHolder(type, learnProgramsModuleDescription as AndroidModuleDescription, view, presenter)
            }
            else -> MonthFocusItemHolder(-1, null, View(parent.context), presenter)
        }
    }

    override fun onBindViewHolder(holder: MonthFocusItemHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Adding one makes the index 1-based: for the first of 4 items the holder receives (1, 4).
        holder.initPosition(position + 1, items.size)
    }

    /**
     * Strings must match exactly, so a value like "Training" falls through to the base adapter's
     * view type. The int returned here reaches onCreateViewHolder as its type argument.
     */
    override fun getItemViewType(position: Int): Int = when(items[position].entityType) {
        "interview" -> MonthFocusItemHolder.interview
        "training" -> MonthFocusItemHolder.training
        "test" -> MonthFocusItemHolder.test
        "info" -> MonthFocusItemHolder.info
        "discover" -> MonthFocusItemHolder.discover
        "learning_program" -> MonthFocusItemHolder.learningProgram
        else -> super.getItemViewType(position)
    }
}
