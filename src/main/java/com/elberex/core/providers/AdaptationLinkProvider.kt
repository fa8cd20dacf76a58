/*
 * Turns a url into a link with an added token query parameter when asked, putting "&" or "?" in
 * front depending on whether the url already holds a query.
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp
import javax.inject.Singleton

@Singleton
class AdaptationLinkProvider {
    private val apiService = BaseApp.getApplication().assembly.getInstance(ExternalTokenApiService::class.java)

    suspend fun get(url: String, withToken: Boolean): String {
        if (!withToken) return url

        val resp = apiService.getExternalToken()

        // With no success body the token is empty, so "page?id=3" still becomes
        // "page?id=3&token=".
        val token = resp.success?.getToken() ?: ""
        val startSymbol = if (url.contains('?')) "&" else "?"

        return "$url${startSymbol}token=$token"
    }
}
