/*
 * The category whose trainings the more screen lists.
 */
package com.elberex.learn.screens.morescreen

import com.elberex.screens.ScreenArguments

class MoreScreenArguments(val categoryId: Int) : ScreenArguments
