package com.elberex.myteam.screens

import com.elberex.myteam.data.HeaderData

/** A list under a material's header (TeamDetailsView): the header, then the categories of rows. */
interface ScrollableHeaderViewInterface {
    fun setHeaderData(data: HeaderData?, materialType: String)

    fun setData(map: Map<*, *>)
}
