package com.elberex.learn.services.api.dto

import com.elberex.learn.services.api.dto.training.ScormStatisticDto

/**
 * The SCORM states the server keeps after a send.
 */
class ScormStatisticUpdateResponse(val success: List<ScormStatisticDto>?)
