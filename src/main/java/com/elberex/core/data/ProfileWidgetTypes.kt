/*
 * Integer codes for profile widget kinds, numbered in sequence from 0 to 15, with sync set apart.
 */
package com.elberex.core.data

class ProfileWidgetTypes {
    companion object {
        const val TYPE_RATING = 0
        const val TYPE_CONTINUE = 1
        const val TYPE_MY_TEAM = 2
        const val TYPE_COURSES = 3
        const val TYPE_TESTS = 4
        const val TYPE_SURVEY = 5
        const val TYPE_MONTH_FOCUS = 6
        const val TYPE_RESULTS = 7
        const val TYPE_DISCOVER = 8
        const val TYPE_SHOP = 9
        const val TYPE_OFFLINE = 10
        const val TYPE_PERSONAL_DATA = 11
        const val TYPE_KPI = 12
        const val TYPE_REWARDS = 13
        const val TYPE_LAST_ACTIVITY_PROFILE = 14
        const val TYPE_LEARNING_PROGRAM = 15
        /**
         * Leaves a gap after 15, so codes 16 to 98 are unused in this list.
         */
        const val TYPE_SYNC = 99
    }
}
