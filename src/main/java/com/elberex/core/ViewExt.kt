/*
 * View helpers: a click listener that drops quick repeat clicks, three presets of tab mode and
 * gravity, and a snackbar builder. The builder places, pads and shows the bar, then reports on
 * dismissal whether its action was used.
 */
package com.elberex.core

import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout

/**
 * A click listener that ignores the clicks coming within half a second of the last one.
 */
fun View.setThrottleFirstClickListener(action: () -> Unit) {
    // Each listener keeps its own last time in the closure, and ignored clicks do not move it.
    // Taps at 1000, 1300 and 1600 ms run the action at 1000 and 1600.
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= 500) {
            last = now
            action()
        }
    }
}

fun TabLayout.modeCenter() {
    tabMode = TabLayout.MODE_FIXED
    tabGravity = TabLayout.GRAVITY_CENTER
}

fun TabLayout.modeFill() {
    tabMode = TabLayout.MODE_FIXED
    tabGravity = TabLayout.GRAVITY_FILL
}

fun TabLayout.modeStart() {
    tabMode = TabLayout.MODE_SCROLLABLE
    tabGravity = TabLayout.GRAVITY_START
}

/**
 * Shows a long snackbar with an action; onDismiss tells whether the action was taken.
 */
fun View.snackBar(
    text: String,
    action: SnackBarAction,
    gravityOrder: Int = Gravity.BOTTOM,
    sidePadding: Int = 0,
    onDismiss: (isUndo: Boolean) -> Unit
): Snackbar {
    // Set by the action before the dismissal callback runs, so onDismiss(true) means the action
    // was taken.
    var undo = false
    val snackbar = Snackbar.make(this, text, Snackbar.LENGTH_LONG)
        .setAction(action.text) {
            undo = true
            action.action()
        }
        .addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                onDismiss(undo)
            }
        })
    // Gravity changes only for these two parent layout types; any other keeps its own.
    when (val params = snackbar.view.layoutParams) {
        is FrameLayout.LayoutParams -> params.gravity = gravityOrder
        is CoordinatorLayout.LayoutParams -> params.gravity = gravityOrder
    }
    // Only the sides change; the top and bottom padding stay.
    snackbar.view.setPadding(sidePadding, snackbar.view.paddingTop, sidePadding, snackbar.view.paddingBottom)
    snackbar.show()
    return snackbar
}
