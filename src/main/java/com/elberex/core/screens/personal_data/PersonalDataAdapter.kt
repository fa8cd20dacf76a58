/*
 * Lists the personal-data questions, all in the same item layout. Phone-type questions are bound
 * by a phone holder that also gets the app's DeepLinkHandler, and all others by a text holder.
 * Replacing the questions refreshes the whole list.
 */
package com.elberex.core.screens.personal_data

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.screens.personal_data.holders.PersonalDataBaseViewHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataPhoneHolder
import com.elberex.core.screens.personal_data.holders.PersonalDataTextHolder
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.screens.android.screen.list.ListAdapter

class PersonalDataAdapter(presenter: PersonalDataPresenter) :
    ListAdapter<PersonalDataPresenter, Any?, PersonalDataBaseViewHolder>(presenter) {

    var questions: List<Question> = emptyList()
        set(value) {
            field = value
            // Every assignment redraws all rows, since no difference between the lists is
            // computed.
            notifyDataSetChanged()
        }

    override fun getItem(position: Int): Any? = questions[position]

    override fun getItemCount(): Int = questions.size

    /**
     * The type must equal phone exactly; any other string, including a differently cased one,
     * falls back to text.
     */
    override fun getItemViewType(position: Int): Int = if (questions[position].type == "phone") TYPE_PHONE else TYPE_TEXT

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: PersonalDataPresenter): PersonalDataBaseViewHolder {
        val view = inflateView(parent, R.layout.item_personal_data_field)
        return if (type == TYPE_PHONE) {
            // The handler is fetched from the app's assembly for each phone holder created.
            PersonalDataPhoneHolder(view, presenter, BaseApp.getApplication().assembly.getInstance(DeepLinkHandler::class.java))
        } else {
            PersonalDataTextHolder(view, presenter)
        }
    }

    companion object {
        private const val TYPE_TEXT = 1
        private const val TYPE_PHONE = 2
    }
}
