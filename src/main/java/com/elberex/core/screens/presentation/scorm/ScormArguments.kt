/*
 * Carries the course's saved player data and a callback that receives each progress message from
 * the player.
 */
package com.elberex.core.screens.presentation.scorm

import com.elberex.core.screens.presentation.PresentationArguments

class ScormArguments(
        title: String?,
        url: String,
        val data: String?,
        val scormDataUpdate: (String) -> Unit
) : PresentationArguments(url, title)
