/*
 * Response wrapper for the region list. getRegions returns success, which may be null.
 */
package com.elberex.authorization.beans.requests

import com.elberex.authorization.beans.RegionBean
import com.elberex.core.data.api.BaseElberexBean

class RegionsRequestDto : BaseElberexBean<List<RegionBean>, Any>() {
    fun getRegions(): List<RegionBean>? = success
}
