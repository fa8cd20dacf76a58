/*
 * Identifies an interview by its id alone and carries nothing else.
 */
package com.elberex.myteam.services.dtos.materials

class MaterialsInterview(val id: Int)
