/*
 * Pager view of the home screen. Its title comes from the module description, so it matches the
 * module's own title.
 */
package com.elberex.message_chat.screens.home

import com.elberex.core.screens.PagerAndroidView
import com.elberex.message_chat.MessagesModuleDescription
import javax.inject.Inject

class MessagesHomeView @Inject constructor(
    private val moduleDescription: MessagesModuleDescription
) : PagerAndroidView<MessagesHomePresenter>() {

    override fun getTitle(): String = moduleDescription.title
}
