package com.elberex.message_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.stubs.backend.Backend;
import com.elberex.stubs.host.Device;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {

    private static Device openMessages() {
        Device d = Device.signedIn("ivan", "ivan123");
        d.drawer();
        // The drawer's list lays out what fits on the screen; the messages' entry is near its end.
        RecyclerView menu = d.top().findViewById(com.elberex.R.id.menu);
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        d.settle();
        // Two messages active by now are unread, counted by the sync at sign-in.
        d.expect("Messages\n  [drawer_module_count] 2");
        d.tap("Messages");
        // The drawer's closing animation does not run here, so it is closed at once.
        find(d.top().getWindow().getDecorView()).closeDrawer(GravityCompat.START, false);
        d.settle();
        return d;
    }

    private static DrawerLayout find(View v) {
        if (v instanceof DrawerLayout) return (DrawerLayout) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                DrawerLayout found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static JsonArray messages() {
        return Backend.start().data("messages").getAsJsonArray("messages");
    }

    @Test
    public void adminChannelMessagesReadAndSynced() {
        Device d = openMessages();
        d.expect("Three new courses on customer service are out. Find them in the catalogue.");
        String s = d.screen();
        assertTrue(s, s.indexOf("The gift store is open") < s.indexOf("Three new courses"));
        assertFalse(s, s.contains("Stores close at 6 pm"));
        for (int i = 1; i < 3; i++) {
            assertTrue(messages().get(i).getAsJsonObject().getAsJsonObject("readBy").has("1"));
        }
        assertFalse(messages().get(3).getAsJsonObject().getAsJsonObject("readBy").has("1"));
        d.drawer();
        assertFalse(d.screen(), d.screen().contains("Messages\n  [drawer_module_count]"));
    }

    @Test
    public void writeToSupport() {
        Device d = openMessages();
        d.tap("Contact us");
        d.expect("Write a letter");
        d.tap("Write a letter");
        d.tap("Send");
        d.expect("Choose the subject of your letter");
        d.tap("@contact_us_subject");
        d.row(null, 1);
        d.type("Message", "The app logs me out after every update.");
        d.tap("Send");
        d.expect("Your letter is sent. Expect an answer within 24 hours");
        JsonArray letters = Backend.start().data("messages").getAsJsonArray("letters");
        assertEquals(1, letters.size());
        JsonObject letter = letters.get(0).getAsJsonObject();
        assertEquals("Technical problem", letter.get("subject").getAsString());
        assertEquals("The app logs me out after every update.", letter.get("body").getAsString());
        assertTrue(letter.toString(), letter.get("info").getAsString().contains("ivan"));
    }
}
