/*
 * A license: its title and text, both non-null strings.
 */
package com.elberex.authorization.beans

class LicenseBean(
    val title: String,
    val text: String
)
