/*
 * Common base of the form's row holders. It binds any item (Any?) and keeps PersonalDataPresenter
 * for the rows to call.
 */
package com.elberex.core.screens.personal_data.holders

import android.view.View
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

abstract class PersonalDataBaseViewHolder(itemView: View, presenter: PersonalDataPresenter) :
    ScreenViewHolder<Any?, PersonalDataPresenter>(itemView, presenter)
