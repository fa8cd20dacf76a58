package com.elberex.learn

import com.elberex.modules.ModuleArguments

/**
 * action: "main", "category" (id of a category), "id" or "final-test" (id of a training).
 */
class LearnModuleArguments(val id: Int, val isSkipHomeScreen: Boolean, val action: String) : ModuleArguments
