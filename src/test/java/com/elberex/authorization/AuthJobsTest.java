package com.elberex.authorization;

import static org.junit.Assert.assertTrue;

import com.elberex.stubs.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

    private static void logIn(Device d, String login, String password) {
        assertTrue(d.screen(), d.untilShown("Log in"));
        d.tap("Log in");
        d.type("Login", login);
        d.type("Password", password);
        d.tap("@enter");
    }

    @Test
    public void startReachesMainShell() {
        Device d = Device.start(false);
        logIn(d, "ivan", "ivan123");
        assertTrue(d.screen(), d.untilShown("Not now"));
        d.tap("Not now");
        assertTrue(d.screen(), d.untilShown("What is new"));
        d.tap("OK");
        assertTrue(d.screen(), d.untilShown("Ivan Petrov"));
        d.drawer();
        assertTrue(d.screen(), d.untilShown("Learning programs") && d.screen().contains("Log out"));
    }

    @Test
    public void welcomeLeadsToLoginOrRegistration() {
        Device d = Device.start(false);
        assertTrue(d.screen(), d.untilShown("Registration"));
        d.tap("Registration");
        assertTrue(d.screen(), d.untilShown("Create account"));
        d.back();
        d.tap("Log in");
        assertTrue(d.screen(), d.untilShown("Forgot your password?"));
    }

    @Test
    public void wrongPasswordShowsServerErrorThenLoginWorks() {
        Device d = Device.start(false);
        logIn(d, "ivan", "wrong1");
        assertTrue(d.screen(), d.untilShown("Wrong login or password"));
        d.type("Password", "ivan123");
        d.tap("@enter");
        assertTrue(d.screen(), d.untilShown("Not now"));
    }
}
