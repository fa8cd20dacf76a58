/*
 * One page of test sections, typed through the TestSectionDto alias for
 * ProgramMaterialQuestionSectionDto, with paging meta.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.Meta

class ProgramMaterialTestSectionsResponse : BaseElberexBean<ProgramMaterialTestSectionsResponse.Data, Any>() {
    class Data(val meta: Meta, val sections: List<TestSectionDto>)
}
