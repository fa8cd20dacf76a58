/*
 * Turns one stored learning program into a ComponentData for a list item. Each component is added
 * through the unary-plus builder only when the program's fields, its statistic, its download state
 * or the converter's rating data and material counts call for it. A local status list fills up as
 * the checks run and is emitted once, near the end, as a StatusComponent, so its order follows the
 * order of the checks. The program itself is attached last as an ItemComponent.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsFeminitiveComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsOfflineComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.repository.Mapper
import com.elberex.downloadable.Downloadable
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.learningprograms.LearningProgramConverter
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.services.LearningProgramStringProvider

class LearningProgramMapper() : Mapper<LearningProgram, ComponentData> {
    /**
     * All four services are looked up from the application assembly when the mapper is
     * constructed, so a mapper can only be created once that assembly is set up.
     */
    private val contextService =
        BaseApp.getApplication().assembly.getInstance(LearnProgramContextInteractorService::class.java)
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)
    private val errorDescProvider = BaseApp.getApplication().assembly.getInstance(ErrorDescProvider::class.java)
    private val learningProgramConverter = BaseApp.getApplication().assembly.getInstance(LearningProgramConverter::class.java)

    override fun map(from: LearningProgram): ComponentData =
        ComponentData {
            +IdComponent(from.id)
            +ImageWideErrorResourceComponent(from.imageWide,errorDescProvider.materialWideStubResource)
            +DescriptionComponent(from.name)

            //check whether the program is required
            if (from.isRequired) {
                +IsNecessarilyComponent
            }

            // Only programs with a downloadable get a quality set and an offline check. The
            // quality is written onto the downloadable before it is asked whether it is loaded.
            from.downloadable?.let {
                it.setQuality(getDownloadedQuality(it))
                if (isProgramDownloaded(it)) {
                    +IsOfflineComponent
                }
            }

            val katherinaSwimsAgain = from.statistic
            val status = mutableListOf<StatusMaterial>()

            //check whether the program is new
            if (from.statistic?.isNew == true) {
                +IsNewComponent
                // Exactly one of NEW or ASSIGNED always leads the status list. A null statistic
                // counts as not new, so it yields ASSIGNED.
                status.add(StatusMaterial.NEW)
            } else {
                status.add(StatusMaterial.ASSIGNED)
            }

            //check whether the program is checked
            if (from.statistic?.isChecked == true) {
                +IsCheckedComponent
            }

            val ratingData = learningProgramConverter.getRatingData(from)
            val materialsCount = learningProgramConverter.getMaterialsCount(from)

            // Статус по выполненности материалов
            if (materialsCount.checkedMaterials > 0) {
                // CHECKED comes from the material counts, not from statistic.isChecked, so
                // IsCheckedComponent and the CHECKED status can appear independently of each
                // other.
                status.add(StatusMaterial.CHECKED)
            }

            //check whether the program is in rating
            if (ratingData.inRating) {
                +InRatingComponent
            }

            //set result successCount from total successCount
            if (materialsCount.maxCount > 0) {
                // The converter's status is appended only when there are materials. Progress is
                // shown when something succeeded or when that status is FAILURE, so a failed
                // program with zero successes still shows 0 of maxCount.
                status.add(learningProgramConverter.getStatus(materialsCount))

                if (materialsCount.successCount > 0 || status.contains(StatusMaterial.FAILURE)) {
                    +ProgressComponent(materialsCount.successCount, materialsCount.maxCount)
                }
            }

            // Добавим данные о баллах пользователя
            if (ratingData.maxPoints > 0) {
                +InfoComponent(stringProvider.getPointsFromPointsText(ratingData.earnPoints, ratingData.maxPoints))
            }

            // данные по рейтингу
            if (from.isFeedbackAvaialable == true) {
                +AverageScoreComponent(
                        if (from.feedbackCount >= 5) {
                            // At least five reviews are needed before the average is shown. With 4
                            // reviews, the not-enough-marks text and false are passed; with 5, the
                            // average mark as text and true are passed.
                            from.feedbackAverageMark.toString()
                        } else {
                            stringProvider.getNotEnoughMarksText()
                        },
                        from.feedbackCount >= 5,
                        katherinaSwimsAgain?.hasUserFeedback ?: false
                )
            }

            // статусы
            +StatusComponent(status)

            //Add feminitive form of the course word
            +IsFeminitiveComponent

            +ItemComponent(from)
        }


    /**
     * Delegates to the context service; the returned string is what map sets as the downloadable's
     * quality.
     */
    private fun getDownloadedQuality(downloadable:QualityDownloadable):String{
        return  contextService.getDownloadedQuality(downloadable)
    }

    /**
     * The offline component depends only on the context service's answer for this downloadable.
     */
    private fun isProgramDownloaded(downloadable:Downloadable):Boolean{
        return  contextService.isLoaded(downloadable)
    }
}
