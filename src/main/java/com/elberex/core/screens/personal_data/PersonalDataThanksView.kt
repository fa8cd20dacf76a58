/*
 * View of the thanks screen. It inflates screen_personal_data_thanks, reuses the form's title
 * string and wires the done button to the presenter's onDoneClick, which is the screen's only
 * action.
 */
package com.elberex.core.screens.personal_data

import android.view.View
import com.elberex.core.R
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

class PersonalDataThanksView @Inject constructor() : AndroidView<PersonalDataThanksPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_personal_data_thanks

    override fun getTitle(): String = context.getString(R.string.common_personal_data_title)

    override fun bindView(view: View) {
        view.findViewById<View>(R.id.done).setOnClickListener { presenter.onDoneClick() }
    }
}
