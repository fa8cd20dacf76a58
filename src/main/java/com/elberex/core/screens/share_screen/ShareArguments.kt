/*
 * Input of the share screen: the text and an optional title.
 */
package com.elberex.core.screens.share_screen

import com.elberex.screens.ScreenArguments

class ShareArguments(val title: String?, val text: String) : ScreenArguments
