/*
 * Fills a card layout for one material: the title, the info line, a row of status badges, a
 * progress bar, two image slots, a score label, and view and like counts. One setMaterial overload
 * reads optional pieces from a map keyed by component class and hides or skips views whose piece
 * is missing. The other overload reads fields from a flat MaterialDataDs object. Both rebuild the
 * status row with the top-priority status text first, then flag badges in a fixed order. The image
 * and placeholder setters switch between the "image" and "image_wide" slots, so a later call can
 * override the image visibility that setMaterial chose.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.elberex.core.R
import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageErrorResourceComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsFeedbackAvailableComponent
import com.elberex.core.data.IsFeminitiveComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsOfflineComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.MaterialDataDs
import com.elberex.core.data.MaterialDataTypeDs
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.ViewsComponent
import com.elberex.core.data.api.Image

/**
 * Holds the inflated layout as its single child, and every findViewById below searches that
 * subtree.
 */
class MaterialComponentView : FrameLayout {

    /**
     * Each constructor passes its arguments to the matching FrameLayout constructor and then calls
     * init, so the child views exist whether the view is built in code or from XML.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    private fun init() {
        // No parent is passed to inflate, so the layout_ attributes on the XML root are not
        // applied; the root is added with this FrameLayout's default params.
        addView(FrameLayout.inflate(context, R.layout.material_view_ds, null))
    }

    /**
     * Each piece is fetched by its class key and cast with as?, so a missing key or a value of the
     * wrong type counts as absent.
     */
    fun setMaterial(componentData: ComponentData) {
        findViewById<TextView>(R.id.title).run {
            // The title is visible only when a DescriptionComponent is present, and it is set to
            // GONE otherwise.
            val component = componentData.data[DescriptionComponent::class.java] as? DescriptionComponent
            if (component != null) {
                visibility = View.VISIBLE
                findViewById<TextView>(R.id.title).text = component.description
            } else {
                visibility = View.GONE
            }
        }

        findViewById<TextView>(R.id.info).run {
            val component = componentData.data[InfoComponent::class.java] as? InfoComponent
            if (component != null) {
                visibility = View.VISIBLE
                findViewById<TextView>(R.id.info).text = component.info
            } else {
                visibility = View.GONE
            }
        }

        // These stay false when there is no StatusComponent, which keeps the progress bar hidden
        // further down.
        var isSuccessfullyStatus = false
        var isFailureStatus = false
        var isInWorkStatus = false
        var isInProgressStatus = false

        (componentData.data[StatusComponent::class.java] as? StatusComponent)?.run {
            // The row is cleared only inside this block, so it is rebuilt only when a
            // StatusComponent is present.
            findViewById<LinearLayout>(R.id.status_container).removeAllViews()
            // Если модели статуса нет, то не отображаем данный компонент
            val statuses = statusMaterials.filter {
                it != StatusMaterial.NONE
            }.toMutableList()
            // Если модель пришла не пустой, то необходимо отобразить компоненты
            if (statuses.isNotEmpty()) {
                if (statuses.size > 1) {
                    // Sorting by enum ordinal makes the constant declared earliest in
                    // StatusMaterial win. For example, if [X, Y] has Y.ordinal < X.ordinal, then
                    // first() returns Y. The size check only skips the sort for a single item.
                    statuses.sortBy { it.ordinal }
                }

                val statusMaterial = statuses.first()
                // These checks read the unfiltered list, and that is harmless because NONE is not
                // one of the statuses tested.
                isSuccessfullyStatus = this.statusMaterials.contains(StatusMaterial.SUCCESS)
                isFailureStatus = this.statusMaterials.contains(StatusMaterial.FAILURE)
                isInWorkStatus = this.statusMaterials.contains(StatusMaterial.ON_CHECKING)
                isInProgressStatus = this.statusMaterials.contains(StatusMaterial.IN_PROGRESS)
                // Отображаем TextView в первую очередь по приоритетности
                val statusTextView =
                    inflate(context, R.layout.status_text_view, null)?.also { view ->
                        findViewById<LinearLayout>(R.id.status_container)
                            .addView(view)
                    }

                val text = statusTextView?.findViewById<StatusTextView>(R.id.status_text)
                text?.setStatus(statusMaterial)
                // Passes whether the IsFeminitiveComponent marker is present in the component
                // data.
                text?.invalidateText(componentData.contains(IsFeminitiveComponent))
            }

            // The flag badges sit inside the StatusComponent block, so they appear only when that
            // component exists. They follow the status text in the order necessary, rating,
            // downloaded.
            if (componentData.contains(IsNecessarilyComponent)) {
                // Отображаем необходимый
                inflate(context, R.layout.status_flag_necesserily_view, null)?.also { view ->
                    findViewById<LinearLayout>(R.id.status_container)
                        .addView(view)
                }
            }

            if (componentData.contains(InRatingComponent)) {
                // Отображаем оценочный
                inflate(context, R.layout.status_flag_rating_view, null)?.also { view ->
                    findViewById<LinearLayout>(R.id.status_container)
                        .addView(view)
                }
            }

            if (componentData.contains(IsOfflineComponent)) {
                // Отображаем скачанный
                inflate(context, R.layout.status_flag_downloaded_view, null)?.also { view ->
                    findViewById<LinearLayout>(R.id.status_container)
                        .addView(view)
                }
            }
        }

        // Both default to 0 when no ProgressComponent is present, so the progressCount > 0 check
        // fails and the bar stays hidden.
        var progressCount = 0f
        var progressMax = 0f

        (componentData.data[ProgressComponent::class.java] as? ProgressComponent)?.run {
            progressCount = this.count
            progressMax = this.max
        }

        findViewById<ProgressBar>(R.id.progress_materials_bar).run {
            visibility = View.GONE
            // The bar appears only for IN_PROGRESS without SUCCESS or FAILURE. For example, with
            // count 3.7 and max 10, toInt truncates and the bar shows 3 of 10. A count of 0.5
            // passes the > 0 check but shows 0.
            if (!isSuccessfullyStatus && !isFailureStatus && progressCount > 0 && isInProgressStatus) {
                visibility = View.VISIBLE
                max = progressMax.toInt()
                progress = progressCount.toInt()
            }
        }

        // The wide slot is reset to GONE first, and each branch below turns it on when needed. A
        // wide image component takes priority over a regular image component.
        findViewById<ElberexImageComponentView>(R.id.image_wide).visibility = View.GONE
        if (componentData.data[ImageWideErrorResourceComponent::class.java] is ImageWideErrorResourceComponent) {
            (componentData.data[ImageWideErrorResourceComponent::class.java] as? ImageWideErrorResourceComponent)?.also {
                findViewById<ElberexImageComponentView>(R.id.image_wide).setImage(it.image)
            }

            findViewById<ElberexImageComponentView>(R.id.image_wide).visibility = View.VISIBLE
        } else if (componentData.data[ImageErrorResourceComponent::class.java] is ImageErrorResourceComponent) {
            (componentData.data[ImageErrorResourceComponent::class.java] as? ImageErrorResourceComponent)?.also { component ->
                if (component.image?.hasSize(findViewById<ElberexImageComponentView>(R.id.image).size) != true) {
                    if (!component.notUseBlur) {
                    }
                }
            }
            // Uses errorDescResource when it is non-null and the stub drawable otherwise. The
            // placeholder is set before the image is loaded.
            findViewById<ElberexImageComponentView>(R.id.image).setPlaceholder(
                ContextCompat.getDrawable(
                    context,
                    (componentData.data[ImageErrorResourceComponent::class.java] as? ImageErrorResourceComponent)?.errorDescResource ?: R.drawable.ic_stub_material_component
                )
            )
            findViewById<ElberexImageComponentView>(R.id.image).setImage((componentData.data[ImageErrorResourceComponent::class.java] as? ImageErrorResourceComponent)?.image)
            (componentData.data[ImageErrorResourceComponent::class.java] as? ImageErrorResourceComponent)?.run {
                // When the image has no size and notUseBlur is set, the wide slot is made visible
                // with a null image in addition to the regular image slot.
                if (image?.hasAnySize() != true && notUseBlur) {
                    findViewById<ElberexImageComponentView>(R.id.image_wide).setImage(null)
                    findViewById<ElberexImageComponentView>(R.id.image_wide).visibility = View.VISIBLE
                }
            }
        } else {
            // With neither image component, the regular slot is cleared and the wide slot stays
            // GONE from the reset above.
            findViewById<ElberexImageComponentView>(R.id.image).setImage(null)
        }

        (componentData.data[ImageErrorResourceComponent::class.java] as? ImageErrorResourceComponent)
            ?.stubColorInt
            ?.also {
                // The header color changes only when stubColorInt is non-null, so otherwise it
                // keeps whatever color it had before.
                findViewById<FrameLayout>(R.id.header).setBackgroundColor(it)
            }

        // This only sets the starting visibility, because an AverageScoreComponent below forces
        // the label visible either way.
        if (componentData.contains(IsFeedbackAvailableComponent)) {
            findViewById<TextView>(R.id.average_mark).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.average_mark).visibility = View.GONE
        }

        (componentData.data[AverageScoreComponent::class.java] as? AverageScoreComponent)?.also {
            findViewById<TextView>(R.id.average_mark).visibility = View.VISIBLE
            // Every dot becomes a comma, so "4.5" is shown as "4,5". The left drawable is a filled
            // or empty star depending on isScoreMarked.
            findViewById<TextView>(R.id.average_mark).text = it.scoreText.replace(".", ",")
            if (it.isScoreMarked) {
                findViewById<TextView>(R.id.average_mark).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_star_small_filled,
                    0,
                    0,
                    0
                )
            } else {
                findViewById<TextView>(R.id.average_mark).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_star_small_empty,
                    0,
                    0,
                    0
                )
            }
        }

        // The counts container is shown only when both a ViewsComponent and a LikeComponent are
        // present.
        if (componentData.data[ViewsComponent::class.java] is ViewsComponent
            && componentData.data[LikeComponent::class.java] is LikeComponent
            ) {
            (componentData.data[ViewsComponent::class.java] as? ViewsComponent).also {
                (componentData.data[LikeComponent::class.java] as? LikeComponent).also { like ->
                    findViewById<TextView>(R.id.views_text).text = it?.views.toString()
                    findViewById<TextView>(R.id.likes_text).text = like?.likes.toString()
                    // Only the value 1 shows the filled icon, and any other value, including null,
                    // shows the outline.
                    if (like?.liked == 1) {
                        findViewById<ImageView>(R.id.likes_icon).setImageResource(R.drawable.ic_like_white_filled)
                    } else {
                        findViewById<ImageView>(R.id.likes_icon).setImageResource(R.drawable.ic_like_white_outline)
                    }
                    findViewById<ConstraintLayout>(R.id.likes_and_views_container).visibility = View.VISIBLE
                }
            }
        } else {
            findViewById<ConstraintLayout>(R.id.likes_and_views_container).visibility = View.GONE
        }
    }

    /**
     * Title and info are always assigned and never hidden, and the status row is always cleared.
     * Flags come from material.flags, and here they do not depend on any status being present.
     */
    fun setMaterial(material: MaterialDataDs) {
        findViewById<TextView>(R.id.title).text = material.title

        findViewById<TextView>(R.id.info).text = material.info

        val statuses = material.statuses.filter {
            it != StatusMaterial.NONE
        }.toMutableList()

        findViewById<LinearLayout>(R.id.status_container).removeAllViews()

        // Если модель пришла не пустой, то необходимо отобразить компоненты
        if (statuses.isNotEmpty()) {
            if (statuses.size > 1) {
                statuses.sortBy { it.ordinal }
            }

            val statusMaterial = statuses.first()
            // Unlike the other overload, no in-progress flag is computed here, and the progress
            // bar ignores the statuses.
            val isSuccessfullyStatus =
                material.statuses.contains(StatusMaterial.SUCCESS)
            val isFailureStatus =
                material.statuses.contains(StatusMaterial.FAILURE)
            // Отображаем TextView в первую очередь по приоритетности
            val statusTextView =
                inflate(context, R.layout.status_text_view, null)?.also { view ->
                    findViewById<LinearLayout>(R.id.status_container)
                        .addView(view)
                }

            val text = statusTextView?.findViewById<StatusTextView>(R.id.status_text)
            text?.setStatus(statusMaterial)
            // Passes whether the IsFeminitiveComponent marker is in material.flags.
            text?.invalidateText(material.flags.contains(IsFeminitiveComponent))
        }

        if (material.flags.contains(IsNecessarilyComponent)) {
            // Отображаем необходимый
            inflate(context, R.layout.status_flag_necesserily_view, null)?.also { view ->
                findViewById<LinearLayout>(R.id.status_container)
                    .addView(view)
            }
        }

        if (material.flags.contains(InRatingComponent)) {
            // Отображаем оценочный
            inflate(context, R.layout.status_flag_rating_view, null)?.also { view ->
                findViewById<LinearLayout>(R.id.status_container)
                    .addView(view)
            }
        }

        if (material.flags.contains(IsOfflineComponent)) {
            // Отображаем скачанный
            inflate(context, R.layout.status_flag_downloaded_view, null)?.also { view ->
                findViewById<LinearLayout>(R.id.status_container)
                    .addView(view)
            }
        }

        findViewById<ProgressBar>(R.id.progress_materials_bar).run {
            visibility = View.GONE
            val progress = material.progress
            // The bar stays hidden when progress is null or its count is 0 or less. With count 4
            // and max 12, it shows 4 of 12.
            if (progress != null) {
                if (progress.count > 0) {
                    visibility = View.VISIBLE
                    max = progress.max
                    this.progress = progress.count
                }
            }
        }

        // Only VIDEO materials show the counts container. If videoData is null, the container
        // still shows whatever texts it held before. The like icon is not updated on this path.
        if (material.type == MaterialDataTypeDs.VIDEO) {
            material.videoData?.also {
                findViewById<TextView>(R.id.views_text).text = it.views.toString()
                findViewById<TextView>(R.id.likes_text).text = it.likes.toString()
            }
            findViewById<ConstraintLayout>(R.id.likes_and_views_container).visibility =
                View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.likes_and_views_container).apply {
                visibility = View.GONE
            }
        }
    }

    fun setImage(picture: Image?, forTest: Boolean = false) {
        // && binds tighter than ||, so forTest = true takes this branch even when picture is null.
        if (picture != null && picture.hasAnySize() || forTest) {
            findViewById<ElberexImageComponentView>(R.id.image_wide).apply {
                visibility = View.GONE
            }

            // The regular slot gets the picture while the wide slot is hidden.
            findViewById<ElberexImageComponentView>(R.id.image).setImage(picture)
        } else {
            // Without a sized picture, the wide slot is shown empty and the regular slot's
            // visibility is left unchanged.
            findViewById<ElberexImageComponentView>(R.id.image_wide).visibility = View.VISIBLE
            setWideImage(null)
        }
    }

    /**
     * Always makes the wide slot visible and leaves the regular slot's visibility unchanged.
     */
    fun setWideImage(picture: Image?) {
        findViewById<ElberexImageComponentView>(R.id.image_wide).visibility = View.VISIBLE
        findViewById<ElberexImageComponentView>(R.id.image_wide).setImage(picture)
    }

    /**
     * The resource id is resolved through ContextCompat.getDrawable, which throws if the id does
     * not resolve. The regular slot then shows this drawable as its placeholder.
     */
    fun setPlaceholder(placeholder: Int) {
        findViewById<ElberexImageComponentView>(R.id.image).setPlaceholder(
            ContextCompat.getDrawable(
                context,
                placeholder
            )
        )
    }

    /**
     * Same as setPlaceholder, but applied to the wide slot.
     */
    fun setPlaceholderWide(placeholder: Int) {
        findViewById<ElberexImageComponentView>(R.id.image_wide).setPlaceholder(
            ContextCompat.getDrawable(
                context,
                placeholder
            )
        )
    }
}
