/*
 * Shared view of the phone and e-mail confirmation steps. Each subclass passes the tab index, the
 * hint resource and the input type of the address field. bindView wires send, confirm and resend
 * clicks to the presenter with the fields' current text. The code field stays hidden until a code
 * is requested, and the resend link is disabled while the presenter counts down.
 */
package com.elberex.authorization.screens.verification

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.core.services.Notifier

/**
 * The phone or e-mail step: its tab, the hint and keyboard of the address field.
 */
abstract class CodeVerificationAndroidView(
    private val tab: Int,
    private val hint: Int,
    private val inputType: Int
) : VerificationAndroidView<CodeVerificationPresenter<*, *>>() {

    private val address by lazy { root.findViewById<EditText>(R.id.verification_address) }
    private val code by lazy { root.findViewById<EditText>(R.id.verification_code) }
    private val codeContainer by lazy { root.findViewById<View>(R.id.verification_code_container) }
    private val resend by lazy { root.findViewById<TextView>(R.id.verification_resend) }

    override fun getVerificationLayoutId(): Int = R.layout.screen_code_verification

    /**
     * The base bindView must run first: it inflates the step layout into the container, and the
     * lazy lookups below only find the fields after that.
     */
    override fun bindView(view: View) {
        super.bindView(view)
        selectTab(tab)
        address.setHint(hint)
        address.inputType = inputType
        view.findViewById<View>(R.id.verification_send).setOnClickListener { presenter.onSendClick(address.text.toString()) }
        view.findViewById<View>(R.id.verification_confirm).setOnClickListener { presenter.onConfirmClick(code.text.toString()) }
        resend.setOnClickListener { presenter.onResendClick() }
    }

    fun setAddress(text: String) = address.setText(text)

    fun showCodeInput() {
        // Clears any code typed for an earlier request, since a new send replaces it.
        code.setText("")
        codeContainer.visibility = View.VISIBLE
    }

    fun showCodeSent() = Notifier.notify(root, R.string.auth_code_sent_text, Notifier.Length.LONG)

    fun showCodeAlreadySent() = Notifier.notify(root, R.string.auth_code_already_sent_text, Notifier.Length.LONG)

    fun disableResend() {
        resend.isEnabled = false
    }

    fun enableResend() {
        resend.isEnabled = true
        // Restores the button label that updateResendTime replaced with the countdown text.
        resend.setText(R.string.auth_resend_code_button)
    }

    fun updateResendTime(seconds: Long) {
        resend.text = context.getString(R.string.auth_resend_code_timer_text, seconds)
    }

    fun showToast(text: String) = Notifier.notify(root, text, Notifier.Length.LONG)
}
