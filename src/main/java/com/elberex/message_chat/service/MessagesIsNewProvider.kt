/*
 * Stores MessagesIsNewBean rows keyed by Int through DaoExtender and adds a count of the stored
 * rows.
 */
package com.elberex.message_chat.service

import com.elberex.objectstore.DaoExtender

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MessagesIsNewProvider @Inject constructor(daoProvider: MessagesDaoProvider) :
    DaoExtender<Int, MessagesIsNewBean>(daoProvider, MessagesIsNewBean::class.java) {

    fun count() = dao.countOf()

}
