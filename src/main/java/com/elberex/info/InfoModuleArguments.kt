package com.elberex.info

import com.elberex.modules.ModuleArguments

/**
 * What the info module opens on start: a category, its interactive catalogue or one material.
 */
class InfoModuleArguments(
    val categoryId: Int,
    val materialId: Int,
    val type: InfoType,
    val skipHomeScreen: Boolean
) : ModuleArguments {

    constructor(type: InfoType, skipHomeScreen: Boolean) : this(-1, -1, type, skipHomeScreen)

    constructor(categoryId: Int, showHtml: Boolean, skipHomeScreen: Boolean) :
        this(categoryId, -1, if (showHtml) InfoType.INTERACTIVE else InfoType.CATEGORY, skipHomeScreen)

    constructor(categoryId: Int, skipHomeScreen: Boolean) : this(categoryId, -1, InfoType.CATEGORY, skipHomeScreen)

    enum class InfoType { CATEGORY, INTERACTIVE, MATERIAL, CERTIFICATE }
}
