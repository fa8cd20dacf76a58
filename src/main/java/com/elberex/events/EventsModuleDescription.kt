/*
 * Describes the events module to the core: title, drawer icon, id and link name. The injected
 * constructor passes no new-material counter; the other lets a caller supply one.
 */
package com.elberex.events

import android.content.Context
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.isnew.NewMaterialCounterProvider
import javax.inject.Inject

class EventsModuleDescription : ElberexModuleDescription {

    @Inject
    constructor(context: Context, configurationManager: ConfigurationManager) : super(context, configurationManager, null)

    constructor(
        context: Context,
        configurationManager: ConfigurationManager,
        provider: NewMaterialCounterProvider?
    ) : super(context, configurationManager, provider)

    /**
     * Resolved from resources on every read rather than stored.
     */
    override val defaultTitle: String
        get() = context.getString(R.string.events_screen_title_text)

    override val drawable: Int
        get() = R.drawable.ic_drawer_events

    override val id: Int
        get() = EventsModule.MODULE_ID

    override val moduleName: String
        get() = EventsModule.LINK_EVENTS
}
