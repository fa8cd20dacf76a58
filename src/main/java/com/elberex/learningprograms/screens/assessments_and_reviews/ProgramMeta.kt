/*
 * Immutable flags that decide the rating controls in the reviews header.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews

class ProgramMeta(val isFinishedProgram: Boolean, val isFeedbackAvailable: Boolean, val isUserCommented: Boolean)
