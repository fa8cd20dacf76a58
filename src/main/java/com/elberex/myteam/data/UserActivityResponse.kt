package com.elberex.myteam.data

/** The team split by whether each member was active lately; lastActive in seconds, null if never. */
class UserActivityResponse(val active: List<User>, val inactive: List<User>) {
    class User(val name: String, val lastActive: Long?)
}
