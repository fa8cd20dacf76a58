/*
 * Drives the learning-programs screens end to end on a Robolectric-hosted device. Helpers sign a
 * user in and reach the module through the drawer, a program card or a deep link; each test then
 * taps, types and plays through the UI and checks the rendered screen text. What the app uploads
 * is read back from the backend's "learning_programs" data, where stats sit per material under
 * user key "1", so stat and completed can poll until an upload lands. Call order matters:
 * materials must be opened before the test row opens, and the network switch decides whether
 * attempts are kept on the device or sent.
 */
package com.elberex.learningprograms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.elberex.R;
import com.elberex.core.screens.presentation.scorm.ScormAndroidView;
import com.elberex.stubs.backend.Backend;
import com.elberex.stubs.host.Device;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class LearningProgramsJobsTest {

    /** Signs ivan in and opens the module from the drawer. */
    private static Device programs() {
        Device d = Device.signedIn("ivan", "ivan123");
        d.drawer();
        d.tap("Learning programs");
        // Checking a known card title before returning means callers start from the populated
        // list, not a loading one.
        d.expect("Customer service basics");
        return d;
    }

    /** Opens a program from its card. */
    private static Device program(String name) {
        Device d = programs();
        d.tap(name);
        // This link appears only on a program's own screen, so it confirms the card tap left the
        // list.
        d.expect("More about the program");
        return d;
    }

    /** Signs ivan in and opens a program by its link. */
    private static Device linked(int programId, String shown) {
        Device d = Device.signedIn("ivan", "ivan123");
        // The program id is appended to the module's deep-link scheme; id 1 is the program the
        // other helpers reach as "Welcome to the company", and callers pass a row title expected
        // on it.
        d.link("elberex://learning_programs/" + programId);
        d.expect(shown);
        return d;
    }

    /** Downloads "Welcome to the company" and opens the two materials before its test. */
    private static void openMaterialsBeforeTest(Device d) {
        // The download has to finish first: the label switching from Download to Downloaded is the
        // sign that it has.
        d.tap("Download (700.0 KB)");
        d.expect("Downloaded (700.0 KB)");
        d.tap("1. Company handbook");
        d.expect("Document");
        d.back();
        // Leaving the document returns to the program, where the third material's row must be
        // visible before it is tapped.
        d.expect("3. Office tour");
        d.tap("3. Office tour");
        d.expect("== MainActivity — 3. Office tour");
        d.back();
        // Two of three materials opened gives 2/3, shown rounded as 67%; the test row that callers
        // open next is only reachable in this state.
        d.expect("67% · 0 of 10 points");
    }

    /** Ivan's statistic of a material as the stand-in keeps it, or null. */
    private static JsonObject stat(int materialId) {
        JsonObject state = Backend.start().data("learning_programs").getAsJsonObject("state");
        // The lookup path is state, then user key "1", then stats, then the material id as a
        // string, so material 101 is read from key "101"; a missing state or user key yields null
        // instead of an exception.
        JsonElement stat = state == null || !state.has("1") ? null : state.getAsJsonObject("1").getAsJsonObject("stats").get(String.valueOf(materialId));
        return stat == null ? null : stat.getAsJsonObject();
    }

    /**
     * Polls through Device.until, re-reading the stat each time, so a late upload is still seen;
     * the result is whatever until returns when the status turns "completed" or the limit runs
     * out.
     */
    private static boolean completed(Device d, int materialId) {
        return d.until(() -> stat(materialId) != null && "completed".equals(stat(materialId).get("status").getAsString()), 20000);
    }

    @Test
    public void browseProgramsByCategoryAndFilterByTag() {
        Device d = programs();
        String s = d.screen();
        // lastIndexOf takes the Sales category title nearest the end, so the check proves Safety
        // at work comes before that section and both Sales programs after it.
        int sales = s.lastIndexOf("[title] Sales");
        assertTrue(s, s.indexOf("Safety at work") < sales && sales < s.indexOf("Product knowledge") && sales < s.indexOf("Customer service basics"));
        // Two different cards are checked: one with nothing scored out of 60 and one fully scored.
        assertTrue(s, s.contains("0 of 60 points") && s.contains("10 of 10 points"));
        // Tapping the Safety tag must leave only the programs carrying it.
        d.tap("Safety");
        s = d.screen();
        assertTrue(s, s.contains("Safety at work") && !s.contains("Welcome to the company") && !s.contains("Product knowledge"));
    }

    @Test
    public void openProgramWithSectionsAndLockedMaterials() {
        Device d = program("Welcome to the company");
        String s = d.screen();
        assertTrue(s, s.contains("1. Getting started") && s.contains("1. Company handbook") && s.contains("2. Check yourself") && s.contains("0 of 10 points") && s.contains("where to find help"));
        // The second material's row comes before the lock notice, showing materials after an
        // unfinished one are closed.
        assertTrue(s, s.indexOf("2. Our website") < s.indexOf("Closed: complete the previous materials first"));
        d.tap("More about the program");
        d.expect("[more_title] About the program");
    }

    @Test
    public void readPdfMaterialMarksItDoneAndOpensTheNext() throws Exception {
        Device d = linked(1, "1. Company handbook");
        d.tap("1. Company handbook");
        d.expect("Document");
        // C1: the document saved to the device's Downloads and sent by e-mail.
        d.tap("Save to the device");
        d.expect("The document is saved in Downloads");
        // The expected file name is the material title with spaces turned into underscores, inside
        // an app folder of the public Downloads directory.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Elberex/1._Company_handbook.pdf").exists());
        d.tap("Send by e-mail");
        // The expected text is a chooser intent wrapping a SENDTO intent on the mailto scheme, not
        // a new screen.
        d.expect("-- to another app: android.intent.action.CHOOSER null null (android.intent.action.SENDTO mailto: null)");
        d.back();
        d.expect("2. Our website");
        // Material 101 is the handbook; its completion reaches the server asynchronously, so
        // completed polls instead of reading once.
        assertTrue(d.screen(), completed(d, 101));
        String s = d.screen();
        // One of three materials done gives 33%, and the next row now shows its description
        // instead of the lock notice.
        assertTrue(s, s.contains("2. Our website\n  [description] link") && s.contains("33% · 0 of 10 points"));
    }

    @Test
    public void downloadProgramAndOpenHtmlPresentation() {
        Device d = linked(1, "Download (700.0 KB)");
        d.tap("Download (700.0 KB)");
        StringBuilder seen = new StringBuilder();
        // The download message may vanish between two reads, so every polled screen is appended to
        // seen and searched as a whole; seen also serves as the failure message.
        assertTrue(seen.toString(), d.until(() -> seen.append(d.screen()).indexOf("Welcome to the company is downloaded") >= 0, 20000));
        d.expect("Downloaded (700.0 KB)");
        assertTrue(d.screen(), d.screen().contains("Available offline"));
        d.tap("1. Company handbook");
        d.expect("Document");
        d.back();
        d.expect("3. Office tour");
        d.tap("3. Office tour");
        d.expect("== MainActivity — 3. Office tour");
        d.back();
        // Material 103, the HTML presentation, counts as completed only after it was opened and
        // left.
        assertTrue(d.screen(), completed(d, 103));
    }

    @Test
    public void takeMaterialTest() {
        Device d = linked(1, "Download (700.0 KB)");
        openMaterialsBeforeTest(d);
        // Row 5 of the list is the material test; it opens only after the two earlier materials
        // were viewed.
        d.row("@list", 5);
        d.expect("50% to pass");
        d.tap("Start");
        d.expect("1/2 When does the working day start?");
        d.tap("At 9:00");
        d.tap("Check");
        d.expect("Correct");
        d.tap("Next");
        d.expect("2/2 Which of these can you find in the handbook?");
        // The second question takes two choices before Check, and Finish then grades the whole
        // test at 100%.
        d.tap("Holiday rules");
        d.tap("Office map");
        d.tap("Check");
        d.tap("Finish");
        d.expect("Congratulations, you passed the test!");
        assertTrue(d.screen(), d.screen().contains("[title] 100%"));
        d.tap("Exit");
        d.expect("3. Office tour");
        // After Exit the result screen must be gone, not merely covered.
        assertFalse(d.screen(), d.screen().contains("Congratulations"));
        // the program is passed: My results lists its certificate, received today
        assertTrue(completed(d, 104));
        d.link("https://app.elberex.com/app/my-results");
        d.tap("Certificates");
        d.expect("Onboarding completed");
        // The certificate date is formatted day.month.year from the current clock, so the check
        // holds on any day it runs.
        assertTrue(d.screen(), d.screen().contains(new SimpleDateFormat("dd.MM.yyyy").format(new Date())));
        // A test whose last question is an open one finishes with the typed answer.
        d.link("elberex://learning_programs/4");
        d.expect("Safety quiz");
        d.tap("Safety quiz");
        // Program 4's quiz has already been attempted, so it opens on its result and Try again
        // starts a new attempt.
        d.tap("Try again");
        d.tap("Leave by the nearest exit");
        d.tap("Check");
        d.tap("Next");
        // The last question is open, so its typed answer leaves the result waiting to be checked.
        d.type("@comment", "The shift manager");
        d.tap("Finish");
        d.expect("Some answers need to be checked");
        d.tap("Exit");
        // The attempt counter reaching 2 shows the new attempt was stored on the server.
        assertTrue(d.screen(), d.until(() -> stat(402).get("attempt").getAsInt() == 2, 10000));
        // S4: after ivan logs out, maria sees her own attempt, not his.
        d.drawer();
        d.tap("Log out");
        // button1 is the positive button of the logout confirmation dialog.
        d.tap("@button1");
        d.signIn("maria", "maria123");
        d.link("elberex://learning_programs/4");
        // The expected text is the second user's single full-score attempt, not the two attempts
        // just made.
        d.expect("100%, 10 of 10 points, attempt 1 of 3");
    }

    @Test
    public void seeAllProgramsOfOneCategory() {
        Device d = programs();
        // See all opens the Sales category on its own screen, titled with the category name.
        d.tap("See all");
        d.expect("== MainActivity — Sales");
        d.row("@list", 6);
        d.expect("== MainActivity — Closing the deal");
        assertTrue(d.screen(), d.screen().contains("[description] The last steps of a sale."));
    }

    @Test
    public void rateAndReviewPassedProgram() {
        Device d = linked(3, "1. Service standards");
        d.tap("1. Service standards");
        d.expect("Document");
        d.back();
        d.expect("Passed");
        View sheet = d.top().findViewById(R.id.rating_bar_container);
        // The stars are set only after the rating sheet's BottomSheetBehavior reports it fully
        // expanded.
        assertTrue(d.screen(), d.until(() -> BottomSheetBehavior.from(sheet).getState() == BottomSheetBehavior.STATE_EXPANDED, 5000));
        d.rate("@rating_bar", 4);
        // The edit screen opens half a second after the stars are set.
        d.later(500);
        d.expect("Rate the program");
        d.type("Your review", "Short and useful.");
        d.tap("Send");
        d.expect("Ratings and reviews");
        String s = d.screen();
        // The count reads 7 with the new rating, and the new review is listed above the older one.
        assertTrue(s, s.contains("[reviews] 7 ratings") && s.indexOf("Short and useful.") < s.indexOf("The best program in the app."));
        JsonObject review = null;
        // The feedback list is scanned for the sent comment; if it occurs twice the last match
        // wins.
        for (JsonElement e : Backend.start().data("learning_programs").getAsJsonArray("feedback")) {
            if ("Short and useful.".equals(e.getAsJsonObject().get("comment").getAsString())) review = e.getAsJsonObject();
        }
        // The stored review must carry mark 4 and program id 3.
        assertTrue(String.valueOf(review), review != null && review.get("mark").getAsInt() == 4 && review.get("learning_program_id").getAsInt() == 3);
    }

    // LP7: the program video and its interactions.

    /**
     * LP7: the program video stops at its question, offering its points; the answer, graded on the
     * device, earns them, the interactions list shows them with the later ones closed, and the
     * interaction and the video's progress reach the server.
     */
    @Test
    public void answerQuestionInProgramVideo() throws IOException {
        Device d = linked(2, "1.1 Product line overview");
        d.tap("1.1 Product line overview");
        d.expect("[time] 0:00");
        d.play(19000, 120000);
        // Playing to 19000 stops short of the question and 20000 reaches it, bracketing where the
        // video pauses.
        assertFalse(d.screen(), d.screen().contains("Time to think"));
        d.play(20000, 120000);
        d.expect("Answer the question to go on with the video. +5 points");
        d.tap("Open");
        d.expect("Which product is our bestseller?");
        d.tap("Model A");
        d.tap("Check");
        d.expect("Right at the first try! You earn 5 points");
        d.tap("Continue");
        d.tap("@menu_interactions");
        // Only the answered first interaction shows points; the second stays Closed.
        d.expect("1. Which product is our bestseller?\n  [description] 5 of 5 points\n  [title] 2. Pick the premium model\n  [description] Closed");
        d.back();
        d.back();
        // The program's total now counts the 5 points earned here out of 20.
        d.expect("16%, 5 of 20 points");
        assertTrue(d.screen(), d.until(() -> stat(201) != null, 10000));
        JsonObject answer = stat(201).getAsJsonArray("interactions").get(0).getAsJsonObject();
        // The answer is the first interaction under material 201's stat, with id 2011, completed
        // for the full 5 points.
        assertEquals(2011, answer.get("id").getAsInt());
        assertEquals("completed", answer.get("status").getAsString());
        assertEquals(5, answer.get("points").getAsInt());
        assertEquals(20, stat(201).get("duration").getAsInt());
    }

    /** LP7 rule: after a wrong answer the question comes again; the right answer then earns no points. */
    @Test
    public void wrongAnswerInProgramVideoEarnsNoPoints() throws IOException {
        Device d = linked(2, "1.1 Product line overview");
        d.tap("1.1 Product line overview");
        d.play(20000, 120000);
        d.tap("Open");
        d.tap("Model B");
        d.tap("Check");
        d.expect("The answer is wrong. Watch this part of the video again and answer once more.");
        d.tap("Continue");
        // The video has to reach the question again before it can be reopened.
        d.play(20000, 120000);
        d.tap("Open");
        d.tap("Model A");
        d.tap("Check");
        d.expect("Correct");
        // No earning message appears, because points are given only for a right first try.
        assertFalse(d.screen(), d.screen().contains("You earn"));
        d.tap("Continue");
        d.tap("@menu_interactions");
        d.expect("1. Which product is our bestseller?\n  [description] 0 of 5 points");
    }

    @Test
    public void playScormCourseOfProgram() {
        Device d = linked(5, "Objections simulator");
        d.tap("Objections simulator");
        // The course must be downloaded before it can play.
        d.tap("DOWNLOAD THE PROGRAM, 300.0 KB");
        d.expect("Downloaded (300.0 KB)");
        d.tap("Objections simulator");
        d.expect("== MainActivity — Objections simulator");
        WebView web = d.top().findViewById(R.id.web_layout);
        // The WebView must load the bundled player page from a file URL whose courseDirectory
        // query points one level up.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().matches("file:///.*/player3_2_3/player.htm\\?courseDirectory=\\.\\./.+"));
        // The course's player reports its progress and finishes.
        ScormAndroidView.WebAppInterface player = (ScormAndroidView.WebAppInterface) shadowOf(web).getJavascriptInterface("appInterface");
        // The posted data uses SCORM 1.2 names: lesson status passed with raw score 80; the checks
        // below expect 10 points for material 501.
        player.postMessage("{\"data\":{\"cmi.core.lesson_status\":\"passed\",\"cmi.core.score.raw\":\"80\"}}");
        player.onFinish();
        d.expect("== MainActivity — Handling objections");
        assertTrue(d.screen(), completed(d, 501));
        assertEquals(10, stat(501).get("points").getAsInt());
        d.expect("10 of 10 points");
        // Played again, the player gets the saved progress.
        d.tap("Objections simulator");
        d.expect("== MainActivity — Objections simulator");
        web = d.top().findViewById(R.id.web_layout);
        // getMessage is what the app hands the player on the second load; it must carry the status
        // posted before.
        String saved = ((ScormAndroidView.WebAppInterface) shadowOf(web).getJavascriptInterface("appInterface")).getMessage();
        assertTrue(saved, saved.contains("\"cmi.core.lesson_status\":\"passed\""));
        // Left, the player has two seconds to finish before the program shows again.
        d.back();
        d.expect("== MainActivity — Handling objections");
    }

    @Test
    public void offlineTestAttemptsAreSentWhenOnlineAgain() {
        Device d = program("Welcome to the company");
        openMaterialsBeforeTest(d);
        // With the network off, finished attempts are kept on the device instead of being sent.
        d.network(false);
        d.row("@list", 5);
        d.expect("50% to pass");
        d.tap("Start");
        d.expect("1/2 When does the working day start?");
        // Wrong answers to both questions make the first offline attempt fail.
        d.tap("At 11:00");
        d.tap("Check");
        d.tap("Next");
        d.expect("2/2 Which of these can you find in the handbook?");
        d.tap("Lottery results");
        d.tap("Check");
        d.tap("Finish");
        d.expect("The results are saved on the device and will be sent when you are online.");
        d.tap("Try again");
        d.expect("1/2 When does the working day start?");
        d.tap("At 9:00");
        d.tap("Check");
        d.tap("Next");
        d.expect("2/2 Which of these can you find in the handbook?");
        d.tap("Holiday rules");
        d.tap("Office map");
        d.tap("Check");
        d.tap("Finish");
        d.expect("Congratulations, you passed the test!");
        d.tap("Exit");
        d.expect("3. Office tour");
        // Two local attempts are counted, the second passing, while the server still has no stat
        // for material 104.
        assertTrue(d.screen(), d.screen().contains("100%, 10 of 10 points, attempt 2 of 3") && stat(104) == null);
        // Online again, the list's load sends both attempts kept on the device.
        d.network(true);
        d.back();
        assertTrue(d.screen(), completed(d, 104));
        // The server ends with attempt 2 at 100 percent, the passing attempt.
        assertEquals(2, stat(104).get("attempt").getAsInt());
        assertEquals(100, stat(104).get("percent").getAsInt());
    }
}
