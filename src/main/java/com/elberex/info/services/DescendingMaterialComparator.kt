/*
 * Sorts info materials by their order value, highest first, by swapping compareValues arguments.
 */
package com.elberex.info.services

import com.elberex.info.data.local.InfoMaterial

internal class DescendingMaterialComparator : Comparator<InfoMaterial> {

    override fun compare(first: InfoMaterial, second: InfoMaterial): Int {
        return compareValues(second.order, first.order)
    }
}
