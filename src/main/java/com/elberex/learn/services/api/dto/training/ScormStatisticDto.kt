package com.elberex.learn.services.api.dto.training

/**
 * A training's SCORM state: lastAttempt holds the course data.
 */
class ScormStatisticDto(val id: Int, val timestamp: Long, val lastAttempt: String?)
