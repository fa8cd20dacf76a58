package com.elberex.core.data

/**
 * A link that is opened with the external token of the user added (see AdaptationLinkProvider).
 */
class LinkUseTokenComponent(val url: String, val useTokenIntegration: Boolean)
