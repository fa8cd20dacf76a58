package com.elberex.learn.services.api.requests_data.response

import com.elberex.learn.services.api.dto.final_test_statistic.FinalTestStatisticDto

/**
 * The graded final test statistics the server keeps after a send.
 */
class FinalTestStatisticUpdateResponse(val success: List<FinalTestStatisticDto>?)
