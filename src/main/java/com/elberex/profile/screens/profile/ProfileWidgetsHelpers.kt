package com.elberex.profile.screens.profile

import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.dto.tests.AttestationItemDTO
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ProfileWidgets
import com.elberex.core.data.RewardDto
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.beans.FormAnswerBean
import com.elberex.core.view.results_widget.LearningProgramItem
import com.elberex.core.view.results_widget.TestItem
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.learn.data.db.training.Training
import io.reactivex.functions.Function

/** The dashboard out of the server's envelope. */
fun profileWidgetsMapper(): Function<BaseElberexBean<ProfileWidgets, Any>, ProfileWidgets> = Function { it.success }

/** Awarded badges first, then the ones worth more. */
val badgeDescendingComparator: Comparator<RewardDto> =
    compareByDescending<RewardDto> { it.isAwarded }.thenByDescending { it.scores }

val formAnswerComparator: Comparator<FormAnswerBean> = compareBy { it.name }

/** Groups of a user who has none: an empty card. */
fun groupsPlaceholderData(): WidgetData = object : WidgetData {}

val levelTestComparator: Comparator<Test<AttestationItemDTO>> = compareBy { it.order }

/** The most recently changed trainings are the ones kept. */
val trainingsByUpdatedAtDescending: Comparator<Training> = compareByDescending { it.updatedAt }

/** New trainings are shown first, then the catalogue's order. */
val trainingsNewFirstThenByOrder: Comparator<Training> =
    compareByDescending<Training> { it.isNew }.thenBy { it.order }

/** A level test as the tests widget shows it: its score in percent and whether it was passed. */
@Suppress("UNUSED_PARAMETER")
fun testMapper(statistics: List<TestStatistic>, interactor: ProfileMainInteractor): (Test<AttestationItemDTO>) -> TestItem {
    val settings = BaseApp.getApplication().assembly.getInstance(TestSettingsProvider::class.java).settings
    return { test ->
        val statistic = statistics.firstOrNull { it.id == test.id }
        val percent = if (statistic == null || test.maxScores == 0) 0 else (100f / test.maxScores * statistic.userScores).toInt()
        val status = when {
            statistic == null || statistic.currentTurn == 0 -> LearningProgramItem.STATUS_APPOINTED
            statistic.isChecking -> LearningProgramItem.STATUS_CHECKING
            percent >= (settings.merge(test.testSettings).percentGood ?: 0) -> LearningProgramItem.STATUS_COMPLETED
            else -> LearningProgramItem.STATUS_FAILURE
        }
        TestItem(test.id, test.name, test.order, if (test.isNew) 1 else 0, null, null, 0, status, percent)
    }
}
