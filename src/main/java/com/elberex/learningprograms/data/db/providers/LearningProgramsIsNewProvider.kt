/*
 * Exposes LearningProgramsIsNewBean storage through the generic DaoExtender, typed with Int and
 * built from the injected LearnProgramsDaoProvider; @Singleton gives one shared instance per
 * injection scope.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramsIsNewBean
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LearningProgramsIsNewProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
    DaoExtender<Int, LearningProgramsIsNewBean>(daoProvider, LearningProgramsIsNewBean::class.java)
