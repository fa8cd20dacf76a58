/*
 * Supplies the display labels of the profile fields as properties. getString resolves named texts,
 * and getStringByErrorCode turns a server error code into a message; the editor passes 0 when it
 * has no code.
 */
package com.elberex.profile.utils

import com.elberex.profile.screens.edit.Texts

/**
 * The labels and messages of the profile screens.
 */
interface IResourceManager {
    val region: String
    val city: String
    val assignment: String
    val department: String
    val position: String
    val role: String
    val team: String
    val login: String
    val password: String
    val phone: String
    val email: String
    val emailHint: String
    val passwordHint: String
    val personInformation: String
    val group: String

    fun getString(text: Texts): String

    fun getStringByErrorCode(code: Int): String
}
