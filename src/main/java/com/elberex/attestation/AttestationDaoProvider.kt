/*
 * Declares the attestation module's ORMLite database, named attestation_module at schema version
 * 1, and names the entity classes that get a table in it.
 */
package com.elberex.attestation

import android.content.Context
import com.elberex.attestation.data.db.competencies.CompetencyTest
import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic
import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.attestation.data.db.interviews.InterviewLevel
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.db.tests.TestLevel
import com.elberex.objectstore.AndroidDaoProvider
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The attestation module's tables: tests, interviews and competency tests with the user's results.
 */
@Singleton
class AttestationDaoProvider @Inject constructor(@AppContext context: Context) :
    AndroidDaoProvider(context, "attestation_module", null, 1) {

    /**
     * TestLevel and InterviewLevel are listed because Test and Interview store their level as a
     * foreign key column; the statistic tables hold the user's answers.
     */
    override fun getTables(): Array<Class<*>> = arrayOf(
        TestLevel::class.java, Test::class.java, TestStatistic::class.java,
        InterviewLevel::class.java, Interview::class.java, InterviewStatistic::class.java,
        CompetencyTest::class.java
    )
}
