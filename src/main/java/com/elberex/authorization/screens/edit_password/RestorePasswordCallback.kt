package com.elberex.authorization.screens.edit_password

/**
 * Told when a new password was set through recovery.
 */
interface RestorePasswordCallback {
    fun passwordWasRestored()
}
