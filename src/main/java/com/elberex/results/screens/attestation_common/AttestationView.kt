package com.elberex.results.screens.attestation_common

import com.elberex.core.data.MaterialListBean
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter

/** The statistic of a test or survey: its header and its scores. */
abstract class AttestationView<P : Presenter<*, *, *, *>> : AndroidView<P>() {

    abstract fun setHeaderData(material: MaterialListBean, certificateEnabled: Boolean)

    abstract fun setScores(scores: Int, userScore: Int)

    abstract fun hideScoresLayout()
}
