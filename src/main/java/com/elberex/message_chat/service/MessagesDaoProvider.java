/*
 * Supplies the single app-wide DAO provider for the "commonmessages" store, handing the base
 * provider its name and settings and declaring MessageBean and MessagesIsNewBean as the bean
 * classes it manages.
 */
package com.elberex.message_chat.service;

import android.content.Context;

import com.elberex.message_chat.data.admin_channel.MessageBean;
import com.elberex.objectstore.AndroidDaoProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MessagesDaoProvider extends AndroidDaoProvider {

    @Inject
    public MessagesDaoProvider(Context context) {
        super(context, "commonmessages", null,8);
    }

    @Override
    protected Class<?>[] getTables() {
        return new Class<?>[]{MessageBean.class, MessagesIsNewBean.class};
    }
}
