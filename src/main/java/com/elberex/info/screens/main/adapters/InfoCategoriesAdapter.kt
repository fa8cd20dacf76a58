/*
 * Builds every row of the info category list as a CategoryHolder over one view tree made in code.
 * The same layout is used whatever view type or presenter is passed in, and each holder is wired
 * to the shared click listener.
 */
package com.elberex.info.screens.main.adapters

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.experemental.view.downloadButtons
import com.elberex.core.experemental.view.frame
import com.elberex.core.experemental.view.htmlIndicator
import com.elberex.core.experemental.view.iconBadge
import com.elberex.core.experemental.view.materialIcon
import com.elberex.core.experemental.view.materialView
import com.elberex.core.experemental.view.progress
import com.elberex.core.experemental.view.statusText
import com.elberex.core.experemental.view.titleHigh
import com.elberex.info.screens.main.holders.CategoryHolder
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The single listener is handed to every holder this adapter creates, so all rows report clicks to
 * the same place.
 */
class InfoCategoriesAdapter(private val clickListener: OnComponentClickListener) : ComponentAdapter() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // The frame stacks a material row with the icon on the left, title and status text in the
        // middle and download buttons on the right, plus a badge, a progress bar and an HTML
        // indicator; CategoryHolder then finds its views in this tree by id.
        return CategoryHolder(
            parent.frame {
                materialView {
                    left { materialIcon() }
                    middle {
                        titleHigh()
                        statusText()
                    }
                    right { downloadButtons() }
                }
                iconBadge()
                progress()
                htmlIndicator()
            },
            clickListener
        ) as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
    }
}
