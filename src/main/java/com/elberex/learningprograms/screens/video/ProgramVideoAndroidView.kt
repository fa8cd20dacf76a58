/*
 * Extends the shared player view with controls specific to programs. Each tap goes to the
 * presenter, which decides when the menu and screenshot buttons appear and which popup opens.
 * Markers are placed from the seek bar's range and width, so they depend on layout having
 * happened.
 */
package com.elberex.learningprograms.screens.video

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import com.elberex.core.quantityString
import com.elberex.core.screens.videoplayer.ExoPlayerVideoView
import com.elberex.core.services.Notifier
import com.elberex.learning_programs.R

/**
 * The program video: the player with interaction markers on the time line, the interactions menu,
 * the screenshot button and the popups that start an interaction.
 */
class ProgramVideoAndroidView : ExoPlayerVideoView<ProgramVideoAndroidView, ProgramVideoPresenter>() {

    /**
     * Looked up lazily, so root exists by the time of first use.
     */
    private val markersView by lazy { root.findViewById<FrameLayout>(R.id.markers) }
    private val seekBar by lazy { root.findViewById<SeekBar>(R.id.seek_bar) }

    override fun getLayoutId() = R.layout.screen_program_video

    override fun bindView(view: View) {
        super.bindView(view)
        view.findViewById<View>(R.id.menu_interactions).setOnClickListener { presenter.onShowMenuClick() }
        // The frame is captured at click time and handed to the presenter as a bitmap.
        view.findViewById<View>(R.id.screenshot).setOnClickListener { presenter.saveScreenshot(takeScreenshot()) }
    }

    fun showMenuInteractions() {
        root.findViewById<View>(R.id.menu_interactions).visibility = View.VISIBLE
    }

    fun hideMenuInteractions() {
        root.findViewById<View>(R.id.menu_interactions).visibility = View.GONE
    }

    fun showScreenshootButton() {
        root.findViewById<View>(R.id.screenshot).visibility = View.VISIBLE
    }

    fun hideScreenshootButton() {
        root.findViewById<View>(R.id.screenshot).visibility = View.GONE
    }

    /**
     * A mark on the time line at each interaction moment (ms), once the video length is known.
     */
    fun setMarkers(markers: List<Long>) {
        // Old marks are removed at once, so repeated calls do not stack markers.
        markersView.removeAllViews()
        // Posted so the seek bar has been laid out and its width is known.
        markersView.post {
            // The seek bar max serves as the length; zero means no length yet, and nothing is
            // drawn.
            val length = seekBar.max.takeIf { it > 0 } ?: return@post
            // The usable track excludes the seek bar's horizontal padding.
            val track = seekBar.width - seekBar.paddingLeft - seekBar.paddingRight
            markers.forEach { timeMs ->
                markersView.addView(View(context).apply {
                    setBackgroundColor(context.resources.getColor(R.color.navBarElementActive))
                }, FrameLayout.LayoutParams(dpToPx(3f), FrameLayout.LayoutParams.MATCH_PARENT).apply {
                    // Multiplies before dividing, in Long arithmetic, so the fraction is not
                    // truncated. For example, a 1000 px track, length 120000 and a marker at 30000
                    // give 250 px plus the left padding.
                    leftMargin = seekBar.paddingLeft + (track * timeMs / length).toInt()
                })
            }
        }
    }

    /**
     * Draws the video container into a new ARGB bitmap. Sizes are at least 1, so a view that has
     * not been laid out still yields a valid bitmap.
     */
    private fun takeScreenshot(): Bitmap {
        val frame = root.findViewById<View>(R.id.video_container)
        val bitmap = Bitmap.createBitmap(frame.width.coerceAtLeast(1), frame.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        frame.draw(Canvas(bitmap))
        return bitmap
    }

    fun showSavedScreenshotToast() {
        Notifier.notify(root, R.string.lj_screenshot_saved_text, Notifier.Length.LONG)
    }

    /**
     * The dialog cannot be cancelled; its only button starts the interaction with type "video".
     */
    fun showVideoPopup(title: String, id: Int) {
        AlertDialog.Builder(context)
            .setTitle(R.string.lj_video_popup_title)
            .setMessage(title)
            .setCancelable(false)
            .setPositiveButton(R.string.lj_open_button) { _, _ -> presenter.onStartInteraction(id, "video") }
            .show()
    }

    /**
     * Points are appended only when above zero. For example, 5 gives the text, then " +", then the
     * plural form for 5 points.
     */
    fun showThinkPopup(id: Int, type: String, points: Int) {
        val text = context.getString(R.string.lj_think_popup_text)
        AlertDialog.Builder(context)
            .setTitle(R.string.lj_think_popup_title)
            .setMessage(if (points > 0) "$text +" + context.quantityString(R.plurals.common_point_number_text, points, points) else text)
            .setCancelable(false)
            .setPositiveButton(R.string.lj_open_button) { _, _ -> presenter.onStartInteraction(id, type) }
            .show()
    }
}
