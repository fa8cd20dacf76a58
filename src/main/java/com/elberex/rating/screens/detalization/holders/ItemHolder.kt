/*
 * Binds one material row in the detalization list. It picks a placeholder icon from the material
 * type, loads the wide image when it has any size, and fills the title, score line, completion
 * date and "new" badge. A click sends the bound data to the presenter as a MaterialsDto.
 * refreshState sets every view from the item alone, apart from the cases noted below.
 */
package com.elberex.rating.screens.detalization.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.rating.R
import com.elberex.rating.screens.detalization.DetalizationPresenter
import com.elberex.rating.services.dtos.MaterialsDto
import com.elberex.screens.android.screen.list.ScreenViewHolder

class ItemHolder(
    view: View,
    presenter: DetalizationPresenter,
    private val timeHandler: TimeHandler
) : ScreenViewHolder<Any, DetalizationPresenter>(view, presenter) {
    private val imageView = view.findViewById<ElberexImageComponentView>(R.id.detalization_image_icon)
    private val title = view.findViewById<TextView>(R.id.title)
    private val points = view.findViewById<TextView>(R.id.points)
    private val date = view.findViewById<TextView>(R.id.best_turn_date)
    private val isNewBadge = view.findViewById<ImageView>(R.id.is_new)

    /**
     * Both icon providers are looked up once per holder from the application assembly and reused
     * on every refreshState call.
     */
    private val materialIconProvider = BaseApp.getApplication().assembly.getInstance(MaterialIconProvider::class.java)
    private val contentIconProvider = BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)

    init {
        // The listener is set once, in init, and reads actualData when the click happens, so it
        // acts on whatever item is bound then. Nothing happens when actualData is null, and data
        // that is not a MaterialsDto fails the cast.
        itemView.setOnClickListener {
            actualData?.let {
                presenter.onMaterialClick(it as MaterialsDto)
            }
        }
    }

    override fun refreshState(itemData: Any) {
        val item = itemData as MaterialsDto

        // A type outside these four strings sets no placeholder in this call.
        when (item.type) {
            "interviews" -> imageView.setPlaceholder(
                ContextCompat.getDrawable(itemView.context, contentIconProvider.getIconSecondary("interviews"))
            )
            "tests" -> {
                // Tests that are under check (isChecking == 1) get the checking stub instead of
                // the secondary tests icon.
                val icon = if (item.isChecking == 1) ContextCompat.getDrawable(itemView.context, R.drawable.ic_stub_checking_material_component)
                else ContextCompat.getDrawable(itemView.context, contentIconProvider.getIconSecondary("tests"))

                imageView.setPlaceholder(icon)
            }
            "material" -> {
                val iconSecondary = materialIconProvider.getIconSecondary(item.getSubtype())
                imageView.setPlaceholder(ContextCompat.getDrawable(itemView.context, iconSecondary))
            }
            "trainings" -> imageView.setPlaceholder(
                ContextCompat.getDrawable(itemView.context, R.drawable.ic_stub_material_component)
            )
        }

        val wideImage = item.imageWide
        // The code falls back to item.image when imageWide is null or reports no size.
        imageView.setImage(if (wideImage != null && wideImage.hasAnySize()) wideImage else item.image)
        title.text = item.name
        // The date is hidden when completeDate is zero or negative. Its text is written only in
        // the fail and completed branches below.
        date.visibility = if (item.completeDate > 0) View.VISIBLE else View.GONE

        // Branch order matters: isNotStarted is tested before isFail. A completed item with
        // currentScores 7 and maxScores 10 shows the fraction plural, with 10 choosing the plural
        // form and 7 and 10 as the arguments.
        when {
            item.isNotStarted() -> {
                points.setTextColor(ContextCompat.getColor(itemView.context, R.color.mediumEmphasis))
                points.text = itemView.context.resources.getQuantityString(
                    R.plurals.achievements_rating_can_get_text,
                    item.maxScores, item.maxScores
                )
            }
            item.isFail() -> {
                points.setTextColor(ContextCompat.getColor(itemView.context, R.color.wrong))
                points.text = itemView.context.resources.getQuantityString(
                    R.plurals.common_point_number_text,
                    item.currentScores, item.currentScores
                )
                date.text = timeHandler.getFormattedDate(item.completeDate)
            }
            else -> {
                points.setTextColor(ContextCompat.getColor(itemView.context, R.color.correct))
                points.text = itemView.context.resources.getQuantityString(
                    R.plurals.common_point_number_fraction_column_text,
                    item.maxScores, item.currentScores, item.maxScores
                )
                date.text = timeHandler.getFormattedDate(item.completeDate)
            }
        }

        // This runs after the when block, so the under-check text and the disabled colour replace
        // whatever the chosen branch set.
        if (item.isChecking == 1) {
            points.text = itemView.context.getString(com.elberex.core.R.string.common_test_results_under_check_text)
            points.setTextColor(ContextCompat.getColor(itemView.context, com.elberex.core.R.color.disabled))
        }

        // The badge follows isChecked, which is a different field from isChecking used above.
        isNewBadge.visibility = if (item.isChecked == 1) View.VISIBLE else View.GONE
    }
}
