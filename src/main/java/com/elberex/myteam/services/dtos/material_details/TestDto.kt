/*
 * Identifies a test by its id alone and carries nothing else.
 */
package com.elberex.myteam.services.dtos.material_details

class TestDto(val id: Int)
