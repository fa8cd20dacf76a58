/*
 * Builds a two-line text: the device maker and model, then the Android release and API level.
 */
package com.elberex.message_chat.data

import android.os.Build
import javax.inject.Inject

class DeviceInfoProvider @Inject constructor() {

    fun get(): String =
        "device ${Build.MANUFACTURER} ${Build.MODEL}\nos_version Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
}
