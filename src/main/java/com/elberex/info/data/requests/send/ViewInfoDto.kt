/*
 * One view entry, both posted to infos/views and read back as accepted.
 */
package com.elberex.info.data.requests.send

import com.google.gson.annotations.SerializedName

class ViewInfoDto(
    val id: Int,
    @field:SerializedName("view_date") val viewDate: Int
)
