/*
 * Exposes LearningProgramTestAttempt storage through the generic DaoExtender, typed with Int and
 * built from the injected LearnProgramsDaoProvider; @Singleton gives one instance per injection
 * scope.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramTestAttempt
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProgramMaterialTestAttemptProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
    DaoExtender<Int, LearningProgramTestAttempt>(daoProvider, LearningProgramTestAttempt::class.java)
