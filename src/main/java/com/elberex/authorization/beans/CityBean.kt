/*
 * A city with its id and name, as listed in a RegionBean.
 */
package com.elberex.authorization.beans

class CityBean(
    val id: Int,
    val name: String
)
