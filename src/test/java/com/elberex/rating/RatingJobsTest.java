/*
 * Robolectric tests drive the app through the `Device` stub: they sign in, open screens by link,
 * drawer or tap, and check the text it reports for the screen. The `rating()` helper gives most
 * tests a loaded rating screen as a common start. `assignment()` reads the data the `Backend` stub
 * holds, so one test can check a flag the app is meant to change.
 */
package com.elberex.rating;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elberex.stubs.backend.Backend;
import com.elberex.stubs.host.Device;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RatingJobsTest {

    /**
     * Signs in, opens the rating by its web link and waits for a name from the rating list, so
     * every caller starts on a loaded rating.
     */
    private static Device rating() {
        Device d = Device.signedIn("ivan", "ivan123");
        d.link("https://app.elberex.com/app/rating");
        d.expect("Maria Smirnova");
        return d;
    }

    /**
     * Scans the `badge_assignments` array of the stub's `core_screens` data for the entry with
     * this `assignmentId`; a missing id fails the test with an AssertionError instead of returning
     * null.
     */
    private static JsonObject assignment(int id) {
        for (JsonElement a : Backend.start().data("core_screens").getAsJsonArray("badge_assignments")) {
            if (a.getAsJsonObject().get("assignmentId").getAsInt() == id) return a.getAsJsonObject();
        }
        throw new AssertionError("No assignment " + id);
    }

    @Test
    public void ratingDetalizationAndConditions() {
        Device d = rating();
        // Both totals must appear in the rating list.
        assertTrue(d.screen(), d.screen().contains("31 points"));
        assertTrue(d.screen(), d.screen().contains("30 points"));
        d.tap("Ivan Petrov");
        d.expect("Place 1");
        assertTrue(d.screen(), d.screen().contains("Badges, 30 scores"));
        // Courses (the row after the header) opens, with the points of the course; its first material opens the training it links to
        d.row("@list", 1);
        // Scrolls the list to row 2 before its header text is awaited.
        d.scroll("@list", 2);
        d.expect("You can get 35 points");
        d.row("@list", 2);
        d.expect("Sales basics");
        d.expect("Start learning");
        // The first back returns to the rating details and the second to the rating list.
        d.back();
        d.expect("== MainActivity — Details");
        d.back();
        d.expect("Olga Ivanova");
        d.tap("Rating conditions");
        d.expect("Rating conditions");
        WebView web = d.top().findViewById(R.id.conditions);
        // The shadow records the last `loadDataWithBaseURL` call, so this checks the HTML handed
        // to the WebView, not anything rendered.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("How the rating works"));
    }

    /** G1, P5: the points are the user's own results in the rating's materials: one passed raises them, in the rating and the header alike. */
    @Test
    public void passedTestRaisesPoints() {
        Device d = Device.signedIn("ivan", "ivan123");
        d.drawer();
        d.tap("Evaluation");
        d.tap("Cash handling");
        d.tap("Start");
        d.tap("In front of the customer");
        d.tap("Next");
        d.tap("Ask for another way to pay");
        d.tap("Finish");
        d.expect("100%");
        d.drawer();
        d.tap("Dashboard");
        // The dashboard is refreshed so its place line shows the new total: it reads 31 points
        // before the test is passed and 32 after.
        d.tap("Refresh");
        d.tap("Place 1 · 32 points");
        d.expect("Badges, 30 scores");
        assertTrue(d.screen(), d.screen().contains("[user_points] 32"));
    }

    @Test
    public void rewardsListAndDetails() {
        Device d = rating();
        d.tap("Badges");
        d.expect("Perfect test");
        // categories carry the points of the user's awarded badges
        assertTrue(d.screen(), d.screen().contains("10 points"));
        assertTrue(d.screen(), d.screen().contains("20 points"));
        d.tap("Sales");
        d.expect("== MainActivity — Sales");
        d.tap("Top seller");
        d.expect("Not awarded yet");
        // The badge is not awarded yet, but its 50 points are still shown.
        assertTrue(d.screen(), d.screen().contains("50 points"));
        // the badge's own picture, beside the details' close button
        ImageView picture = ((View) d.top().findViewById(R.id.close).getParent()).findViewById(R.id.image);
        // The picture loads asynchronously, so `until` polls for a drawable with a limit of 5000
        // rather than reading it once.
        assertTrue(d.until(() -> picture.getDrawable() != null, 5000));
    }

    @Test
    public void rewardCategoryAndDetailsFromDashboard() {
        Device d = Device.signedIn("ivan", "ivan123");
        d.expect("Place 1 · 31 points");
        // the badges widget comes after the results
        d.scroll("@progress_list", 1);
        d.tap("Sales");
        d.expect("Top seller");
        assertFalse(d.screen(), d.screen().contains("Fast learner"));
        d.tap("First sale");
        d.expect("Awarded");
        assertTrue(d.screen(), d.screen().contains("Well done!"));
        // The wait leaves time for the app's request before the stub's data is read, where
        // assignment 501 must have `isNew` cleared once its details were shown.
        d.waitFor(1500);
        assertFalse(assignment(501).get("isNew").getAsBoolean());
    }
}
