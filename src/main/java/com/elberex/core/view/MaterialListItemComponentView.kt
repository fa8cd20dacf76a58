/*
 * Binds one ComponentData record to a list-item layout that the view inflates once into itself.
 * setMaterial looks up each optional component by its class key in componentData.data. When a
 * component is present it fills and shows the matching child view, and when it is absent it hides
 * that view. The call first resets image alpha and hides the progress bar, then rebuilds the
 * status row and the average mark, and last picks between the wide and the small image. Every
 * lookup goes through findViewById on the inflated child, so setMaterial can be called again on
 * the same view to rebind it.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageErrorResourceComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsFeedbackAvailableComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsOfflineComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusMaterial

class MaterialListItemComponentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    init {
        init()
    }

    /**
     * Inflates with a null root and adds the result as a child, so every later findViewById
     * searches this inflated layout.
     */
    private fun init() {
        this.addView(inflate(context, R.layout.material_list_item_view_ds, null))
    }

    fun setMaterial(componentData: ComponentData) {
        // Reset to full opacity first, so dimming left by a success or failure status in an
        // earlier call does not stay when this data has neither.
        findViewById<ElberexImageComponentView>(R.id.image).apply {
            alpha = 1f
        }
        findViewById<ElberexImageComponentView>(R.id.image_wide).apply {
            alpha = 1f
        }
        // Hidden up front; only the in-progress branch below shows it again.
        findViewById<ProgressBar>(R.id.progress_materials_bar).visibility = View.GONE
        // Shown with the description text when a DescriptionComponent is stored, otherwise set to
        // GONE so it takes no space.
        findViewById<TextView>(R.id.title).apply {
            (componentData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.let {
                findViewById<TextView>(R.id.title).text = it.description
                visibility = View.VISIBLE
            } ?: run {
                visibility = View.GONE
            }
        }

        // Same present-or-GONE rule as the title, driven by InfoComponent.
        findViewById<TextView>(R.id.info).apply {
            (componentData.data[InfoComponent::class.java] as? InfoComponent)?.let {
                findViewById<TextView>(R.id.info).text = it.info
                visibility = View.VISIBLE
            } ?: run {
                visibility = View.GONE
            }
        }

        (componentData.data[StatusComponent::class.java] as? StatusComponent)?.let { statusComponent ->
            findViewById<LinearLayout>(R.id.status_container).removeAllViews()

            // The status row was just cleared so indicators from an earlier call do not pile up.
            // NONE entries are dropped here, and the flags below are only computed when something
            // remains, so [NONE] leaves all four false.
            val statuses = statusComponent.statusMaterials.filterNot {
                it == StatusMaterial.NONE
            }.toMutableList()
            var isSuccess = false
            var isFailed = false
            var isNew = false
            var isInProgress = false

            if (statuses.isNotEmpty()) {
                isSuccess = statuses.contains(StatusMaterial.SUCCESS)
                isFailed = statuses.contains(StatusMaterial.FAILURE)
                isNew = statuses.contains(StatusMaterial.NEW)
                // Reads the unfiltered list, but runs only when the filtered one is non-empty, so
                // [NONE, IN_PROGRESS] still gives true.
                isInProgress = statusComponent.statusMaterials.contains(StatusMaterial.IN_PROGRESS)
            }

            // The new marker shows for a NEW status or when an IsCheckedComponent is present; like
            // the rest of this block, it is only updated when a StatusComponent exists.
            if (isNew || componentData.contains(IsCheckedComponent)) {
                findViewById<View>(R.id.is_new).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.is_new).visibility = View.GONE
            }

            // Defaults of 0 keep the progress branch off when no ProgressComponent is stored,
            // because that branch needs count > 0.
            var count = 0f
            var max = 0f
            (componentData.data[ProgressComponent::class.java] as? ProgressComponent)?.let {
                count = it.count
                max = it.max
            }

            // Success wins over failure, and either wins over progress. Both result states add one
            // indicator and dim both images to 0.2 alpha.
            if (isSuccess) {
                val status = inflate(context, R.layout.status_indicator_success, null)
                findViewById<LinearLayout>(R.id.status_container).addView(status)
                findViewById<ElberexImageComponentView>(R.id.image_wide).apply {
                    alpha = 0.2f
                }
                findViewById<ElberexImageComponentView>(R.id.image).apply {
                    alpha = 0.2f
                }
            } else if (isFailed) {
                val status = inflate(context, R.layout.status_indicator_wrong, null)
                findViewById<LinearLayout>(R.id.status_container).addView(status)
                findViewById<ElberexImageComponentView>(R.id.image_wide).apply {
                    alpha = 0.2f
                }
                findViewById<ElberexImageComponentView>(R.id.image).apply {
                    alpha = 0.2f
                }
            } else if (!isSuccess && !isFailed && count > 0 && isInProgress) {
                findViewById<ProgressBar>(R.id.progress_materials_bar).apply {
                    visibility = View.VISIBLE
                }
                findViewById<ProgressBar>(R.id.progress_materials_bar).apply {
                    this.max = max.toInt()
                }
                findViewById<ProgressBar>(R.id.progress_materials_bar).apply {
                    progress = count.toInt()
                }
            }

            // Flags are appended after any result indicator in a fixed order: necessarily, rating,
            // offline.
            if (componentData.contains(IsNecessarilyComponent)) {
                val status = inflate(context, R.layout.status_flag_necesserily_view, null)
                findViewById<LinearLayout>(R.id.status_container).addView(status)
            }

            if (componentData.contains(InRatingComponent)) {
                val status = inflate(context, R.layout.status_flag_rating_view, null)
                findViewById<LinearLayout>(R.id.status_container).addView(status)
            }

            if (componentData.contains(IsOfflineComponent)) {
                val status = inflate(context, R.layout.status_flag_downloaded_view, null)
                findViewById<LinearLayout>(R.id.status_container).addView(status)
            }
        }

        // Visible only when IsFeedbackAvailableComponent is present; the AverageScoreComponent
        // block below can still make it visible without that component.
        findViewById<TextView>(R.id.average_mark).apply {
            if (componentData.contains(IsFeedbackAvailableComponent)) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        (componentData.data[AverageScoreComponent::class.java] as? AverageScoreComponent)?.let {
            findViewById<TextView>(R.id.average_mark).apply {
                visibility = View.VISIBLE
            }
            // Dots become commas, so a scoreText of 4.5 displays as 4,5.
            findViewById<TextView>(R.id.average_mark).text = it.scoreText.replace(".", ",")
            // The star drawable sits at the left edge: filled when isScoreMarked, empty otherwise.
            if (it.isScoreMarked) {
                findViewById<TextView>(R.id.average_mark)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_star_small_filled, 0,
                        0, 0
                    )
            } else {
                findViewById<TextView>(R.id.average_mark)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_star_small_empty, 0,
                        0, 0
                    )
            }
        }

        // The wide image starts hidden and is shown only when a wide image is set or the small
        // image has no size. An ImageWideErrorResourceComponent takes precedence over an
        // ImageErrorResourceComponent.
        findViewById<ElberexImageComponentView>(R.id.image_wide).visibility = View.GONE
        (componentData.data[ImageWideErrorResourceComponent::class.java] as? ImageWideErrorResourceComponent)?.let {
            (componentData.data[ImageWideErrorResourceComponent::class.java] as? ImageWideErrorResourceComponent)?.let { componentData ->
                findViewById<ElberexImageComponentView>(R.id.image_wide)
                    .setImage(componentData.image)
            }
            findViewById<ElberexImageComponentView>(R.id.image_wide).visibility = View.VISIBLE
        } ?: run {
            (componentData.data[ImageErrorResourceComponent::class.java] as? ImageErrorResourceComponent)?.let {
                (componentData.data[ImageErrorResourceComponent::class.java] as? ImageErrorResourceComponent)?.let { componentData ->
                    findViewById<ElberexImageComponentView>(R.id.image)
                        .setImage(componentData.image)

                    with(componentData) {
                        // When hasAnySize does not return true, which includes a null image, the
                        // wide view is cleared and shown as well.
                        if (image?.hasAnySize() != true) {
                            findViewById<ElberexImageComponentView>(R.id.image_wide).setImage(null)
                            findViewById<ElberexImageComponentView>(R.id.image_wide).visibility = View.VISIBLE
                        }
                    }
                }
            } ?: run {
                // With neither image component, the small image is cleared and the wide one stays
                // hidden.
                findViewById<ElberexImageComponentView>(R.id.image).setImage(null)
            }
        }
    }
}
