/*
 * Shows the settings labels in a plain list and reports the tapped position to the presenter,
 * which picks the screen from that position alone.
 */
package com.elberex.profile.screens.profile_settings

import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import com.elberex.profile.R
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

class ProfileSettingsView @Inject constructor() : AndroidView<ProfileSettingsPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_profile_settings

    override fun getTitle(): String = context.getString(R.string.profile_settings_title_text)

    override fun bindView(view: View) {
        view.findViewById<ListView>(R.id.settings_list).setOnItemClickListener { _, _, position, _ -> presenter.onItemClick(position) }
    }

    fun setItems(items: List<String>) {
        // Replaces the adapter on each call, so a later call with new labels redraws the whole
        // list.
        root.findViewById<ListView>(R.id.settings_list).adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, items)
    }
}
