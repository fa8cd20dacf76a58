package com.elberex.learningprograms.screens.tags

import com.elberex.screens.ScreenArguments

/**
 * The tags of one category (-1: of all); the picked tag goes back through callback.
 */
class TagsArgument(val categoryId: Int, val callback: (String) -> Unit) : ScreenArguments
