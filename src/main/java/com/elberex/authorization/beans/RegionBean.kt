/*
 * A region with its id, its name and its list of cities.
 */
package com.elberex.authorization.beans

class RegionBean(
    val id: Int,
    val name: String,
    val cities: List<CityBean>
)
