package com.elberex.core.data.user

/**
 * The last login and, when the user chose to save it, the password.
 */
class UserAccount(val login: String?, val password: String?, val isSavePasswordCheckBox: Boolean)
