package com.elberex.myteam.services.dtos.employee_details

/**
 * The progress of one material; only the part of its kind is filled.
 */
class EmployeeDetailsMaterialProgressDto(
    val status: String,
    val eventProgress: EventProgress,
    val testProgress: TestProgress,
    val finalTestProgress: TestProgress,
    val interviewProgress: InterviewProgress,
    val percent: Int?,
    val lastActive: Long?
) {
    class EventProgress(val status: Int)
    class TestProgress(val currentTurn: Int, val turnsCount: Int, val completeDate: Long, val testTime: Long, val isChecking: Int)
    class InterviewProgress(val questions: Int, val competeDate: Long)
}
