/*
 * Builds a group component for one subcategory, with a list of child components for its materials.
 * The group's own order, title and item components come first. The children are built from the
 * materials sorted by descending order, and a count of new materials is gathered while they are
 * mapped. That count and the child list are added last.
 */
package com.elberex.info.services

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.LinkUseTokenComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.info.data.local.InfoSubCategory

internal class InfoSubCategoryComponentsBuilder(
    private val from: InfoSubCategory
) : (ComponentData) -> Unit {
    override fun invoke(receiver: ComponentData) {
        with(receiver) {
            +IdComponent(from.id)
            +IsGroupComponent
            +ParentIdComponent(from.id)
            +OrderComponent(from.order)
            +TitleComponent(from.title)
            +ItemComponent(from)

            // Number of materials marked as new, counted while mapping
            var count = 0
            // sortedWith returns a sorted copy, so the subcategory's materials list is left
            // unchanged; orders 1, 3, 2 become 3, 2, 1.
            val components = from.materials.sortedWith(DescendingMaterialComparator())
                .map { material ->
                    ComponentData {
                        +IdComponent(material.id)
                        +ParentIdComponent(material.subcategoryId)
                        +TitleComponent(material.title)
                        +ItemComponent(material)
                        +OrderComponent(material.order)
                        // Only link materials get a link component; a null URL becomes an empty
                        // string, and the token flag travels alongside.
                        if (material.isLink)
                            +LinkUseTokenComponent(
                                material.url
                                    .orEmpty(),
                                material.useIntegrationToken
                            )
                        +material.image?.let(::ImageComponent)
                        +DescriptionComponent(material.shortDescription)

                        // Materials without a statistic add neither flag and do not raise the
                        // count.
                        material.statistic?.let { statistic ->
                            if (statistic.isNew) {
                                // map runs eagerly, so count is final before IsNewCountComponent
                                // reads it; two new materials out of three give a count of 2.
                                count++
                                +IsNewComponent
                            }
                            if (statistic.isFavorite)
                                +IsFavoriteComponent
                        }
                    }
                }
            +IsNewCountComponent(count)
            +ListComponent(components)
        }
    }
}
