/*
 * Returns default for a null or zero-length receiver, otherwise the receiver.
 */
package com.elberex.core.screens.profile

fun String?.ifNullOrEmpty(default: String): String = if (isNullOrEmpty()) default else this
