/*
 * Base for expandable rows that bind from ComponentData. refreshState hands the data to
 * refreshStateComponent and ignores data of any other type.
 */
package com.elberex.core.data.components

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Holder of an ExpandableComponentAdapter row, bound with the row's ComponentData.
 */
abstract class ComponentExpandableHolder(itemView: View) : ExpandableViewHolder<Presenter<*, *, *, *>>(itemView, emptyPresenter) {

    override fun refreshState(actualData: Any?) {
        if (actualData is ComponentData) refreshStateComponent(actualData)
    }

    abstract fun refreshStateComponent(actualData: ComponentData)
}
