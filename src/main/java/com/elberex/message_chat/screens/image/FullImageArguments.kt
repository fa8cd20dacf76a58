/*
 * Carries the image that FullImageScreen shows.
 */
package com.elberex.message_chat.screens.image

import com.elberex.core.data.api.Image
import com.elberex.screens.ScreenArguments

class FullImageArguments(val image: Image) : ScreenArguments
