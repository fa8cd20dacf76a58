package com.elberex.authorization.screens.form

import com.elberex.authorization.beans.FormSectionDto
import com.elberex.screens.ScreenArguments

/**
 * The questionnaire's sections (empty until loaded) and the one this screen shows.
 */
class FormsArguments(var sections: List<FormSectionDto>, val page: Int) : ScreenArguments {

    fun getSectionPage(): FormSectionDto = sections[page]
}
