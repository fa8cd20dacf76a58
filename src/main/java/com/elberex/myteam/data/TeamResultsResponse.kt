package com.elberex.myteam.data

/** The points each team member scored in tests, out of the points the tests give. */
class TeamResultsResponse(val users: List<User>) {
    class User(val name: String, val scores: Int, val maxScores: Int)
}
