package com.elberex.authorization.screens.edit_password

import com.elberex.screens.ScreenArguments

/**
 * The recovery type ("phone" or "email"), the checked code and the address it was sent to.
 */
class EditPasswordArguments(
    val restoreType: String,
    val code: String,
    val value: String,
    val callback: RestorePasswordCallback
) : ScreenArguments
