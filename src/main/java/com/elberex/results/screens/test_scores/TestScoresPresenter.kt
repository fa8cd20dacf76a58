/*
 * The attestation presenter for tests. After the shared refresh it shows the scores only when the
 * maximum is positive and the test is not being checked; otherwise it hides them. Example:
 * maxScores 0 hides them. The go-to button opens the test screen.
 */
package com.elberex.results.screens.test_scores

import com.elberex.core.di.annotations.IsTablet
import com.elberex.results.screens.attestation_common.AttestationInteractor
import com.elberex.results.screens.attestation_common.AttestationPresenter
import javax.inject.Inject

class TestScoresPresenter @Inject constructor(@IsTablet isTablet: Boolean) :
    AttestationPresenter<TestScoresView, AttestationInteractor>(isTablet) {

    override fun refreshView() {
        super.refreshView()
        val bean = arguments?.bean ?: return
        if (bean.maxScores > 0 && !bean.isChecking) view.setScores(bean.maxScores, bean.userScores) else view.hideScoresLayout()
    }

    override fun onGoToClick() {
        arguments?.let { router.startTestScreen(it.bean.id) }
    }
}
