/*
 * Loads the interaction on the IO dispatcher into componentData, which showAnswers later reads,
 * then fills the view with the hint, the question, the logo and, when a logo URL is configured,
 * the action bar.
 */
package com.elberex.learn.screens.interaction.dnd

import com.elberex.certification.data.DndQuestion
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.api.Image
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun TrainingVideoTestDndPresenter.viewCreated() {
    componentData = withContext(Dispatchers.IO) {
        interactor.getInteraction(arguments.interactionId)
    }
    view.showHint()
    val question = componentData.data[ItemComponent::class.java] as? ItemComponent
    if (question != null) {
        view.updateData(listOf(question.value as DndQuestion))
    }
    configurationManager.logoUrl?.let { logoUrl ->
        view.setupActionBar(Image(logoUrl))
    }
    view.showLogo()
    // Only interactions without the necessary component let the user leave, through the exit icon
    // and back navigation.
    if (componentData.data[IsNecessarilyComponent::class.java] !is IsNecessarilyComponent) {
        view.showExitIcon()
        (screen as TrainingVideoTestDndAndroidScreen).setCanGoBack(true)
    }
}
