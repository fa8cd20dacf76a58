/*
 * Adds an end-of-video dialog to the ExoPlayer video view. The dialog cannot be cancelled, so its
 * continue button is the way out. That button reports to the presenter and then closes the dialog,
 * and on tablets the dialog is narrowed.
 */
package com.elberex.learn.screens.interaction.video

import android.app.Dialog
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.videoplayer.ExoPlayerVideoView
import com.elberex.core.setThrottleFirstClickListener
import com.elberex.learn.R

import javax.inject.Inject

class InteractionVideoAndroidView @Inject constructor(
    @IsTablet
    val isTablet: Boolean
) : ExoPlayerVideoView<InteractionVideoAndroidView, InteractionVideoPresenter>() {

    fun showVideoEndDialog() {
        val dialogBuilder = AlertDialog.Builder(context)
        val dialogView = View.inflate(context, R.layout.dialog_interaction_video_end, null)
        dialogBuilder.setView(dialogView).setCancelable(false)

        val dialog = dialogBuilder.show()

        // Runs after show, and only on tablets.
        if (isTablet) {
            resizeDialog(dialog)
        }

        dialogView.findViewById<TextView>(R.id.title).text = title

        // The presenter is told first, then the dialog closes.
        dialogView.findViewById<View>(R.id.continue_training).setThrottleFirstClickListener {
            presenter.onDialogContinueClick()
            dialog.dismiss()
        }
    }

    private fun resizeDialog(dialog: Dialog) {
        val layoutParams = WindowManager.LayoutParams()
        // Takes the smaller of the screen width and the dialog_alert dimension. For example, a
        // 1200 px screen with a 720 px dimension gives 720, and a 600 px screen gives 600.
        val desiredWidth = context.resources.displayMetrics.widthPixels.coerceAtMost(
            context.resources.getDimensionPixelSize(R.dimen.dialog_alert)
        )
        // Copies the current window attributes so only the width changes; if the dialog has no
        // window, nothing happens.
        dialog.window?.let {
            layoutParams.copyFrom(it.attributes)
            layoutParams.width = desiredWidth
            it.attributes = layoutParams
        }
    }
}
