/*
 * Holds one toolbar at a time, either found in an activity under R.id.toolbar or set by a screen,
 * and loads the configured logo url into it with Glide. attachActivity or attachToolbar must be
 * called before showCompanyLogo, which does nothing while no toolbar is held.
 */
package com.elberex.core.view

import android.app.Activity
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.elberex.core.R
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Shows the company logo from the configuration in the activity's toolbar, or in a toolbar a screen
 * attaches for itself.
 */
@Singleton
class LogoController @Inject constructor(private val configurationManager: ConfigurationManager) {

    private var activity: Activity? = null
    private var toolbar: Toolbar? = null

    fun attachActivity(activity: Activity) {
        this.activity = activity
        // findViewById may find no toolbar; then showCompanyLogo and hideLogo do nothing.
        toolbar = activity.findViewById(R.id.toolbar)
    }

    /**
     * Drops both references so the singleton does not keep the activity's views.
     */
    fun detachActivity() {
        activity = null
        toolbar = null
    }

    fun attachToolbar(toolbar: Toolbar) {
        // Replaces the held toolbar and leaves activity as it is.
        this.toolbar = toolbar
    }

    fun showCompanyLogo() {
        val target = toolbar ?: return
        val url = configurationManager.logoUrl
        // A null or empty url clears any logo already shown instead of loading one.
        if (url.isNullOrEmpty()) {
            target.logo = null
            return
        }
        Glide.with(target.context).load(url).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                target.logo = resource
            }

            // When Glide clears the request the logo is removed too, so the toolbar does not keep
            // a drawable that Glide has released.
            override fun onLoadCleared(placeholder: Drawable?) {
                target.logo = null
            }
        })
    }

    fun hideLogo() {
        toolbar?.logo = null
    }
}
