/*
 * Binds one material row of the expandable list from a ComponentData: an image with an error
 * placeholder, a title, and a description line that also carries the material's status. Each part
 * is looked up by its class in componentData.data. A missing image, title or description resets
 * its view, so a recycled holder does not keep a previous row's content. A row click hands the
 * bound ComponentData to the optional listener.
 */
package com.elberex.core.screens.material_list

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.core.view.StatusTextView
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter

internal class ExpandableMaterialListItemComponentHolder(
    itemView: View,
    listener: OnComponentClickListener? = null
) : ExpandableViewHolder<Presenter<*, *, *, *>>(itemView, emptyPresenter) {

    private val image: ElberexImageComponentView = itemView.findViewById(R.id.image)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: StatusTextView = itemView.findViewById(R.id.description)

    init {
        // Without a listener the row gets no click handler at all. With one, a click before any
        // ComponentData is bound does nothing.
        listener?.let { clickListener ->
            itemView.setOnClickListener {
                (actualData as? ComponentData)?.let { data ->
                    clickListener.onComponentClick(data)
                }
            }
        }
    }

    override fun refreshState(actualData: Any?) {
        if (actualData is ComponentData) {
            refreshState(actualData)
        }
    }

    fun refreshState(componentData: ComponentData) {
        (componentData.data[ImageErrorComponent::class.java] as? ImageErrorComponent)?.let {
            // Only changed when ImageErrorComponent is present; otherwise the placeholder from
            // earlier bindings of this holder stays.
            image.setPlaceholder(ContextCompat.getDrawable(itemView.context, it.drawableRes))
        }
        (componentData.data[ImageComponent::class.java] as? ImageComponent)?.let {
            // Clearing with null when ImageComponent is missing keeps a recycled holder from
            // showing another row's image.
            image.setImage(it.image)
        } ?: kotlin.run { image.setImage(null) }
        // SUCCESS wins over FAILURE; without either the material is shown as assigned
        (componentData.data[StatusComponent::class.java] as? StatusComponent)?.let { statusComponent ->
            when {
                statusComponent.statusMaterials.any { it == StatusMaterial.SUCCESS } -> {
                    description.setStatus(StatusMaterial.SUCCESS)
                }
                statusComponent.statusMaterials.any { it == StatusMaterial.FAILURE } -> {
                    description.setStatus(StatusMaterial.FAILURE)
                }
                else -> {
                    // Unlike the group holder, this fallback, for a list with neither SUCCESS nor
                    // FAILURE, is set here directly.
                    description.setStatus(StatusMaterial.ASSIGNED)
                }
            }
        } ?: kotlin.run {
            description.setStatus(StatusMaterial.ASSIGNED)
        }
        (componentData.data[TitleComponent::class.java] as? TitleComponent)?.let { title ->
            this.title.text = title.title
            this.title.visibility = View.VISIBLE
        } ?: kotlin.run { this.title.visibility = View.GONE }
        (componentData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.let { description ->
            this.description.text = description.description
            // Status and text share this view, so a row without a DescriptionComponent hides its
            // status as well.
            this.description.visibility = View.VISIBLE
        } ?: kotlin.run { this.description.visibility = View.GONE }
    }
}
