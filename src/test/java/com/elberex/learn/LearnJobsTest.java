package com.elberex.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.elberex.stubs.backend.Backend;
import com.elberex.stubs.host.Device;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LearnJobsTest {

    /** Signs in and opens the trainings from the drawer (its closing slide does not run here, so it is shut at once). */
    private static Device trainings() {
        Device d = Device.signedIn("ivan", "ivan123");
        d.drawer();
        d.tap("Trainings");
        ((DrawerLayout) find(d.top().getWindow().getDecorView(), v -> v instanceof DrawerLayout)).closeDrawer(GravityCompat.START, false);
        d.expect("Sales basics");
        return d;
    }

    private static View find(View v, java.util.function.Predicate<View> test) {
        if (v.isShown() && test.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static java.util.function.Predicate<View> text(String text) {
        return v -> v instanceof TextView && text.equals(((TextView) v).getText().toString().trim());
    }

    /** Taps the button of the list row that shows the title (several rows have buttons of the same text). */
    private static void tapInRow(Device d, String title, String button) {
        View row = find(d.top().getWindow().getDecorView(), text(title));
        View found = null;
        while (row != null && (found = find(row, text(button))) == null) row = (View) row.getParent();
        assertTrue(d.screen(), found != null);
        while (!found.isClickable()) found = (View) found.getParent();
        found.performClick();
        d.settle();
    }

    private static JsonObject progress(String trainingId) {
        JsonObject trainings = Backend.start().data("learn").getAsJsonObject("users").getAsJsonObject("1").getAsJsonObject("trainings");
        return trainings.getAsJsonObject(trainingId);
    }

    /** L1: the catalogue shows the seed's categories with their trainings; a tag chip filters them. */
    @Test
    public void browseCatalogue() {
        Device d = trainings();
        assertTrue(d.screen(), d.screen().contains("Work safety"));
        d.tap("safety");
        d.expect("Safety at work");
        assertFalse(d.screen(), d.screen().contains("Sales basics"));
    }

    /** L2: a training shows its totals summed from its materials and tests, its sections, and is no longer new on the server. */
    @Test
    public void openTraining() {
        Device d = trainings();
        d.tap("Sales basics");
        d.expect("Watched 0:00 of 1:40 · 0 of 35 points");
        assertTrue(d.screen(), d.screen().contains("The first minute (0:00 / 1:00)"));
        assertTrue(d.screen(), d.screen().contains("Making the offer"));
        d.back();
        d.expect("in progress");
        assertTrue(Backend.start().data("learn").getAsJsonObject("users").getAsJsonObject("1").getAsJsonArray("viewed").toString().contains("101"));
    }

    /** L5 and L7: a training's PDF opens in the document viewer, and that it was read reaches the server. */
    @Test
    public void readPdfAndSendProgress() {
        Device d = trainings();
        d.tap("Sales basics");
        d.expect("sales_handbook.pdf");
        tapInRow(d, "sales_handbook.pdf", "Open");
        d.expect("Document");
        d.back();
        d.expect("sales_handbook.pdf");
        d.back();
        d.expect("Sales and service");
        assertTrue(d.until(() -> progress("101") != null && progress("101").getAsJsonObject("pdf").get("viewed").getAsInt() == 1, 10000));
        assertEquals(0, progress("101").getAsJsonObject("link").get("viewed").getAsInt());
    }
}
