/*
 * Renders the login form and forwards user actions to LoginPresenter. The presenter calls back
 * into the public methods here to switch the enter button, fill in saved credentials and show
 * toasts or dialogs. bindView wires the enter button, the save-password checkbox and the keyboard
 * Done action so that each passes the current field values to the presenter. Text watchers
 * re-check the button state after every edit, and a separate password watcher updates the
 * show-password toggle.
 */
package com.elberex.authorization.screens.login_screen

import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.R
import com.elberex.core.makeLink
import com.elberex.core.string
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.InputTextView
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

class LoginAndroidView @Inject constructor(@IsTablet val isTablet: Boolean) : AndroidView<LoginPresenter>() {

    /**
     * Each widget is found in root on first access, and that same instance is reused afterwards.
     */
    private val login by lazy { root.findViewById<InputTextView>(R.id.login) }
    private val password by lazy { root.findViewById<InputTextView>(R.id.password) }
    private val savePass by lazy { root.findViewById<AppCompatCheckBox>(R.id.save) }
    private val enter by lazy { root.findViewById<ElberexButtonView>(R.id.enter) }
    private val alternativeWays by lazy { root.findViewById<View>(R.id.alternative_ways) }
    private val alternativeList by lazy { root.findViewById<RecyclerView>(R.id.alternative_list) }

    override fun getLayoutId(): Int {
        return R.layout.screen_frame_login
    }

    /**
     * Done on the keyboard submits through the enter button's click handler. Returning true marks
     * the action as handled, while false for any other action leaves it to the default handling.
     */
    private val doneActionListener = TextView.OnEditorActionListener { _, actionId: Int, _ ->
        return@OnEditorActionListener when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                enter.performClick()
                true
            }
            else -> {
                false
            }
        }
    }

    fun setButtonDisabled() {
        enter.isEnabled = false
    }

    fun setButtonEnabled() {
        enter.isEnabled = true
    }

    fun showToast(text: String) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

    fun showSecurityError() {
        val dialog = AlertDialog.Builder(context)
        dialog.setMessage(R.string.auth_save_pass_root_device_alert_text)
        dialog.setPositiveButton(android.R.string.ok, null)
        dialog.show()
    }

    fun showSettingsError() {
        val dialog = AlertDialog.Builder(context)
        dialog.setMessage(R.string.auth_alert_msg_if_old_backend)
        dialog.setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
        dialog.show()
    }

    /**
     * Masks the password again and turns the visibility toggle off, then re-runs the empty-text
     * check so the toggle follows the current text.
     */
    fun hidePassword() {
        password.setTransformationMethod(PasswordTransformationMethod())
        password.setPasswordToggleEnabled(false);
        checkPasswordIsEmpty(password.text.toString())
    }

    /**
     * Both fields share this watcher, so an edit in either one sends both current texts to the
     * presenter, which decides the enter button state.
     */
    private val enterButtonTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {}

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            presenter.checkLoginButton(
                login.text.toString(),
                password.text.toString()
            )
        }
    }
    /**
     * This watcher is attached only to the password field and passes along the new text on each
     * edit.
     */
    private val eyeImageTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {}

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            checkPasswordIsEmpty(s.toString())
        }
    }

    private fun checkPasswordIsEmpty(s: CharSequence) {
        presenter.setCanShowPassword(s.isEmpty() && !presenter.canShowPassword())
        password.setPasswordToggleEnabled(s.isNotEmpty() && presenter.canShowPassword())
    }

    /**
     * The checkbox is set through isChecked, so its click listener does not fire here.
     */
    fun setLoginPassword(login: String, password: String, save: Boolean) {
        this.login.setText(login)
        this.password.setText(password)
        this.savePass.isChecked = save
    }

    override fun bindView(view: View) {
        // Hides the keyboard first, then hands the presenter the texts and checkbox state as they
        // are at click time.
        enter.setOnClickListener {
            hideKeyboard()
            presenter.onButtonClick(
                login.text.toString(),
                password.text.toString(),
                savePass.isChecked
            )
        }

        savePass.setOnClickListener {
            presenter.onSavePassClick(savePass.isChecked)
        }
        login.addTextChangedListener(enterButtonTextWatcher)
        password.addTextChangedListener(enterButtonTextWatcher)
        password.addTextChangedListener(eyeImageTextWatcher)

        password.setOnEditorActionListener(doneActionListener)
        // The visibility toggle starts disabled, and the password watcher and hidePassword change
        // it later.
        password.setPasswordToggleEnabled(false);

        view.findViewById<TextView>(R.id.restore).apply {
            setOnClickListener {
                hideKeyboard()
                presenter.startRestoreScreen()
            }
            text = this@LoginAndroidView.context.string(R.string.auth_recover_password_button).makeLink()
        }
    }

    /**
     * Closes the keyboard before the base class handles hiding.
     */
    override fun hided() {
        hideKeyboard()
        super.hided()
    }

}
