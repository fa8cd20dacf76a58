package com.elberex.core.data.api

/**
 * A row of a profile data widget: a title and its value; colorId picks how the value is drawn
 * (0 plain, others for links such as phone or e-mail).
 */
class KeyValue(val key: String, val value: String, val colorId: Int = 0)
