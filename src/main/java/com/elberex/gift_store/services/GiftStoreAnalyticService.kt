/*
 * Reports gift-shop user actions to an AnalyticTracker, with one method per action and no
 * parameters. Each method sends the fixed event name from the companion object. The tracker is
 * fetched from the application's assembly when the class is instantiated, so BaseApp's application
 * must already be set up by then.
 */
package com.elberex.gift_store.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticTracker

import javax.inject.Singleton

@Singleton
class GiftStoreAnalyticService {
    /**
     * Resolved once at construction and reused for every event, so all calls go to the same
     * tracker instance.
     */
    private val tracker = BaseApp.getApplication().assembly.getInstance(AnalyticTracker::class.java)

    /**
     * Despite its setter-like name, this only sends the ORDER_NOT_RECEIVED action and keeps no
     * status.
     */
    fun setStatusNotReceived() {
        tracker.sendAction(ORDER_NOT_RECEIVED)
    }

    fun sendShopOpenEvent() {
        tracker.sendAction(OPEN_SHOP)
    }

    fun sendChangeSortingEvent() {
        tracker.sendAction(CHANGE_SORTING)
    }

    fun sendCartOpenEvent() {
        tracker.sendAction(OPEN_CART)
    }

    fun sendItemOpenEvent() {
        tracker.sendAction(OPEN_ITEM)
    }

    fun sendConditionsOpenEvent() {
        tracker.sendAction(OPEN_CONDITIONS)
    }

    fun sendAddToCartEvent() {
        tracker.sendAction(ADD_TO_CART)
    }

    fun sendAddExtraToCartEvent() {
        tracker.sendAction(ADD_EXTRA_TO_CART)
    }

    fun sendRemoveFromCartEvent() {
        tracker.sendAction(REMOVE_FROM_CART)
    }

    fun sendCancelRemovalEvent() {
        tracker.sendAction(CANCEL_REMOVAL)
    }

    fun sendChangeNumberOfItemsEvent() {
        tracker.sendAction(CHANGE_NUMBER)
    }

    /**
     * Order outcomes use four separate methods (success, lack of funds, lack of items, other), so
     * the caller must map each result to exactly one of them.
     */
    fun sendOrderSuccessEvent() {
        tracker.sendAction(ORDER_SUCCESS)
    }

    fun sendOrderFailLackOfFundsEvent() {
        tracker.sendAction(FAIL_LACK_OF_FUNDS)
    }

    fun sendOrderFailLackOfItemsEvent() {
        tracker.sendAction(FAIL_LACK_OF_ITEM)
    }

    fun sendOrderFailOtherEvent() {
        tracker.sendAction(FAIL_OTHER)
    }

    /**
     * These strings are sent verbatim as action names, so renaming one changes what the tracker
     * receives.
     */
    companion object GiftStoreAnalytic {
        const val ORDER_NOT_RECEIVED = "shop_order_not_received_btn"
        const val OPEN_SHOP = "shop_open_btn"
        const val CHANGE_SORTING = "shop_change_sorting_btn"
        const val OPEN_CART = "shop_cart_btn"
        const val OPEN_ITEM = "shop_view_item_btn"
        const val OPEN_CONDITIONS = "shop_conditions_btn"
        const val ADD_TO_CART = "shop_add_to_cart_btn"
        const val ADD_EXTRA_TO_CART = "shop_add_extra_to_cart_btn"
        const val REMOVE_FROM_CART = "shop_remove_from_cart_btn"
        const val CANCEL_REMOVAL = "shop_cancel_removal_btn"
        const val CHANGE_NUMBER = "shop_change_number_of_items_btn"
        const val ORDER_SUCCESS = "shop_order_success"
        const val FAIL_LACK_OF_FUNDS = "shop_order_fail_lack_of_funds"
        const val FAIL_LACK_OF_ITEM = "shop_order_fail_lack_of_items"
        const val FAIL_OTHER = "shop_order_fail_other"
    }
}
