/*
 * Exposes the drawable id shown for a material that is under checking.
 */
package com.elberex.core.providers

import com.elberex.core.R

class StatusIconProvider {
    val onChecking = R.drawable.ic_material_checking
}
