/*
 * Fills the details view from the training whose id comes in the arguments, fetched through the
 * interactor. On phones the view is filled each time the screen is shown, and on tablets each time
 * arguments are set. Nothing is written unless arguments exist, the id is positive, and the
 * training, its statistic and its final test are all non-null; otherwise the view keeps its
 * earlier content. Taps route to the training screen or the certificate screen.
 */
package com.elberex.results.screens.learn_statistic_details

import com.elberex.core.data.Certificate
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.results.CertificateModule
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.dual_learn_stat_common.LearnStatisticDetailsArguments
import com.elberex.screens.types.base.presenter.Presenter
import java.util.Locale
import javax.inject.Inject

class LearnStatisticDetailsPresenter @Inject constructor(
    private val analytics: ResultsAnalyticsService,
    @IsTablet private val isTablet: Boolean,
    private val provider: ModuleAvailabilityProvider
) : Presenter<ResultsAndroidRouter, LearnStatisticDetailsAndroidView, LearnStatisticDetailsInteractor, LearnStatisticDetailsArguments>() {

    override fun showed() {
        if(!isTablet) {
            refreshView()
        }
    }

    override fun setArguments(arguments: LearnStatisticDetailsArguments?) {
        // The base call runs first so refreshView reads the new arguments.
        super.setArguments(arguments)
        if(isTablet) {
            refreshView()
        }
    }

    fun onGoToTrainingClick() {
        analytics.sendCourseOpenEvent()
        // Throws if no arguments were ever set.
        router.startTrainingScreen(arguments!!.trainingId)
    }

    private fun refreshView() {
        if(arguments != null) {
            val trainingId = arguments!!.trainingId
            // Ids of zero or below skip the lookup entirely.
            if (trainingId > 0) {
                val training = interactor.getTraining(trainingId)
                if (training != null) {
                    val statistic = training.trainingStatistic
                    if (statistic != null) {
                        val finalTest = training.finalTest
                        if (finalTest != null) {
                            val finalTestStatistic = finalTest.finalTestStatistic
                            view.setTrainingName(String.format(Locale.getDefault(), "%s", training.name))
                            val certificate = statistic.certificate
                            // The certificate is shown only when the provider reports the module
                            // available. Otherwise it is hidden, also one shown for the training
                            // before.
                            if(certificate != null && provider.isModuleAvailable(CertificateModule.MODULE_ID)) {
                                view.setCertificate(certificate)
                            } else {
                                view.hideCertificate()
                            }
                            // Both times are treated as unset when they are not positive.
                            val endTime = statistic.timestamp
                            val startTime = statistic.startTime
                            if (startTime > 0) {
                                view.setStartDate(startTime)
                            } else {
                                view.setEmptyStartDate()
                            }
                            // The report date needs a start date too: start 0 and end 100 show the
                            // empty hint for both dates.
                            if (startTime > 0 && endTime > 0) {
                                view.setReportDate(endTime)
                            } else {
                                view.setEmptyReportDate()
                            }
                            view.setImage(training.image)
                            // Without final test statistics the tries read 0 over the turn count,
                            // e.g. "0/3".
                            val currentTurn = finalTestStatistic?.currentTurn ?: 0
                            view.setTries(currentTurn, finalTest.turnsCount)
                        }
                    }
                }
            }
        }
    }

    fun onClickCertificate(certificate: Certificate) {
        // The tablet flag is handed to the router along with the certificate.
        router.startCertificateScreen(certificate, isTablet)
    }

}
