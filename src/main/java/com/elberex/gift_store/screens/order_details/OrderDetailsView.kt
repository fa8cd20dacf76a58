/*
 * Shows the details of one gift-store order. The ordered products go into a list adapter, and the
 * header, status, comment and footer views are filled in by the presenter calling the public
 * setters. Taps on the cancel, support and not-delivered controls go straight to the presenter.
 * The cancel snackbar and the confirmation dialog report the user's answer back to it. Errors
 * become notifications, or, for one code, a call to the presenter's empty-order handler.
 */
package com.elberex.gift_store.screens.order_details

import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.elberex.core.SnackBarAction
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.CodeException
import com.elberex.core.services.Notifier
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.decorators.ElberexGroupShadowDecorator
import com.elberex.core.quantityString
import com.elberex.core.snackBar
import com.elberex.core.string
import com.elberex.gift_store.R
import com.elberex.gift_store.data.ProductException
import com.elberex.gift_store.data.dtos.CommonOrderResponse
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

import java.io.IOException

import javax.inject.Inject

/**
 * timeHandler formats dates both for the order header here and inside the adapter. isTablet only
 * changes where the cancel snackbar is placed.
 */
class OrderDetailsView @Inject constructor(
    val timeHandler: ElberexTimeHandler,
    @IsTablet val isTablet: Boolean
) : AndroidListView<OrderDetailsPresenter, OrderDetailsAdapter>() {
    override fun getTitle(): String = context.getString(R.string.giftstore_order_details_text)
    override fun getLayoutId(): Int = R.layout.screen_order_details

    /**
     * The adapter gets the same presenter and date formatter as this view, so rows and header
     * format dates the same way.
     */
    override fun createAdapter(): OrderDetailsAdapter = OrderDetailsAdapter(
        presenter,
        timeHandler
    )

    override fun bindView(view: View) {
        super.bindView(view)

        val list = recyclerView
        // The decorator's predicate is true only for position 0, so only the first row is flagged
        // for the grouped shadow.
        list.addItemDecoration(
            ElberexGroupShadowDecorator(context) { _, position ->
                position == 0
            }
        )

        // cancel_order is only visible while setStatus has shown status 0, so in practice this
        // click reaches the presenter only for new orders.
        view.findViewById<TextView>(R.id.cancel_order).setOnClickListener { presenter.onCancelOrderClick() }
        view.findViewById<FloatingActionButton>(R.id.send_us).setOnClickListener { presenter.onSendUsClick() }
        view.findViewById<View>(R.id.not_delivered_btn).setOnClickListener {
            presenter.onNotReceivedClick()
        }
    }

    /**
     * Holds only the most recent snackbar, because each call to showOrderCanceledSnackBar
     * overwrites it. hided dismisses just that one, so it does not stay on screen after the view
     * is hidden.
     */
    private var snackBar: Snackbar? = null
    override fun hided() {
        super.hided()
        snackBar?.dismiss()
    }

    fun showOrderCanceledSnackBar() {
        // Tablets use bottom gravity with 48dp side padding. Phones use start and bottom gravity
        // with 100dp padding.
        val gravityOrder = if(isTablet) Gravity.BOTTOM else Gravity.START or Gravity.BOTTOM
        val sidePadding = dpToPx(if(isTablet) 48f else 100f)
        // The restore action's own handler is empty. The trailing lambda receives isUndo from the
        // snackbar helper and passes it unchanged to presenter.requestCancelOrder.
        snackBar = root.snackBar(
            root.resources.getString(R.string.giftstore_order_canceled_text),
            SnackBarAction(
                context.getString(R.string.giftstore_restore_button_text)
            ) { },
            gravityOrder = gravityOrder,
            sidePadding = sidePadding
        ) { isUndo ->
            presenter.requestCancelOrder(isUndo)
        }
    }

    /**
     * Replaces the adapter's contents with this order's products.
     */
    fun showData(data: CommonOrderResponse) {
        adapter.set(data.products)
    }

    fun setComment(comment: String?) {
        // A null or empty comment hides the feedback card. Otherwise the text is set before the
        // card is made visible.
        if (!comment.isNullOrEmpty()) {
            root.findViewById<TextView>(R.id.feedback_text).let { tv ->
                tv.text = comment
                root.findViewById<RelativeLayout>(R.id.feedback_cart).setVisibility(View.VISIBLE)
            }
        } else {
            root.findViewById<RelativeLayout>(R.id.feedback_cart).setVisibility(View.GONE)
        }
    }

    fun setStatus(status: Int) {
        // The codes map to new (0), in progress (1), done (2), canceled (3), in delivery (5) and
        // not received (6). Only 0 shows the cancel button. Any other value, such as 4, matches no
        // branch and leaves the previous status views unchanged.
        when (status) {
            0 -> {
                root.findViewById<View>(R.id.status_color).setBackgroundResource(R.drawable.color_status_new)
                root.findViewById<TextView>(R.id.status_text).let { tv ->
                    tv.text = context.string(R.string.giftstore_new_status_text)
                }
                root.findViewById<TextView>(R.id.cancel_order).visibility = View.VISIBLE
            }

            1 -> {
                root.findViewById<View>(R.id.status_color).setBackgroundResource(R.drawable.color_status_in_progress)
                root.findViewById<TextView>(R.id.status_text).let { tv ->
                    tv.text = context.string(R.string.giftstore_in_process_status_text)
                }
                root.findViewById<TextView>(R.id.cancel_order).visibility = View.GONE
            }

            2 -> {
                root.findViewById<View>(R.id.status_color).setBackgroundResource(R.drawable.color_status_cancel)
                root.findViewById<TextView>(R.id.status_text).let { tv ->
                    tv.text = context.string(R.string.giftstore_done_status_text)
                }
                root.findViewById<TextView>(R.id.cancel_order).visibility = View.GONE
            }

            3 -> {
                root.findViewById<View>(R.id.status_color).setBackgroundResource(R.drawable.color_status_cancel)
                root.findViewById<TextView>(R.id.status_text).let { tv ->
                    tv.text = context.string(R.string.giftstore_canceled_status_text)
                }
                root.findViewById<TextView>(R.id.cancel_order).visibility = View.GONE
            }

            5 -> {
                root.findViewById<View>(R.id.status_color).setBackgroundResource(R.drawable.color_status_in_progress)
                root.findViewById<TextView>(R.id.status_text).let { tv ->
                    tv.text = context.string(R.string.giftstore_in_delivery_status_text)
                }
                root.findViewById<TextView>(R.id.cancel_order).visibility = View.GONE
            }

            6 -> {
                root.findViewById<View>(R.id.status_color).setBackgroundResource(R.drawable.color_status_wrong)
                root.findViewById<TextView>(R.id.status_text).let { tv ->
                    tv.text = context.string(R.string.giftstore_not_received_status_text)
                }
                root.findViewById<TextView>(R.id.cancel_order).visibility = View.GONE
            }
        }
        // Runs after every call, including unmatched codes, so the main container becomes visible
        // once any status arrives.
        root.findViewById<RelativeLayout>(R.id.main_container).visibility = View.VISIBLE

    }

    /**
     * The format string takes the order number first and then the date produced from the integer
     * createdAt.
     */
    fun setOrderFromData(orderNumber: Int, createdAt: Int) {
        root.findViewById<TextView>(R.id.order_text).let { tv ->
            tv.text = context.getString(
                R.string.giftstore_order_n_dated_n_text,
                orderNumber,
                timeHandler.getFormattedDate(createdAt)
            )
        }
    }

    /**
     * totalPrice is passed twice: once to choose the plural form and once as the number shown, so
     * 1 and 5 pick different wordings. size is formatted without any plural selection.
     */
    fun setBottomInfo(totalPrice: Int, size: Int) {
        root.findViewById<TextView>(R.id.total_price).let { tv ->
            tv.text = context.quantityString(
                R.plurals.common_point_number_text,
                totalPrice, totalPrice
            )
        }
        root.findViewById<TextView>(R.id.total_amount).let { tv ->
            tv.text = context.string(R.string.giftstore_1_item_text, size)
        }
    }

    fun showNetworkErrorMessage() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    /**
     * Only a ProductException with code 7006 produces a message; its other codes are ignored. An
     * IOException shows the connection message, and a CodeException with code 7005 tells the
     * presenter the order is empty. Any other throwable is dropped silently.
     */
    fun handleError(error: Throwable) {
        if (error is ProductException) {
            when (error.errorBean.code) {
                7006 -> {
                    Notifier.notify(
                        root,
                        R.string.giftstore_didnot_cancel_order_7006_error_text, Notifier.Length.LONG
                    )
                }
            }
        } else {
            if (error is IOException) {
                Notifier.notify(
                    root,
                    R.string.common_internet_connect_error_alert_text,
                    Notifier.Length.LONG
                )
            } else if (error is CodeException) {
                if (error.code == 7005) {
                    presenter.onOrderEmpty()
                }
            }
        }
    }

    /**
     * The support button's visibility is left to the presenter; its click is wired in bindView.
     */
    fun showSupportFab() {
        root.findViewById<FloatingActionButton>(R.id.send_us).visibility = View.VISIBLE
    }

    fun hideSupportFab() {
        root.findViewById<FloatingActionButton>(R.id.send_us).visibility = View.GONE
    }

    /**
     * The not-delivered button and the not-delivered text have separate layouts. Each is toggled
     * on its own, so the presenter decides which one appears.
     */
    fun showNotReceivedButton() {
        root.findViewById<RelativeLayout>(R.id.not_delivered_layout).visibility = View.VISIBLE
    }

    fun hideNotReceivedButton() {
        root.findViewById<RelativeLayout>(R.id.not_delivered_layout).visibility = View.GONE
    }

    fun showNotReceivedText() {
        root.findViewById<RelativeLayout>(R.id.not_delivered_text_layout).visibility = View.VISIBLE
    }

    fun hideNotReceivedText() {
        root.findViewById<RelativeLayout>(R.id.not_delivered_text_layout).visibility = View.GONE
    }

    /**
     * The dialog asks for confirmation before the status is changed to not received.
     */
    fun showOnDownloadedClickDialog() {
        AlertDialog.Builder(context)
            .setTitle(R.string.giftstore_change_order_status_modal_title_text)
            .setMessage(context.string(R.string.giftstore_change_order_status_modal_hint_text))
            .setPositiveButton(context.string(R.string.giftstore_change_order_status_yes_button_text)) { dialog, _ ->
                dialog.dismiss()
                // Only the positive button sends the request. The negative button just closes the
                // dialog.
                presenter.requestMarkNotReceived()
            }
            .setNegativeButton(context.string(R.string.common_cancel_button)) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    override fun useFixedSize() = true

    /**
     * The base list view calls these two hooks as the list empties or fills; they swap between the
     * empty view and the main content.
     */
    override fun onEmpty() {
        showEmptyView()
    }

    override fun onNotEmpty() {
        hideEmptyView()
    }

    fun showEmptyView() {
        root.findViewById<RelativeLayout>(R.id.empty_view).visibility = View.VISIBLE
        // INVISIBLE keeps the main container's space in the layout while the empty view is shown.
        // hideEmptyView removes the empty view entirely with GONE.
        root.findViewById<RelativeLayout>(R.id.main_container).visibility = View.INVISIBLE
    }

    fun hideEmptyView() {
        root.findViewById<RelativeLayout>(R.id.empty_view).visibility = View.GONE
        root.findViewById<RelativeLayout>(R.id.main_container).visibility = View.VISIBLE
    }
}
