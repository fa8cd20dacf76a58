/*
 * The form's sections. The list may be null, so check it before use.
 */
package com.elberex.authorization.beans.requests

import com.elberex.authorization.beans.FormSectionDto

class FormBean(
    val sections: List<FormSectionDto>?
)
