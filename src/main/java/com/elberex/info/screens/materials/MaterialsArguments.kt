package com.elberex.info.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.screens.ScreenArguments

/**
 * A category to list (or a built-in one: favourites, all folders), the material to show, and for
 * search the groups already loaded with the list's scroll offset.
 */
class MaterialsArguments(
    val categoryId: Int,
    val materialId: Int = -1,
    val materials: Map<ComponentData, List<ComponentData>>? = null,
    val offset: Int = 0,
    val expanded: List<ComponentData> = emptyList()
) : ScreenArguments
