/*
 * Android view for giving or changing a rating with an optional comment. bindView connects the
 * RatingBar, the review_input field and the buttons to EditRatingPresenter, and the presenter
 * drives the screen back through the setters, visibility switches and toasts. Each method looks
 * its widget up under root again on every call, so the view holds no widget references between
 * calls. On tablets the screen is transparent and a tap on the root closes it.
 */
package com.elberex.learningprograms.screens.edit_rating

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

class EditRatingView @Inject constructor(
    @IsTablet
    val isTablet: Boolean,
) : AndroidView<EditRatingPresenter>() {
    override fun getLayoutId(): Int = R.layout.screen_edit_rating

    /**
     * Works together with the root click listener set at the end of bindView, which is also
     * tablet-only.
     */
    override fun isTransparent(): Boolean = isTablet

    override fun bindView(view: View) {
        root.findViewById<AppCompatEditText>(R.id.review_input)
            .addTextChangedListener(object : TextWatcher {
                // Both listeners report the mark and the comment together, each read at that
                // moment, so the presenter always gets the full current pair and not just the
                // field that changed.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    presenter.onMarkOrCommentChanged(
                        mark = root.findViewById<RatingBar>(R.id.rating_bar).rating,
                        comment = root.findViewById<AppCompatEditText>(R.id.review_input).text.toString()
                    )
                }

                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            })
        root.findViewById<RatingBar>(R.id.rating_bar).run {
            // The listener ignores the fromUser flag, so a rating set through setRating is also
            // reported to the presenter.
            setOnRatingBarChangeListener { _, rating, _ ->
                presenter.onMarkOrCommentChanged(
                    mark = rating,
                    comment = root.findViewById<AppCompatEditText>(R.id.review_input).text.toString()
                )
            }
        }
        root.findViewById<ImageView>(R.id.close_button).setOnClickListener {
            // The keyboard is hidden after the presenter is asked to go back, so an open keyboard
            // does not outlive the screen.
            presenter.back()
            hideKeyboard()
        }
        root.findViewById<ElberexButtonView>(R.id.mark_button).setOnClickListener {
            // toInt truncates the float rating, so a half-star value such as 3.5 is sent as 3.
            presenter.onMarkClick(
                rating = root.findViewById<RatingBar>(R.id.rating_bar).rating.toInt(),
                comment = root.findViewById<AppCompatEditText>(R.id.review_input).text.toString()
            )
            hideKeyboard()
        }
        // On tablets a tap outside the dialog closes the screen
        if (isTablet)
            root.setOnClickListener {
                presenter.back()
            }
    }

    fun setRating(rating: Float) {
        root.findViewById<RatingBar>(R.id.rating_bar).rating = rating
    }

    fun setMarkText(text: String) {
        root.findViewById<TextView>(R.id.mark_text).text = text
    }

    fun setCommentText(text: String) {
        // setText fires the TextWatcher above, so filling in an existing comment also calls
        // onMarkOrCommentChanged.
        root.findViewById<AppCompatEditText>(R.id.review_input).setText(text)
    }

    fun showToastThxForReview() {
        Notifier.notify(
            root,
            context.getString(R.string.common_review_thank_for_review_text),
            Notifier.Length.LONG
        )
    }

    fun showToastConnectToInternetForLeaveReview() {
        Notifier.notify(
            root,
            context.getString(R.string.common_review_connect_to_internet_to_leave_review_text),
            Notifier.Length.LONG
        )
    }

    fun showToastChangeAssessments() {
        Notifier.notify(
            root,
            context.getString(R.string.common_review_review_changed_toast),
            Notifier.Length.LONG,
        )
    }

    fun setWhoSeeText(text: String) {
        root.findViewById<TextView>(R.id.who_see_text).text = text
    }

    /**
     * Hides the label, the input and the who-see block together; showCommentField makes the same
     * three visible again.
     */
    fun hideCommentField() {
        root.findViewById<TextView>(R.id.description_text).visibility = View.GONE
        root.findViewById<AppCompatEditText>(R.id.review_input).visibility = View.GONE
        root.findViewById<ConstraintLayout>(R.id.who_see_container).visibility = View.GONE
    }

    fun showCommentField() {
        root.findViewById<TextView>(R.id.description_text).visibility = View.VISIBLE
        root.findViewById<AppCompatEditText>(R.id.review_input).visibility = View.VISIBLE
        root.findViewById<ConstraintLayout>(R.id.who_see_container).visibility = View.VISIBLE
    }

    /**
     * The presenter toggles this to gate submission; enableMarkButton undoes it.
     */
    fun disableMarkButton() {
        root.findViewById<ElberexButtonView>(R.id.mark_button)
            .isEnabled = false
    }

    fun enableMarkButton() {
        root.findViewById<ElberexButtonView>(R.id.mark_button)
            .isEnabled = true
    }

    /**
     * Unlike the other toasts, this passes the string resource id straight to Notifier instead of
     * resolving the text first.
     */
    fun showNoNetworkToast() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }
}
