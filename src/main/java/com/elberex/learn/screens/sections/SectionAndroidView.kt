/*
 * Shows one training on a details layout: icon, name, statistics, tag chips, description and a
 * list of rows built per item type. Row buttons, the download button and the dialog buttons
 * forward clicks to the presenter or to lambdas the presenter passes in. The only state the view
 * keeps is the last quality dialog. The presenter sets the download button's text through the
 * setDownloadButton methods. Child views are looked up lazily from root, so they resolve only
 * after the layout is inflated.
 */
package com.elberex.learn.screens.sections

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.Certificate
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.Image
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.Notifier
import com.elberex.core.utils.FileSizeUtils
import com.elberex.core.view.adapters.tags.ChipsAdapter
import com.elberex.core.view.image.ImageHelper
import com.elberex.core.view.image.ImageOptions
import com.elberex.learn.R
import com.elberex.learn.services.repo.LearnCacheToViewConverter
import javax.inject.Inject

/**
 * A training: picture, name, progress, the download button, the description and the rows of its
 * sections, videos, links, files, final test and certificate.
 */
class SectionAndroidView @Inject constructor(private val imageHelper: ImageHelper) : BaseDetailsView<SectionPresenter>() {

    /**
     * Each lookup resolves on first use and is then cached.
     */
    private val downloadButton by lazy { root.findViewById<Button>(R.id.download_button) }
    private val downloadSize by lazy { root.findViewById<TextView>(R.id.download_size) }
    private val aboutLayout by lazy { root.findViewById<View>(R.id.about_layout) }
    private val items by lazy { root.findViewById<LinearLayout>(R.id.items) }
    /**
     * The chips adapter is created lazily, once the presenter exists.
     */
    private val tags by lazy { ChipsAdapter(presenter) }
    /**
     * Kept so that qualityDialogDismiss can close the dialog shown last.
     */
    private var qualityDialog: AlertDialog? = null

    override fun getLayoutId() = R.layout.screen_learn_section

    /**
     * Chips scroll horizontally in a single line.
     */
    override fun bindView(view: View) {
        view.findViewById<RecyclerView>(R.id.tags).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = tags
        }
        // The first use of downloadButton here resolves its lazy lookup.
        downloadButton.setOnClickListener { presenter.onDownloadClick() }
        view.findViewById<View>(R.id.expand).setOnClickListener { presenter.onExpandClick() }
        view.findViewById<View>(R.id.start_learning).setOnClickListener { presenter.onStartClick() }
    }

    fun setTagItems(list: List<ComponentData>) = tags.set(list)

    fun setIcon(image: Image?) {
        val icon = root.findViewById<ImageView>(R.id.icon)
        // A null image leaves the icon as the layout shows it.
        if (image != null) imageHelper.displayImage(icon, image, ImageOptions(Image.Size.LARGE))
    }

    fun setStatistic(userDuration: Long, duration: Long, userPoints: Int, allPoints: Int) {
        // Durations in seconds are shown as m:ss. User 125 of 600 shows "2:05" and "10:00",
        // followed by the user's points and the total.
        root.findViewById<TextView>(R.id.statistic).text =
            context.getString(R.string.learn_statistic_text, minutes(userDuration), minutes(duration), userPoints, allPoints)
    }

    /**
     * Minutes are not capped and seconds are padded to two digits: 3725 gives "62:05".
     */
    private fun minutes(seconds: Long) = String.format("%d:%02d", seconds / 60, seconds % 60)

    fun setTrainingName(name: String) {
        root.findViewById<TextView>(R.id.training_name).text = name
    }

    fun setTrainingDescription(description: String?) {
        root.findViewById<TextView>(R.id.training_description).text = description
    }

    fun showAboutLayout() = showAboutLayout(true)

    /**
     * Visibility changes at once, whatever animate says.
     */
    fun showAboutLayout(@Suppress("UNUSED_PARAMETER") animate: Boolean) {
        aboutLayout.visibility = View.VISIBLE
    }

    fun hideAboutLayout() = hideAboutLayout(true)

    fun hideAboutLayout(@Suppress("UNUSED_PARAMETER") animate: Boolean) {
        aboutLayout.visibility = View.GONE
    }

    /**
     * One row per item; its buttons go to the presenter.
     */
    fun setItems(list: List<ComponentData>) {
        // The list is rebuilt from scratch on each call.
        items.removeAllViews()
        list.forEach { item ->
            val title = (item.data[TitleComponent::class.java] as? TitleComponent)?.title.orEmpty()
            // Only videos and the final test use the lock state.
            val locked = item.contains(IsLockComponent)
            // A missing id becomes 0.
            val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: 0
            // Types are matched against the converter's constants; a missing or unknown type adds
            // no row.
            when ((item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type) {
                LearnCacheToViewConverter.SECTION -> {
                    val text = (item.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
                    addRow(title, true).apply {
                        // The info button appears only when the section has a non-empty
                        // description.
                        if (!text.isNullOrEmpty()) addButton(R.string.learn_section_info_button) { presenter.onSectionInfoClick(text) }
                    }
                }
                LearnCacheToViewConverter.VIDEO -> {
                    // The parent id is the video's section, 0 when missing.
                    val sectionId = (item.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: 0
                    val progress = item.data[ProgressComponent::class.java] as? ProgressComponent
                    val interactions = (item.data[ListComponent::class.java] as? ListComponent)?.items.orEmpty()
                    // Watched videos show the watched label. Others show position over length:
                    // count 30 and max 300 give "0:30 / 5:00".
                    val state = if (item.contains(HasStatisticComponent)) context.getString(R.string.learn_material_watched_text)
                    else minutes(progress?.count?.toLong() ?: 0) + " / " + minutes(progress?.max?.toLong() ?: 0)
                    addRow("$title ($state)", false).apply {
                        // A locked video only reports the click. An unlocked one starts the video
                        // with its id and section id.
                        if (locked) addButton(R.string.learn_locked_button) { presenter.onLockMaterialClick() }
                        else addButton(R.string.learn_course_start_button) { presenter.onMaterialStartClick(id, sectionId) }
                        // Shown only when the video has interactions; !locked is passed so the
                        // interactions screen can lock them all.
                        if (interactions.isNotEmpty()) addButton(R.string.learn_interactions_button) {
                            presenter.onInteractionsMenuClick(!locked, sectionId, id)
                        }
                    }
                }
                LearnCacheToViewConverter.LINK -> addRow(title, false).addButton(R.string.learn_open_button) {
                    // The link component is read with a hard cast when clicked, so link rows must
                    // carry one.
                    presenter.onLinkClick((item.data[LinkComponent::class.java] as LinkComponent).url, title)
                }
                LearnCacheToViewConverter.PDF -> {
                    // Here the file is read while the row is built, so a PDF item without
                    // ApiFileComponent throws during setItems.
                    val file = (item.data[ApiFileComponent::class.java] as ApiFileComponent).file
                    addRow(title, false).addButton(R.string.learn_open_button) { presenter.onPdfWatchClick(file, file.name) }
                }
                LearnCacheToViewConverter.HTML -> addRow(title, false).addButton(R.string.learn_open_button) {
                    presenter.onHtmlClick((item.data[ApiFileComponent::class.java] as ApiFileComponent).file)
                }
                LearnCacheToViewConverter.SCORM -> addRow(title, false).addButton(R.string.learn_open_button) {
                    presenter.onScormClick((item.data[ApiFileComponent::class.java] as ApiFileComponent).file)
                }
                // The item's title is not used; the row gets a fixed final-test title in header
                // style.
                LearnCacheToViewConverter.FINAL_TEST -> addRow(context.getString(R.string.learn_final_test_title_text), true).apply {
                    if (locked) addButton(R.string.learn_locked_button) { presenter.onLockMaterialClick() }
                    else addButton(R.string.learn_final_test_button) { presenter.onFintestStartClick() }
                }
                LearnCacheToViewConverter.CERTIFICATE -> addRow(title, false).addButton(R.string.common_certificate_text) {
                    // The item component must hold a Certificate; it is cast when clicked.
                    presenter.onCertificateClick((item.data[ItemComponent::class.java] as ItemComponent).value as Certificate)
                }
            }
        }
    }

    /**
     * Rows are appended in call order; header rows get a bold title.
     */
    private fun addRow(title: String, header: Boolean): LinearLayout {
        val row = View.inflate(context, R.layout.item_learn_row, null) as LinearLayout
        row.findViewById<TextView>(R.id.title).apply {
            text = title
            // Keeps the current typeface and only adds bold.
            if (header) setTypeface(typeface, android.graphics.Typeface.BOLD)
        }
        items.addView(row)
        return row
    }

    /**
     * Buttons are appended after the title, in call order.
     */
    private fun LinearLayout.addButton(text: Int, action: () -> Unit) {
        addView(Button(context).apply {
            setText(text)
            setOnClickListener { action() }
        })
    }

    private fun setDownloadButton(text: String) {
        downloadButton.text = text
    }

    fun setDownloadButtonAvailable() = setDownloadButton(context.getString(R.string.learn_download_button))

    fun setDownloadButtonDownloadedHd(hasVideo: Boolean) =
        setDownloadButton(context.getString(if (hasVideo) R.string.learn_downloaded_hd_button else R.string.learn_downloaded_button))

    fun setDownloadButtonDownloadedSd(hasVideo: Boolean) =
        setDownloadButton(context.getString(if (hasVideo) R.string.learn_downloaded_sd_button else R.string.learn_downloaded_button))

    /**
     * The progress value is formatted into the label, e.g. 42.
     */
    fun setDownloadButtonProgress(progress: Int) = setDownloadButton(context.getString(R.string.learn_downloading_button, progress))

    fun setDownloadButtonPaused() = setDownloadButton(context.getString(R.string.learn_download_paused_button))

    fun setDownloadButtonInQueue() = setDownloadButton(context.getString(R.string.learn_download_in_queue_button))

    fun setDownloadSizeText(size: Long) {
        downloadSize.text = FileSizeUtils.readableFileSize(size)
    }

    fun removeTrainingDialog(id: Int) {
        // Confirming calls the presenter with the id; cancel only closes the dialog.
        AlertDialog.Builder(context)
            .setTitle(R.string.learn_remove_download_title)
            .setMessage(R.string.learn_remove_download_text)
            .setPositiveButton(R.string.common_delete_content_yes_alert_button) { _, _ -> presenter.onRemoveTrainingDialogOk(id) }
            .setNegativeButton(R.string.common_cancel_button, null)
            .show()
    }

    fun downloadCancelDialog(@Suppress("UNUSED_PARAMETER") id: Int, name: String, onRemove: () -> Unit) {
        // Confirming runs the caller's onRemove; the name is formatted into the message.
        AlertDialog.Builder(context)
            .setTitle(R.string.learn_remove_queue_title)
            .setMessage(context.getString(R.string.learn_remove_queue_text, name))
            .setPositiveButton(R.string.common_delete_content_yes_alert_button) { _, _ -> onRemove() }
            .setNegativeButton(R.string.common_cancel_button, null)
            .show()
    }

    /**
     * HD comes first (0), then SD (1); sizes in MB.
     */
    fun showQualityChooseDialog(sdSize: Double, hdSize: Double) {
        // Each size is formatted into its own label, in the order the indexes follow.
        val names = arrayOf(
            context.getString(R.string.lj_video_load_select_qlity_hd_button_android, hdSize),
            context.getString(R.string.lj_video_load_select_qlity_sd_button_android, sdSize)
        )
        // Picking an item closes the dialog and reports its index. qualityDialogDismiss uses the
        // stored reference to close it from outside.
        qualityDialog = AlertDialog.Builder(context)
            .setTitle(R.string.learn_video_load_select_qlity_alert_text)
            .setItems(names) { _, which -> presenter.onQualityDownloadChosen(which) }
            .setNegativeButton(R.string.common_cancel_button) { _, _ -> presenter.onQualityDialogCancel() }
            .show()
    }

    fun qualityDialogDismiss() {
        qualityDialog?.dismiss()
    }

    fun downloadDialog(@Suppress("UNUSED_PARAMETER") id: Int, onDownload: () -> Unit) {
        // Confirming runs the caller's onDownload.
        AlertDialog.Builder(context)
            .setTitle(R.string.learn_download_dialog_title)
            .setMessage(R.string.learn_download_dialog_text)
            .setPositiveButton(R.string.learn_download_button) { _, _ -> onDownload() }
            .setNegativeButton(R.string.common_cancel_button, null)
            .show()
    }

    fun showDialog(text: String) {
        AlertDialog.Builder(context).setMessage(text).setPositiveButton(android.R.string.ok, null).show()
    }

    fun watchVideoOnMoileConnectionDialog(@Suppress("UNUSED_PARAMETER") trainingId: Int, @Suppress("UNUSED_PARAMETER") sectionId: Int, onWatch: () -> Unit) {
        // Confirming runs onWatch; cancel only closes the dialog.
        AlertDialog.Builder(context)
            .setMessage(R.string.learn_watch_online_text)
            .setPositiveButton(R.string.learn_watch_button) { _, _ -> onWatch() }
            .setNegativeButton(R.string.common_cancel_button, null)
            .show()
    }

    /**
     * The final test popup: result, its text, the start or again button, details, the user's code,
     * the date of the attempt and notes on strict mode and results not sent yet.
     */
    fun showResultDialog(
        @Suppress("UNUSED_PARAMETER") icon: Int, title: String?, subtitle: String?, action: String?, details: String?,
        userCode: String?, date: String, strictRetry: Boolean, notSent: Boolean
    ) {
        // Null entries are dropped and the rest are joined with newlines. The user code carries
        // the date and appears only when a code exists. With a subtitle, a code and notSent set,
        // the message has three lines.
        val text = listOfNotNull(
            subtitle, userCode?.let { "$it  $date" },
            if (strictRetry) context.getString(R.string.learn_fin_test_no_interr_alert_text) else null,
            if (notSent) context.getString(R.string.common_no_internet_to_update_data_error_long_text) else null
        ).joinToString("\n")
        AlertDialog.Builder(context)
            .setTitle(title ?: context.getString(R.string.learn_final_test_title_text))
            .setMessage(text)
            .apply {
                // Start and details buttons appear only when their labels are given; the close
                // button is always present.
                if (action != null) setPositiveButton(action) { _, _ -> presenter.finalTestPopupStartClick() }
                if (details != null) setNeutralButton(details) { _, _ -> presenter.finalTestDetailsClick() }
            }
            .setNegativeButton(R.string.common_close_button, null)
            .show()
    }

    fun showNoFreeSpaceToast() {
        // Shown as a short toast.
        Toast.makeText(context, R.string.common_no_free_space, Toast.LENGTH_SHORT).show()
    }

    fun showHasContentAlert() {
        AlertDialog.Builder(context).setMessage(R.string.learn_download_test_images_text).setPositiveButton(android.R.string.ok, null).show()
    }

    /**
     * Shown as a long notification on the root view.
     */
    fun showCantOpenUrlNotify() = Notifier.notify(root, R.string.learn_cant_open_link_text, Notifier.Length.LONG)
}
