package com.elberex.learn.screens.tags

import com.elberex.screens.ScreenArguments

/**
 * The tags of a category (-1: of all trainings); callback gets the one picked.
 */
class TagsArgument(val categoryId: Int, val callback: (String) -> Unit) : ScreenArguments
