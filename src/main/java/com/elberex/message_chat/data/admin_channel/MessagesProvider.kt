/*
 * Single DAO over MessageBean rows with two operations on the is_new column. The column names used
 * here must match those declared in MessageBean.
 */
package com.elberex.message_chat.data.admin_channel

import com.elberex.message_chat.service.MessagesDaoProvider
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MessagesProvider @Inject constructor(daoProvider: MessagesDaoProvider) :
    DaoExtender<Int, MessageBean>(daoProvider, MessageBean::class.java) {

    /**
     * Only the id column is selected, and each row flagged as new contributes its id.
     */
    fun getIsNewIds(): List<Int> =
        dao.queryBuilder().selectColumns("id").where().eq("is_new", true).query().map { it.id }

    fun saveAsRead(vararg ids: Int) {
        val update = dao.updateBuilder()
        update.updateColumnValue("is_new", false).where().`in`("id", ids.toList())
        update.update()
    }
}
