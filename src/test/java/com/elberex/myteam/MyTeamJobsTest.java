package com.elberex.myteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elberex.stubs.backend.Backend;
import com.elberex.stubs.host.Device;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MyTeamJobsTest {

    private static Device team() {
        Device d = Device.signedIn("maria", "maria123");
        d.drawer();
        d.scroll("@menu", -1);
        d.tap("My team");
        d.expect("Team reports");
        return d;
    }

    /** The team home scrolled past its reports to the employees. */
    private static Device employees() {
        Device d = team();
        d.scroll("@list", -1);
        return d;
    }

    /** M1: a manager's team home lists her employees with the share of their materials passed; the filter lists their region once, and back steps up a level. */
    @Test
    public void teamHomeListsEmployeesWithProgress() {
        Device d = employees();
        d.expect("2 users");
        int[] ivan = shares(null, 1), olga = shares(null, 3);
        d.expect("Ivan Petrov\n  [subtitle] " + ivan[0] + " of " + ivan[3] + " materials passed");
        d.expect("Olga Ivanova\n  [subtitle] " + olga[0] + " of " + olga[3] + " materials passed");
        d.tap("Filters");
        d.tap("Region");
        d.expect("North");
        assertEquals(d.screen(), 1, d.screen().split("North", -1).length - 1);
        d.back();
        d.expect("Reset all");
    }

    /** M2: on a tablet an employee's card opens too. */
    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void employeeCardOnTablet() {
        Device d = Device.start(true).signIn("maria", "maria123");
        d.drawer();
        d.scroll("@menu", -1);
        d.tap("My team");
        d.expect("Team reports");
        d.scroll("@list", -1);
        d.tap("Ivan Petrov");
        d.expect("6% of 16 materials passed");
    }

    /** M2: an employee's card with the share passed and his results, his materials by status, the answers of his failed test and his program. */
    @Test
    public void employeeCardMaterialsAndTestAnswers() {
        Device d = employees();
        d.tap("Ivan Petrov");
        d.expect("6% of 16 materials passed");
        d.expect("All materials: 1 of 16 passed");
        d.tap("Results");
        d.scroll("@list#2", -1);
        d.expect("Not passed (1)\n  [title] Cash handling");
        d.expect("Passed (1)\n  [title] Safety at work");
        d.tap("Cash handling");
        d.expect("[part_value] Failed");
        d.expect("[part_value] 1/2");
        d.expect("02.06.2024");
        d.expect("Correct (1)\n  [text1] When do you count the change?");
        d.expect("Not correct (1)");
        d.back();
        d.scroll("@list#2", -1);
        d.tap("Safety at work");
        d.expect("[left_count] 100%");
        d.tap("1.1 Safety quiz");
        d.expect("[left_text] Passed");
        d.expect("What do you do first when you hear the fire alarm?");
    }

    /** M3: the team's materials with how many passed, then the progress report, tab by tab, with shares worked out from the team's records. */
    @Test
    public void teamMaterialsAndProgressReport() {
        Device d = team();
        d.tap("Materials");
        d.scroll("@list#2", 11);
        d.expect("Safety at work\n  [count_employees] " + teamIds().size() + " of " + teamIds().size() + " users passed");
        int[] test = shares("tests", null);
        d.tap("Employees");
        int[] all = shares(null, null);
        d.expect(all[0] * 100 / all[3] + "%");
        d.tap("All materials");
        d.expect("Materials passing");
        d.expect("Passed by " + all[0] * 100 / all[3] + "% of users");
        d.expect("Not started by " + all[2] * 100 / all[3] + "% of users");
        d.tap("Tests");
        d.expect("Failed by " + test[1] * 100 / test[3] + "% of users");
        d.tap("Info");
        d.expect("Tests progress");
    }

    /** M3: the team's test scores: each member's points out of the points of the tests they took, and the team's sum. */
    @Test
    public void teamTestScoresReport() {
        Device d = team();
        d.row("@list", 4);
        d.expect("Team result");
        int sum = 0, max = 0;
        for (int id : teamIds()) {
            int scores = 0, maxScores = 0;
            for (JsonElement e : Backend.start().results.get("tests").apply(id)) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("status").getAsString().equals("not_started")) continue;
                scores += p.get("current_scores").getAsInt();
                maxScores += p.get("max_scores").getAsInt();
            }
            d.expect(scores + " of " + maxScores + " points");
            sum += scores;
            max += maxScores;
        }
        d.expect(sum + " of " + max + " points");
    }

    private static List<Integer> teamIds() {
        JsonArray users = Backend.start().data("core").getAsJsonArray("users");
        JsonElement maria = null;
        for (JsonElement u : users) if (u.getAsJsonObject().get("login").getAsString().equals("maria")) maria = u.getAsJsonObject().get("id");
        List<Integer> team = new ArrayList<>();
        for (JsonElement u : users) if (maria.equals(u.getAsJsonObject().get("chiefId"))) team.add(u.getAsJsonObject().get("id").getAsInt());
        return team;
    }

    /** Of the results of maria's team (or of one member; of one kind, or all): passed, failed, not started, all. */
    private static int[] shares(String type, Integer userId) {
        int[] counts = new int[4];
        for (int id : userId == null ? teamIds() : List.of(userId)) {
            for (String kind : type == null ? new String[]{"trainings", "tests", "interviews", "learning_programs"} : new String[]{type}) {
                for (JsonElement e : Backend.start().results.get(kind).apply(id)) {
                    String status = e.getAsJsonObject().get("status").getAsString();
                    if (status.equals("success")) counts[0]++;
                    if (status.equals("fail")) counts[1]++;
                    if (status.equals("not_started")) counts[2]++;
                    counts[3]++;
                }
            }
        }
        return counts;
    }

    /** M4: the manager awards a badge with a comment and revokes one the employee held; the server keeps both. */
    @Test
    public void awardAndRevokeBadge() {
        Device d = employees();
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
