/*
 * Takes a device from start through the sign-in flows: logging in, a server error followed by a
 * retry, and registration with its licence, profile, phone and e-mail verification and
 * questionnaires. It also covers a restored password and an offered app update. Taps and typing
 * address views by their visible text or, with an @ prefix, by view id. lastCode reads the
 * verification code the backend sent last so that the test can type it, and several tests then
 * check the backend's stored data.
 */
package com.elberex.authorization;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elberex.stubs.backend.Backend;
import com.elberex.stubs.host.Device;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

    /**
     * Expects the welcome screen, opens the login form, and submits with the enter view.
     */
    private static void logIn(Device d, String login, String password) {
        d.expect("Log in");
        d.tap("Log in");
        d.type("Login", login);
        d.type("Password", password);
        d.tap("@enter");
    }

    @Test
    public void startReachesMainShell() {
        Device d = Device.signedIn("ivan", "ivan123");
        d.expect("Ivan Petrov");
        d.drawer();
        d.expect("Learning programs");
        assertTrue(d.screen(), d.screen().contains("Log out"));
    }

    @Test
    public void welcomeLeadsToLoginOrRegistration() {
        // Starts without a signed-in user, so the welcome screen comes first.
        Device d = Device.start(false);
        d.expect("Registration");
        d.tap("Registration");
        d.expect("Create account");
        d.back();
        d.tap("Log in");
        d.expect("Forgot your password?");
    }

    @Test
    public void wrongPasswordShowsServerErrorThenLoginWorks() {
        Device d = Device.start(false);
        logIn(d, "ivan", "wrong1");
        d.expect("Wrong login or password");
        // Only the password is retyped, so the login entered before stays in its field.
        d.type("Password", "ivan123");
        d.tap("@enter");
        d.expect("Not now");
    }

    /** The last code that the stand-in sent by SMS or e-mail. */
    private static String lastCode() {
        // Fails with an index error if nothing has been sent, since get(-1) is out of range.
        JsonArray outbox = Backend.start().data("auth").getAsJsonArray("outbox");
        String text = outbox.get(outbox.size() - 1).getAsJsonObject().get("text").getAsString();
        // The code is the text after the last space: a message ending in code 4821 gives 4821.
        // Text without a space comes back whole, since lastIndexOf gives -1.
        return text.substring(text.lastIndexOf(' ') + 1);
    }

    /** A3, A5 to A8: register, accept the licence, complete the profile with the pickers, verify phone and e-mail, answer the questionnaire. */
    @Test
    public void registrationLeadsThroughVerificationToTheApp() {
        Device d = Device.start(false);
        d.expect("Registration");
        d.tap("Registration");
        d.type("Login", "anna");
        d.type("Password", "anna123");
        d.tap("Create account");
        d.expect("Terms of use");
        d.tap("Accept");
        d.expect("About you");
        d.type("First name", "Anna");
        d.type("Last name", "Smirnova");
        d.tap("@region");
        d.tap("@search");
        // Typing filters the region list: the match for so stays and North goes.
        d.type("@search_src_text", "so");
        d.expect("South");
        assertFalse(d.screen(), d.screen().contains("North"));
        d.tap("South");
        d.tap("@city");
        d.tap("Harbor Bay");
        d.tap("Send");
        d.expect("Get code");
        d.type("Your phone number", "+79000000000");
        d.tap("Get code");
        d.expect("The code has been sent");
        // The phone code here, and the e-mail code below, is read from the last message sent, so
        // each is typed right after its Get code.
        d.type("Code", lastCode());
        d.tap("Confirm");
        d.expect("Your e-mail");
        d.type("Your e-mail", "anna@elberex.example");
        d.tap("Get code");
        d.expect("The code has been sent");
        d.type("Code", lastCode());
        d.tap("Confirm");
        d.expect("Preferred shift");
        d.expect("Questionnaire");
        d.type("@form_value", "5");
        d.tap("@form_value#2");
        d.tap("Evening");
        d.expect("Evening");
        d.tap("Send");
        d.expect("Department");
        d.tap("@form_value");
        d.tap("Logistics");
        d.type("@form_value#2", "Negotiation");
        d.tap("Send");
        d.expect("Not now");
        // The whole users array as text; the assert only looks for the chosen city, department and
        // typed answer in it.
        String anna = Backend.start().data("core").getAsJsonArray("users").toString();
        assertTrue(anna, anna.contains("Harbor Bay") && anna.contains("Logistics") && anna.contains("Negotiation"));
    }

    /** A5: when only the names are asked for, they are sent even though the regions could not be loaded. */
    @Test
    public void namesAreSentWithoutRegions() {
        Device d = Device.start(false);
        JsonArray names = new JsonArray();
        names.add("first_name");
        names.add("last_name");
        // The new user is asked only for first and last name.
        Backend.start().data("auth").getAsJsonObject("new_user").add("needToVerify", names);
        Backend.start().statePath = "auth/regions";
        // These two fields set the backend state for the regions request, and the test expects the
        // names to go through all the same.
        Backend.start().state = 1000;
        d.tap("Registration");
        d.type("Login", "anna");
        d.type("Password", "anna123");
        d.tap("Create account");
        d.tap("Accept");
        d.expect("About you");
        d.type("First name", "Anna");
        d.type("Last name", "Smirnova");
        d.tap("Send");
        d.expect("Not now");
    }

    /** A4: a code sent to the e-mail opens the new-password form; the new password then logs in. */
    @Test
    public void restoredPasswordLogsIn() {
        Device d = Device.start(false);
        d.expect("Log in");
        d.tap("Log in");
        d.tap("Forgot your password?");
        d.tap("By e-mail");
        d.type("@restore_input", "ivan@elberex.example");
        d.tap("Get code");
        d.expect("The code has been sent");
        d.type("Code", lastCode());
        d.tap("Confirm");
        d.type("New password", "ivan456");
        d.type("Repeat the password", "ivan456");
        d.tap("Save");
        d.expect("The password has been changed");
        d.type("Login", "ivan");
        d.type("Password", "ivan456");
        d.tap("@enter");
        d.expect("Not now");
    }

    /** A9: the update that the server offers is downloaded (over mobile data once confirmed) and handed to the installer. */
    @Test
    public void offeredUpdateIsDownloaded() {
        Device d = Device.start(false);
        logIn(d, "ivan", "ivan123");
        d.expect("Version 7.11.0 is available");
        d.tap("Download");
        d.expect("Download the update over mobile data?");
        // button1 is the id of an AlertDialog's positive button, here the one that confirms using
        // mobile data.
        d.tap("@button1");
        d.expect("Install");
        d.tap("Install");
        d.expect("application/vnd.android.package-archive");
    }
}
