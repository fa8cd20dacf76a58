package com.elberex.results.screens.certificate_list

import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.core.data.Certificate
import com.elberex.core.data.CertificateCategory
import com.elberex.core.screens.certificates.CertificatesConverter
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

/**
 * The certificates the user received, as the courses, tests and learning programs synced them.
 */
class CertificateListInteractor @Inject constructor(
    private val learnCompoundProvider: LearnCompoundProvider,
    private val testStatisticProvider: TestStatisticProvider,
    private val learningProgramsCompoundProvider: LearningProgramsCompoundProvider
) : Interactor() {

    private val converter = CertificatesConverter()

    fun getCertificates(): Single<Map<CertificateCategory, List<Certificate>>> = Single.fromCallable {
        val trainings = learnCompoundProvider.getTrainingsByIds().mapNotNull { training ->
            training.trainingStatistic?.certificate?.let { copy(it, training.order, CertificateCategory.TRAININGS) }
        }
        val tests = testStatisticProvider.getList().mapNotNull { statistic ->
            statistic.certificate?.let { copy(it, it.order, CertificateCategory.TESTS) }
        }
        val programs = learningProgramsCompoundProvider.getLearningPrograms().mapNotNull { program ->
            program.statistic?.certificate?.let {
                Certificate(it.id, program.order, it.name, it.date, it.url, CertificateCategory.LEARNING_PROGRAMS)
            }
        }
        converter.toMap(trainings + tests + programs)
    }

    private fun copy(certificate: Certificate, order: Int, category: CertificateCategory) =
        Certificate(certificate.id, order, certificate.title, certificate.receivingDate, certificate.url, category)
}
