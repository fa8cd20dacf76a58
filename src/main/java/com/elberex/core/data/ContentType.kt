/*
 * String constants naming content kinds, such as trainings, tests and events.
 */
package com.elberex.core.data

class ContentType {
    companion object {
        const val LearningProgram = "learning_programs"
        const val Training = "trainings"
        const val Test = "tests"
        const val Event = "events"
        const val Interview = "interviews"
    }
}
