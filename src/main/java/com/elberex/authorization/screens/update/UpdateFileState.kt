package com.elberex.authorization.screens.update

/**
 * Where the package of an update is: fully downloaded, being downloaded, and its file.
 */
class UpdateFileState(val downloaded: Boolean, val inProgress: Boolean, val path: String)
