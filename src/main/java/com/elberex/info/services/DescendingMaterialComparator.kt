package com.elberex.info.services

import com.elberex.info.data.local.InfoMaterial

internal class DescendingMaterialComparator : Comparator<InfoMaterial> {

    /**
     * Higher order sorts first, so orders 1, 3, 2 become 3, 2, 1.
     */
    override fun compare(p0: InfoMaterial, p1: InfoMaterial): Int {
        return kotlin.Comparator<InfoMaterial> { a, b ->
            compareValues(b.order, a.order)
        }.compare(p0, p1)
    }
}
