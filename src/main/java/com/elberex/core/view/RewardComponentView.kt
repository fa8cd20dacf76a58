/*
 * Fills an inflated reward card from a ComponentData map. setMaterial checks each optional
 * component by its class key. The new, comment and lock markers and the category are shown or
 * hidden by whether their components are present, and a lock also tints the image. A
 * TitleDescriptionComponent fills the score and name texts, and the image is handed to
 * setComponent with the whole map.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.elberex.core.R
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.components.setComponent
import com.elberex.core.view.image.ElberexImageView

class RewardComponentView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        init()
    }

    /**
     * Inflates once with a null root and adds the result as the child that setMaterial searches.
     */
    private fun init() {
        addView(View.inflate(context, R.layout.reward_component, null))
    }

    fun setMaterial(material: ComponentData) {

        // Each marker is shown only when its component is stored and set to GONE otherwise, so
        // rebinding clears markers left by an earlier call.
        findViewById<TextView>(R.id.is_new).apply {
            if (material.data[IsNewComponent::class.java] as? IsNewComponent != null) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        findViewById<AppCompatImageView>(R.id.comment).apply {
            if (material.data[HasCommentComponent::class.java] as? HasCommentComponent != null) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        findViewById<AppCompatImageView>(R.id.lock).apply {
            if (material.data[IsLockComponent::class.java] as? IsLockComponent != null) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        (material.data[IsLockComponent::class.java] as? IsLockComponent)?.let {
            // A locked reward is tinted with the surfaceTransparent colour; otherwise the filter
            // is removed so an earlier tint does not remain.
            findViewById<ElberexImageView>(R.id.image).setColorFilter(ContextCompat.getColor(context, R.color.surfaceTransparent))
        } ?: run {
            findViewById<ElberexImageView>(R.id.image).colorFilter = null
        }

        findViewById<ElberexImageView>(R.id.image).setComponent(material)

        (material.data[TitleDescriptionComponent::class.java] as? TitleDescriptionComponent)?.let { data ->
            findViewById<TextView>(R.id.score).text = data.title
            // Title fills the score view and description fills the name view. descriptionColor is
            // a colour resource resolved through ContextCompat for the score text. Without this
            // component, these texts keep their earlier values.
            findViewById<TextView>(R.id.name).text = data.description
            findViewById<TextView>(R.id.score).setTextColor(ContextCompat.getColor(context, data.descriptionColor))
        }

        (material.data[IsLockComponent::class.java] as? IsLockComponent)?.let {
            // Repeats the lock tint after setComponent, so the lock decides the last colour filter
            // set in this call.
            findViewById<ElberexImageView>(R.id.image).setColorFilter(ContextCompat.getColor(context, R.color.surfaceTransparent))
        } ?: run {
            findViewById<ElberexImageView>(R.id.image).colorFilter = null
        }

        (material.data[CategoryComponent::class.java] as? CategoryComponent)?.let { data ->
            findViewById<TextView>(R.id.category).apply {
                // Shown with the category text only when a CategoryComponent exists, otherwise set
                // to GONE.
                visibility = View.VISIBLE
                text = data.category
            }
        } ?: run {
            findViewById<TextView>(R.id.category).visibility = View.GONE
        }
    }
}
