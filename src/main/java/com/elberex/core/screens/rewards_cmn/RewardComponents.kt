/*
 * Turns a Reward into the component bag that reward tiles draw from. Each marker component is
 * added only when its condition holds, so tile code checks for presence rather than values.
 */
package com.elberex.core.screens.rewards_cmn

import com.elberex.core.R
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.Reward
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.api.Image

/**
 * A badge as a reward tile: locked until awarded, "+scores" over its name, its category when asked.
 */
fun Reward.toComponentData(showCategory: Boolean): ComponentData = ComponentData().apply {
    // The tile id is the assignment id when the Reward has one, otherwise the badge id.
    plusAssign(IdComponent(assignmentId ?: id))
    if (isNew) plusAssign(IsNewComponent)
    if (!comment.isNullOrEmpty()) plusAssign(HasCommentComponent)
    if (!isAwarded) plusAssign(IsLockComponent)
    plusAssign(ImageComponent(Image(icon)))
    // The score text gets a plus sign only when it is positive: 5 reads "+5", while 0 reads "0"
    // and -3 reads "-3". Badges that are not awarded use the disabled colour.
    plusAssign(
        TitleDescriptionComponent(
            if (scores > 0) "+$scores" else scores.toString(), name,
            if (isAwarded) R.color.highEmphasis else R.color.disabled
        )
    )
    // The Reward itself is carried along, so that a tap on a tile can recover it in
    // RewardsAdapter.
    plusAssign(ItemComponent(this@toComponentData))
    // The category is added only when the caller asks for it and the name is not empty.
    if (showCategory && categoryName.isNotEmpty()) plusAssign(CategoryComponent(categoryName))
}
