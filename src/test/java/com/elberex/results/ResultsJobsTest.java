package com.elberex.results;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elberex.stubs.host.Device;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ResultsJobsTest {

    private static Device myResults(Device d) {
        d.link("https://app.elberex.com/app/my-results");
        d.expect("My results");
        return d;
    }

    private static void passStoreSafety(Device d) {
        d.drawer();
        d.tap("Evaluation");
        d.expect("Store safety");
        d.tap("Store safety");
        d.tap("Start");
        d.tap("Raise the alarm");
        d.tap("Next");
        d.tap("Bandage");
        d.tap("Scissors");
        d.tap("Next");
        // The exit sign's colour: red, a wrong answer (Finish waits for one).
        d.tap("@select#2");
        d.tap("Finish");
        d.expect("75%");
    }

    /**
     * P1, R1: the dashboard's row of tests counts what the user did and opens My results filtered to tests; the
     * type chips filter the list, whose courses and learning programs are loaded with it.
     */
    @Test
    public void myResultsWithLearningList() {
        Device d = Device.signedIn("ivan", "ivan123");
        passStoreSafety(d);
        d.drawer();
        d.tap("Dashboard");
        d.tap("Refresh");
        d.tap("Tests: 1 of 3 passed");
        d.expect("Failed (1)");
        assertTrue(d.screen(), d.screen().contains("Not yet passed (1)") && d.screen().contains("Certificates"));
        d.tap("Tests");
        d.expect("Not yet passed (13)");
        d.tap("Surveys");
        d.expect("2 questions");
    }

    @Test
    public void testStatistics() {
        Device d = myResults(Device.signedIn("ivan", "ivan123"));
        d.expect("Surveys");
        d.tap("Tests");
        d.expect("Store safety");
        d.tap("Store safety");
        d.expect("Scores during the test");
        assertTrue(d.screen(), d.screen().contains("0/3"));
        assertTrue(d.screen(), d.screen().contains("[scores_total] 4"));
        assertTrue(d.screen(), d.screen().contains("Go to test"));
    }

    /** R2: a course's scores count its final test's questions each with its points (two of 10: 20). */
    @Test
    public void courseScores() {
        Device d = myResults(Device.signedIn("ivan", "ivan123"));
        d.tap("Courses");
        d.tap("Customer service");
        d.expect("Final test");
        assertTrue(d.screen(), d.screen().contains("[scores_total] 20") && d.screen().contains("[scores_test_total] 20"));
    }

    /** R2 on a tablet: the pane reused for another course shows no certificate of the course before. */
    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void courseCertificateOnTablet() {
        Device d = Device.start(true).signIn("ivan", "ivan123");
        d.drawer();
        d.tap("Trainings");
        d.tap("Customer service");
        d.tap("Test");
        d.tap("Start");
        d.expect("1/2");
        boolean angryFirst = d.screen().contains("1/2 A customer is angry");
        d.tap(angryFirst ? "Listen to the end" : "When you promised");
        d.tap("@right");
        d.tap(angryFirst ? "Never" : "Explain the rules");
        d.tap("Check");
        d.expect("Passed.");
        d.tap("Exit");
        myResults(d);
        d.tap("Courses");
        d.tap("Customer service");
        d.expect("Received on");
        d.tap("Sales basics");
        d.expect("0/");
        assertFalse(d.screen(), d.screen().contains("Received on"));
    }

    @Test
    public void kpiCategoriesAndTransactions() {
        Device d = myResults(Device.signedIn("ivan", "ivan123"));
        d.tap("KPI");
        d.expect("430.5 USD");
        assertTrue(d.screen(), d.screen().contains("9 points"));
        d.tap("Sales");
        d.expect("Refund of order 1034");
        assertTrue(d.screen(), d.screen().contains("-80"));
        assertTrue(d.screen(), d.screen().contains("May 2024"));
    }

    /** R4, R2: the certificate earned by passing a test is listed, and the test's statistics tell the day it was received. */
    @Test
    public void certificatesTabListsEarnedCertificate() {
        Device d = Device.signedIn("ivan", "ivan123");
        passStoreSafety(d);
        myResults(d);
        String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
        d.tap("Certificates");
        d.expect("Store safety certificate");
        assertTrue(d.screen(), d.screen().contains(today));
        d.tap("Learning");
        d.tap("Tests");
        // the passed test, after the groups of the tests not yet passed and failed
        d.row("@list", 5);
        d.expect("Received on " + today);
    }

    @Test
    public void viewCertificateWithShareOffered() {
        Device d = Device.signedIn("ivan", "ivan123");
        passStoreSafety(d);
        d.tap("Store safety certificate");
        d.expect("Certificate");
        d.tap("Share");
        d.expect("android.intent.action.SEND null image/*");
    }
}
