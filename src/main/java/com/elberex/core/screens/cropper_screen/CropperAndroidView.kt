/*
 * Shows the picture being cropped and turns the seek bar position into an offset from 0 to 1,
 * which Done passes to the presenter; close cancels.
 */
package com.elberex.core.screens.cropper_screen

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import com.elberex.core.R
import com.elberex.core.services.Notifier
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

class CropperAndroidView @Inject constructor() : AndroidView<CropperPresenter>() {

    private lateinit var offset: SeekBar

    override fun getLayoutId(): Int = R.layout.screen_cropper

    override fun getTitle(): String = context.getString(R.string.common_cropper_title)

    override fun bindView(view: View) {
        offset = view.findViewById(R.id.seek_bar)
        // Max is made a float so the division is not truncated: progress 25 of max 100 gives 0.25
        // instead of 0.
        view.findViewById<View>(R.id.done).setOnClickListener { presenter.onDoneClick(offset.progress / offset.max.toFloat()) }
        view.findViewById<View>(R.id.close).setOnClickListener { presenter.onCancelClick() }
    }

    fun showPicture(picture: Bitmap) {
        root.findViewById<ImageView>(R.id.image).setImageBitmap(picture)
    }

    fun showLoadError() {
        // Shown on the root view because the presenter goes back right after calling this.
        Notifier.notify(root, R.string.common_cropper_error_text, Notifier.Length.LONG)
    }
}
