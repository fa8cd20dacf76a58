/*
 * Android view for one form page. It inflates the form layout into the overlay screen, hosts the
 * question list, and passes send and close taps to the presenter. The presenter drives it back
 * through setData, showLayout, button enabling, field errors and Notifier notices. The content
 * stays invisible from binding until showLayout is called.
 */
package com.elberex.authorization.screens.form

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.FormModuleDescription
import com.elberex.authorization.R
import com.elberex.authorization.beans.FormFieldErrorDto
import com.elberex.authorization.beans.FormQuestionDto
import com.elberex.core.screens.AuthCommonScrollAndroidView
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButton
import com.elberex.core.view.decorators.SpaceItemDecoration
import javax.inject.Inject

internal class FormAndroidView @Inject constructor(
        private val formModuleDescription: FormModuleDescription
) : AuthCommonScrollAndroidView<FormPresenter>(), View.OnClickListener {

    private lateinit var adapter: FormAdapter
    private lateinit var container: View

    /**
     * The adapter must exist before the RecyclerView below is given it, and screen_form must be
     * inflated into the container before the list, send and close views can be found.
     */
    override fun bindView(view: View) {
        adapter = FormAdapter(presenter)
        val viewContainer = view.findViewById<ViewGroup>(R.id.container)
        LayoutInflater.from(context).inflate(R.layout.screen_form, viewContainer)

        view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@FormAndroidView.context)
            adapter = this@FormAndroidView.adapter
            isNestedScrollingEnabled = false
            addItemDecoration(SpaceItemDecoration(dpToPx(16f)))
        }
        view.findViewById<ElberexButton>(R.id.send)
                .setOnClickListener(this)
        view.findViewById<ImageView>(R.id.close)
                .setOnClickListener(this)

        container = view.findViewById(R.id.container)
        // Kept invisible until the presenter has data, so an empty page is not shown while the
        // form loads.
        container.visibility = View.INVISIBLE
        setTitle(formModuleDescription.title)
    }

    override fun setTitle(title: String) {
        root.findViewById<TextView>(R.id.title).text = title
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_auth_overlay
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.send -> {
                // Sends the adapter's own question objects, so the values they hold at tap time
                // are what the presenter submits.
                presenter.onSendClick(adapter.getItems())
                hideKeyboard()
            }
            R.id.close -> {
                presenter.onBackPressed()
            }
        }
    }

    fun setData(items: List<FormQuestionDto>) {
        adapter.setData(items)
    }

    fun showInputError() {
        Notifier.notify(
                root,
                R.string.common_input_data_validation_1007_error,
                Notifier.Length.LONG
        )
    }

    fun showNetworkError() {
        Notifier.notify(
                root,
                R.string.common_internet_connect_error_alert_text,
                Notifier.Length.LONG
        )
    }

    fun showModuleAccessError() {
        Notifier.notify(
                root,
                R.string.common_module_unavailable_1006_error,
                Notifier.Length.LONG
        )
    }

    fun showLayout() {
        container.visibility = View.VISIBLE
    }

    fun enableSendButton() {
        root.findViewById<ElberexButton>(R.id.send).isEnabled = true
    }

    fun disableSendButton() {
        root.findViewById<ElberexButton>(R.id.send).isEnabled = false
    }

    fun showFieldErrors(errors: List<FormFieldErrorDto>) {
        adapter.showErrors(errors)
    }

    /**
     * Rebinds every row. This is used after the presenter writes dropdown selections into question
     * values in place.
     */
    fun refreshAll() {
        adapter.notifyDataSetChanged()
    }

}
