/*
 * Screen arguments that carry only the id of the training to open.
 */
package com.elberex.learn.screens

import com.elberex.screens.ScreenArguments

class LearnScreenArguments(val trainingId: Int) : ScreenArguments
