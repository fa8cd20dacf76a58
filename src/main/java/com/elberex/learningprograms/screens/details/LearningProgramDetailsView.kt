/*
 * Implements the shared details screen for a learning program, leaving the header, tags, review
 * and visibility hooks to subclasses through abstract methods. bindView wires the materials list,
 * the download button and the rating bar, and every click is routed back to the presenter. The
 * presenter then drives the screen through the public show and hide methods, the dialogs and the
 * DownloadProgressView states. On phones the rating prompt is a bottom sheet that opens after a
 * short delay, while on tablets it is a plain container whose visibility is toggled. Every dialog
 * button that changes anything first dismisses the dialog and then calls one presenter method.
 */
@file:Suppress("DEPRECATION_ERROR")
package com.elberex.learningprograms.screens.details

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.api.Image
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.dialogs.QualityDialogProvider
import com.elberex.core.dialogs.TestDialogBuilder
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.Notifier
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.string
import com.elberex.core.toHtml
import com.elberex.core.utils.FileSizeUtils
import com.elberex.core.view.DownloadProgressView
import com.elberex.core.view.SuccessIndicatorComponentView
import com.elberex.core.view.adapters.materials.LearningProgramMaterialsAdapter
import com.elberex.learning_programs.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.Locale
import javax.inject.Inject

abstract class LearningProgramDetailsView @Inject constructor(@IsTablet val isTablet: Boolean) :
    BaseDetailsView<LearningProgramDetailsPresenter>() {
    /**
     * Both dialog helpers are resolved from the application's assembly when the view is
     * constructed, so the application must be set up before any subclass instance is created.
     */
    private val qualityDialogProvider = BaseApp.getApplication().assembly.getInstance(
        QualityDialogProvider::class.java
    )

    private val networkDialogWrapper = BaseApp.getApplication().assembly.getInstance(
        NetworkDialogWrapper::class.java
    )

    private lateinit var adapter: LearningProgramMaterialsAdapter
    /**
     * The lookup is lazy and uses root, so it must not be read before the screen's view has been
     * created; bindView is its first reader.
     */
    private val recycler by lazy {
        root.findViewById<RecyclerView>(R.id.list)
    }

    private lateinit var ratingBar: RatingBar
    /**
     * This is assigned only in bindView's phone branch. Any code that touches it, including
     * showRatingBarRunnable, must therefore run only when isTablet is false, or the lateinit
     * access throws.
     */
    private lateinit var ratingSheetBehavior: BottomSheetBehavior<CardView>

    /**
     * A single shared instance is used so that showRatingBar and hideRatingBar can cancel a
     * pending expansion with removeCallbacks, which matches by identity.
     */
    private val showRatingBarRunnable = Runnable {
        ratingSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun getLayoutId(): Int = R.layout.screen_detalization

    abstract fun prepareHeader(view: View)

    /**
     * While this screen is shown the activity's toolbar shadow is hidden; hided restores it.
     */
    override fun showed() {
        super.showed()
        activity.findViewById<View>(R.id.toolbar_shadow).visibility = View.GONE
    }

    override fun hided() {
        super.hided()
        activity.findViewById<View>(R.id.toolbar_shadow).visibility = View.VISIBLE
    }

    /**
     * The order here matters: prepareHeader runs first, the adapter exists before setData can be
     * called, and the rating sheet is set up before showRatingBar or hideRatingBar is used.
     */
    override fun bindView(view: View) {
        prepareHeader(view)
        // The presenter is cast to OnComponentClickListener, so a presenter that does not
        // implement it fails here with a ClassCastException.
        adapter = LearningProgramMaterialsAdapter(presenter as OnComponentClickListener)
        recycler.adapter = adapter
        recycler.layoutManager = LinearLayoutManager(context)
        view.findViewById<LinearLayout>(R.id.download_container).setOnClickListener { presenter.onDownloadClick() }
        ratingBar = root.findViewById(R.id.rating_bar)
        // Ratings of 0 are ignored. showRatingBar resets the bar to 0f, and that programmatic
        // change also reaches this listener, so the guard keeps the reset from being reported as a
        // user rating.
        ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
            if (rating > 0) {
                presenter.onRatingChanged(rating)
            }
        }
        if (isTablet.not()) {
            // On phones the container is turned into a hideable bottom sheet that skips the
            // collapsed state and starts hidden, so it only moves between hidden and expanded.
            ratingSheetBehavior =
                BottomSheetBehavior.from(root.findViewById(R.id.rating_bar_container))
            ratingSheetBehavior.isHideable = true
            ratingSheetBehavior.skipCollapsed = true
            ratingSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    abstract fun setImage(image: Image?, error: Int)
    abstract fun setTitleHeader(title: String)
    abstract fun showNecessarity()
    abstract fun hideNecessarity()
    abstract fun showFlags()
    abstract fun hideFlags()
    abstract fun showDescription(description: String)
    abstract fun hideDescription()
    abstract fun showMoreAbout()
    abstract fun hideMoreAbout()
    abstract fun showContent()
    abstract fun hideContent()
    abstract fun hideTakeTo()
    abstract fun showTakeTo(text: String)
    abstract fun hideMayEarnPoints()
    abstract fun showMayEarnPoints(text: String)
    abstract fun hideOffline()
    abstract fun showOffline()
    abstract fun showTags(list: List<ComponentData>)
    abstract fun hideTags()
    abstract fun setChangeMark()
    abstract fun setUserHasReview()
    abstract fun hideReviewsCount()
    abstract fun showReviewsCount(reviews: Int)
    abstract fun showAwerageScore(score: String)
    abstract fun enableReviewsField()
    abstract fun disableReviewsField()
    abstract fun requestTextFit()

    /**
     * Offers three choices for a paused download: continue, delete what was already downloaded, or
     * just close. Button labels are uppercased with the default locale, as in every dialog below.
     */
    fun showOnPauseClickDialog() {
        AlertDialog.Builder(context)
            .setTitle(R.string.lj_journey_downloading_title_text)
            .setMessage(R.string.lj_journey_downloading_some_already_downloaded_hint_text)
            .setPositiveButton(
                context.string(R.string.common_continue_downloading_button_text).toUpperCase(
                    Locale.getDefault()
                )
            ) { di, _ ->
                di.dismiss()
                presenter.continueDownload()
            }.setNegativeButton(
                context.string(R.string.common_delete_downloaded_button_text).toUpperCase(
                    Locale.getDefault()
                )
            ) { di, _ ->
                di.dismiss()
                presenter.deleteDownloadable()
            }
            .setNeutralButton(
                context.string(R.string.common_close_button).toUpperCase(
                    Locale.getDefault()
                )
            ) { di: DialogInterface, _: Int ->
                di.dismiss()
            }.show()
    }

    /**
     * Asks whether to delete an already downloaded program, with its title inserted into the
     * message. Confirming calls presenter.deleteDownloadable after the dialog is dismissed.
     */
    fun showOnDownloadedClickDialog(title: String) {
        AlertDialog.Builder(context)
            .setTitle(R.string.lj_delete_downloaded_journey_alert_title_text)
            .setMessage(context.string(R.string.lj_delete_downloaded_journey_alert_hint_text, title))
            .setPositiveButton(
                context.string(R.string.common_delete_content_yes_alert_button).toUpperCase(
                    Locale.getDefault()
                )
            ) { di, _ ->
                di.dismiss()
                presenter.deleteDownloadable()
            }.setNegativeButton(
                context.string(R.string.common_close_button).toUpperCase(
                    Locale.getDefault()
                )
            ) { di: DialogInterface, _: Int ->
                di.dismiss()
            }.show()
    }

    /**
     * The positive button removes the queued program through the presenter, and the negative
     * button only closes the dialog.
     */
    fun showDownloadableInQueueDialog() {
        AlertDialog.Builder(context)
            .setTitle(R.string.lj_journey_is_in_queue_title_text)
            .setMessage(R.string.lj_journey_is_in_queue_hint_text)
            .setPositiveButton(
                context.string(R.string.common_alert_download_cancel_title).toUpperCase(
                    Locale.getDefault()
                )
            ) { di, _ ->
                di.dismiss()
                presenter.removeDownloadableFromQueue()
            }.setNegativeButton(
                context.string(R.string.common_close_button).toUpperCase(
                    Locale.getDefault()
                )
            ) { di: DialogInterface, _: Int ->
                di.dismiss()
            }.show()
    }

    /**
     * Builds the test hint text with two red spans. The first covers the text from index 0 for the
     * length of the part-one string. The second covers the last place the part-two string occurs
     * inside the alert text. Two separate span objects are needed because calling setSpan again
     * with the same object would only move that span. The second span is added only when the index
     * is above 0, so a match at the very start, or no match at all (-1), adds nothing.
     */
    private fun showHintNotHide(): SpannableString {
        val hintFirstPart = context.resources.getString(
            R.string.learn_fin_test_no_interr_alert_text
        )
        val hintSecondPart = context.resources.getString(
            R.string.common_test_no_inter_hint_selection_text_part2
        )
        val color = SpannableString(
            context.resources.getString(
                R.string.learn_fin_test_no_interr_alert_text
            )
        )
        color.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.wrong)), 0,
            context.resources.getString(R.string.common_test_no_inter_hint_selection_text_part1)
                .length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val colorSpan = ForegroundColorSpan(context.resources.getColor(R.color.wrong))

        val indexLastPart = hintFirstPart.lastIndexOf(hintSecondPart)
        if (indexLastPart > 0) {
            color.setSpan(
                colorSpan, indexLastPart,
                indexLastPart + hintSecondPart.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return color
    }

    /**
     * Nullable arguments are optional parts of the dialog, and each one is applied only when it is
     * non-null. The proof block, with the user id and the test end date, appears only when both
     * userId and date are present.
     */
    fun showTestDialog(
        id: Int,
        title: String?,
        description: String?,
        threshold: String?,
        startText: String?,
        detailsText: String?,
        userId: String?,
        date: String?,
        showHint: Boolean,
        showSync: Boolean,
        materialName: String?
    ) {
        val dialog = TestDialogBuilder(context)

        if (userId != null && date != null) {
            dialog.showProofInfo()
            dialog.setUserID(userId)
            dialog.setDateEndTest(date)
        }

        title?.let { dialog.setTitle(it) }
        description?.let { dialog.setDescription(it) }
        threshold?.let { dialog.setThresholdPassage(it) }
        startText?.let {
            // The start button passes the material id and name to the presenter. The details
            // button below passes the id together with true.
            dialog.setButtonStart(it) {
                presenter.onMaterialTestStartClick(
                    id,
                    materialName
                )
            }
        }
        detailsText?.let { dialog.setButtonDetails(it) { presenter.onMaterialTestDetailsClick(id, true) } }
        if (showHint) {
            dialog.setHint(showHintNotHide())
        }
        if (showSync) {
            dialog.showNecessaritySyncStatistic()
        }
        // create() may return null, and in that case nothing is shown.
        dialog.create()?.show()
    }

    fun showNoInternetMaterialsNotDownloadDialog() {
        AlertDialog.Builder(context)
            .setTitle(R.string.common_no_internet_error_title_text)
            .setMessage(R.string.common_no_internet_connect_to_download_error_hint_text)
            .setPositiveButton(
                context.string(R.string.common_tip_its_clear_button).toUpperCase(
                    Locale.getDefault()
                )
            ) { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
            }.show()
    }

    fun showMaterialUnavailableDialog() {
        AlertDialog.Builder(context)
            .setTitle(R.string.lj_this_material_is_not_available_yet_alert_title_text)
            .setMessage(R.string.lj_this_material_is_not_available_yet_alert_hint_text)
            .setNegativeButton(
                context.string(R.string.common_close_button).toUpperCase(
                    Locale.getDefault()
                )
            ) { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
            }.show()
    }

    fun showTestOnChecking() {
        AlertDialog.Builder(context)
            .setTitle(R.string.common_test_results_under_check_text)
            .setMessage(R.string.common_test_results_under_check_hint_text)
            .setNegativeButton(
                context.string(R.string.common_close_button).toUpperCase(
                    Locale.getDefault()
                )
            ) { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
            }.show()
    }

    /**
     * The positive label joins the download title and the human-readable size and uppercases the
     * whole text. Choosing it starts the same flow as the download button in bindView.
     */
    fun showNeedDownloadMaterialsDialog(size: Long) {
        AlertDialog.Builder(context)
            .setTitle(R.string.lj_download_journey_to_access_scorm_alert_text)
            .setPositiveButton(
                (context.string(R.string.lj_journey_downloading_title_text) + ", " + FileSizeUtils.readableFileSize(
                    size
                ))
                    .toUpperCase(Locale.getDefault())
            ) { dialogInterface, _ ->
                dialogInterface.dismiss()
                presenter.onDownloadClick()
            }.setNegativeButton(
                context.string(R.string.common_close_button).toUpperCase(
                    Locale.getDefault()
                )
            ) { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
            }.show()
    }

    fun showWaitDownloadingDialog() {
        AlertDialog.Builder(context)
            .setTitle(R.string.common_wait_till_downloaded_title_text)
            .setMessage(R.string.common_wait_till_downloaded_hint_text)
            .setNegativeButton(context.string(R.string.common_close_button).toUpperCase(
                Locale.getDefault())) { dialog, _ ->
                dialog.dismiss()
            }.show()
    }

    /**
     * Passes straight through to the shared provider, which reports the chosen quality and file
     * size through the callback.
     */
    fun showQualityDialog(downloadable: QualityDownloadable, function: (quality: Int, fileSize: String) -> Unit) {
        qualityDialogProvider.showQualityDialog(context, downloadable, function)
    }

    /**
     * Each option label is built with String.format from a localized template and a Float size,
     * first HD and then SD, and the options are listed through an ArrayAdapter using the
     * choose_quality_item layout.
     */
    public fun showChooserQualitDyDialog(sizeHd: Float, sizeSd: Float) {
        val setings: ArrayList<String> = ArrayList(2)
        setings.add(
            String.format(
                context.getString(R.string.lj_video_load_select_qlity_hd_button_android),
                sizeHd
            )
        )
        setings.add(
            String.format(
                context.getString(R.string.lj_video_load_select_qlity_sd_button_android),
                sizeSd
            )
        )
        AlertDialog.Builder(context)
            .setTitle(R.string.learn_video_load_select_qlity_alert_text)
            .setAdapter(ArrayAdapter(context, R.layout.choose_quality_item, setings)) { _, _ -> }
            .setNegativeButton(
                context.string(android.R.string.cancel).toUpperCase(
                    Locale.getDefault()
                )
            ) { _, _ -> }
            .show()
    }

    fun showHasContentDialog() {
        // The view is inflated without a parent because AlertDialog attaches it itself, and the
        // SuppressLint covers that null root.
        @SuppressLint("InflateParams") val view = View.inflate(context, R.layout.dialog_has_content, null)
        val message = view.findViewById<TextView>(R.id.message)
        // The message resource is rendered as HTML so that its markup is displayed as formatting.
        message.text = toHtml(context.getString(R.string.common_test_images_alert_text))
        val title = view.findViewById<TextView>(R.id.title)
        title.text = context.getString(R.string.tests_test_imgs_in_test_alert_text)
        val builder = AlertDialog.Builder(context)
        builder.setView(view)
        builder.setPositiveButton(android.R.string.ok) { dialogInterface: DialogInterface, _: Int ->
            dialogInterface.dismiss()
        }
        // Back and outside taps do not close this dialog, so the OK button is the only way out.
        builder.setCancelable(false)
        builder.show()
    }

    /**
     * Swaps in the new items and, when the target item lies past the visible area, collapses the
     * app bar and scrolls past the target by half the visible span. For example, if the first and
     * last fully visible positions are 2 and 7 (after becomes 6) and position is 10, the scroll
     * goes to 10 + (6 - 2) / 2 = 12. When no item is fully visible the last position is -1, so
     * after is -2 and nothing scrolls.
     */
    fun setData(list: List<ComponentData>, position: Int) {
        adapter.items = list
        val visibleIndexBefore =
            (recycler.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        val visibleIndexAfter =
            (recycler.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() - 1
        // Collapse the header and scroll so that the item at position comes into view
        if (visibleIndexAfter > 0 && visibleIndexAfter < position) {
            root.findViewById<AppBarLayout?>(R.id.appBar)?.setExpanded(false, true)
            recycler.smoothScrollToPosition(position + (visibleIndexAfter - visibleIndexBefore) / 2)
        }
    }

    fun showNoFreeSpaceToast() {
        Notifier.notify(root, R.string.common_no_free_space, Notifier.Length.LONG)
    }


    /**
     * The same view is looked up twice, once to make it visible and once to set the progress. The
     * other show methods below follow the same pattern.
     */
    fun showProgress(currentPercent: Int) {
        root.findViewById<ProgressBar>(R.id.progress_program_learning).visibility = View.VISIBLE
        root.findViewById<ProgressBar>(R.id.progress_program_learning).progress = currentPercent
    }

    fun hideProgress() {
        root.findViewById<ProgressBar>(R.id.progress_program_learning).visibility = View.GONE
    }

    fun showPointsText(text: String) {
        root.findViewById<TextView>(R.id.points_text).visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.points_text).text = text
    }

    fun hidePointsText() {
        root.findViewById<TextView>(R.id.points_text).visibility = View.GONE
    }

    fun showPercent(text: String) {
        root.findViewById<TextView>(R.id.percent).visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.percent).text = text
    }

    fun hidePercent() {
        root.findViewById<TextView>(R.id.percent).visibility = View.GONE
    }

    /**
     * Resets the download control to the need-download state without a size, unlike
     * showNeedDownload.
     */
    fun setState() {
        root.findViewById<DownloadProgressView>(R.id.download_progress)
            .setState(DownloadProgressView.State.NEED_DOWNLOAD)
    }

    fun showNeedDownload(size: String) {
        root.findViewById<DownloadProgressView>(R.id.download_progress)
            .setState(DownloadProgressView.State.NEED_DOWNLOAD, size = size)
    }

    fun showInQueue() {
        root.findViewById<DownloadProgressView>(R.id.download_progress)
            .setState(DownloadProgressView.State.IN_QUEUE)
    }

    /**
     * The percent is passed positionally, and both DOWNLOADING and PAUSED receive the current
     * progress together with the size.
     */
    fun showDownloading(size: String, currentPercent: Int) {
        root.findViewById<DownloadProgressView>(R.id.download_progress)
            .setState(DownloadProgressView.State.DOWNLOADING, currentPercent, size)
    }

    fun showPausedDownloading(size: String, actualProgres: Int) {
        root.findViewById<DownloadProgressView>(R.id.download_progress)
            .setState(DownloadProgressView.State.PAUSED, actualProgres, size)
    }

    fun showDownloaded(size: String) {
        root.findViewById<DownloadProgressView>(R.id.download_progress)
            .setState(DownloadProgressView.State.DOWNLOADED, size = size)
    }

    /**
     * The indicator is made visible first and then switched to success. showFailureIndicator does
     * the same with failure, and hideIndicator only hides it.
     */
    fun showSuccessIndicator() {
        root.findViewById<SuccessIndicatorComponentView>(R.id.success_indicator).visibility =
            View.VISIBLE
        root.findViewById<SuccessIndicatorComponentView>(R.id.success_indicator).setSuccess()
    }

    fun showFailureIndicator() {
        root.findViewById<SuccessIndicatorComponentView>(R.id.success_indicator).visibility =
            View.VISIBLE
        root.findViewById<SuccessIndicatorComponentView>(R.id.success_indicator).setFailure()
    }

    fun hideIndicator() {
        root.findViewById<SuccessIndicatorComponentView>(R.id.success_indicator).visibility =
            View.GONE
    }

    fun showDescriptionPercent(description: String) {
        root.findViewById<TextView>(R.id.description_percent).visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.description_percent).text = description
    }

    fun hideDescriptionPercent() {
        root.findViewById<TextView>(R.id.description_percent).visibility = View.GONE
    }

    fun showDownloadButton() {
        root.findViewById<LinearLayout>(R.id.download_container).visibility = View.VISIBLE
    }

    fun hideDownloadButton() {
        root.findViewById<LinearLayout>(R.id.download_container).visibility = View.GONE
    }

    /**
     * Used when data fails to load. It shows the toolbar shadow and the action bar and replaces
     * the title with the nothing-here error text.
     */
    fun enableActionbar() {
        activity.findViewById<View>(R.id.toolbar_shadow).visibility = View.VISIBLE
        actionBar?.show()
        actionBar?.title = context.string(R.string.common_nothing_here_error_text)
    }

    /**
     * Runs the base onDataLoaded handling first and then hides the shadow and the action bar,
     * which is the reverse of enableActionbar.
     */
    fun disAbleActionBar() {
        super.onDataLoaded()
        activity.findViewById<View>(R.id.toolbar_shadow).visibility = View.GONE
        actionBar?.hide()
    }

    /**
     * After the base not-loaded handling, the action bar is brought back so that the user still
     * has a toolbar on the error state.
     */
    override fun onDataNotLoaded() {
        super.onDataNotLoaded()
        enableActionbar()
    }

    /**
     * The callback is wrapped as the dialog's click listener, and the dialog and button arguments
     * are ignored.
     */
    fun showNetworkDialog(function: () -> Unit) {
        networkDialogWrapper.showNetworkDialog(
            context,
            R.string.profile_dialog_network_limited_message,
            DialogInterface.OnClickListener { _, _ -> function() }
        )
    }

    /**
     * The rating is cleared before it is shown, and the rating listener skips that 0. On phones
     * any pending expansion is cancelled and a new one is posted with a 300 ms delay, so repeated
     * calls expand the sheet only once.
     */
    fun showRatingBar() {
        ratingBar.rating = 0f
        if (isTablet) {
            root.findViewById<ConstraintLayout>(R.id.rating_bar_container_tablet).visibility =
                View.VISIBLE
        } else {
            root.findViewById<CardView>(R.id.rating_bar_container).removeCallbacks(
                showRatingBarRunnable
            )
            root.findViewById<CardView>(R.id.rating_bar_container).postDelayed(
                showRatingBarRunnable,
                300
            )
        }
    }

    fun hideRatingBar() {
        if (isTablet) {
            // The safe calls mean that hiding on a tablet does nothing if the root or the
            // container is missing.
            root?.findViewById<ConstraintLayout>(R.id.rating_bar_container_tablet)?.visibility =
                View.GONE
        } else {
            // A pending expansion is cancelled first; otherwise a delayed runnable could reopen
            // the sheet after it has been hidden.
            root.findViewById<CardView>(R.id.rating_bar_container).removeCallbacks(
                showRatingBarRunnable
            )
            ratingSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Shown as a long message anchored to the root view.
     */
    fun showNoInternetWarning() {
        Notifier.notify(
            root,
            R.string.common_review_connect_to_internet_see_reviews_error,
            Notifier.Length.LONG
        )
    }
}
