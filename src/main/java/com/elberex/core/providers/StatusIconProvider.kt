package com.elberex.core.providers

import com.elberex.core.R

/**
 * Returns a drawable resource id, not a loaded drawable.
 */
class StatusIconProvider {
    fun getOnChecking() = R.drawable.ic_material_checking
}
