/*
 * Player view for a video interaction clip that adds an end dialog showing the clip title. The
 * dialog passes the continue tap to the presenter.
 */
package com.elberex.learningprograms.screens.interactions.video

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elberex.core.screens.videoplayer.ExoPlayerVideoView
import com.elberex.core.setThrottleFirstClickListener
import com.elberex.learning_programs.R

class ProgramMaterialInteractionVideoAndroidView :
    ExoPlayerVideoView<ProgramMaterialInteractionVideoAndroidView, ProgramMaterialInteractionVideoPresenter>() {

    fun showVideoEndDialog() {
        val dialogView = View.inflate(context, R.layout.dialog_interaction_video_end, null)
        // Not cancelable, so the continue button is the only way out of the dialog.
        val dialog = AlertDialog.Builder(context).setView(dialogView).setCancelable(false).show()
        dialogView.findViewById<TextView>(R.id.title).text = title
        dialogView.findViewById<View>(R.id.continue_training).setThrottleFirstClickListener {
            // The presenter is told before the dialog is dismissed.
            presenter.onDialogContinueClick()
            dialog.dismiss()
        }
    }
}
