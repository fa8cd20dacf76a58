/*
 * Binds one material row from its ComponentData: image, status indicator, extra status labels,
 * title, description, lock or arrow, and a left-side marker. refreshState sets each view in both
 * branches, so running it again fully redraws the row. A click first gives the listener the
 * current data. If the data holds IsCheckedComponent, the click then removes it and redraws the
 * row, which drops the CHECKED label added for it.
 */
package com.elberex.core.view.adapters.materials

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.core.R
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasOpenQuestionComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsVideoInProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.core.view.StatusTextView
import com.elberex.core.view.SuccessIndicatorComponentView

class MaterialItemComponentHolder(view: View, clickListener: OnComponentClickListener) :
    ComponentHolder(view) {

    private val image: ElberexImageComponentView = view.findViewById(R.id.image)
    private val title: TextView = view.findViewById(R.id.title)
    private val description: TextView = view.findViewById(R.id.description)
    private val arrow: View = view.findViewById(R.id.arrow)
    private val status: SuccessIndicatorComponentView = view.findViewById(R.id.status)
    private val lock: View = view.findViewById(R.id.lock)
    private val content: View = view.findViewById(R.id.content)
    private val statusContainer: LinearLayout = view.findViewById(R.id.status_container)
    private val leftsideStatus: View = view.findViewById(R.id.leftside_status_view)

    init {
        // The listener sees the data while IsCheckedComponent is still present; it is removed only
        // after the call returns.
        view.setOnClickListener {
            clickListener.onComponentClick(actualData)
            if (IsCheckedComponent in actualData) {
                actualData -= IsCheckedComponent
                refreshState(actualData)
            }
        }
    }

    override fun refreshState(actualData: ComponentData) {
        val imageComponent = actualData.data[ImageErrorComponent::class.java] as? ImageErrorComponent

        if (imageComponent != null) {

            // The same drawable resource serves as the placeholder and as the image.
            image.placeholder = ContextCompat.getDrawable(itemView.context, imageComponent.drawableRes)
            image.visibility = View.VISIBLE
            image.setImage(imageComponent.drawableRes)
        } else {
            image.visibility = View.GONE
        }

        // Clean statuses and hide container
        status.clear()
        statusContainer.visibility = View.GONE
        // addStatus only appends labels, so the container must be emptied here. Otherwise each
        // refresh would stack more labels.
        statusContainer.removeAllViews()

        // Get Material type component for correct status object representation
        val type = (actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: ""

        // Get main status object
        val statusComponent = actualData.data[StatusComponent::class.java] as? StatusComponent

        // If status object is not null proceed with it
        if (statusComponent != null) {
            // Statuses are handled in list order. For example, [SUCCESS, CHECKED] sets the success
            // indicator and adds one CHECKED label. It adds a second label if
            // HasOpenQuestionComponent and IsCheckedComponent are also present.
            statusComponent.statusMaterials.forEach { statusData ->
                when (statusData) {
                    StatusMaterial.SUCCESS -> {
                        status.setSuccess()

                        // if material has openQuestion and isChecked - add additional status
                        val hasOpenQuestion =
                            actualData.data[HasOpenQuestionComponent::class.java] as? HasOpenQuestionComponent
                        // Only the presence of HasOpenQuestionComponent is checked; its contents
                        // are not read.
                        if (hasOpenQuestion != null && actualData.contains(IsCheckedComponent)) {
                            addStatus(StatusMaterial.CHECKED)
                        }
                    }
                    StatusMaterial.FAILURE -> {
                        status.setFailure()

                        // if material has openQuestion and isChecked - add additional status
                        val hasOpenQuestion =
                            actualData.data[HasOpenQuestionComponent::class.java] as? HasOpenQuestionComponent
                        if ((hasOpenQuestion != null) && (actualData.contains(IsCheckedComponent))) {
                            addStatus(StatusMaterial.CHECKED)
                        }
                    }
                    StatusMaterial.IN_PROGRESS -> {

                        // if material is 'Scorm' - hide status
                        if (type != "scorm") {
                            // The match is exact against lowercase "scorm". With no
                            // TypeStringComponent the type is empty, so the in-progress indicator
                            // is shown.
                            status.setInProgress()
                        }
                    }
                    // Statuses such as NEW, ON_CHECKING and ASSIGNED reach the empty else below
                    // and draw nothing here.
                    StatusMaterial.CHECKED -> {
                        addStatus(StatusMaterial.CHECKED)
                    }

                    else -> {}
                }
            }
        }

        // If status component is null - hide status view
        if (statusComponent == null) {
            status.clear()
        }

        // Title
        val titleComponent = actualData.data[TitleComponent::class.java] as? TitleComponent
        // When there is no title, the view is hidden but keeps its old text.
        if (titleComponent != null) {
            title.text = titleComponent.title
            title.visibility = View.VISIBLE
        } else {
            title.visibility = View.GONE
        }

        // Description
        val descriptionComponent = actualData.data[DescriptionComponent::class.java] as? DescriptionComponent
        if (descriptionComponent != null) {
            description.text = descriptionComponent.description
            description.visibility = View.VISIBLE
        } else {
            description.visibility = View.GONE
        }

        // Locked material: show lock, hide arrow and decrease alpha
        val lockComponent = actualData.data[IsLockComponent::class.java] as? IsLockComponent
        // Being locked overrides ClickableComponent: the arrow stays hidden even for clickable
        // items. Content is half transparent, at 0.5 against 1 when unlocked.
        if (lockComponent != null) {
            arrow.visibility = View.GONE
            lock.visibility = View.VISIBLE
            content.alpha = .5f
        } else {
            lock.visibility = View.GONE
            content.alpha = 1f

            // if clickable - show arrow (on the right of the material item)
            val clickableComponent = actualData.data[ClickableComponent::class.java] as? ClickableComponent
            // This check runs only for unlocked items, and only the component's presence matters.
            if (clickableComponent != null) {
                arrow.visibility = View.VISIBLE
            } else {
                arrow.visibility = View.GONE
            }
        }

        // Show leftside status when video is under processing
        val videoUnderProcess = actualData.data[IsVideoInProgressComponent::class.java] as? IsVideoInProgressComponent
        // Only the presence of IsVideoInProgressComponent is checked.
        if (videoUnderProcess != null) {
            leftsideStatus.visibility = View.VISIBLE
        } else {
            leftsideStatus.visibility = View.GONE
        }
    }

    /**
     * Each call inflates a new label, appends it to statusContainer and makes the container
     * visible. The label text is then chosen from the status the view reports after setStatus.
     */
    private fun addStatus(status: StatusMaterial) {
        // With no parent given, the layout's root layout params are not applied; addView gives the
        // label the container's default params.
        val view = View.inflate(itemView.context, R.layout.status_text_view, null)
        statusContainer.visibility = View.VISIBLE
        statusContainer.addView(view)
        val statusView = view.findViewById<StatusTextView>(R.id.status_text)
        statusView.setStatus(status)

        // Any status not listed here keeps whatever text the inflated layout holds.
        when (statusView.status) {

            StatusMaterial.SUCCESS -> {
                statusView.text = statusView.context.getText(R.string.common_passed_fem_gen_status_text)
            }

            StatusMaterial.FAILURE -> {
                statusView.text = statusView.context.getText(R.string.common_failed_fem_gen_status_text)
            }

            StatusMaterial.CHECKED -> {
                statusView.text = statusView.context.getText(R.string.common_checked_status_text)
            }

            StatusMaterial.NEW -> {
                statusView.text = statusView.context.getText(R.string.common_new_fem_gen_status_text)
            }

            StatusMaterial.IN_PROGRESS -> {
                statusView.text = statusView.context.getText(R.string.common_in_progress_status_text)
            }

            StatusMaterial.ON_CHECKING -> {
                statusView.text = statusView.context.getText(R.string.common_under_check_status_text)
            }

            StatusMaterial.ASSIGNED -> {
                statusView.text = statusView.context.getText(R.string.common_assigned_lowcase_text)
            }

            else -> {}
        }
    }

}
