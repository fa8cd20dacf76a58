/*
 * Builds a header row for survey answers. It inflates its own layout in every constructor and
 * fills it from a ComponentData whose data map is keyed by component class.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import com.elberex.core.string
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.setComponent
import com.elberex.core.view.image.ElberexImageView

class SurveyHeaderComponentView: FrameLayout {
    constructor(context: Context): super(context){
        inflate(context, R.layout.item_survey_answers_header_component_holder, this)
    }
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs){
        inflate(context, R.layout.item_survey_answers_header_component_holder, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr){
        inflate(context, R.layout.item_survey_answers_header_component_holder, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes){
        inflate(context, R.layout.item_survey_answers_header_component_holder, this)
    }
    /**
     * Each lookup is a safe cast, so a missing or mismatched component yields null. The title view
     * is then cleared, and the date line shows only the passed label. With a date present, the
     * text becomes the label, a space, then the date string.
     */
    fun setData(data: ComponentData){
        // The icon is bound by the setComponent extension from the same data.
        findViewById<ElberexImageView>(R.id.survey_icon).setComponent(data)
        val title = (data.data[TitleComponent::class.java] as? TitleComponent)?.title
        findViewById<TextView>(R.id.survey_title).text = title
        val date = StringBuilder()
        date.append(context.string(R.string.myteam_passed_text))
        (data.data[StringDateComponent::class.java] as? StringDateComponent)?.date?.let{
            date.append(" ").append(it)
        }
        findViewById<TextView>(R.id.survey_date).text = date.toString()
    }
}
