package com.elberex.learningprograms.screens.edit_rating

import com.elberex.screens.ScreenArguments

/**
 * isChangeAssessments: the user edits the review already given, which is loaded from the server.
 */
class EditRatingScreenArguments(
    val rating: Float,
    val programId: Int,
    val isChangeAssessments: Boolean
) : ScreenArguments
