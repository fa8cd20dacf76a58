/*
 * Fills a program description bottom sheet from component data carried in its arguments, and
 * handles taps on the reviews link. When arguments arrive and the view already exists, it reads
 * the header, progress and rating components by their class keys. Each component that is present
 * switches on a matching part of the view. The view calls back into onReviewsClick and
 * onChangeMarkClick, which check connectivity through the interactor before asking the router to
 * open another screen.
 */
package com.elberex.learningprograms.screens.description

import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsFeedbackAvailableComponent
import com.elberex.core.data.IsFeedbackWatchAvailableComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsOfflineComponent
import com.elberex.core.data.PointsFromMaxPointsComponent
import com.elberex.core.data.ReviewCountComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.screens.types.base.presenter.Presenter

import javax.inject.Inject

/**
 * Also acts as the ChipListener that the view's tags adapter is built with.
 */
class DescriptionDetailsPresenter @Inject constructor(
    val stringProvider: LearningProgramStringProvider,
) : Presenter<LearningProgramsRouter, DescriptionDetailsView, DescriptionDetailsInteractor, DescriptionDetailsArguments>(),
    ChipListener {

    /**
     * Sent as the current mark when the edit-rating screen is opened.
     */
    private var rating = 0f

    override fun setArguments(arguments: DescriptionDetailsArguments?) {
        super.setArguments(arguments)
        arguments?.apply {
            // Setup is skipped while the view is not constructed, because every setupView step
            // writes into it.
            if (view.isConstructed()) {
                setupView(header, programProgressComponent, ratingComponent)
            }
        }
    }

    /**
     * Tag chips have no action on this screen.
     */
    override fun onTagClick(tagData: ComponentData) {}

    @Suppress("ComplexMethod", "NestedBlockDepth")
    private fun setupView(
        headerComponent: ComponentData?,
        programProgressComponent: ComponentData?,
        ratingComponent: ComponentData?,
    ) {
        headerComponent?.apply {
            view.setTitleHeader()
            val description = (data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
            // A header without a DescriptionComponent still shows the description field, filled
            // with an empty string.
            view.showDescription(description ?: "")

            if (data[IsNecessarilyComponent::class.java] is IsNecessarilyComponent) {
                view.showNecessarity()
            }
            // Points are shown only for rated programs with a positive maximum
            if (data[InRatingComponent::class.java] is InRatingComponent && programProgressComponent != null) {
                val points = programProgressComponent.data[PointsFromMaxPointsComponent::class.java]
                        as? PointsFromMaxPointsComponent
                if (points != null) {
                    val maxPoints = points.maxPoints
                    if (maxPoints > 0) {
                        view.showMayEarnPoints(stringProvider.getCanEarnPointsText(maxPoints))
                    }
                }
            }
            if (data[IsOfflineComponent::class.java] is IsOfflineComponent) {
                view.showOffline()
            }
            (data[TagListComponent::class.java] as? TagListComponent)?.let { tagList ->
                view.showTags(tagList.tags.filter { t ->
                    !(t.data[TagComponent::class.java] as? TagComponent)?.tagTitle.isNullOrEmpty()
                })
            }
        }

        ratingComponent?.let {
            // Marks and reviews appear only when feedback is available and an
            // AverageScoreComponent exists. A missing ReviewCountComponent counts as 0 reviews.
            if (it.contains(IsFeedbackAvailableComponent)) {
                val reviewsCount =
                    (ratingComponent.data[ReviewCountComponent::class.java] as? ReviewCountComponent)?.count ?: 0
                val awerageScore =
                    ratingComponent.data[AverageScoreComponent::class.java] as? AverageScoreComponent
                awerageScore?.let {
                    view.showAwerageScore(it.scoreText)
                    // With enough marks, watch access shows a clickable review count. Without it,
                    // a user who has marked sees the change-mark link, and one who has not sees
                    // the count made unclickable. For example, enough marks, no watch component
                    // and isScoreMarked false give a review count that cannot be tapped.
                    if (it.isMarksEnoughForView) {
                        if (!ratingComponent.contains(IsFeedbackWatchAvailableComponent)) {
                            if (!it.isScoreMarked) {
                                view.showReviewsCount(reviewsCount)
                                // Must come after showReviewsCount, because the setOnClickListener
                                // call there makes the text clickable again.
                                view.disableReviewsField()
                            } else {
                                view.setChangeMark()
                            }
                        } else {
                            view.showReviewsCount(reviewsCount)
                            view.enableReviewsField()
                        }
                    } else if (it.isScoreMarked) {
                        view.setChangeMark()
                    } else {
                        view.hideReviewsCount()
                    }
                    // Checked after all branches above, so whenever the user has marked, the
                    // filled star is added.
                    if (it.isScoreMarked) {
                        view.setUserHasReview()
                    }
                }
            }
        }
    }

    fun onChangeMarkClick() {
        // Both click handlers check connectivity first and show the offline warning instead of
        // navigating.
        if (interactor.isOnline()) {
            router.startEditRatingScreen(rating, arguments.programId, true)
        } else {
            view.showNoInternetWarning()
        }
    }

    fun onReviewsClick() {
        // Passes the program id and the passed and feedback flags from the arguments on to the
        // reviews screen.
        if (interactor.isOnline()) {
            router.startAssessmentsAndReviewsScreen(
                arguments.programId,
                arguments.isPassedProgram,
                arguments.isFeedbackAvailable,
            )
        } else {
            view.showNoInternetWarning()
        }
    }
}
