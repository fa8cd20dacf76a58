package com.elberex.attestation.data.dto.statistic

import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic
import com.elberex.attestation.data.db.test_statistic.TestStatistic

/**
 * The user's statistics of tests or of interviews, as the server computed them.
 */
class StatisticsDTO(val tests: List<TestStatistic>?, val interviews: List<InterviewStatistic>?)
