/*
 * Renders the authorization start screen. It inflates screen_frame_main, wires the log-in, support
 * and registration controls to presenter calls, and plays a logo rise animation before revealing
 * the button container. The presenter controls whether the support and registration controls are
 * visible through the public show and hide methods.
 */
package com.elberex.authorization.screens.main

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import com.elberex.authorization.R
import com.elberex.core.screens.CommonVersionAndroidView
import com.elberex.core.services.Notifier

class AuthMainAndroidView : CommonVersionAndroidView<AuthMainPresenter>() {

    /**
     * Views are looked up lazily on first use, so they must not be touched before getRoot()
     * returns the inflated layout.
     */
    private val registrationButton by lazy { getRoot().findViewById<View>(R.id.registration)}
    private val support by lazy { getRoot().findViewById<View>(R.id.support)}
    private val container by lazy { getRoot().findViewById<LinearLayout>(R.id.container)}
    private val splashImage by lazy { getRoot().findViewById<ImageView>(R.id.splash_image)}

    override fun getLayoutId(): Int {
        return R.layout.screen_frame_main
    }

    override fun bindView(view: View) {
        view.findViewById<View>(R.id.log_in).setOnClickListener { presenter.startLoginScreen() }
        support.setOnClickListener { presenter.startSupportChooser() }
        registrationButton.setOnClickListener { presenter.startRegistrationScreen() }
        setBackground(R.drawable.pic_authorization_foreground)

        val rise: Animation = AnimationUtils.loadAnimation(context, R.anim.anim_logo_rise)
        splashImage.startAnimation(rise)
        // The container appears 700 ms after the rise animation starts, and posting through the
        // view runs the change on its UI thread.
        view.postDelayed({ container.visibility = View.VISIBLE }, 700)
    }

    private var started = false
    override fun showed() {
        super.showed()
        if (!started) {
            started = true
        }
    }

    fun visibleSupportLayout(){
        support.visibility = View.VISIBLE
    }

    fun goneSupportLayout(){
        support.visibility = View.GONE
    }

    /**
     * Shows the text as a long notification attached to the root view.
     */
    fun showToast(text: String?){
        Notifier.notify(getRoot(), text, Notifier.Length.LONG)
    }

    fun showRegistrationButton(){
        registrationButton.visibility = View.VISIBLE
    }
    fun hideRegistrationButton(){
        registrationButton.visibility = View.GONE
    }
}
