package com.elberex.authorization.beans

/**
 * A newer version of the app offered by the server.
 */
class UpdateApkBean(
    val version: String,
    val description: String,
    val url: String,
    val size: Long
)
