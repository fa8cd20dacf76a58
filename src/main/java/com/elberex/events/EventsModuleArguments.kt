package com.elberex.events

import com.elberex.modules.ModuleArguments

/**
 * Аргументы модуля Мероприятий
 *
 */
class EventsModuleArguments(
    val id: Int? = null,
    val isSkipHomeScreen: Boolean,
    val tab: String = EventsModule.TAB_SCHEDULED,
) : ModuleArguments
