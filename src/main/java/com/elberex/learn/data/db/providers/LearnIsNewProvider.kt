package com.elberex.learn.data.db.providers

import com.elberex.learn.LearnDaoProvider
import com.elberex.learn.data.beans.LearnIsNewBean
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Trainings whose "new" mark was cleared here, until the server hears of it.
 */
@Singleton
class LearnIsNewProvider @Inject constructor(daoProvider: LearnDaoProvider) :
    DaoExtender<Int, LearnIsNewBean>(daoProvider, LearnIsNewBean::class.java) {

    fun addId(id: Int) = addObject(LearnIsNewBean(id))
}
