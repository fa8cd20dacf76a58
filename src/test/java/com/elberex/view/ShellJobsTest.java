package com.elberex.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elberex.stubs.backend.Backend;
import com.elberex.stubs.host.Device;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    }

    /** S4: log out from the drawer leads back to the welcome screen, and the next start asks for a login. */
    @Test
    public void logOutReturnsToWelcome() {
        Device d = Device.signedIn("ivan", "ivan123");
        d.drawer();
        d.tap("Log out");
        d.tap("@button1");
        d.expect("Registration");
        d.tap("Log in");
        d.expect("Forgot your password?");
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

    private static JsonArray viewedTrainings() {
        return Backend.start().data("learn").getAsJsonObject("users").getAsJsonObject("1").getAsJsonArray("viewed");
    }
}
