/*
 * Binds a group header row: it shows the TitleComponent's title, or hides the title view when
 * there is none. Both branches set the visibility, so a view that is bound again keeps nothing
 * from an earlier row.
 */
package com.elberex.core.view.adapters.materials

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder

class MaterialGroupComponentHolder(view: View) : ComponentHolder(view) {

    private val title: TextView = view.findViewById(R.id.title)

    override fun refreshState(actualData: ComponentData) {
        val titleComponent = actualData.data[TitleComponent::class.java] as? TitleComponent

        if (titleComponent != null) {
            title.visibility = View.VISIBLE
            title.text = titleComponent.title
        } else {
            title.visibility = View.GONE
        }
    }

}
