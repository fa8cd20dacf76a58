/*
 * Gives DAO access, keyed by Int id, to the interactions table of the learn module's database and
 * adds no methods.
 */
package com.elberex.learn.data.db.providers.training

import com.elberex.learn.LearnDaoProvider
import com.elberex.learn.data.db.tables.training.Interaction
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InteractionProvider @Inject constructor(daoProvider: LearnDaoProvider) :
    DaoExtender<Int, Interaction>(daoProvider, Interaction::class.java)
