/*
 * Identifies an interview by its id alone and carries nothing else.
 */
package com.elberex.myteam.services.dtos.material_details

class InterviewDto(val id: Int)
