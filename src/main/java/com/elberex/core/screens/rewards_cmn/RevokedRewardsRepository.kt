package com.elberex.core.screens.rewards_cmn

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Badge assignments revoked in this session, shown locked until the server's data says so too.
 */
@Singleton
class RevokedRewardsRepository @Inject constructor() {

    private val assignmentIds = mutableSetOf<Int>()

    fun add(assignmentId: Int) {
        assignmentIds += assignmentId
    }

    fun hasKey(assignmentId: Int): Boolean = assignmentId in assignmentIds
}
