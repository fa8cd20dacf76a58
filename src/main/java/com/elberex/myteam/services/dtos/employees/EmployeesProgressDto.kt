/*
 * Gson model that groups progress by category and renames the JSON keys (trainings, tests,
 * interviews, events, learning_programs) to typed fields. Any category missing from the JSON stays
 * null.
 */
package com.elberex.myteam.services.dtos.employees

import com.google.gson.annotations.SerializedName

class EmployeesProgressDto constructor(
    @SerializedName("trainings") val trainingsProgress: EmployeesDetailsProgressDto?,
    @SerializedName("tests") val testsProgress: EmployeesDetailsProgressDto?,
    @SerializedName("interviews") val interviewsProgress: EmployeesDetailsProgressDto?,
    @SerializedName("events") val eventsProgress: EmployeesDetailsProgressDto?,
    @SerializedName("learning_programs") val learningProgramsProgress: EmployeesDetailsProgressDto?
)
