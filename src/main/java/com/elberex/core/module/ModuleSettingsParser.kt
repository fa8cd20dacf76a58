package com.elberex.core.module

import com.google.gson.Gson
import javax.inject.Inject

/**
 * Turns a module's settings map from the configuration into a settings class.
 */
class ModuleSettingsParser @Inject constructor() {

    val gson = Gson()

    fun <T> parse(map: Map<String, Any>, settings: Class<T>): T = gson.fromJson(gson.toJsonTree(map), settings)
}
