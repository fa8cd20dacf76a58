package com.elberex.authorization;

import static org.junit.Assert.assertTrue;

import com.elberex.stubs.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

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
        d.type("Password", "ivan123");
        d.tap("@enter");
        d.expect("Not now");
    }
}
