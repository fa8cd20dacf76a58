/*
 * Opens the phone dialer with the number filled in, without placing the call.
 */
package com.elberex.core.screens.support_chooser

import android.content.Intent
import android.net.Uri
import com.elberex.core.app.BaseApp
import javax.inject.Inject

/**
 * Opens the dialer with the number filled in.
 */
class PhoneCallAppLauncher @Inject constructor() {

    fun start(phone: String) {
        // NEW_TASK is needed because the activity is started from the application context.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        BaseApp.getApplication().startActivity(intent)
    }
}
