/*
 * Android view for the access-code screen that binds its widgets and forwards clicks and text
 * edits to the presenter. It switches between input mode (attempts text, code field, enter button)
 * and lockout mode (timer only). Text watching is attached in showed and removed in hided, so
 * edits reach the presenter only while the screen is shown. Entering lockout mode starts the
 * presenter's countdown, whose ticks return through setTimerText and whose end calls setupView
 * again.
 */
package com.elberex.core.module.accesscode.modules.screens

import android.content.pm.ActivityInfo
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import com.elberex.core.R
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.textfield.TextInputLayout

class AccessCodeView : AndroidView<AccessCodePresenter>(), TextWatcher {


    lateinit var inputCodeField: AppCompatEditText
    lateinit var inputCodeContainer: TextInputLayout
    lateinit var exitBtn: Toolbar
    lateinit var enterBtn: ElberexButtonView
    lateinit var attemptsField: TextView
    lateinit var accessCodeDescription: TextView
    lateinit var timerField: TextView
    /**
     * Captured once at bind time so setupView can restore the layout text after the lockout
     * message replaced it.
     */
    private var defaultDescription: CharSequence? = null

    override fun bindView(view: View) {
        with(view) {
            enterBtn = findViewById(R.id.accept_code_btn)
            enterBtn.setOnClickListener {
                // inputCodeField is assigned later in this block, which works because the lambda
                // reads it only when clicked; leading and trailing spaces are removed before
                // checking.
                presenter.checkCode(inputCodeField.text.toString().trim())
            }
            exitBtn = findViewById(R.id.toolbar)
            exitBtn.setNavigationOnClickListener {
                presenter.onExitClick()
            }
            inputCodeField = findViewById(R.id.access_code_input)
            attemptsField = findViewById(R.id.attempts_field)
            accessCodeDescription = findViewById(R.id.access_description)
            defaultDescription = accessCodeDescription.text
            inputCodeContainer = findViewById(R.id.access_code_input_container)
            timerField = findViewById(R.id.timer)
        }
    }

    override fun getLayoutId() : Int {
        return R.layout.screen_access_code
    }

    override fun showed() {
        super.showed()
        fadeOutProgress()
        inputCodeField.addTextChangedListener(this)
        // Locks tablets to landscape and phones to portrait each time the screen is shown, based
        // on the is_tablet resource flag.
        activity.requestedOrientation = if (activity.resources.getBoolean(R.bool.is_tablet)) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun hided() {
        super.hided()

        inputCodeField.removeTextChangedListener(this)
    }

    fun setupView(attempts: Int) {
        // The plural form follows the remaining count, e.g. 1 attempt selects the singular string.
        attemptsField.text = context.resources.getQuantityString(R.plurals.auth_enter_access_code_attempts_text, attempts, attempts)
        attemptsField.visibility = View.VISIBLE
        accessCodeDescription.text = defaultDescription
        enterBtn.visibility = View.VISIBLE
        inputCodeContainer.visibility = View.VISIBLE
        timerField.visibility = View.GONE
    }

    fun setupFailedScreen(expiresTime: Int) {
        enterBtn.visibility = View.GONE
        inputCodeContainer.visibility = View.GONE
        attemptsField.visibility = View.GONE
        timerField.visibility = View.VISIBLE

        // setupView restores the layout's description once the lockout ends.
        accessCodeDescription.text = context.getString(R.string.auth_wrong_access_code_all_attempts_used_go_to_manager_or_try_in_text)
        // expiresTime is in seconds, e.g. 120 becomes a 120000 ms countdown ticking every second;
        // if a countdown is already running, the presenter ignores this call.
        presenter.startTimer(expiresTime * 1000L, 1000L) //needs mills
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun disableButton() {
        enterBtn.setEnabled(false)
    }

    fun enableButton() {
        enterBtn.setEnabled(true)
    }

    fun setTimerText(time: String) {
        timerField.text = time
    }

    fun showErrorToast(attempsCount: Int) {
        // attempsCount is the remaining attempts taken from the server reply.
        Notifier.notify(root, context.resources.getQuantityString(R.plurals.auth_enter_access_code_text, attempsCount, attempsCount), Notifier.Length.LONG)
    }

    fun showExitDialog() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.auth_access_code_leave_popup_title_text)
        builder.setMessage(context.resources.getString(R.string.auth_access_code_leave_popup_hint_text))
        // Only notifies the presenter, which fires the exit event and possibly Logout; the dialog
        // itself does not navigate.
        builder.setPositiveButton(R.string.auth_access_code_leave_yes_button_text) { _, _ ->
            presenter.onConfirmExit()
        }

        builder.setNegativeButton(R.string.auth_access_code_leave_no_button_text) { dialog, _ ->
            dialog.dismiss()
        }

        builder.show()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Reads the field's full current text rather than s, on every edit, so the presenter can
        // enable or disable the enter button.
        presenter.onTextChanged(inputCodeField.text.toString())
    }

    /**
     * Only onTextChanged is used; this callback and beforeTextChanged are empty.
     */
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Called before a code is sent and again on success, so the keyboard is hidden before the
     * screen is left.
     */
    fun disposeKeyboard() {
        hideKeyboard()
    }


}
