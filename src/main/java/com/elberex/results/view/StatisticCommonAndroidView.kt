package com.elberex.results.view

import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter

/** Base of the statistic tabs of a course: their views are found in root when first used. */
abstract class StatisticCommonAndroidView<P : Presenter<*, *, *, *>> : AndroidView<P>()
