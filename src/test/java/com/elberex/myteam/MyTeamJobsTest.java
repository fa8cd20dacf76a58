package com.elberex.myteam;

import androidx.recyclerview.widget.RecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elberex.R;
import com.elberex.stubs.backend.Backend;
import com.elberex.stubs.host.Device;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

    /** M2: an employee's card with the share passed, his materials by status, and the answers of his failed test. */
    @Test
    public void employeeCardMaterialsAndTestAnswers() {
        Device d = team();
        d.tap("Ivan Petrov");
        d.expect("50% of 4 materials passed");
        d.expect("First sale");
        d.tap("Results");
        d.expect("Not passed (1)");
        d.expect("Passed (3)");
        d.tap("Product knowledge");
        d.expect("Failed · 2/3 · 07:00 · 31.05.2024");
        d.expect("Model A · Not correct");
        d.expect("No answer");
    }

    /** M4: the manager awards a badge with a comment and revokes one the employee held; the server keeps both. */
    @Test
    public void awardAndRevokeBadge() {
        Device d = team();
        d.tap("Ivan Petrov");
        d.tap("@actions");
        d.expect("Award a badge");
        d.tap("Top seller");
        d.type("Comment", "Best March");
        d.tap("Award");
        d.expect("Done");
        JsonObject awarded = assignment(1, 102);
        assertTrue(awarded != null);
        assertEquals("Best March", awarded.get("comment").getAsString());
        assertTrue(assignment(1, 101) != null);
        d.tap("First sale");
        d.expect("Revoke this badge from the employee?");
        d.tap("Revoke");
        d.settle();
        assertEquals(null, assignment(1, 101));
    }

    private static JsonObject assignment(int userId, int badgeId) {
        for (JsonElement e : Backend.start().data("core_screens").getAsJsonArray("badge_assignments")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("userId").getAsInt() == userId && a.get("badgeId").getAsInt() == badgeId) return a;
        }
        return null;
    }
}
