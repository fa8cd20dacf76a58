/*
 * Describes the messages module: a title from a string resource, a drawer icon, the same id as
 * MessagesModule and the name "messages".
 */
package com.elberex.message_chat

import android.content.Context
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.isnew.NewMaterialCounterProvider
import javax.inject.Inject

class MessagesModuleDescription : ElberexModuleDescription {

    /**
     * Used by injection; it passes no new-material counter provider.
     */
    @Inject
    constructor(context: Context, configurationManager: ConfigurationManager) : super(context, configurationManager, null)

    /**
     * Lets a caller supply the counter provider, or null, directly.
     */
    constructor(
        context: Context,
        configurationManager: ConfigurationManager,
        provider: NewMaterialCounterProvider?
    ) : super(context, configurationManager, provider)

    override val defaultTitle: String
        get() = context.getString(R.string.messages_screen_title_text)

    override val drawable: Int
        get() = R.drawable.ic_drawer_messages

    override val id: Int
        get() = MessagesModule.MODULE_ID

    override val moduleName: String
        get() = "messages"
}
