/*
 * Replaces the stored admin-channel messages with a freshly synced list: saveData clears the
 * provider, turns each MessageDto into a MessageBean, and adds the whole list in one call.
 */
package com.elberex.message_chat.sync;

import com.elberex.message_chat.data.admin_channel.MessageBean;
import com.elberex.message_chat.data.admin_channel.MessagesProvider;
import com.elberex.message_chat.service.admin_channel.MessageDto;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MessagesSyncStorage {

    private final MessagesProvider adminChannelProvider;

    @Inject
    public MessagesSyncStorage(MessagesProvider adminChannelProvider) {
        this.adminChannelProvider = adminChannelProvider;
    }

    void saveData(List<MessageDto> messages) {
        try {
            // Clearing first means only the latest sync survives; if addList then throws
            // SQLException, the exception is only printed and the old rows are already gone.
            adminChannelProvider.deleteAll();

            List<MessageBean> beans = new ArrayList<>();

            for (MessageDto message : messages) {
                beans.add(new MessageBean(message));
            }

            adminChannelProvider.addList(beans);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
