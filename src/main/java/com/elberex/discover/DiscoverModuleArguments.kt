package com.elberex.discover

import com.elberex.modules.ModuleArguments

/**
 * id: a discover video to open ("id" target); skipHome opens it without the list under it.
 */
class DiscoverModuleArguments(val id: Int, val target: String, val skipHome: Boolean) : ModuleArguments
