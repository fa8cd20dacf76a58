/*
 * Answers whether the device has a connected network. It asks the platform connectivity service
 * through the context kept by the base class; the HTTP client parameter is accepted but not used.
 */
package com.elberex.events.services

import android.content.Context
import android.net.ConnectivityManager
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.android.module.interactor.ContextInteractorService
import okhttp3.OkHttpClient
import javax.inject.Inject

class EventsContextInteractorService @Inject constructor(
    @AppContext context: Context,
    @Suppress("UNUSED_PARAMETER") okHttpClient: OkHttpClient
) : ContextInteractorService(context), EventsContextInteractorServiceInterface {

    @Suppress("DEPRECATION")
    override fun isOnline(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // If there is no active network, the call gives null, and the == true check turns that
        // into false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
