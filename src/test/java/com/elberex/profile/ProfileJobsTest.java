package com.elberex.profile;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.elberex.stubs.backend.Backend;
import com.elberex.stubs.host.Device;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * P1, P5: the dashboard shows the user, her best rating place with its points, which opens her rating,
     * the badge widget and her team, whose member opens his card with his results by kind.
     */
    @Test
    public void dashboardShowsUserRatingAndBadges() {
        Device d = Device.signedIn("maria", "maria123");
        d.expect("Maria Smirnova");
        d.expect("Place 3 · 0 points");
        d.scroll("@progress_list", 1);
        d.expect("Top seller");
        d.expect("+50");
        d.scroll("@progress_list", 2);
        d.tap("Ivan Petrov");
        d.expect("Tests: 0 of 3 passed");
        d.tap("Tests: 0 of 3 passed");
        d.expect("Not passed (1)\n  [title] Cash handling");
        d.back();
        d.back();
        d.expect("Place 3 · 0 points");
        d.tap("Place 3 · 0 points");
        d.expect("Badges, 0 scores");
    }

    /** P3: settings, then a new password: a short one is refused on the device, the old one by the server, a new one is stored. */
    @Test
    public void changePasswordFromSettings() {
        Device d = Device.signedIn("maria", "maria123");
        d.tap("Settings");
        d.expect("Password and photo");
        d.row("@settings_list", 0);
        d.type("New password", "abc");
        d.tap("Save");
        d.expect("The password must be at least 6 characters long");
        d.type("New password", "maria123");
        d.tap("Save");
        d.expect("The new password must differ from the previous one");
        d.type("New password", "sunrise7");
        d.tap("Save");
        d.expect("Place 3 · 0 points");
        assertEquals("sunrise7", user("maria").get("password").getAsString());
    }

    /** P3: a profile opened from a link goes back to the dashboard once the new password is stored. */
    @Test
    public void changePasswordFromLinkedProfile() {
        Device d = Device.signedIn("maria", "maria123");
        d.link("elberex://profile");
        d.tap("Settings");
        d.row("@settings_list", 0);
        d.type("New password", "sunrise7");
        d.tap("Save");
        d.expect("Place 3 · 0 points");
    }

    private static JsonObject user(String login) {
        for (JsonElement e : Backend.start().data("core").getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("login").getAsString().equals(login)) return e.getAsJsonObject();
        }
        throw new AssertionError("No user " + login);
    }

    /** P5: from the dashboard's badges to one the user was awarded, shown new, with the manager's comment. */
    @Test
    public void awardedBadgeFromDashboard() {
        Device d = Device.signedIn("ivan", "ivan123");
        d.expect("Place 1 · 31 points");
        d.scroll("@progress_list", 1);
        d.tap("Badges");
        d.expect("NEW");
        d.tap("First sale");
        d.expect("Awarded");
        d.expect("Well done!");
    }

    /** P2: the downloads list holds the synced courses and learning programs; a download needs free space on the device. */
    @Test
    public void downloadCourseWhenSpaceAllows() {
        Device d = Device.signedIn("maria", "maria123");
        d.drawer();
        d.tap("Trainings");
        d.drawer();
        d.tap("Learning programs");
        d.link("elberex://profile");
        d.tap("Settings");
        d.row("@settings_list", 1);
        d.expect("Customer service");
        d.expect("Download, 35 B");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 0, 0);
        d.tap("@download_layout");
        d.expect("Not enough free space on the device");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        d.tap("@download_layout");
        d.expect("Customer service is downloaded");
        d.expect("Downloaded SD, 35 B");
        // the program, the last row, under three others; once downloaded it is listed first
        d.scroll(null, -1);
        d.expect("Welcome to the company");
        d.tap("@download_layout#4");
        d.scroll(null, 0);
        d.expect("Downloaded, 700.0 KB");
    }

    /** C8: the personal-data form from the dashboard: the fields left empty are filled in, sent and kept by the server. */
    @Test
    public void fillInPersonalData() {
        Device d = Device.signedIn("ivan", "ivan123");
        d.scroll("@progress_list", -1);
        d.tap("Fill in");
        JsonObject ivan = user("ivan");
        JsonArray questions = Backend.start().data("core_screens").getAsJsonArray("personal_data_questions");
        JsonObject answers = Backend.start().data("core_screens").getAsJsonObject("personal_data_answers").getAsJsonObject(ivan.get("id").getAsString());
        int given = answers == null ? 0 : answers.size();
        d.expect("Filled in: " + given + " of " + questions.size());
        d.type("@general_text#1", "AB 123456");
        d.type("@general_text#3", "+1 555 0199");
        d.expect("Filled in: " + questions.size() + " of " + questions.size());
        d.tap("Send");
        d.expect("Your personal data has been sent");
        answers = Backend.start().data("core_screens").getAsJsonObject("personal_data_answers").getAsJsonObject(ivan.get("id").getAsString());
        assertEquals("AB 123456", answers.get("1").getAsString());
        assertEquals("+1 555 0199", answers.get("3").getAsString());
        assertEquals(0, ivan.getAsJsonObject("personalData").get("is_available").getAsInt());
    }
}
