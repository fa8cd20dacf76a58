/*
 * Screen arguments for the file screen, holding the file to show.
 */
package com.elberex.events.screens.pdf

import com.elberex.core.data.api.ApiFile
import com.elberex.screens.ScreenArguments

class PdfArguments(val pdf: ApiFile) : ScreenArguments
