package com.elberex.core.screens

import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.elberex.core.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Base of the start screens: the app's version goes into the layout's `version` text, when it has
 * one.
 */
abstract class CommonVersionAndroidView<P : Presenter<*, *, *, *>> : AndroidView<P>() {

    override fun onRootInitialized(root: View) {
        super.onRootInitialized(root)
        root.findViewById<TextView>(R.id.version)?.let { version ->
            val name = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            version.text = context.getString(R.string.common_app_version_text, name)
        }
    }

    fun setBackground(@DrawableRes background: Int) {
        root.setBackgroundResource(background)
    }
}
