/*
 * Checks the messages module from the screen to the server. openMessages signs a user in, scrolls
 * the drawer to its last entries and checks the unread count before opening the module. Each test
 * then works the screens and reads the backend's "messages" data to confirm that reads, letters
 * and comments were stored. listOf climbs from a row view to its RecyclerView so tests can scroll
 * lists by adapter position.
 */
package com.elberex.message_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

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
        d.scroll("@menu", -1);
        // Two messages active by now are unread, counted by the sync at sign-in.
        d.expect("Messages\n  [drawer_module_count] 2");
        d.tap("Messages");
        // Settling before returning lets callers read the module's loaded screen.
        d.settle();
        return d;
    }

    private static RecyclerView listOf(View row) {
        while (!(row instanceof RecyclerView)) row = (View) row.getParent();
        return (RecyclerView) row;
    }

    private static JsonArray messages() {
        return Backend.start().data("messages").getAsJsonArray("messages");
    }

    @Test
    public void adminChannelMessagesReadAndSynced() {
        Device d = openMessages();
        d.expect("Three new courses on customer service are out. Find them in the catalogue.");
        String s = d.screen();
        // The gift store message is listed above the courses message, and the message about store
        // hours is not shown.
        assertTrue(s, s.indexOf("The gift store is open") < s.indexOf("Three new courses"));
        assertFalse(s, s.contains("Stores close at 6 pm"));
        // The messages at indexes 1 and 2 are now marked read by user key "1", while index 3 stays
        // unread.
        for (int i = 1; i < 3; i++) {
            assertTrue(messages().get(i).getAsJsonObject().getAsJsonObject("readBy").has("1"));
        }
        assertFalse(messages().get(3).getAsJsonObject().getAsJsonObject("readBy").has("1"));
        d.drawer();
        // With the unread messages read, the drawer entry loses its count.
        assertFalse(d.screen(), d.screen().contains("Messages\n  [drawer_module_count]"));
    }

    @Test
    public void writeToSupport() {
        Device d = openMessages();
        d.tap("Contact us");
        d.expect("Write a letter");
        d.tap("Write a letter");
        // Sending with no subject chosen is refused first.
        d.tap("Send");
        d.expect("Choose the subject of your letter");
        d.tap("@contact_us_subject");
        // Index 1 picks the second subject in the drop-down, stored below as Technical problem.
        d.row(null, 1);
        d.type("Message", "The app logs me out after every update.");
        d.tap("Send");
        d.expect("Your letter is sent. Expect an answer within 24 hours");
        JsonArray letters = Backend.start().data("messages").getAsJsonArray("letters");
        assertEquals(1, letters.size());
        JsonObject letter = letters.get(0).getAsJsonObject();
        assertEquals("Technical problem", letter.get("subject").getAsString());
        assertEquals("The app logs me out after every update.", letter.get("body").getAsString());
        // The letter's info field has to carry the sender's login.
        assertTrue(letter.toString(), letter.get("info").getAsString().contains("ivan"));
    }

    @Test
    public void newsFeedAndComments() {
        Device d = openMessages();
        d.tap("News");
        d.expect("Staff meeting on Friday");
        RecyclerView feed = listOf(d.top().findViewById(R.id.news_text));
        // Scrolling to adapter position 2 brings the third news item into view.
        feed.scrollToPosition(2);
        d.settle();
        d.expect("Our spring sales contest is over: store 12 won. Thanks to everyone who took part!");
        String s = d.screen();
        assertTrue(s, s.indexOf("Staff meeting on Friday") < s.indexOf("Our spring sales contest"));
        // Only the contest news has comments by others that ivan has not read.
        assertEquals(s, s.indexOf("New comments"), s.lastIndexOf("New comments"));
        assertTrue(s, s.indexOf("New comments") > s.indexOf("13 comments"));
        d.tap("13 comments");
        d.expect("Comments (13)");
        d.expect("Please tell me by Friday if you cannot come.");
        // The oldest comments are on the second page, loaded when the oldest of the first is shown.
        RecyclerView list = listOf(d.top().findViewById(R.id.comment_message));
        // The first scroll to the end reaches the oldest comment of the first page and starts the
        // next page; the second reaches the end of the longer list.
        for (int i = 0; i < 2; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            d.settle();
        }
        d.expect("Congratulations, store 12!");
        d.type("Write a comment", "See you at the dinner.");
        d.tap("Send");
        d.expect("Comments (14)");
        // Adapter position 0 holds the comment just sent.
        android.widget.TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.comment_message);
        assertEquals("See you at the dinner.", first.getText().toString());
        JsonArray comments = Backend.start().data("messages").getAsJsonArray("news").get(0).getAsJsonObject().getAsJsonArray("comments");
        // On the server the new comment is appended last, with owner id 1.
        JsonObject sent = comments.get(comments.size() - 1).getAsJsonObject();
        assertEquals("See you at the dinner.", sent.get("message").getAsString());
        assertEquals(1, sent.get("ownerId").getAsInt());
        d.back();
        d.expect("14 comments");
        // Opening the comments clears the unread label on the news card.
        assertFalse(d.screen(), d.screen().contains("New comments"));
    }
}
