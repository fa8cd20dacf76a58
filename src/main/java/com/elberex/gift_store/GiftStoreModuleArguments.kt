/*
 * Carries a gift store id and an optional action, which is one of the two order-details constants.
 */
package com.elberex.gift_store

import com.elberex.modules.ModuleArguments

class GiftStoreModuleArguments(val id: Int,val action : String?) : ModuleArguments {
    companion object {
        const val ACTION_FORWARD_ORDER_DETAILS = "forward_order"
        const val ACTION_REPLACE_ORDER_DETAILS = "replace_order"
    }

}
