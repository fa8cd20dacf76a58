/*
 * Builds and shows the test dialog for one material. The material and then its statistic are
 * loaded on the IO dispatcher, and the statistic is attached to the material before the status,
 * percent and attempt count are read from it. Title, result text, threshold, action labels and
 * flags are then derived and passed to the view in one call.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.data.StatusMaterial
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Подготавливает данные для отображения диалога теста.
 */
internal suspend fun LearningProgramDetailsPresenter.showTestDialog(materialId: Int) {
    // If loadMaterial returns null, each later value falls back to 0, null or an empty string.
    val material = withContext(Dispatchers.IO) {
        loadMaterial(materialId)
    }
    if (material != null) {
        material.statistic = withContext(Dispatchers.IO) {
            loadStatistic(material.id)
        }
    }
    val statusMaterial = statusMaterialProvider.getStatusMaterial(material?.statistic)
    val materialName = material?.name
    val percent = material?.statistic?.percent ?: 0
    // With status NONE the generic test title is used; otherwise the percent is shown only when
    // isShowPercent is true, else there is no title.
    val title = if (statusMaterial == StatusMaterial.NONE) {
        stringProvider.getTitleDialogTest()
    } else {
        if (material?.isShowPercent == true) {
            stringProvider.getPercent(percent)
        } else {
            null
        }
    }
    val resultText = if (material != null && material.showResultText()) {
        when (statusMaterial) {
            // Only a score of exactly 100 picks the perfect text over the passed text.
            StatusMaterial.SUCCESS -> if (percent == 100) material.testPerfect else material.testPassed
            StatusMaterial.FAILURE -> material.testFailed
            else -> stringProvider.getCheckKnowledge()
        }
    } else {
        ""
    }
    val barrier = material?.testBarrier ?: 0
    // A barrier of 70 gives threshold text built from the percent string for 70; a barrier of 0 or
    // a missing material gives no threshold.
    val barrierText = if (barrier > 0) {
        stringProvider.getThreshold(stringProvider.getPercent(barrier))
    } else {
        null
    }
    val guid = String.format(Locale.getDefault(), "#%d", interactor.getUserId())
    val dateString = timeHandler.getFormattedDate(timeHandler.time)
    val courseAttemptCount = material?.attemptsCount ?: 0
    val materialAttemptCount = material?.statistic?.attempt ?: 0
    // With attemptsCount 3, attempt 0 gives start-test text, attempt 1 gives start-again text, and
    // attempt 3 gives no action.
    val actionText = if (courseAttemptCount > materialAttemptCount) {
        when (materialAttemptCount) {
            0 -> stringProvider.getStartTest()
            else -> stringProvider.getStartAgain()
        }
    } else {
        null
    }
    val detailsText = when {
        materialAttemptCount <= 0 -> null
        material != null && material.allowSeeDetails() -> stringProvider.getDetails()
        else -> null
    }
    // The hint shows only when attempts remain and strictMode is on.
    val withToolbar = materialAttemptCount < courseAttemptCount && strictMode
    val showSync: Boolean = withContext(Dispatchers.IO) { checkOfflineStatistic() }
    view.showTestDialog(
            id = materialId,
            title = title,
            description = resultText,
            threshold = barrierText,
            startText = actionText,
            detailsText = detailsText,
            userId = if (materialAttemptCount == 0) {
                null
            } else {
                guid
            },
            date = if (materialAttemptCount == 0) {
                null
            } else {
                dateString
            },
            showHint = withToolbar,
            showSync = showSync,
            materialName = materialName
    )
}
