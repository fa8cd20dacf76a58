package com.elberex.myteam.screens.reports

import com.elberex.screens.ScreenArguments

/**
 * One team report: 1 user activity; materials passing 2 all, 3 courses, 4 tests, 5 surveys,
 * 6 programs; 7 average test score; 8 team test scores.
 */
class ReportsArguments(val type: Int, val managerId: Int?) : ScreenArguments
