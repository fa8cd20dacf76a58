package com.elberex.authorization.screens.form_dropdown

import com.elberex.screens.ScreenArguments

/**
 * The question's id and its name, the title of the list.
 */
class FormDropDownArguments(val index: Int, val value: String) : ScreenArguments
