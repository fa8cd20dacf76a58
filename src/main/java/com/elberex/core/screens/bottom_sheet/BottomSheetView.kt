/*
 * Wraps a screen's own content view in a bottom sheet. initAndroidView inflates the sheet layout,
 * nests the content in its scroll container, and sets up a BottomSheetBehavior that starts hidden
 * and, by default, expands after the first layout. The close button and a tap on the root both
 * hide the keyboard and hide the sheet. The state callback then turns the hidden state into
 * presenter.back().
 */
package com.elberex.core.screens.bottom_sheet

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView

import com.elberex.core.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Базовый View для отображения Bottom sheet.
 */
abstract class BottomSheetView<PRESENTER : Presenter<*, *, *, *>> : AndroidView<PRESENTER>() {

    private lateinit var bottomSheet: BottomSheetBehavior<LinearLayout>
    private lateinit var rootForChild: ViewGroup

    /**
     * Returns the sheet wrapper, not the content; the content is still reached through
     * super.getRoot().
     */
    override fun getRoot(): View = rootForChild

    override fun initAndroidView(container: ViewGroup, progress: View?, activity: Activity) {
        // Assigned before super.initAndroidView, because getRoot reads this lateinit field and
        // would throw if it were called earlier.
        rootForChild = LayoutInflater.from(activity)
            .inflate(R.layout.screen_bottom_sheet, container, false) as ViewGroup
        super.initAndroidView(container, progress, activity)
        val containerView: NestedScrollView = rootForChild.findViewById(R.id.nested_scroll_container)
        addToContainerView(containerView)

        rootForChild.findViewById<AppCompatImageView>(R.id.close).setOnClickListener {
            hideKeyboard()
            bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
        }

        rootForChild.findViewById<TextView>(R.id.title_bottom_sheet).apply {
            text = titleBottomSheet
        }

        // The sheet behaviour exists only from here on, so setStateBottomSheet must not be called
        // before initAndroidView.
        bottomSheet = BottomSheetBehavior.from(rootForChild.findViewById<LinearLayout>(R.id.bottom_sheet))
        bottomSheet.apply {
            // Hideable lets the sheet enter STATE_HIDDEN, and skipCollapsed lets hiding from
            // expanded skip the collapsed state.
            isHideable = true
            skipCollapsed = true
            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        // Each close path ends here, so the presenter goes back only once the
                        // sheet has reached the hidden state.
                        presenter.back()
                    }
                }
            })

            if (isAutoExpandable()) {
                val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        bottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
                        // Removed after its first call, so later layout passes do not force the
                        // sheet open again.
                        rootForChild.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                }
                rootForChild.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
            }
        }

        rootForChild.setOnClickListener {
            hideKeyboard()
            bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
        }

        // Starts hidden, so the auto-expand listener moves it up on the first layout.
        bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
    }

    protected fun setStateBottomSheet(state: Int) {
        bottomSheet.state = state
    }

    protected open fun isAutoExpandable(): Boolean = true

    protected open fun matchParentBottomSheetHeight(): Boolean = false

    protected fun addToContainerView(containerView: ViewGroup) {
        // Puts the subclass content view, as built by AndroidView, inside the nested scroll
        // container.
        containerView.addView(super.getRoot())
    }

    override fun addToContainer(container: ViewGroup) {
        container.addView(rootForChild)
    }

    open val titleBottomSheet: String = ""

    fun hideCloseButton() {
        rootForChild.findViewById<AppCompatImageView>(R.id.close).visibility = View.GONE
    }

    fun showCloseButton() {
        rootForChild.findViewById<AppCompatImageView>(R.id.close).visibility = View.VISIBLE
    }
}
