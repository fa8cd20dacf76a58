/*
 * Fills a ComponentData receiver with the components describing a single info material, so the
 * builder can be passed wherever a component-building function is expected. Identity, parent
 * subcategory and title are always added. Link, attachment, description and image are derived from
 * the material's optional fields. A fixed stub drawable is added for image errors, and flags are
 * taken from the statistic.
 */
package com.elberex.info.services

import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.info.R
import com.elberex.info.data.local.InfoMaterial

internal class InfoMaterialComponentsBuilder(
    private val from: InfoMaterial
) : (ComponentData) -> Unit {
    override fun invoke(receiver: ComponentData) {
        // Inside with, each unary plus is resolved against the receiver, so every component lands
        // on it.
        with(receiver) {
            +IdComponent(from.id)
            +ParentIdComponent(from.subcategoryId)
            +TitleComponent(from.title)
            // The URL only becomes a link component for link materials
            +from.url?.let { url ->
                (if (from.isLink) url else null)?.let(::LinkComponent)
            }
            +from.attachment?.let(::ApiFileComponent)
            +from.description?.let(::DescriptionComponent)
            +from.image?.let(::ImageComponent)
            +ImageErrorComponent(
                R.drawable.ic_stub_material_component
            )

            // Both flags depend on the statistic; a material without one gets neither flag.
            from.statistic?.let { statistic ->
                if (statistic.isNew)
                    +IsNewComponent
                if (statistic.isFavorite)
                    +IsFavoriteComponent
            }
        }
    }
}
