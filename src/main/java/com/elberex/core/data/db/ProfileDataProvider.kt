/*
 * Gives a DAO over the ProfileDataBean table, kept in a database of its own named profile_data at
 * schema version 1.
 */
package com.elberex.core.data.db

import android.content.Context
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.objectstore.AndroidDaoProvider
import com.elberex.objectstore.DaoExtender
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The stored profile data of users, by user id.
 */
@Singleton
class ProfileDataProvider @Inject constructor(@AppContext context: Context) :
    DaoExtender<Int, ProfileDataBean>(Store(context), ProfileDataBean::class.java) {

    fun dropData() {
        deleteAll()
    }

    /**
     * Lists the tables the store creates; ProfileDataBean is the only one.
     */
    private class Store(context: Context) : AndroidDaoProvider(context, "profile_data", null, 1) {
        override fun getTables(): Array<Class<*>> = arrayOf(ProfileDataBean::class.java)
    }
}
