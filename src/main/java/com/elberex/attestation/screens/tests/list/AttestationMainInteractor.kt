/*
 * Builds the data for the tests list. Every test level, in provider order, becomes a header, and
 * each test under it becomes a ComponentData with its id, name, attempts and score line, icon and
 * status badges. Pass or fail comes from the test's statistic and its merged settings. getLevelMap
 * wraps the whole build in a Single so the caller picks the thread, and the presenter runs it on
 * an io scheduler. sync starts the attestation synchronization service.
 */
package com.elberex.attestation.screens.tests.list

import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.db.tests.TestLevel
import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.screens.common.list.AttestationMainCommonInteractor
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HeaderComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorResourceComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.synchronization.EmptyUpdateListener
import io.reactivex.Single
import javax.inject.Inject

class AttestationMainInteractor @Inject constructor(
    private val testLevelProvider: TestLevelProvider,
    private val testsProvider: TestProvider,
    private val testStatisticProvider: TestStatisticProvider,
    private val contentIconProvider: ContentIconProvider,
    private val stringResourceProvider: AttestationStringResourceProvider,
    private val errorDescProvider: ErrorDescProvider,
    private val attestationSynchronizationService: AttestationSynchronizationService,
    private val testSettingsProvider: TestSettingsProvider,
    interviewProvider: InterviewProvider,
    networkStateProvider: NetworkStateProvider,
    provider: CompetenciesProvider
) : AttestationMainCommonInteractor(
    testsProvider,
    interviewProvider,
    networkStateProvider,
    provider
) {

    fun sync() {
        attestationSynchronizationService.sync(EmptyUpdateListener())
    }

    fun getLevelMap(): Single<Map<HeaderComponent, List<ComponentData>>> {
        // The body runs again on each subscription. An exception thrown inside it reaches the
        // subscriber as an error through Single.create.
        return Single.create { emitter ->
            val tests: MutableMap<TestLevel, List<Test<*>>> = LinkedHashMap()
            testLevelProvider.getListOrdered().forEach { level ->
                val levelTests = testsProvider.getListByLevelId(level.id)
                tests[level] = levelTests
            }

            val levelMap = tests
                .map { entry ->
                    val componentData = mutableListOf<ComponentData>()
                    for (test in entry.value) {
                        // percentGood and resultValue are read from the result of merging the
                        // provider's settings with the test's own testSettings.
                        val settings = testSettingsProvider.settings.merge(test.testSettings)
                        val statistic = getTestStatistic(test.id)
                        val maxScores = test.maxScores
                        // The score is a percentage: maxScores 20 and userScores 15 give 100 / 20
                        // * 15 = 75. With maxScores 0, the float division gives Infinity, or NaN
                        // when userScores is also 0, and NaN never passes the percentGood check.
                        val score = 100f / maxScores * statistic.userScores
                        val status = when {
                            // A test with currentTurn 0 counts as not yet passed, whatever its
                            // score. Otherwise a score of at least percentGood passes, so 75
                            // against 70 is PASSED and 60 against 70 is FAILED.
                            statistic.currentTurn == 0 -> MaterialStatus.NOT_PASSED_YET
                            score >= settings.percentGood -> MaterialStatus.PASSED
                            else -> MaterialStatus.FAILED
                        }
                        val data = ComponentData()
                        data += IdComponent(test.id)
                        data += DescriptionComponent(test.name)
                        data += InfoComponent(mutableListOf<String>().also { infoLines ->
                            infoLines += stringResourceProvider.getAttemptFromDescription(
                                test.turnsCount,
                                statistic.currentTurn
                            )
                            // The score part is added only when the test is not under checking,
                            // maxScores is positive and resultValue is not 3. Otherwise the info
                            // line holds just the attempts text, with no separator.
                            if (!statistic.isChecking && maxScores > 0
                                && settings.resultValue != 3
                            ) {
                                infoLines += stringResourceProvider
                                    .getScoresFromDescription(maxScores, statistic.userScores)
                            }
                        }.joinToString(" · "))
                        data += ImageErrorResourceComponent(
                            null,
                            when {
                                // The lock image takes priority over the checking image, so a test
                                // under checking in an unavailable level still shows the lock.
                                !entry.key.isAvailable -> errorDescProvider.getLockStubResource()
                                statistic.isChecking -> errorDescProvider.getCheckingStubResource()
                                else -> contentIconProvider.getIconSecondary("tests")
                            },
                            false,
                            errorDescProvider.attestationStubColor
                        )
                        data += StatusComponent(mutableListOf<StatusMaterial>().also { materials ->
                            when {
                                // At most one of NEW and CHECKED is added, and NEW wins when both
                                // hold. A NOT_PASSED_YET status adds no result badge.
                                test.isNew -> materials.add(StatusMaterial.NEW)
                                test.isChecked -> materials.add(StatusMaterial.CHECKED)
                            }
                            when (status) {
                                MaterialStatus.FAILED -> materials.add(StatusMaterial.FAILURE)
                                MaterialStatus.PASSED -> materials.add(StatusMaterial.SUCCESS)
                                else -> Unit
                            }
                            if (test.isRating) {
                                // This adds InRatingComponent to the item itself, not to the badge
                                // list, as a side effect while the badges are being built.
                                data += InRatingComponent
                            }
                            if (statistic.isChecking) {
                                // ON_CHECKING is always the last badge, after any NEW or CHECKED
                                // and any result badge.
                                materials.add(StatusMaterial.ON_CHECKING)
                            }
                        })
                        componentData += data
                    }
                    HeaderComponent(entry.key.name, entry.key.order) to componentData
                }
            // Levels with no tests are dropped, so a header never appears without items under it.
            emitter.onSuccess(
                levelMap
                    .filter { it.second.isNotEmpty() }
                    .toMap())
        }
    }

    /**
     * getLevelMap calls this for each test, and the presenter calls it too. It runs on the calling
     * thread.
     */
    fun getTestStatistic(id: Int): TestStatistic {
        return testStatisticProvider.getOrCreate(id)
    }
}
