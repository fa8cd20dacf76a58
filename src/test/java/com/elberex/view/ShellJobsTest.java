package com.elberex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.elberex.stubs.backend.Backend;
import com.elberex.stubs.host.Device;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /** S2: the drawer lists the enabled modules with their new-item counts and switches between them. */
    @Test
    public void drawerSwitchesModules() {
        Device d = Device.signedIn("ivan", "ivan123");
        d.drawer();
        d.expect("Evaluation");
        assertTrue(d.screen(), d.screen().contains("[drawer_module_count] 6"));
        d.tap("Events");
        d.expect("Safety briefing");
        d.drawer();
        d.tap("Knowledge base");
        d.expect("Sales handbook");
        assertFalse(d.screen(), d.screen().contains("Safety briefing"));
        d.tap("Sales handbook");
        d.expect("Product line overview");
        d.back();
        d.expect("Store layout catalogue");
        d.drawer();
        d.tap("Events");
        d.expect("== MainActivity — Events");
    }

    /** S3: a deep link and a web link open their modules in the running app. */
    @Test
    public void linksOpenTheirModules() {
        Device d = Device.signedIn("ivan", "ivan123");
        d.expect("Place 1");
        d.link("elberex://events");
        d.expect("Safety briefing");
        d.link("https://app.elberex.com/app/my-results");
        d.expect("My results");
        // a badges link without an id opens the user's own rating
        d.link("elberex://badges");
        d.expect("Badges, 30 scores");
    }

    /** S3: a badge link whose id is not a number is left alone; the app goes on running. */
    @Test
    public void badgeLinkWithoutNumberIsIgnored() {
        Device d = Device.signedIn("ivan", "ivan123");
        d.expect("Place 1");
        d.link("https://app.elberex.com/app/rating/badges/first");
        d.link("elberex://events");
        d.expect("Safety briefing");
    }

    /**
     * S4: log out from the drawer leads back to the welcome screen, and the next start asks for a login; the next user
     * sees their own tests, not the marks of the one before. S3: a link opened there leads through the login to its screen.
     */
    @Test
    public void logOutReturnsToWelcome() {
        Device d = Device.signedIn("ivan", "ivan123");
        d.drawer();
        d.tap("Evaluation");
        d.tap("Store safety");
        d.back();
        d.expect("Checked");
        d.drawer();
        d.tap("Log out");
        d.tap("@button1");
        d.expect("Registration");
        d.tap("Log in");
        d.expect("Forgot your password?");
        d.back();
        d.link("elberex://events/4");
        d.signIn("maria", "maria123");
        d.expect("Upselling and cross-selling with live role plays.");
        d.drawer();
        d.tap("Evaluation");
        d.expect("Cash handling");
        assertTrue(d.screen(), d.screen().contains("[status_text] New") && !d.screen().contains("Checked"));
    }

    /** S4: the server ends the session while the app's requests are under way: one welcome screen shows. */
    @Test
    public void forcedLogoutShowsWelcome() {
        Device d = Device.signedIn("ivan", "ivan123");
        Backend.start().statePath = "users/last-active";
        Backend.start().state = 3000;
        d.home();
        d.link("elberex://profile");
        d.expect("Registration");
    }

    /** S8: a user with an access code must enter it; a wrong code counts down the attempts. */
    @Test
    public void accessCodeIsDemanded() {
        Device d = Device.signedIn("olga", "olga123");
        d.expect("3 attempts left");
        d.type("@access_code_input", "1111");
        d.tap("Enter");
        d.expect("Wrong code. 2 attempts left");
        d.type("@access_code_input", "4711");
        d.tap("Enter");
        d.expect("Olga Ivanova");
        assertFalse(d.screen(), d.screen().contains("Access code"));
    }

    /** S8: when the lockout after the last wrong code ends, the form asks for the code again, not for the manager. */
    @Test
    public void accessCodeFormComesBackAfterLockout() {
        Device d = Device.signedIn("olga", "olga123");
        for (String code : new String[] {"1111", "2222", "3333"}) {
            d.type("@access_code_input", code);
            d.tap("Enter");
        }
        d.expect("All attempts are used");
        d.later(300000);
        d.expect("3 attempts left");
        d.expect("Enter the access code your manager gave you.");
        assertFalse(d.screen(), d.screen().contains("All attempts are used"));
    }

    /** C10: an expired token is refreshed on the next call without sending the user to the login. */
    @Test
    public void expiredTokenIsRefreshed() {
        Device d = Device.signedIn("ivan", "ivan123");
        d.expect("Place 1");
        Backend.start().expireAccessTokens();
        d.link("https://app.elberex.com/app/my-results");
        d.tap("KPI");
        d.expect("430.5 USD");
        assertFalse(d.screen(), d.screen().contains("Forgot your password?"));
    }

    /** S6: a category downloads in the background; its notification opens it. */
    @Test
    public void downloadNotificationOpensMaterial() throws Exception {
        Device d = Device.signedIn("ivan", "ivan123");
        d.drawer();
        d.tap("Knowledge base");
        d.expect("Sales handbook");
        d.tap("@download_layout");
        d.expect("Sales handbook is downloaded");
        assertTrue(d.screen(), d.screen().contains("Downloaded, 1.3 KB"));
        d.notification(0);
        d.expect("Product line overview");
    }

    /** C6: the support sheet offers the hot line and an e-mail to support. */
    @Test
    public void supportSheetWritesToSupport() {
        Device d = Device.start(false);
        d.expect("Support");
        d.tap("Support");
        d.expect("+1 555 0100");
        d.tap("Write an e-mail");
        d.expect("mailto:support@elberex.example");
    }

    /** S5: a training opened offline stays unsent; the drawer offers to send it, its sync fails offline and sends it once online. */
    @Test
    public void drawerSyncSendsUnsentResults() {
        Device d = Device.signedIn("ivan", "ivan123");
        d.drawer();
        d.tap("Trainings");
        d.network(false);
        d.tap("Sales basics");
        d.expect("Greeting phrases");
        d.back();
        d.drawer();
        d.tap("Results are not sent");
        d.expect("No internet connection. Results will be sent later.");
        assertFalse(viewedTrainings().contains(new JsonPrimitive(101)));
        d.network(true);
        d.drawer();
        d.tap("Results are not sent");
        d.expect("Your results are sent");
        assertTrue(viewedTrainings().contains(new JsonPrimitive(101)));
        d.drawer();
        assertFalse(d.screen(), d.screen().contains("Results are not sent"));
    }

    /**
     * S7: days after ivan left the app with a training opened and not completed, the company's reminders come: about
     * the app, the training and a test whose result can be improved. Each opens what it tells of, and opening the
     * training takes its reminder away.
     */
    @Test
    public void remindersOpenWhatTheyTellOf() throws Exception {
        String app = "You have not opened the app for a while. New materials are waiting for you.";
        String training = "You have a training that is not completed yet.", test = "You can improve your test results.";
        Device d = Device.signedIn("ivan", "ivan123");
        d.drawer();
        d.tap("Trainings");
        d.tap("Sales basics");
        d.expect("Watched 0:00 of 1:40");
        d.drawer();
        d.tap("Dashboard");
        d.home();
        d.later(3 * 24 * 3600 * 1000L);
        String shown = d.screen();
        assertTrue(shown, shown.contains(app) && shown.contains(training) && shown.contains(test));
        d.notification(number(shown, app));
        d.expect("== MainActivity — Dashboard");
        d.notification(number(shown, training));
        d.expect("Watched 0:00 of 1:40");
        assertEquals(List.of(test), notified());
        d.notification(number(shown, test));
        d.expect("Cash handling");
    }

    /** The number the screen gave the notification with that text. */
    private static int number(String screen, String text) {
        Matcher m = Pattern.compile("-- notification (\\d+): .* / " + Pattern.quote(text)).matcher(screen);
        assertTrue(screen, m.find());
        return Integer.parseInt(m.group(1));
    }

    /** The texts of the notifications shown. */
    private static List<String> notified() {
        List<String> texts = new ArrayList<>();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        return texts;
    }

    /**
     * S9: the server's error codes reach the user: denied access leaves the screen, maintenance is told, and a disabled
     * company logs the user out.
     */
    @Test
    public void serverStatesAreShown() {
        Device d = Device.signedIn("ivan", "ivan123");
        d.drawer();
        d.tap("Learning programs");
        d.expect("Customer service basics");
        Backend.start().state = 2003;
        d.tap("Customer service basics");
        d.expect("You have no access to this section.");
        Backend.start().state = 0;
        d.tap("OK");
        d.expect("Customer service basics");
        assertFalse(d.screen(), d.screen().contains("More about the program"));
        Backend.start().state = 1000;
        d.drawer();
        d.tap("Evaluation");
        d.expect("The service is under maintenance. Please try again later.");
        d.tap("OK");
        Backend.start().state = 2002;
        d.drawer();
        d.tap("Learning programs");
        d.expect("Your company has no access to the service. You will be logged out.");
        d.tap("OK");
        d.expect("Try again");
        Backend.start().state = 0;
        d.tap("Try again");
        d.expect("Registration");
    }

    /** S9: a section that the company turns off is refused by the server; the app restarts and its drawer leaves it out. */
    @Test
    public void disabledSectionRestartsApp() {
        Device d = Device.signedIn("ivan", "ivan123");
        Backend b = Backend.start();
        b.data("core").getAsJsonArray("companies").get(0).getAsJsonObject().getAsJsonObject("modules")
            .getAsJsonObject("evaluations").addProperty("available", false);
        b.statePath = "evaluations";
        b.state = 1006;
        d.drawer();
        d.tap("Evaluation");
        d.expect("Version 7.11.0 is available");
        d.tap("Not now");
        d.expect("What is new");
        d.tap("OK");
        d.drawer();
        assertTrue(d.screen(), d.screen().contains("[drawer_module_title] Knowledge base"));
        assertFalse(d.screen(), d.screen().contains("[drawer_module_title] Evaluation"));
    }

    /** S9/C10: the trainings and the knowledge base pass the server's states on: denied access is told, an ended session logs out. */
    @Test
    public void learnAndInfoPassServerStatesOn() {
        Device d = Device.signedIn("ivan", "ivan123");
        Backend b = Backend.start();
        b.statePath = "trainings";
        b.state = 2003;
        d.drawer();
        d.tap("Trainings");
        d.expect("You have no access to this section.");
        b.statePath = "infos";
        b.state = 3001;
        d.link("elberex://information");
        d.expect("Registration");
    }

    private static JsonArray viewedTrainings() {
        return Backend.start().data("learn").getAsJsonObject("users").getAsJsonObject("1").getAsJsonArray("viewed");
    }
}
