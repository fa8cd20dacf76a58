/*
 * Binds one month-focus item into a MaterialComponentView row. The view type chosen by the adapter
 * decides the status rules, the placeholder icon, the image source and the material category. The
 * holder's type and the module title are fixed at construction, while refreshState redraws the row
 * from each item it is given. The click listener set in init reads the currently bound item and
 * forwards it to the presenter. The companion constants are the view-type numbers shared with the
 * adapter's getItemViewType and onCreateViewHolder.
 */
package com.elberex.core.screens.profile.progress.month_focus.adapter

import android.view.View
import android.widget.ImageView

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.MaterialDataDs
import com.elberex.core.data.MaterialDataTypeDs
import com.elberex.core.data.MaterialVideoData
import com.elberex.core.data.StatusMaterial
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.MaterialComponentView
import com.elberex.core.view.results_widget.MonthFocus
import com.elberex.screens.android.module.AndroidModuleDescription
import com.elberex.screens.android.screen.list.ScreenViewHolder

class MonthFocusItemHolder(
    val type: Int,
    description: AndroidModuleDescription?,
    view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ScreenViewHolder<MonthFocus, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    /**
     * Fetched from the application assembly once per holder, not once per bind.
     */
    private val iconProvider: ContentIconProvider =
        BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)

    /**
     * Stays empty when the holder was built without a module description, as happens for unknown
     * types.
     */
    private var bottomInfoDescription: String = ""

    init {
        // actualData is read inside the listener, so a click reports the item bound most recently,
        // not the one present when the holder was made. The InfoPair's refresh callback does
        // nothing.
        itemView.setOnClickListener {
            presenter.onWidgetClick("month_focus",
                actualData.entityId,
                InfoPair(
                    actualData.entityType,
                    actualData,
                    { }
                )
            )
        }

        // Giving the like icon its own empty listener makes it consume taps, so tapping it does
        // not fire the row's widget click.
        itemView.findViewById<ImageView>(R.id.likes_icon)
            .setOnClickListener { }

        description?.let {
            bottomInfoDescription = it.title
        }
    }

    override fun refreshState(actualData: MonthFocus) {
        // An entityId of -1 skips every update below, leaving the views showing whatever they held
        // before.
        if (actualData.entityId == -1) {
            return
        }
        val statuses = ArrayList<StatusMaterial>()
        // Info items are "new" until viewed; other types carry an explicit flag
        if (type == info) {
            if (actualData.viewed == 0) {
                statuses.add(StatusMaterial.NEW)
            }
        } else {
            if (actualData.isNew == 1) {
                statuses.add(StatusMaterial.NEW)
            }
        }

        // An item can carry both NEW and CHECKED. The flags list collects marker objects for
        // required and rating items and stays empty when neither flag is set.
        if (actualData.isCheckedFlag) {
            statuses.add(StatusMaterial.CHECKED)
        }
        val flags: MutableList<Any> = ArrayList()
        if (actualData.isRequiredFlag) {
            flags.add(IsNecessarilyComponent)
        }
        if (actualData.isRatingFlag) {
            flags.add(InRatingComponent)
        }
        // With a null name the material data is not replaced, but the placeholder, image and like
        // icon below are still updated.
        if (actualData.name != null) {
            itemView.findViewById<MaterialComponentView>(R.id.material_view)
                .setMaterial(
                    MaterialDataDs(
                        actualData.name!!,
                        "",
                        bottomInfoDescription,
                        statuses,
                        0,
                        0,
                        getTypeMaterialDataDs(type),
                        null,
                        flags,
                        MaterialVideoData(actualData.views, actualData.likes)
                    )
                )
        }
        // info and discover have no branch here, so they get the icon for an empty key.
        when (type) {
            interview -> {
                itemView.findViewById<MaterialComponentView>(R.id.material_view)
                    .setPlaceholder(iconProvider.getIconSecondary("interviews"))
            }
            training -> {
                itemView.findViewById<MaterialComponentView>(R.id.material_view)
                    .setPlaceholder(iconProvider.getIconSecondary("trainings"))
            }
            test -> {
                itemView.findViewById<MaterialComponentView>(R.id.material_view)
                    .setPlaceholder(iconProvider.getIconSecondary("tests"))
            }
            learningProgram -> {
                itemView.findViewById<MaterialComponentView>(R.id.material_view)
                    .setPlaceholder(iconProvider.getIconSecondary("learning_programs"))
            }
            else -> {
                itemView.findViewById<MaterialComponentView>(R.id.material_view)
                    .setPlaceholder(iconProvider.getIconSecondary(""))
            }
        }
        // Image priority: discover always uses image, and test and interview clear the image.
        // Every other type prefers imageWide when it has any size, otherwise image; for example, a
        // training item whose imageWide is null shows image.
        if (type == discover) {
            itemView.findViewById<MaterialComponentView>(R.id.material_view)
                .setWideImage(actualData.image)
        } else if (type == test || type == interview) {
            itemView.findViewById<MaterialComponentView>(R.id.material_view)
                .setImage(null, true)
        } else if (actualData.imageWide != null && actualData.imageWide!!.hasAnySize()) {
            itemView.findViewById<MaterialComponentView>(R.id.material_view)
                .setWideImage(actualData.imageWide)
        } else {
            itemView.findViewById<MaterialComponentView>(R.id.material_view)
                .setWideImage(actualData.image)
        }

        // Only liked == 1 gives the filled icon. A value of 0, or any other value, shows the
        // outline.
        if(actualData.liked == 1){
            itemView.findViewById<ImageView>(R.id.likes_icon)
                .setImageResource(R.drawable.ic_like_white_filled)
        } else {
            itemView.findViewById<ImageView>(R.id.likes_icon)
                .setImageResource(R.drawable.ic_like_white_outline)
        }

    }

    /**
     * info and any unrecognised type, including -1, map to OTHER.
     */
    fun getTypeMaterialDataDs(type: Int) = when (type) {
        interview -> MaterialDataTypeDs.SURVEY
        discover -> MaterialDataTypeDs.VIDEO
        test -> MaterialDataTypeDs.TESTS
        training -> MaterialDataTypeDs.COURSE
        learningProgram -> MaterialDataTypeDs.LEARNING_PROGRAM
        else -> MaterialDataTypeDs.OTHER
    }

    fun initPosition(current: Int, all: Int) {}

    /**
     * Carries the entity type string, passed on to PairData, together with the bound item for the
     * presenter's widget click. The refresh callback is stored exactly as given.
     */
    inner class InfoPair(
        monthFocus: String,
        var actualData: MonthFocus,
        val refresh: (MonthFocus) -> Unit
    ) : PairData(monthFocus)

    /**
     * The numbers 0 to 5 must match what MonthFocusAdapter returns from getItemViewType, because
     * the same value selects both the holder's module description and its behaviour here.
     */
    companion object {
        const val interview = 0
        const val discover = 1
        const val test = 2
        const val training = 3
        const val info = 4
        const val learningProgram = 5
    }
}
