/*
 * Displays a StatusMaterial value as a custom drawable state, so that theme state lists can style
 * each status, and can also show it as localized label text. Assigning status through the property
 * or setStatus calls refreshDrawableState, which makes the framework call onCreateDrawableState
 * and merge the matching attribute. invalidateText is separate: callers must invoke it after
 * changing status for the label to follow, passing isFemale to choose between two string variants
 * where they exist.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.elberex.core.R
import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.StatusMaterial.*

class StatusTextView : TextView {

    // Each array holds one custom attribute so it can be merged into the view's drawable state;
    // only the attribute of the current status is merged at a time.
    companion object {
        val STATE_PASSED = intArrayOf(R.attr.state_passed)
        val STATE_NEW = intArrayOf(R.attr.state_new)
        val STATE_ASSIGNED = intArrayOf(R.attr.state_assigned)
        val STATE_IN_PROGRESS = intArrayOf(R.attr.state_in_progress)
        val STATE_ON_CHECKING = intArrayOf(R.attr.state_on_checking)
        val STATE_CHECKED = intArrayOf(R.attr.state_checked)
        val STATE_CHECKED_NOT_ACTIVE = intArrayOf(R.attr.state_checked_not_active)
        val STATE_SUCCESS = intArrayOf(R.attr.state_success)
        val STATE_FAILURE = intArrayOf(R.attr.state_failure)
        val STATE_NOT_USED = intArrayOf(R.attr.state_not_used)
        val STATE_VIEWED = intArrayOf(R.attr.state_viewed)
    }

    // Renamed on the JVM because the generated setter would otherwise have the same signature as
    // the explicit setStatus below.
    @set:JvmName("assignStatus")
    var status: StatusMaterial? = NONE
        set(value) {
            field = value
            refreshDrawableState()
        }

    // Routes through the property setter, so the drawable state is refreshed as well.
    fun setStatus(status: StatusMaterial?) {
        this.status = status
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    // Reassigns NONE through the setter, which forces a drawable-state refresh once construction
    // has reached this class.
    fun init() {
        status = NONE
    }

    // Null is normalized to NONE first; statuses without a branch here, including PASSED and NONE,
    // leave the existing text untouched. For example, ASSIGNED with isFemale true picks the
    // assigned fem_gen string and otherwise the lowercase assigned string.
    fun invalidateText(isFemale: Boolean) {
        if (status == null) status = NONE

        status?.let {
            when (it) {
                SUCCESS -> text = if (isFemale) context.getText(R.string.common_passed_fem_gen_status_text) else context.getText(R.string.common_completed_status_text)
                FAILURE -> text = if (isFemale) context.getText(R.string.common_failed_fem_gen_status_text) else context.getText(R.string.common_failed_status_text)
                CHECKED -> text = context.getText(R.string.common_checked_status_text)
                NEW -> text = if (isFemale) context.getText(R.string.common_new_fem_gen_status_text) else context.getText(R.string.common_new_status_text)
                IN_PROGRESS -> text = context.getText(R.string.common_in_progress_status_text)
                ON_CHECKING -> text = context.getText(R.string.common_under_check_status_text)
                ASSIGNED -> text = if (isFemale) context.getText(R.string.common_assigned_fem_gen_status_text) else context.getText(R.string.common_assigned_lowcase_text)
                else -> {}
            }
        }
    }

    // The superclass constructor can request drawable state before this class's property
    // initializer runs, so status may still be null here. One extra slot is requested because each
    // status merges exactly one attribute; NONE and other unlisted values merge nothing and return
    // the base state.
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState = super.onCreateDrawableState(extraSpace + 1)

        // Only assign when null: the setter refreshes the drawable state and would re-enter here
        if (status == null) status = NONE

        status?.let {
            when (it) {
                PASSED -> View.mergeDrawableStates(drawableState, STATE_PASSED)
                SUCCESS -> View.mergeDrawableStates(drawableState, STATE_SUCCESS)
                FAILURE -> View.mergeDrawableStates(drawableState, STATE_FAILURE)
                CHECKED -> View.mergeDrawableStates(drawableState, STATE_CHECKED)
                CHECKED_NOT_ACTIVE -> View.mergeDrawableStates(drawableState, STATE_CHECKED_NOT_ACTIVE)
                NEW -> View.mergeDrawableStates(drawableState, STATE_NEW)
                IN_PROGRESS -> View.mergeDrawableStates(drawableState, STATE_IN_PROGRESS)
                ON_CHECKING -> View.mergeDrawableStates(drawableState, STATE_ON_CHECKING)
                ASSIGNED -> View.mergeDrawableStates(drawableState, STATE_ASSIGNED)
                NOT_USED -> View.mergeDrawableStates(drawableState, STATE_NOT_USED)
                VIEWED -> View.mergeDrawableStates(drawableState, STATE_VIEWED)
                else -> {}
            }
        }

        return drawableState
    }
}
