package com.elberex.certification.widgets.answers.mcq

import android.view.View
import com.elberex.certification.R
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.core.view.ElberexImageProgressComponentView

/**
 * The question's picture across the whole row; a tap reports whether it has loaded, so it can be
 * opened full screen.
 */
class ImagePreviewViewHolder(view: View, listener: SelectionListener<Item>) : AnswersViewHolder<Item>(view) {

    private val image: ElberexImageProgressComponentView = view.findViewById(R.id.image)

    init {
        image.setOnClickListener {
            (actualItem as? ImagePreview)?.let { listener.onSelect(it, adapterPosition, image.isImageLoaded() == true) }
        }
    }

    override fun update(item: Item?) {
        (item as? ImagePreview)?.let { image.setImage(it.image) }
    }
}
