package com.elberex.message_chat.sync

import javax.inject.Inject

/**
 * The admin channel's notification; the sync takes it in, no member of it is called yet.
 */
class NotificationAdminChannel @Inject constructor()
