/*
 * Android view for the info material details screen. It inflates screen_info_details, looks up its
 * child views lazily from root, and offers show/hide and favorite-state methods that set the UI.
 * Clicks on the favorite block, the link button and the PDF button are forwarded to the presenter.
 * Visibility works in two levels: hideContent hides the whole root, while showContent and
 * showEmptyStub make root visible again and switch between the content and empty panels.
 */
package com.elberex.info.screens.details

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elberex.core.data.api.Image
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.Notifier
import com.elberex.core.toHtml
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.BadgeView
import com.elberex.core.view.image.ElberexImageView
import com.elberex.info.R

import javax.inject.Inject

/**
 * Info Material Details Screen view.
 * @property [deepLinkHandler] [DeepLinkHandler] object for handling description texts.
 */
class InfoMaterialDetailsAndroidView @Inject constructor(private val deepLinkHandler: DeepLinkHandler)
    : BaseDetailsView<InfoMaterialDetailsPresenter>() {

    override fun getLayoutId(): Int {
        return R.layout.screen_info_details
    }

    /**
     * Binds view with listeners.
     *
     * @param view Root view of the screen.
     */
    override fun bindView(view: View) {
        // Resolving linkButton here goes through its lazy delegate and root, so root must already
        // hold the inflated layout when bindView runs.
        hideKeyboard()
        // Renders the details root into a hardware layer.
        view.findViewById<View>(R.id.details_root).setLayerType(View.LAYER_TYPE_HARDWARE, null)
        view.findViewById<View>(R.id.favorite_linear).setOnClickListener(onFavoriteClickListener)
        linkButton.setOnClickListener(onLinkClickListener)
    }

    /**
     * Each view below is looked up in root on first access and then cached for later calls.
     */
    private val imageView: ElberexImageView by lazy { root.findViewById<ElberexImageView>(R.id.material_image) }
    private val favoriteImageView: ImageView by lazy { root.findViewById<ImageView>(R.id.image_material_favorite) }
    private val favoriteTextView: TextView by lazy { root.findViewById<TextView>(R.id.text_material_favorite) }
    private val favoriteLayout: View by lazy { root.findViewById<View>(R.id.favorite_linear) }
    private val titleTextView: TextView by lazy { root.findViewById<TextView>(R.id.material_title) }
    private val pdfButton: View by lazy { root.findViewById<View>(R.id.material_button_pdf) }
    private val pdfLayout: View by lazy { root.findViewById<View>(R.id.pdf_layout) }
    private val emptyView: View by lazy { root.findViewById<View>(R.id.details_empty) }
    private val contentView: View by lazy { root.findViewById<View>(R.id.details_content) }
    private val linkButton: View by lazy { root.findViewById<View>(R.id.material_button_link) }
    private val isNewBadge: BadgeView by lazy { root.findViewById<BadgeView>(R.id.is_new) }

    /**
     * A TextView, not a web view; descriptionVisible fills it with parsed HTML.
     */
    private val descriptionWebView: TextView by lazy {
        root.findViewById<TextView>(R.id.material_description_web_view)
    }

    //region onClickListeners

    private val onPdfClickListener = View.OnClickListener { presenter.onViewDocumentClick() }
    /**
     * bindView attaches the favorite and link listeners, but the PDF listener above is attached
     * only by showPdfButton.
     */
    private val onFavoriteClickListener = View.OnClickListener { presenter.onFavoriteClick() }
    private val onLinkClickListener = View.OnClickListener { presenter.onLinkClick() }

    //endregion

    //region functions

    fun showTitle(title: String?) {
        // Sets both the in-layout title and the screen title through setTitle; a null title leaves
        // the TextView empty.
        titleTextView.visibility = View.VISIBLE
        titleTextView.text = title
        setTitle(title)
    }

    fun hideTitle() {
        titleTextView.visibility = View.GONE
    }

    /**
     * Sets views to reflect "unfavorite" state.
     */
    fun setUnfavorite() {
        // Clears the selected state and the icon tint and shows the to-favorite hint; setFavorite
        // below sets the opposite state.
        favoriteLayout.isSelected = false
        favoriteImageView.clearColorFilter()
        favoriteTextView.setText(R.string.info_to_favorite_hint_text)
    }

    /**
     * Sets views to reflect "favorite" state.
     */
    fun setFavorite() {
        favoriteLayout.isSelected = true
        // The tint is the secondary color, resolved against the view's context.
        favoriteImageView.setColorFilter(ContextCompat.getColor(context, R.color.secondary))
        favoriteTextView.setText(R.string.info_in_favorite_hint_text)
    }

    override fun showNoNetworkToast() {
        Notifier.notify(root, R.string.common_info_doc_downld_error_alert_text, Notifier.Length.LONG)
    }

    fun hidePdfButton() {
        // Hides the whole pdfLayout; showLinkButton also makes this layout visible, so calling it
        // afterwards brings the layout back.
        pdfLayout.visibility = View.GONE
    }

    fun descriptionVisible(description: String) {
        descriptionWebView.visibility = View.VISIBLE

        // The description is converted from HTML first, then passed with the TextView to
        // deepLinkHandler.
        val parsedDescription = description.toHtml()
        deepLinkHandler.handle(descriptionWebView, parsedDescription, null)
    }

    fun descriptionInvisible() {
        descriptionWebView.visibility = View.GONE
    }

    fun setImageUrl(image: Image?) {
        imageView.setImage(image)
    }


    fun showPdfButton() {
        pdfLayout.visibility = View.VISIBLE
        // The PDF listener is set only here, so the PDF button has no click action until
        // showPdfButton has run at least once.
        pdfButton.setOnClickListener(onPdfClickListener)
    }

    fun showEmptyStub() {
        // root is made visible again because hideContent may have hidden it; the empty stub and
        // the content panel are always shown one at a time.
        root.visibility = View.VISIBLE
        emptyView.visibility = View.VISIBLE
        contentView.visibility = View.GONE
    }

    fun showContent() {
        root.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
        contentView.visibility = View.VISIBLE
    }

    fun showNoFreeSpaceToast() {
        Notifier.notify(root, R.string.common_no_free_space, Notifier.Length.LONG)
    }

    fun showIsNewBadge() {
        isNewBadge.visibility = View.VISIBLE
    }

    fun hideIsNewBadge() {
        isNewBadge.visibility = View.GONE
    }

    fun showLinkButton() {
        // pdfLayout is shown as well, so the link button appears even after hidePdfButton.
        pdfLayout.visibility = View.VISIBLE
        linkButton.visibility = View.VISIBLE
    }

    fun hideLinkButton() {
        linkButton.visibility = View.GONE
    }

    fun hideContent() {
        // Hides root entirely, unlike showEmptyStub, which keeps root visible.
        root.visibility = View.GONE
    }

    //endregion
}
