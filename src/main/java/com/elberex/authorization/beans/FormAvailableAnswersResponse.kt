/*
 * Success response carrying the list of answers available for a form field, along with the shared
 * meta data.
 */
package com.elberex.authorization.beans

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

class FormAvailableAnswersResponse(
        val availableAnswers: List<FormAnswerDto>,
        meta: Meta
) : SuccessBean(meta)
