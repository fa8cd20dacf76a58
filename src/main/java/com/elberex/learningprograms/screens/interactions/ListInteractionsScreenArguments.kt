/*
 * Carries the material whose interactions are listed.
 */
package com.elberex.learningprograms.screens.interactions

import com.elberex.screens.ScreenArguments

class ListInteractionsScreenArguments(val materialId: Int) : ScreenArguments
