package com.elberex.myteam.services.dtos.materials

/**
 * Identifies a test by its id alone and carries nothing else.
 */
class MaterialsTestDto(val id: Int)
