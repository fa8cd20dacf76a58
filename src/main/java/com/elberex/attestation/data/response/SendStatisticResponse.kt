/*
 * Response type of the statistics upload, carrying a StatisticsDTO payload.
 */
package com.elberex.attestation.data.response

import com.elberex.attestation.data.dto.statistic.StatisticsDTO
import com.elberex.core.data.api.BaseElberexBean

class SendStatisticResponse : BaseElberexBean<StatisticsDTO, Any>()
