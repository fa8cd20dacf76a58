/*
 * Renders the ratings and reviews list and forwards user actions to the presenter. A lazily
 * created ScrollDownPagination is bound to the presenter and shared with the adapter. The
 * presenter drives this view through resetPage, setData and addAll. On tablets the screen is
 * transparent, and a tap on its root goes back.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews

import android.view.View
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.api.response.FeedbackAndMeta
import com.elberex.learningprograms.screens.assessments_and_reviews.adapter.AssessmentsAndReviewsAdapter
import javax.inject.Inject

class AssessmentsAndReviewsView @Inject constructor(@IsTablet val isTablet: Boolean):
        ElberexListView<AssessmentsAndReviewsPresenter, AssessmentsAndReviewsAdapter>() {


    private val toolbar: ElberexToolbar by lazy {
        root.findViewById(R.id.toolbar)
    }

    /**
     * Lazy, so it is built on first use after the presenter is attached. The adapter and resetPage
     * use this same instance.
     */
    private val scrollDownListener: ScrollDownPagination by lazy {
        return@lazy ScrollDownPagination(presenter)
    }

    override fun createAdapter(): AssessmentsAndReviewsAdapter {
        return AssessmentsAndReviewsAdapter(scrollDownListener, presenter)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_assessments_and_reviews_frame
    }


    override fun bindView(view: View) {
        super.bindView(view)
        list.setHasFixedSize(false)
        // With no item animator, appended pages and replaced data appear without change
        // animations.
        list.itemAnimator = null
        list.addItemDecoration(StubLineDecorator(context))
        toolbar.title = context.resources.getString(R.string.common_review_ratings_and_reviews_title)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }

        // On tablets, a tap on the root closes the screen, just as the toolbar back icon does.
        if (isTablet){
            root.setOnClickListener {
                presenter.back()
            }
        }

    }



    override fun isTransparent(): Boolean {
        return isTablet
    }



    fun showNoNetworkToast() =
            Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)

    /**
     * Clears the paginator's state and then reports a scroll to the bottom, so that paging starts
     * over through the presenter.
     */
    fun resetPage() {
        scrollDownListener.reset()
        scrollDownListener.onScrollIsDown()
    }
    /**
     * Appends a later page to the adapter's data, while setData below replaces all items for page
     * 1.
     */
    fun addAll(list: MutableList<FeedbackAndMeta>) {
        (adapter as AssessmentsAndReviewsAdapter).addData(list)
    }

    fun setData(list: MutableList<FeedbackAndMeta>) {
        (adapter as AssessmentsAndReviewsAdapter).setData(list)
    }
}
