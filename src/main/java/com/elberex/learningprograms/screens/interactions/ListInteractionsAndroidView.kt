/*
 * Bottom-sheet view that lists the interactions of a learning material. The presenter pushes
 * ready-made component rows through setData, which fills the adapter and expands the sheet. Taps
 * on items go back to the presenter through the adapter's listener. A plain alert explains when a
 * tapped interaction is still locked.
 */
package com.elberex.learningprograms.screens.interactions

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.string
import com.elberex.core.view.adapters.materials.LearningProgramMaterialsAdapter
import com.elberex.learning_programs.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

class ListInteractionsAndroidView : BottomSheetView<ListInteractionsPresenter>() {

    /**
     * The adapter is created once per view; the listener drops the click argument and forwards
     * only the item.
     */
    private val adapter = LearningProgramMaterialsAdapter(object : OnComponentClickListener {

        override fun onComponentClick(
            item: ComponentData,
            argument: String?
        ) {
            presenter.onComponentClick(item)
        }
    })


    override fun getLayoutId(): Int = R.layout.screen_list_interactions

    override val titleBottomSheet: String get() = context.string(R.string.lj_materials_to_video_button)

    override fun isTransparent(): Boolean = true

    override fun bindView(view: View) {
        view.findViewById<RecyclerView>(R.id.list).isNestedScrollingEnabled = true
        view.findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.list).adapter = adapter
    }

    fun setData(data: List<ComponentData>) {
        // The rows are copied into a new mutable list before they are handed over, and the sheet
        // is expanded on every call, so new data always opens it fully.
        adapter.setItems(data.toMutableList())
        setStateBottomSheet(BottomSheetBehavior.STATE_EXPANDED)
    }

    fun showInteractionIsLockedDialog(){
        AlertDialog.Builder(context)
            .apply {
                setMessage(
                    context.getString(R.string.learn_course_no_access_complete_previous_part_error_text)
                )
                // The only button just dismisses the dialog; nothing is reported to the presenter.
                setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                })
            }
            .create()
            .show()
    }
}
