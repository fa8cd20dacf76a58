package com.elberex.learn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elberex.stubs.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LearnJobsTest {

    private static Device trainings() {
        Device d = Device.signedIn("ivan", "ivan123");
        d.drawer();
        d.tap("Trainings");
        d.expect("Sales basics");
        return d;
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
}
