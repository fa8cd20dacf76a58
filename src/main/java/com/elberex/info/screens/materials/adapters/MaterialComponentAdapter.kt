/*
 * Builds the rows of a materials list on top of an expandable component adapter. getItemViewType
 * picks a row type for each item: an item whose data has no IsGroupComponent becomes a material
 * row, and every other item takes the base adapter's type. onCreateViewHolder then builds the
 * views with the view-building DSL and returns either a header row in SubCategoryComponentHolder
 * or a material row in MaterialComponentHolder. Any other type goes to the base adapter. The two
 * click listeners from the constructor are passed to each material holder.
 */
package com.elberex.info.screens.materials.adapters

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.components.ExpandableComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.dp
import com.elberex.core.experemental.view.countBadge
import com.elberex.core.experemental.view.favoriteButton
import com.elberex.core.experemental.view.frame
import com.elberex.core.experemental.view.headerView
import com.elberex.core.experemental.view.iconBadge
import com.elberex.core.experemental.view.materialIconSquare
import com.elberex.core.experemental.view.materialView
import com.elberex.core.experemental.view.statusText
import com.elberex.core.experemental.view.text
import com.elberex.core.experemental.view.titleBadge
import com.elberex.core.experemental.view.titleHigh
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.info.screens.materials.holders.MaterialComponentHolder
import com.elberex.info.screens.materials.holders.SubCategoryComponentHolder
import com.elberex.screens.types.base.presenter.Presenter

class MaterialComponentAdapter(
        val listener: OnComponentClickListener,
        val favoriteListener: OnFavoriteClick,
        maxVisibleElements: Int
) : ExpandableComponentAdapter() {

    /**
     * Passes the constructor's limit to the base adapter's minimalVisibleItems. maxVisibleElements
     * is not stored anywhere else in this class.
     */
    init {
        minimalVisibleItems = maxVisibleElements
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            type: Int,
            presenter: Presenter<*, *, *, *>?
    ): ExpandableViewHolder<Presenter<*, *, *, *>> {
        return when (type) {
            // A header row has a title badge with a count badge to its right and a text view on
            // the far right. Its holder gets this adapter itself instead of the click listeners.
            TYPE_HEADER -> SubCategoryComponentHolder(
                    parent.frame {
                        headerView {
                            left {
                                titleBadge {
                                    right {
                                        countBadge()
                                    }
                                }
                            }
                            right {
                                text()
                            }
                        }
                    },
                    this
            )
            TYPE_MATERIAL -> MaterialComponentHolder(
                    parent.frame {
                        materialView {
                            left {
                                materialIconSquare()
                            }
                            middle {
                                // The middle and right columns both get a fixed 96dp height, so
                                // the title, the two-line status and the favorite button share one
                                // row height.
                                height(parent.dp(96f))
                                paddingVertical(parent.dp(12f))
                                paddingHorizontal(parent.dp(16f))
                                titleHigh()
                                statusText(maxLines = 2)
                            }
                            right {
                                height(parent.dp(96f))
                                favoriteButton()
                            }
                        }

                        // The icon badge goes into the same frame as the material view, with a
                        // fixed width of 112dp.
                        iconBadge {
                            width(parent.dp(112f))
                        }
                    },
                    listener,
                    favoriteListener
            )
            else -> super.onCreateViewHolder(parent, type, presenter)
        }
    }

    /**
     * Every item is hard-cast to ComponentData, so an item of any other type throws
     * ClassCastException here. The safe cast gives null both when the key is missing and when its
     * value is not an IsGroupComponent. For example, an item with an empty data map gets
     * TYPE_MATERIAL (2).
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position) as ComponentData
        return if (item.data[IsGroupComponent::class.java] as? IsGroupComponent == null) {
            TYPE_MATERIAL
        } else {
            super.getItemViewType(position)
        }
    }

    companion object {
        /**
         * onCreateViewHolder matches these row type ids. Any id it does not match is handed to the
         * base adapter's holder creation.
         */
        const val TYPE_HEADER = 1
        const val TYPE_MATERIAL = 2
    }
}
