/*
 * Describes the store module to the core module system: a title from resources, a drawer icon, the
 * same id as GiftStoreModule and the configuration name "shop". An optional counter provider is
 * passed on to the base class.
 */
package com.elberex.gift_store.screens

import android.content.Context
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.isnew.NewMaterialCounterProvider
import com.elberex.gift_store.GiftStoreModule
import com.elberex.gift_store.R
import javax.inject.Inject

class GiftStoreModuleDescription : ElberexModuleDescription {

    /**
     * The injected constructor passes null for the counter provider; the second constructor lets a
     * caller supply one.
     */
    @Inject
    constructor(context: Context, configurationManager: ConfigurationManager) : super(context, configurationManager, null)

    constructor(
        context: Context,
        configurationManager: ConfigurationManager,
        provider: NewMaterialCounterProvider?
    ) : super(context, configurationManager, provider)

    override val defaultTitle: String
        get() = context.getString(R.string.giftstore_screen_title_text)

    override val drawable: Int
        get() = R.drawable.ic_drawer_shop

    /**
     * Matches GiftStoreModule.MODULE_ID, which ties this description to that module.
     */
    override val id: Int
        get() = GiftStoreModule.MODULE_ID

    override val moduleName: String
        get() = "shop"
}
