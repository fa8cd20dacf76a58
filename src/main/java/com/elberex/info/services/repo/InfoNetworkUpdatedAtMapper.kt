/*
 * Copies the server's update markers for categories, subcategories and materials into a new
 * InfoUpdatesData, leaving its update and delete id lists empty.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.repository.Mapper
import javax.inject.Inject

class InfoNetworkUpdatedAtMapper @Inject constructor() : Mapper<InfoUpdatesNetworkData, InfoUpdatesData> {
    override fun map(from: InfoUpdatesNetworkData): InfoUpdatesData = InfoUpdatesData().apply {
        networkCategories = from.categories
        networkSubcategories = from.subcategories
        networkMaterials = from.materials
    }
}
