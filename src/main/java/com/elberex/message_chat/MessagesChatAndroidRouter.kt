/*
 * Navigation for the messages module: the home screen becomes the root and gets a mark, and the
 * other screens are pushed forward on top of it. startTab depends on that mark, so startMainScreen
 * must have run before a tab is opened.
 */
package com.elberex.message_chat

import com.elberex.core.data.api.Image
import com.elberex.core.screens.BaseRouter
import com.elberex.message_chat.screens.contact_us_write.ContactUsWriteScreen
import com.elberex.message_chat.screens.home.MessagesHomeScreen
import com.elberex.message_chat.screens.home.MessagesTabArguments
import com.elberex.message_chat.screens.image.FullImageArguments
import com.elberex.message_chat.screens.image.FullImageScreen
import com.elberex.message_chat.screens.news_feed.comments.NewsCommentsAgruments
import com.elberex.message_chat.screens.news_feed.comments.NewsCommentsScreen
import com.elberex.router.Router
import com.elberex.screens.Screen

class MessagesChatAndroidRouter(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    override fun startMainScreen() {
        setRoot(MessagesHomeScreen::class.java)
        // The mark lets back(MARK_MAIN) in startTab unwind any screens pushed later.
        addMarkToCurrentScreen(MARK_MAIN)
    }

    fun startTab(tab: Int) {
        back(MARK_MAIN)
        // After the back step the current screen is the home screen, which takes the tab through
        // its arguments; with no current screen nothing happens.
        currentScreen?.apply { arguments = MessagesTabArguments(tab) }
    }

    fun startContactUsWriteScreen() {
        forward(ContactUsWriteScreen::class.java)
    }

    fun startFullImageScreen(image: Image) {
        forward(FullImageScreen::class.java, FullImageArguments(image))
    }

    fun startNewsCommentsScreen(arguments: NewsCommentsAgruments) {
        forward(NewsCommentsScreen::class.java, arguments)
    }

    companion object {
        private const val MARK_MAIN = "messages_main"
    }
}
