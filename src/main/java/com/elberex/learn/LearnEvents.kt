package com.elberex.learn

import com.elberex.core.events.AppEvent

/**
 * Events of the learn module.
 */
class LearnEvents {

    /**
     * The user opened a training.
     */
    class TrainingOpened(val trainingId: Int) : AppEvent()
}
