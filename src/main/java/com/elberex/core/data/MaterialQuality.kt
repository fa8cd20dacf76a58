/*
 * String keys for the hd and sd quality levels.
 */
package com.elberex.core.data

class MaterialQuality {
    companion object {
        const val QualityHd = "hd"
        const val QualitySd = "sd"
    }
}
