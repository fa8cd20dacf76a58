package com.elberex.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.elberex.stubs.backend.Backend;
import com.elberex.stubs.host.Device;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import android.os.Environment;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class LearnJobsTest {

    /** Signs in and opens a module from the drawer. */
    private static Device module(String title) {
        Device d = Device.signedIn("ivan", "ivan123");
        d.drawer();
        d.tap(title);
        d.settle();
        return d;
    }

    private static Device trainings() {
        Device d = module("Trainings");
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

    /** L2 rule: a required video not yet watched locks what follows it, the final test too; a training without one leaves its test open. */
    @Test
    public void requiredVideoLocksTheRest() {
        Device d = trainings();
        d.tap("Sales basics");
        d.expect("The offer (0:00 / 0:40)");
        tapInRow(d, "The offer (0:00 / 0:40)", "Locked");
        d.expect("Complete the required videos before this one to open it.");
        d.back();
        tapInRow(d, "Final test", "Locked");
        d.expect("Complete the required videos before this one to open it.");
        d.back();
        d.back();
        d.tap("Customer service");
        d.expect("Answering a complaint (0:00 / 0:30)");
        tapInRow(d, "Final test", "Test");
        d.expect("Check your knowledge");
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

    /** L3: a training is downloaded with its videos, announced, and its video then plays from the device in HD. */
    @Test
    public void downloadTraining() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        Device d = trainings();
        d.tap("Safety at work");
        d.expect("Leaving the building (0:00 / 0:20)");
        d.tap("Download");
        d.expect("The training will be available without the Internet.");
        d.tap("Download");
        d.expect("Safety at work is downloaded");
        assertTrue(d.screen(), d.screen().contains("Downloaded in HD"));
        tapInRow(d, "Leaving the building (0:00 / 0:20)", "Start");
        d.expect("[quality] HD");
        assertFalse(d.screen(), d.screen().contains("Watch it over the Internet?"));
    }

    /** L6: the final test is graded on the device (one of two right: 10 of 20 points, passed at 50 %), and the attempt reaches the server. */
    @Test
    public void takeFinalTest() {
        Device d = trainings();
        d.tap("Customer service");
        d.expect("Final test");
        d.tap("Test");
        d.expect("Check your knowledge");
        d.tap("Start");
        d.expect("1/2");
        // The questions come in random order: the first shown is answered right, the second wrong.
        boolean angryFirst = d.screen().contains("1/2 A customer is angry");
        d.tap(angryFirst ? "Listen to the end" : "When you promised");
        d.tap("@right");
        d.expect("2/2");
        d.tap(angryFirst ? "Never" : "Explain the rules");
        d.tap("Check");
        d.expect("10 points");
        assertTrue(d.screen(), d.screen().contains("Passed."));
        d.tap("Exit");
        d.expect("Answering a complaint");
        assertTrue(d.screen(), d.until(() -> progress("102").has("finalTest"), 15000));
        JsonObject test = progress("102").getAsJsonObject("finalTest");
        assertEquals(10, test.get("scores").getAsInt());
        assertEquals(1, test.get("completed").getAsInt());
        assertEquals(1, test.get("currentTurn").getAsInt());
    }

    /**
     * L4: the video stops at its question, offering its points the first time; the answer, graded on
     * the device, earns them, the interactions menu shows it done, and the points and the moment
     * reached reach the server.
     */
    @Test
    public void answerQuestionInVideo() throws IOException {
        Device d = trainings();
        d.tap("Sales basics");
        d.expect("The first minute (0:00 / 1:00)");
        tapInRow(d, "The first minute (0:00 / 1:00)", "Start");
        d.tap("Watch");
        d.expect("[time] 0:00");
        d.play(5000, 60000);
        assertFalse(d.screen(), d.screen().contains("Time to think"));
        d.play(10000, 60000);
        d.expect("Answer the question to go on with the video. +5 points");
        d.tap("Open");
        d.expect("Which greeting fits best?");
        d.tap("Hello! How can I help you?");
        d.tap("Check");
        d.expect("Right at the first try! You earn 5 points");
        d.tap("Continue");
        d.tap("@menu_interactions");
        d.expect("Which greeting fits best? (done, 5 points)");
        d.back();
        d.back();
        d.expect("Watched 0:10 of 1:40 · 5 of 35 points");
        assertTrue(d.screen(), d.until(() -> progress("101").getAsJsonObject("interactions").has("401"), 10000));
        JsonObject answer = progress("101").getAsJsonObject("interactions").getAsJsonObject("401");
        assertEquals(5, answer.get("user_scores").getAsInt());
        assertEquals(1, answer.get("completed").getAsInt());
        assertEquals(10, progress("101").getAsJsonObject("materials").get("301").getAsInt());
    }

    /** L4 rule: a wrong answer to a required question sends the video back before it; the question comes again, now without points. */
    @Test
    public void wrongAnswerReplaysTheVideo() throws IOException {
        Device d = trainings();
        d.tap("Sales basics");
        d.expect("The first minute (0:00 / 1:00)");
        tapInRow(d, "The first minute (0:00 / 1:00)", "Start");
        d.tap("Watch");
        d.play(10000, 60000);
        d.tap("Open");
        d.tap("What do you want?");
        d.tap("Check");
        d.expect("The answer is wrong. Watch this part of the video again and answer once more.");
        d.tap("Continue");
        d.expect("[time] 0:00");
        d.play(10000, 60000);
        d.expect("[message] Answer the question to go on with the video.\n");
        d.tap("Open");
        d.tap("Hello! How can I help you?");
        d.tap("Check");
        d.expect("Correct");
        assertFalse(d.screen(), d.screen().contains("You earn"));
    }

    /** S10: the discover list comes from the server; watching a video counts its view there, it closes at its end and is no longer new. */
    @Test
    public void watchDiscoverVideo() throws IOException {
        Device d = module("Discover");
        d.expect("The safety minute");
        int fresh = d.screen().split("\\] New").length;
        d.tap("The safety minute");
        d.expect("[quality] SD");
        assertTrue(d.screen(), d.until(() -> discover().getAsJsonObject("views").has("1")
            && discover().getAsJsonObject("views").getAsJsonArray("1").toString().equals("[3]"), 10000));
        JsonArray videos = discover().getAsJsonArray("videos");
        assertEquals(1, videos.get(2).getAsJsonObject().get("views").getAsInt());
        d.play(30000, 30000);
        d.expect("Three quick sales tips");
        assertEquals(d.screen(), fresh - 1, d.screen().split("\\] New").length);
    }

    /** C4: the HD choice is applied and kept for the next video; a video with only SD stays SD. */
    @Test
    public void chooseVideoQuality() {
        Device d = module("Discover");
        d.tap("The safety minute");
        d.expect("[quality] SD");
        d.tap("@quality");
        d.expect("Video quality");
        d.row(null, 1);
        d.expect("[quality] HD");
        d.back();
        d.tap("Three quick sales tips");
        d.expect("[quality] HD");
        d.back();
        d.tap("A day in the team");
        d.expect("MainActivity — A day in the team");
        assertTrue(d.screen(), d.screen().contains("[quality] SD"));
    }

    private static JsonObject discover() {
        return Backend.start().data("discover");
    }
}
