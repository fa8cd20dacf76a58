/*
 * A password change form. Save passes both field texts, unchecked, to the presenter, and the Done
 * key on the repeat field triggers the same save. showToast shows a Notifier message on root,
 * while showPasswordChanged uses a Toast.
 */
package com.elberex.authorization.screens.edit_password

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Toast
import com.elberex.authorization.R
import com.elberex.core.services.Notifier
import com.elberex.screens.android.screen.base.AndroidView

class EditPasswordAndroidView : AndroidView<EditPasswordPresenter>() {

    /**
     * Looked up on first use, so the fields are only read once the layout exists.
     */
    private val password by lazy { root.findViewById<EditText>(R.id.new_password) }
    private val repeat by lazy { root.findViewById<EditText>(R.id.new_password_repeat) }

    override fun getLayoutId(): Int = R.layout.screen_edit_password

    override fun getTitle(): String = context.getString(R.string.auth_edit_password_screen_title)

    override fun bindView(view: View) {
        val save = view.findViewById<View>(R.id.save_password)
        save.setOnClickListener { presenter.onSaveClick(password.text.toString(), repeat.text.toString()) }
        // Returns true only for Done, which consumes that action. Other actions keep their default
        // handling.
        repeat.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_DONE).also { if (it) save.performClick() }
        }
    }

    fun showToast(text: String) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

    /** A toast, as the screen closes right after. */
    fun showPasswordChanged() {
        Toast.makeText(context, R.string.auth_password_changed_text, Toast.LENGTH_LONG).show()
    }
}
