/*
 * Builds a material header by inflating its layout into itself and keeping the image, title, date,
 * material date and three figure views from construction onward. Callers then fill it through
 * setters. setIcon shows the stored placeholder first, so setImagePlaceHolder must come before
 * setIcon for a placeholder to appear. Each figure becomes visible in setPart. Only the left and
 * right figures can be hidden again.
 */
package com.elberex.myteam.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.Image
import com.elberex.core.view.image.ImageHelper
import com.elberex.core.view.image.ImageOptions
import com.elberex.myteam.R

/**
 * A material's header: its image, name and date, and three figures side by side (left, center,
 * right); a figure shows once it is set.
 */
class TeamDetailsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    enum class Part { LEFT, CENTER, RIGHT }

    /**
     * Stays null until set, and then setIcon clears the image instead of showing a placeholder.
     */
    private var placeholder: Drawable? = null
    private val image: ImageView
    private val title: TextView
    private val date: TextView
    private val materialDate: TextView
    private val parts: Map<Part, View>

    init {
        orientation = VERTICAL
        // Attaching to this view puts the layout's children inside this LinearLayout, which the
        // findViewById calls below need.
        LayoutInflater.from(context).inflate(R.layout.view_team_details, this, true)
        image = findViewById(R.id.header_image)
        title = findViewById(R.id.header_title)
        date = findViewById(R.id.header_date)
        materialDate = findViewById(R.id.header_material_date)
        // All three parts are mapped here, so getValue in the methods below always finds its view.
        parts = mapOf(Part.LEFT to findViewById(R.id.part_left), Part.CENTER to findViewById(R.id.part_center),
            Part.RIGHT to findViewById(R.id.part_right))
    }

    fun setImagePlaceHolder(drawable: Drawable?) {
        placeholder = drawable
    }

    fun hideImage() {
        image.visibility = View.GONE
    }

    fun showImage() {
        image.visibility = View.VISIBLE
    }

    fun setIcon(icon: Image?) {
        image.setImageDrawable(placeholder)
        // The image is loaded through the app assembly's ImageHelper only when there is one.
        // Otherwise the placeholder, which may be null, stays.
        if (icon != null && icon.hasImage()) BaseApp.getApplication().assembly.getInstance(ImageHelper::class.java)
            .displayImage(image, icon, ImageOptions(Image.Size.ORIGIN))
    }

    fun setEmptyImage() {
        // Clears and hides the image. A later showImage shows an empty view until setIcon is
        // called again.
        image.setImageDrawable(null)
        image.visibility = View.GONE
    }

    fun setPart(part: Part, description: PartDescription) {
        val view = parts.getValue(part)
        view.findViewById<TextView>(R.id.part_value).apply {
            text = description.value
            // A colour of 0 leaves the current text colour. A figure set again without a colour
            // keeps the colour an earlier call gave it.
            if (description.color != 0) setTextColor(ContextCompat.getColor(context, description.color))
        }
        view.findViewById<TextView>(R.id.part_title).text = description.title
        view.visibility = View.VISIBLE
    }

    fun setTitle(text: String?) {
        title.text = text
    }

    fun showDate(text: String) {
        date.text = text
        date.visibility = View.VISIBLE
    }

    fun hideDate() {
        date.visibility = View.GONE
    }

    fun hideRight() {
        parts.getValue(Part.RIGHT).visibility = View.GONE
    }

    fun hideLeft() {
        parts.getValue(Part.LEFT).visibility = View.GONE
    }

    fun showMaterialDate(text: String) {
        materialDate.text = text
        materialDate.visibility = View.VISIBLE
    }
}
