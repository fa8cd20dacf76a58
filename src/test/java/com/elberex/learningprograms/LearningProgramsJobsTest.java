package com.elberex.learningprograms;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elberex.stubs.host.Device;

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
        d.expect("Customer service basics");
        return d;
    }

    /** Opens a program from its card. */
    private static Device program(String name) {
        Device d = programs();
        d.tap(name);
        d.expect("More about the program");
        return d;
    }

    @Test
    public void browseProgramsByCategoryAndFilterByTag() {
        Device d = programs();
        String s = d.screen();
        int sales = s.lastIndexOf("[title] Sales");
        assertTrue(s, s.indexOf("Safety at work") < sales && sales < s.indexOf("Product knowledge") && sales < s.indexOf("Customer service basics"));
        assertTrue(s, s.contains("0 of 60 points") && s.contains("10 of 10 points"));
        d.tap("Safety");
        s = d.screen();
        assertTrue(s, s.contains("Safety at work") && !s.contains("Welcome to the company") && !s.contains("Product knowledge"));
    }

    @Test
    public void openProgramWithSectionsAndLockedMaterials() {
        Device d = program("Welcome to the company");
        String s = d.screen();
        assertTrue(s, s.contains("1. Getting started") && s.contains("1. Company handbook") && s.contains("2. Check yourself") && s.contains("0 of 10 points") && s.contains("where to find help"));
        assertTrue(s, s.indexOf("2. Our website") < s.indexOf("Closed: complete the previous materials first"));
    }
}
