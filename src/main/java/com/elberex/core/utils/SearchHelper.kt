/*
 * Keeps the ComponentData items in which any of their texts contains the trimmed filter; case
 * matters unless setFilteringIgnoreCase(true) was called first.
 */
package com.elberex.core.utils

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.TitleComponent
import com.elberex.searchable.Searchable
import javax.inject.Inject

/**
 * Finds the list items whose title, description or searchable content contains a text.
 */
class SearchHelper @Inject constructor() {

    private var ignoreCase = false

    fun setFilteringIgnoreCase(ignoreCase: Boolean) {
        this.ignoreCase = ignoreCase
    }

    fun filterComponentsByOneString(list: List<ComponentData?>, filter: String): List<ComponentData?> {
        val text = filter.trim()
        // A blank filter returns the same list, null items included; any other filter drops the
        // null items.
        if (text.isEmpty()) return list
        return list.filter { item ->
            item != null && texts(item).any { it.contains(text, ignoreCase) }
        }
    }

    /**
     * The texts are the title, the description and, when the ItemComponent value is Searchable,
     * its non-null searchContent entries; a missing part adds nothing.
     */
    private fun texts(item: ComponentData): List<String> = listOfNotNull(
        (item.data[TitleComponent::class.java] as? TitleComponent)?.title,
        (item.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
    ) + ((item.data[ItemComponent::class.java] as? ItemComponent)?.value as? Searchable)
        ?.searchContent.orEmpty().filterNotNull()
}
