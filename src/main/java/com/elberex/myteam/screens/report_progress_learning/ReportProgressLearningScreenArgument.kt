package com.elberex.myteam.screens.report_progress_learning

import com.elberex.screens.ScreenArguments

/** The report row opened (its tab is selected first) and the manager whose team is reported. */
class ReportProgressLearningScreenArgument(var id: Int, val managerId: Int?) : ScreenArguments
