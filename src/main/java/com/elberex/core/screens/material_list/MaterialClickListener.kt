/*
 * MaterialsAdapter calls onClick with the tapped card's material.
 */
package com.elberex.core.screens.material_list

import com.elberex.core.data.ComponentData

interface MaterialClickListener {
    fun onClick(item: ComponentData)
}
