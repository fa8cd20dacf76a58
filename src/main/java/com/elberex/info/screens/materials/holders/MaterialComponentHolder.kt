/*
 * Binds one material list row from a ComponentData whose data map is keyed by component class, so
 * each part of the row (image, title, description, new badge and favorite mark) is shown or
 * updated according to whether its component is present. Row taps go to the
 * OnComponentClickListener and favorite-icon taps go to OnFavoriteClick along with the row's
 * adapter position. Both read the data bound at the time of the tap.
 */
package com.elberex.info.screens.materials.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.elberex.core.string
import com.elberex.core.toHtml
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentExpandableHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.info.R
import com.elberex.info.screens.materials.adapters.OnFavoriteClick

class MaterialComponentHolder(
    itemView: View,
    val listener: OnComponentClickListener,
    private val favoriteListener: OnFavoriteClick
) : ComponentExpandableHolder(itemView) {

    private val image: ElberexImageComponentView = itemView.findViewById(R.id.image)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: TextView = itemView.findViewById(R.id.description)
    private val badgeIsNew: TextView = itemView.findViewById(R.id.is_new)
    private val favoriteIcon: ImageView = itemView.findViewById(R.id.favorite)

    init {
        // Reads the base class's actualData when tapped instead of capturing a value at
        // construction, so the tap follows whatever item was bound last.
        itemView.setOnClickListener { listener.onComponentClick(actualData as ComponentData) }
    }

    override fun refreshStateComponent(actualData: ComponentData) {
        val imageComponent = actualData.data[ImageComponent::class.java] as? ImageComponent
        image.setImage(imageComponent?.image)

        val titleComponent = actualData.data[TitleComponent::class.java] as? TitleComponent
        titleComponent?.let {
            title.text = titleComponent.title
        }

        val descriptionComponent = actualData.data[DescriptionComponent::class.java] as? DescriptionComponent
        descriptionComponent?.let {
            // Paragraph tags become line breaks before HTML parsing, so "<p>a</p><p>b</p>" turns
            // into "a<br>b<br>". A null description is treated as empty.
            description.text = trimLines(it.description.orEmpty()).toHtml()
        }
        description.visibility = if (descriptionComponent != null) View.VISIBLE else View.GONE

        val favoriteComponent: IsFavoriteComponent? =
            actualData.data[IsFavoriteComponent::class.java] as? IsFavoriteComponent
        // Favorite state depends only on whether the component is present, not on any field inside
        // it.
        val isFavorite = favoriteComponent != null
        favoriteIcon.isSelected = isFavorite

        badgeIsNew.text = string(R.string.common_is_new_status_flag_badge)
        val isNewComponent: IsNewComponent? = actualData.data[IsNewComponent::class.java] as? IsNewComponent
        badgeIsNew.visibility = if (isNewComponent != null) View.VISIBLE else View.GONE

        // Set again on every bind so the callback gets this bind's data, while the adapter
        // position is read at tap time.
        favoriteIcon.setOnClickListener {
            favoriteListener.onFavoriteClick(actualData, absoluteAdapterPosition)
        }
    }

    /**
     * Removes every "<p>" and turns every "</p>" into "<br>", leaving any other markup for toHtml.
     */
    private fun trimLines(source: String): String {
        var description = source.replace("<p>", "")
        description = description.replace("</p>", "<br>")
        return description
    }

}
