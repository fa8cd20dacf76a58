/*
 * Android view for the registration screen, with a login field, a password field and a register
 * button, that passes what the user does to RegistrationPresenter. bindView wires the listeners:
 * each edit of either field sends both texts to presenter.checkLoginButton, which answers through
 * setButtonEnabled or setButtonDisabled. A tap on register, or the keyboard's done action, submits
 * both texts through presenter.onButtonClick. A second watcher on the password works with the
 * presenter's canShowPassword flag to decide whether the show-password toggle is offered, and
 * hidePassword resets that state. The other public methods let the presenter show a message or an
 * error dialog.
 */
package com.elberex.authorization.screens.registration_screen

import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.elberex.authorization.R
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.InputTextView
import com.elberex.screens.android.screen.base.AndroidView

class RegistrationView : AndroidView<RegistrationPresenter>() {
    override fun getLayoutId(): Int = R.layout.screen_frame_registration

    /**
     * Views are looked up on first access, so they must not be touched before root exists.
     */
    private val password: InputTextView by lazy{ root.findViewById(R.id.password)}
    private val register: ElberexButtonView by lazy{ root.findViewById(R.id.register)}
    private val login: InputTextView by lazy{ root.findViewById(R.id.login)}

    override fun bindView(view: View?) {
        register.setOnClickListener {
            hideKeyboard()
            presenter.onButtonClick(
                    login.text.toString(),
                    password.text.toString()
            )
        }
        // The login is cleared before the watchers are attached, so this reset does not call the
        // presenter.
        login.text = ""
        login.addTextChangedListener(registerButtonTextWatcher)
        password.addTextChangedListener(registerButtonTextWatcher)
        password.addTextChangedListener(eyeImageTextWatcher)
        password.setOnEditorActionListener(doneActionListener)
        // The show-password toggle starts off; later changes come only from checkPasswordIsEmpty
        // and hidePassword.
        password.setPasswordToggleEnabled(false)
    }

    /**
     * Returns true, consuming the event, only for the done action; any other action falls through
     * to default handling.
     */
    private val doneActionListener = object : TextView.OnEditorActionListener{
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            return when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    // performClick runs the register click listener, so the keyboard is hidden and
                    // the presenter gets both texts exactly as with a tap.
                    register.performClick()
                    true
                }
                else -> false
            }
        }
    }

    private val registerButtonTextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
        }

        override fun beforeTextChanged(
                sequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
        ) {
        }

        override fun onTextChanged(
                sequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
        ) {
            // Both current texts are sent on every change in either field, so the presenter always
            // sees the full state; typing the first password character sends the login and a
            // one-letter password.
            presenter.checkLoginButton(login.text.toString(), password.text.toString())
        }

    }

    fun setButtonDisabled() {
        register.isEnabled = false
    }

    fun setButtonEnabled() {
        register.isEnabled = true
    }

    fun showToast(text: String?) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

    fun showSecurityError() {
        AlertDialog
                .Builder(context)
                .setMessage(R.string.auth_save_pass_root_device_alert_text)
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }

    fun showSettingsError() {
        AlertDialog
                .Builder(context)
                .setMessage(R.string.auth_alert_msg_if_old_backend)
                .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                .show()
    }

    private val eyeImageTextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
        }

        override fun beforeTextChanged(
                sequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
        ) {
        }

        override fun onTextChanged(
                sequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
        ) {
            // sequence already holds the new text, since onTextChanged runs after the change is
            // applied.
            checkPasswordIsEmpty(sequence.toString())
        }

    }

    /**
     * The keyboard is hidden before the base class handles hiding.
     */
    override fun hided() {
        hideKeyboard()
        super.hided()
    }

    /**
     * Masks the password again and disables the toggle, then re-runs the emptiness check so the
     * toggle can come back for a non-empty field.
     */
    fun hidePassword() {
        password.transformationMethod = PasswordTransformationMethod()
        password.setPasswordToggleEnabled(false)
        checkPasswordIsEmpty(password.text.toString())
    }

    /**
     * The flag written first is true only when the field is empty and the presenter currently
     * reports false; the toggle is then enabled only for a non-empty field whose canShowPassword,
     * read after that write, is true.
     */
    private fun checkPasswordIsEmpty(queryText: CharSequence) {
        presenter.setCanShowPassword((queryText.isEmpty() && !presenter.canShowPassword()))
        password.setPasswordToggleEnabled(queryText.isNotEmpty() && presenter.canShowPassword())
    }
}
