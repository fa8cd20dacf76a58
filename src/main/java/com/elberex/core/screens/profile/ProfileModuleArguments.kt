package com.elberex.core.screens.profile

import com.elberex.modules.ModuleArguments

/**
 * Opens the profile module on one of its tabs.
 */
class ProfileModuleArguments(val profileTab: ProfileTab) : ModuleArguments {

    enum class ProfileTab(val value: Int) {
        PROGRESS(0), DATA(1);

        companion object {
            fun valueIntOf(id: Int): ProfileTab = values().firstOrNull { it.value == id } ?: PROGRESS
        }
    }
}
