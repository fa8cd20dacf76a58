/*
 * Builds the interviews list grouped by level and can trigger a full attestation sync.
 * getInterviewData pairs each ordered level with its interviews and marks each interview passed or
 * not from its statistic record. It then turns every interview into a ComponentData carrying its
 * id, name, question-count line, icon and status badges, keyed by a HeaderComponent made from the
 * level name and order. Levels with no interviews are dropped. All of this runs inside
 * Single.create, so it happens on subscription, on whatever scheduler the caller chooses.
 */
package com.elberex.attestation.screens.interviews.list

import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic
import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.interview.InterviewLevelProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.screens.common.list.AttestationMainCommonInteractor
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HeaderComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorResourceComponent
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

class InterviewInteractor @Inject constructor(
    testProvider: TestProvider,
    private val interviewLevelProvider: InterviewLevelProvider,
    private val interviewsProvider: InterviewProvider,
    private val interviewStatisticProvider: InterviewStatisticProvider,
    private val stringResourceProvider: AttestationStringResourceProvider,
    private val contentIconProvider: ContentIconProvider,
    private val attestationSynchronizationService: AttestationSynchronizationService,
    networkStateProvider: NetworkStateProvider,
    provider: CompetenciesProvider
) : AttestationMainCommonInteractor(testProvider, interviewsProvider, networkStateProvider, provider) {

    /**
     * Taken from the application assembly rather than injected, and used only for the icon stub
     * colour.
     */
    private val errorDescProvider: ErrorDescProvider =
        BaseApp.getApplication().assembly.getInstance(ErrorDescProvider::class.java)


    fun sync() {
        // An EmptyUpdateListener means this call gets no completion callback. The outcome has to
        // be observed elsewhere.
        attestationSynchronizationService.sync(EmptyUpdateListener())
    }

    fun getInterviewData(): Single<Map<HeaderComponent, List<ComponentData>>> {
        return Single.create {
            // associateBy returns a LinkedHashMap, so levels keep the order from getListOrdered.
            // Levels that are equal keys collapse into one entry, with the last one winning.
            val data = interviewLevelProvider.getListOrdered()
                .associateBy(
                    { level -> level },
                    { level -> interviewsProvider.getListByLevelId(level.id) }
                )
                .map { (level, interviews) ->
                    level to interviews
                        .map { interview ->
                            val status = if (getInterviewStatistic(interview.id).completed) {
                                // Passed status depends only on the completed flag. getOrCreate
                                // means even an interview never opened has a statistic to read.
                                MaterialStatus.PASSED
                            } else {
                                MaterialStatus.NOT_PASSED_YET
                            }
                            status to interview
                        }
                }
            // Second pass: each level becomes a header, and each status and interview pair becomes
            // one list item.
            val result = data.map { (level, materialStatusInterviewMap) ->
                HeaderComponent(level.name, level.order) to materialStatusInterviewMap.map { (status, interview) ->
                    ComponentData().apply {
                        plusAssign(IdComponent(interview.id))
                        plusAssign(DescriptionComponent(interview.name))
                        // The entries are joined with " · ". With the single entry added here, the
                        // text is just the question-count description.
                        plusAssign(InfoComponent(buildList {
                            add(stringResourceProvider.getQustionsCountDescription(interview.questionCount))
                        }.joinToString(" · ")))
                        plusAssign(ImageErrorResourceComponent(
                            null,
                            contentIconProvider.getIconSecondary("interviews"),
                            false,
                            errorDescProvider.getAttestationStubColor()
                        ))
                        // Badges: NEW if the interview is flagged new, then SUCCESS if passed. A
                        // new, passed interview gets both in that order, and an old, unpassed one
                        // gets an empty list.
                        plusAssign(StatusComponent(buildList {
                            if (interview.isNew) {
                                add(StatusMaterial.NEW)
                            }
                            when (status) {
                                MaterialStatus.PASSED -> {
                                    add(StatusMaterial.SUCCESS)
                                }

                                else -> {}
                            }
                        }))
                    }
                }
            }
                .filterNot { (_, interviews) -> interviews.isEmpty() }
                .toMap()
            // toMap keeps the level order because it builds a LinkedHashMap. An exception thrown
            // by a provider inside create reaches subscribers as an error.
            it.onSuccess(result)
        }
    }

    private fun getInterviewStatistic(id: Int): InterviewStatistic {
        // Returns the existing record for the id or creates one, so callers never receive null
        // here.
        return interviewStatisticProvider.getOrCreate(id)
    }
}
