package com.elberex.core

/**
 * The action button of a snackbar.
 */
class SnackBarAction(val text: String, val action: () -> Unit)
