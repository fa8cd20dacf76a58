/*
 * Exercises the events section of a signed-in device: the lists and filter, search, sign-up and
 * cancel, calendar entries, details with a PDF, and the drawer's count of new items. Tests reach
 * the section through openFromDrawer, then check both the screen and the backend's events data,
 * which event(id) searches by id. Some tests change that data behind the app's back to stage a
 * conflict.
 */
package com.elberex.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.provider.CalendarContract;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;

import com.elberex.stubs.backend.Backend;
import com.elberex.stubs.host.Calendar;
import com.elberex.stubs.host.Device;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;

@RunWith(RobolectricTestRunner.class)
public class EventsJobsTest {

    private static Device openEvents() {
        Device d = Device.signedIn("ivan", "ivan123");
        d.drawer();
        openFromDrawer(d, "Events");
        d.expect("Safety briefing");
        return d;
    }

    /** Taps a drawer entry (the device lets the drawer's closing slide run). */
    static void openFromDrawer(Device d, String entry) {
        d.tap(entry);
        d.settle();
    }

    private static JsonObject event(int id) {
        // A linear scan of the events array; a missing id fails the test with an AssertionError
        // naming it.
        for (com.google.gson.JsonElement e : Backend.start().data("events").getAsJsonArray("events")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new AssertionError("no event " + id);
    }

    @Test
    public void scheduledEventsPlansAndFilter() {
        Device d = openEvents();
        String s = d.screen();
        assertTrue(s, s.contains("Future"));
        assertTrue(s, s.contains("Declined"));
        // Plans stay off the first tab until Plans is tapped below.
        assertFalse(s, s.contains("Visual merchandising basics"));
        d.tap("Filter");
        // Unticking "Online" leaves the offline events.
        d.row(null, 2);
        d.tap("Apply");
        d.expect("Store managers meeting");
        s = d.screen();
        assertFalse(s, s.contains("Customer service webinar"));
        assertFalse(s, s.contains("Sales techniques online course"));
        d.tap("Plans");
        d.expect("Visual merchandising basics");
    }

    @Test
    public void searchFindsByDescription() {
        Device d = openEvents();
        // The search action is taken from the top activity's options menu through Robolectric's
        // shadow and expanded by hand.
        MenuItem item = shadowOf(d.top()).getOptionsMenu().findItem(R.id.action_search);
        item.expandActionView();
        d.settle();
        ((SearchView) item.getActionView()).setQuery("first aid", false);
        d.settle();
        // Waits for the filter to take effect before the screen is read.
        d.until(() -> !d.screen().contains("Customer service webinar"), 5000);
        String s = d.screen();
        assertTrue(s, s.contains("Safety briefing"));
        assertFalse(s, s.contains("Customer service webinar"));
        assertFalse(s, s.contains("Sales techniques online course"));
        // Back closes the search first, and the whole list comes back.
        d.back();
        d.expect("Customer service webinar");
    }

    @Test
    public void signUpRefusedWhenPlacesRanOut() {
        Device d = openEvents();
        // Another user takes the last place after the list was loaded.
        event(3).getAsJsonObject("participants").addProperty("2", 2);
        d.tap("Participate");
        d.expect("No places left for this event");
        assertFalse(event(3).getAsJsonObject("participants").has("1"));
    }

    @Test
    public void signUpThenCancel() {
        Device d = openEvents();
        d.tap("Participate");
        d.expect("You are signed up. Add the event to your calendar?");
        // The sign-up is stored under the signed-in user's key 1.
        assertEquals(2, event(3).getAsJsonObject("participants").get("1").getAsInt());
        d.back();
        d.expect("I am going");
        d.tap("Safety briefing");
        d.expect("Cancel participation");
        d.tap("Cancel participation");
        d.expect("Participate");
        assertFalse(event(3).getAsJsonObject("participants").has("1"));
    }

    @Test
    public void addToCalendarThenSignUp() throws Exception {
        Device d = openEvents();
        d.tap("@add_to_calendar");
        d.expect("Add the event to your calendar?");
        d.tap("Add to calendar");
        d.expect("Sign up to participate?");
        assertEquals(1, Calendar.events.size());
        ContentValues added = Calendar.events.get(0);
        assertEquals("Safety briefing", added.getAsString(CalendarContract.Events.TITLE));
        // The start is measured from today's local midnight, with startDay as a day offset and the
        // event beginning at 09:00. For example, startDay 2 gives 2 × 86400000 + 9 × 3600000 =
        // 205200000 ms past midnight, and the entry lasts two hours.
        assertEquals(event(3).get("startDay").getAsLong() * 86400000L + 9 * 3600000L,
            added.getAsLong(CalendarContract.Events.DTSTART) - LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000);
        assertEquals(2 * 3600000L, added.getAsLong(CalendarContract.Events.DTEND) - added.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(ZoneId.systemDefault().getId(), added.getAsString(CalendarContract.Events.EVENT_TIMEZONE));
        // 1440 minutes is a reminder one day ahead.
        assertEquals(1440, (int) Calendar.reminders.get(0).getAsInteger(CalendarContract.Reminders.MINUTES));
        d.tap("Sign up");
        d.expect("I am going");
        assertEquals(2, event(3).getAsJsonObject("participants").get("1").getAsInt());
    }

    @Test
    public void detailsAndPdf() {
        Device d = openEvents();
        d.tap("Safety briefing");
        d.expect("The yearly briefing on fire safety and first aid in the store.");
        d.expect("09:00 fire safety, 10:00 first aid");
        d.tap("Safety briefing agenda");
        d.expect("Document");
        com.github.barteksc.pdfviewer.PDFView pdf = d.top().findViewById(R.id.pdf_view);
        assertEquals(1, pdf.getPageCount());
    }

    @Test
    public void newEventsCountKeptInSync() {
        Device d = Device.signedIn("ivan", "ivan123");
        d.drawer();
        // Four new events and two new plans, counted by the sync at sign-in.
        d.expect("Events\n  [drawer_module_count] 6");
        openFromDrawer(d, "Events");
        d.tap("Safety briefing");
        d.expect("The yearly briefing on fire safety and first aid in the store.");
        // Opening the details records the user under viewed, which lowers the drawer count by one.
        assertTrue(event(3).getAsJsonObject("viewed").has("1"));
        d.back();
        d.drawer();
        // One event fewer is new, so 6 becomes 5.
        d.expect("Events\n  [drawer_module_count] 5");
    }
}
