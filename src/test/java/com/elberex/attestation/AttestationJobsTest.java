/*
 * Walks the evaluation screens of a signed-in device and, where results are sent, reads them back
 * from the backend's attestation data. Each test opens the Evaluation section from the drawer
 * through evaluation(). takeStoreSafety answers the three-question test, and own(kind, id) fetches
 * the signed-in user's record of one test, survey or competency.
 */
package com.elberex.attestation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.elberex.stubs.backend.Backend;
import com.elberex.stubs.host.Device;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class AttestationJobsTest {

    private static Device evaluation() {
        Device d = Device.signedIn("ivan", "ivan123");
        d.drawer();
        d.tap("Evaluation");
        d.expect("Store safety");
        return d;
    }

    /**
     * The path is attestation, users, "1", kind, id. Gson's getAsJsonObject returns null for a
     * missing member, so a wrong kind or id fails with NullPointerException at the next step.
     */
    private static JsonObject own(String kind, int id) {
        return Backend.start().data("attestation").getAsJsonObject("users").getAsJsonObject("1")
            .getAsJsonObject(kind).getAsJsonObject(String.valueOf(id));
    }

    private static void takeStoreSafety(Device d) {
        d.tap("Store safety");
        d.expect("3 questions");
        d.tap("Start");
        d.expect("1/3 What do you do first when you see a fire?");
        d.tap("Raise the alarm");
        d.tap("Next");
        // The second question takes several answers, and both are tapped before Next.
        d.tap("Bandage");
        d.tap("Scissors");
        d.tap("Next");
        d.expect("3/3 Which colour marks an emergency exit sign?");
        // The exit sign's colour: red, a wrong answer (Finish waits for one).
        d.tap("@select#2");
        d.tap("Finish");
    }

    @Test
    public void testsByLevelAndDetails() {
        Device d = evaluation();
        d.expect("Level 1: Basics");
        // The list rows show the attempts used out of those allowed and the points scored out of
        // those possible, for each test of the level.
        assertTrue(d.screen(), d.screen().contains("Attempt 1 of 2 · 1 of 2 points"));
        assertTrue(d.screen(), d.screen().contains("Attempt 0 of 3 · 0 of 4 points"));
        d.tap("Store safety");
        d.expect("3 questions");
        assertTrue(d.screen(), d.screen().contains("Time limit: 5 min"));
        assertTrue(d.screen(), d.screen().contains("Attempt 0 of 3"));
        // S9: the device is full, so the pictures cannot be stored
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 0, 0);
        d.tap("Download for offline use");
        d.tap("Download for offline use");
        d.expect("Not enough memory on the device. Free some space and try again.");
    }

    @Test
    public void takeTestSeeResultAndReviewAnswers() {
        Device d = evaluation();
        takeStoreSafety(d);
        d.expect("75%");
        assertTrue(d.screen(), d.screen().contains("Store safety certificate"));
        d.tap("Answers");
        d.expect("Questions");
        d.tap("2");
        d.expect("2/3 Which of these belong in a first aid kit?");
        assertTrue(d.screen(), d.screen().contains("Correct"));
    }

    @Test
    public void takeInterview() {
        Device d = evaluation();
        d.tap("Surveys");
        d.expect("Workplace satisfaction");
        d.tap("Workplace satisfaction");
        d.expect("This survey waits for your answers");
        d.tap("Start");
        d.expect("1/2 How do you like your team?");
        d.tap("Very much");
        d.tap("Next");
        d.tap("Training");
        d.tap("Finish");
        d.expect("Thank you for your answers");
        // One entry per answered question: two questions, two results.
        assertEquals(2, own("interviews", 201).getAsJsonArray("userResults").size());
    }

    @Test
    public void takeCompetencyTest() {
        Device d = evaluation();
        d.tap("Competencies");
        d.expect("Customer service");
        d.tap("Customer service");
        d.expect("4 questions");
        d.tap("Start");
        d.tap("Listen to the end");
        d.tap("Next");
        d.tap("Repeat the request in my words");
        d.tap("Next");
        d.tap("Phones");
        d.tap("Kettles");
        d.tap("Next");
        d.tap("On the shelf");
        d.tap("Finish");
        d.expect("Listening: 100%");
        assertTrue(d.screen(), d.screen().contains("Product knowledge: 50%"));
        assertTrue(d.screen(), d.screen().contains("1 attempt left"));
        // currentTurn counts the attempts made, one after this single run.
        assertEquals(1, own("competencies", 301).get("currentTurn").getAsInt());
    }

    @Test
    public void resultsReachServerAndComeBackToTheDetails() {
        Device d = evaluation();
        takeStoreSafety(d);
        d.expect("75%");
        JsonObject own = own("tests", 101);
        assertEquals(1, own.get("currentTurn").getAsInt());
        // The list showed this test at 0 of 4 points, and 3 of 4 is the 75% on screen.
        assertEquals(3, own.get("userScores").getAsInt());
        assertTrue(own.has("certificateDate"));
        d.tap("Close");
        // The details now show one attempt used, so they were refreshed after the result was sent.
        d.expect("Attempt 1 of 3");
        assertTrue(d.screen(), d.screen().contains("Store safety certificate"));
    }
}
