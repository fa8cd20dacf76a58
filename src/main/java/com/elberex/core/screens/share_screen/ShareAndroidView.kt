/*
 * Empty view of the share screen; it only inflates screen_empty while the share sheet is open.
 */
package com.elberex.core.screens.share_screen

import com.elberex.core.R
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

class ShareAndroidView @Inject constructor() : AndroidView<SharePresenter>() {
    override fun getLayoutId(): Int = R.layout.screen_empty
}
