/*
 * Argument type with no fields; it only marks this screen's arguments.
 */
package com.elberex.core.screens.profile.progress.month_focus_details

import com.elberex.screens.ScreenArguments

class MonthFocusDetailsScreenArguments : ScreenArguments
