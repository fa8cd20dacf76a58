package com.elberex.myteam;

import androidx.recyclerview.widget.RecyclerView;

import com.elberex.R;
import com.elberex.stubs.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyTeamJobsTest {

    private static Device team() {
        Device d = Device.signedIn("maria", "maria123");
        d.drawer();
        RecyclerView menu = d.top().findViewById(R.id.menu);
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        d.settle();
        d.tap("My team");
        d.expect("Employees");
        return d;
    }

    /** M1: a manager's team home lists her employees with the share of their materials passed. */
    @Test
    public void teamHomeListsEmployeesWithProgress() {
        Device d = team();
        d.expect("2 users");
        d.expect("Ivan Petrov");
        d.expect("3 of 5 materials passed");
        d.expect("Olga Ivanova");
        d.expect("2 of 4 materials passed");
    }
}
