/*
 * Fills the recovery code from incoming SMS while the phone recovery screen is shown. A receiver
 * is registered in showed and unregistered in hided. Each message in the broadcast is scanned for
 * a code, and any code it finds goes to the presenter.
 */
package com.elberex.authorization.screens.restore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Password recovery by phone. A code that arrives by SMS while the screen is shown fills the code field.
 */
public class RestorePhoneAndroidView extends RestoreCommonAndroidView {

    /**
     * Matches a standalone run of 4 to 6 digits. In "Your code 12345." group 1 is 12345, but
     * "1234567" gives no match, because no word boundary follows any 4 to 6 digit run inside it.
     */
    private static final Pattern CODE = Pattern.compile("\\b(\\d{4,6})\\b");

    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A long SMS arrives as several SmsMessage parts. Each part is scanned on its own, and
            // every part with a match calls the presenter.
            for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                Matcher matcher = CODE.matcher(message.getMessageBody());
                if (matcher.find()) {
                    getPresenter().onSmsReceive(matcher.group(1));
                }
            }
        }
    };

    @Override
    protected boolean isPhone() {
        return true;
    }

    @Override
    public void showed() {
        super.showed();
        // Registration happens after the base showed, so the receiver lives only while the screen
        // is visible.
        getContext().registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
    }

    @Override
    public void hided() {
        // Android throws when unregistering a receiver that is not registered, so hided must only
        // follow a matching showed.
        getContext().unregisterReceiver(smsReceiver);
        super.hided();
    }
}
