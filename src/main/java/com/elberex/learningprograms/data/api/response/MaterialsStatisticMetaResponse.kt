/*
 * One page of material statistics, each a ProgramMaterialStatisticDto, with paging meta inside the
 * common API envelope.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.Meta

class MaterialsStatisticMetaResponse : BaseElberexBean<MaterialsStatisticMetaResponse.Data, Any>() {
    class Data(val meta: Meta, val materials: List<ProgramMaterialStatisticDto>)
}
