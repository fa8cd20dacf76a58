/*
 * One page of a program's reviews, with paging meta and review totals.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta

class FeedbackListResponse(val meta: Meta, val feedbackMeta: FeedbackMeta, val feedbackList: List<FeedbackDto>)
