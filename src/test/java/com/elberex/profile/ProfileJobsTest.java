package com.elberex.profile;

import com.elberex.stubs.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /** P1: the dashboard shows the user, her best rating place with its points, and the badge widget. */
    @Test
    public void dashboardShowsUserRatingAndBadges() {
        Device d = Device.signedIn("maria", "maria123");
        d.expect("Maria Smirnova");
        d.expect("Place 3 · 90 points");
        d.expect("Top seller");
        d.expect("+50");
    }
}
